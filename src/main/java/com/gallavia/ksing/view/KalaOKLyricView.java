/*
 * Draws karaoke lyrics as two alternating rows: the line being sung and the line after it. rend()
 * copies the playback state from a LyricData and splits the sentence list into display lines with
 * LyricHelper, doing the split again only when the list changes. It then works out which display
 * line is current and how many pixels of it are already sung, and invalidates the view. onDraw()
 * paints the sung part of the current line in the highlight colour by clipping and draws the next
 * line, unsung, on the other row. Optional singer avatars mark a change of position, countdown
 * icons appear before a sentence starts, and startLine/endLine limit which display lines are
 * drawn.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gallavia.ksing.Config;
import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricHelper.LyricSentence;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class KalaOKLyricView extends View implements LyricRender {
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mHalfLine = 0;

    /**
     * Set once rend() has loaded data; until then onDraw shows either an error or the empty start
     * text, never lyrics.
     */
    private boolean mIsInitRend = false;
    /**
     * True only while changeDrawLyrics runs; rend() skips loading new state while it is set.
     */
    private boolean mIsDrawing = false;
    private long mCurrentTime = 0;
    //歌词数据
    private LyricData mLyricData;
    /**
     * The fields from here to mCurrentWord are a snapshot filled by loadCurrentData() on each
     * rend() call.
     */
    private ArrayList<Sentence> mAllSentences = null;
    private int mTotalSentencesNum = 0;
    private int mCurrentSentenceIndex = 0;
    private Sentence mCurrentSentence = null;
    private float mSentencePercent = 0;
    private String mCurrentSentenceContent = "";
    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0;
    private Word mCurrentWord = null;

    /**
     * Display lines made by LyricHelper; one sentence may span several entries, and
     * mRealCurrentSentenceIndex indexes this list, not mAllSentences.
     */
    private List<LyricSentence> mAllRealSentences = null;
    private int mRealCurrentSentenceIndex = 0;
    private int mRealTotalSentencesNum = 0;

    /**
     * While true, rend() ignores updates and mRealScrollX is not recomputed.
     */
    private boolean mIsDraging = false;
    /**
     * Sung width in pixels across the whole current sentence; mRealScrollX is the same width
     * measured from the start of the current display line.
     */
    private float mScrollX = 0;
    private float mRealScrollX = 0;
    private boolean pause = false;

    /**
     * Last sentence list that was split, so wrapping runs again only when the list differs by
     * equals().
     */
    private List<Sentence> mLastAllSentences = null;
    /**
     * Starts at -1 so the first draw always sets mPreIndex and mMaxIndex.
     */
    private int mLastRealSentenceIndex = -1;

    int mPreIndex = 0;
    int mMaxIndex = 0;

    /**
     * initPreferences() must run before the paints are set up, because it replaces
     * MyLyricPreference.font_size with the density-adjusted size. The four paints are for unsung
     * text, sung highlight, pre-play text and unsung text of LEFT-position lines.
     */
    public KalaOKLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreferences();
        myPaint = new Paint();
        myColourPaint = new Paint();
        myStartPaint = new Paint();
        mLeftPaint = new Paint();
        initPaint(myPaint, BACK_COLOR, MyLyricPreference.font_size);
        initPaint(myColourPaint, CUR_COLOR, MyLyricPreference.font_size);
        initPaint(myStartPaint, START_GRAR, MyLyricPreference.font_size);
        initPaint(mLeftPaint, LEFT_COLOR, MyLyricPreference.font_size);
    }

    /**
     * Avatar for LEFT-position lines; only when it is non-null does changeDrawLyrics draw any
     * avatars or reserve padding for them.
     */
    @Override
    public void attachChrusDrawableOther(Bitmap bitmap) {
        this.otherBitmap = bitmap;
    }

    /**
     * Avatar for lines whose position is not LEFT.
     */
    @Override
    public void attachChrusDrawableMe(Bitmap bitmap) {
        this.meBitmap = bitmap;
    }

    /**
     * Changes drawing and measuring sizes at once. Lines already split keep their wrapping until a
     * different sentence list arrives.
     */
    public void changeLyricTextSize(float textSize) {
        myPaint.setTextSize(textSize);
        myColourPaint.setTextSize(textSize);
        myStartPaint.setTextSize(textSize);
        mLeftPaint.setTextSize(textSize);
    }

    /**
     * Monospace bold with a black shadow offset 5px right and down; the same setup is used for
     * every paint.
     */
    private void initPaint(Paint paint, int color, int textSize) {
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(5, 5, 5, BLACK_COLOR);

        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /**
     * Stores data without splitting lines or setting mIsInitRend, so lyrics do not appear until
     * rend() is called.
     */
    public void setLyricData(LyricData lyric) {
        mLyricData = lyric;
    }

    /**
     * Priority order: a non-empty error string is centred in the highlight paint, then lyrics once
     * rend() has run, then the empty start text when there is no data. For example, a 1080px-wide
     * view with 400px of text puts x at (1080-400)>>1 = 340, with the baseline at half the height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!"".equals(error) && error != null) {
            float width = myColourPaint.measureText(error);
            canvas.drawText(error, (int) (mViewWidth - width) >> 1, mViewHeight >> 1, myColourPaint);
        } else if (mIsInitRend && mLyricData != null) {
            changeDrawLyrics(canvas);
        } else if (mLyricData == null) {
            String s = "";
            float width = myStartPaint.measureText(s);
            canvas.drawText(s, (int) (mViewWidth - width) >> 1, mViewHeight >> 1, myStartPaint);
        }
    }

    /**
     * Does not invalidate; the message appears on the next draw.
     */
    public void setError(String error) {
        this.error = error;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The cached width gives the wrap width (width minus both margins) and the right edge of the
     * unsung clip.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true; while paused, rend() still clears on null but ignores new data.
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    /**
     * Returns false and lets rend() accept data again.
     */
    public boolean play() {
        pause = false;
        return false;
    }

    /**
     * Does nothing until the view is at least left_margin + right_margin (60px) wide. A null lyric
     * clears the data through postInvalidate, which may be called from any thread. The other path
     * uses invalidate(), which belongs on the UI thread.
     */
    @Override
    public void rend(LyricData lyric) {

        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) >= 0) {
            if (lyric == null) {
                mLyricData = null;
                postInvalidate();
            } else if (!mIsDraging && !mIsDrawing && !pause) {
                this.mLyricData = lyric;
                Iterator<Sentence> iterator = mLyricData.getAllSentences().iterator();
                // The countdown target starts at the first sentence's start time; a non-null lyric
                // needs at least one sentence or next() throws.
                onstartDrawWord = iterator.next().getTimeStart();
                initLyricData();
                mIsInitRend = true;
                invalidate();
            }
        }
    }

    /**
     * Order matters: the display-line work reads the fields that loadCurrentData fills.
     */
    private void initLyricData() {
        loadCurrentData();
        loadRealCurrentData();
    }

    /**
     * When getAllSentences() is null every field keeps its previous value. The cast needs the list
     * to be an ArrayList.
     */
    private void loadCurrentData() {
        if (mLyricData.getAllSentences() != null) {
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            mTotalSentencesNum = mLyricData.getSentenceCount();
            mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
            mSentencePercent = mLyricData.getSentencePercent();
            mCurrentSentence = mLyricData.getCurrentSentence();
            mCurrentWord = mLyricData.getCurrentWord();
            mCurrentWordPercent = mLyricData.getWordPercent();
            // With no current sentence, the previous sentence text is kept and later compared
            // against mScrollX.
            if (mCurrentSentence != null)
                mCurrentSentenceContent = mCurrentSentence.getContent();
            mCurrentWordIndex = mLyricData.getCurrentWordIndex();
        }

    }

    /**
     * Records the list as a side effect, so a second call with an equal list returns false.
     */
    private boolean isNewLyric(List<Sentence> allScentence) {
        boolean flag;
        if (mLastAllSentences != null && allScentence.equals(mLastAllSentences)) {
            flag = false;
        } else {
            mLastAllSentences = allScentence;
            flag = true;
        }
        return flag;
    }

    /**
     * A new list is split into display lines; a null or empty split leaves the old lines in place.
     */
    private void loadRealCurrentData() {
        if (isNewLyric(mAllSentences)) {
            List<LyricSentence> realSentenceList = getRealSentenceList(mAllSentences);

            if (realSentenceList != null && realSentenceList.size() != 0) {
                mAllRealSentences = realSentenceList;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }

        // Recomputed on every call, even when no display lines exist yet.
        mScrollX = getLyricScrollX();

        if (mAllRealSentences != null && mAllRealSentences.size() != 0) {
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
            // With a range set, the current line is raised to startLine so lines before the range
            // never become current.
            if (startLine != -1 && endLine != -1) {
                if (mRealCurrentSentenceIndex < startLine) {
                    mRealCurrentSentenceIndex = startLine;
                }
            }

            // Outside literal mode, or while dragging, mRealScrollX keeps its old value.
            if (MyLyricPreference.literal_mode && !mIsDraging){
                mRealScrollX = getRealScrollX();
            }
        }
    }

    /**
     * Manual countdown mode, turned on by setOnstartDrawWordTime with 1 to 5 icons.
     */
    private boolean startDrawCircle = false;
    private int drawCircleNum = 0;

    /**
     * Values 1..5 show that many icons without counting down; any other value switches back to the
     * time-based countdown.
     */
    public void setOnstartDrawWordTime(int time) {
        if (time <= 5 && time > 0) {
            startDrawCircle = true;
            drawCircleNum = time;
        } else {
            startDrawCircle = false;
        }
    }

    /**
     * In manual mode the icon count is fixed and needs startLine set. Otherwise icons show while
     * the target is 0..5000ms ahead, one per started second: 2300ms gives 2300/1000+1 = 3, and
     * exactly 5000ms gives 6. Icon i sits at x = i*width*1.5 + MARGIN, so 40px icons land at 10,
     * 70 and 130.
     */
    private void drawCircle(Canvas canvas, long onstartDrawWord, long mCurrentTime) {
        if (startDrawCircle && startLine != -1) {
            int num = drawCircleNum;
            for (int i = 0; i < num; i++) {
                Bitmap bitmap = ((BitmapDrawable) (getResources().getDrawable(R.drawable.record_img_stop))).getBitmap();
                int left = (int) (i * bitmap.getWidth() * 1.5) + MARGIN;
                canvas.drawBitmap(bitmap, left, 0, null);
            }
        } else {
            if (onstartDrawWord - mCurrentTime <= 5000 && onstartDrawWord - mCurrentTime >= 0) {
                int num = (int) ((onstartDrawWord - mCurrentTime) / 1000) + 1;
                for (int i = 0; i < num; i++) {
                    Bitmap bitmap = ((BitmapDrawable) (getResources().getDrawable(R.drawable.record_img_stop))).getBitmap();
                    int left = (int) (i * bitmap.getWidth() * 1.5) + MARGIN;
                    canvas.drawBitmap(bitmap, left, 0, null);
                }
            }
        }
    }

    /**
     * Inclusive display-line range to draw; both must be set (not -1) for the range to apply.
     */
    public int startLine = -1;
    public int endLine = -1;

    /**
     * Only the parity of startLineIndex is read by drawing; a negative startLine counts as 0.
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        if(startLine > -1) {
            startLineIndex = startLine;
        } else {
            startLineIndex = 0;
        }
        this.endLine = endLine;
    }

    private void changeDrawLyrics(Canvas canvas) {
        mIsDrawing = true;
        // Skips the frame until display lines exist and the index is inside the list.
        if (mAllRealSentences == null || mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
            ULog.d("luolei", "null  null");
            mIsDrawing = false;
            return;
        }

        LyricSentence currSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
        LyricSentence nextSentence = null;

        if (mRealCurrentSentenceIndex >= mAllRealSentences.size() - 1) {
            isEnd = true;
        } else {
            isEnd = false;
            nextSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
        }

        boolean isDrawLine = true;

        // Lines outside the range are not drawn, but layout, avatars and the countdown are still
        // worked out.
        if (startLine != -1 && endLine != -1) {
            if (mRealCurrentSentenceIndex < startLine || mRealCurrentSentenceIndex > endLine) { // 犯规
                isDrawLine = false;
            }
        }

        boolean isNextDrawLine = true;

        if (startLine != -1 && endLine != -1) {
            if (mRealCurrentSentenceIndex + 1 < startLine || mRealCurrentSentenceIndex + 1 > endLine) { // 犯规
                isNextDrawLine = false;
            }
        }


        int realCurInedx = mRealCurrentSentenceIndex;
        if (startLineIndex % 2 == 1 && realCurInedx > 0) {
            realCurInedx = realCurInedx - 1;
        }


        if (realCurInedx != mLastRealSentenceIndex) {
            mPreIndex = realCurInedx - mHalfLine - 2;
            mMaxIndex = realCurInedx + mHalfLine + 1;
            mLastRealSentenceIndex = realCurInedx;
        }

        // Compares a display-line index with a sentence index; when the display index is further
        // ahead than mHalfLine, the window is stretched to the last line.
        if (realCurInedx - mCurrentSentenceIndex > mHalfLine) {
            mMaxIndex = mRealTotalSentencesNum - 1;
        }

        // The current sentence ends at its start plus the last word's timestamp and span. For a
        // gap over 3s, once that end has passed, the countdown target moves to the next sentence:
        // an end of 60000 and a next start of 64500 gives a 4500 gap, and at 61000 the target is
        // 64500, so 4 icons show.
        if(currSentence != null && nextSentence != null) {
            long end = currSentence.getTimeStart() + currSentence.getLastWord().getTimestamp()
                    + currSentence.getLastWord().getTimespan();

            if(nextSentence.getTimeStart() - end > 3000 && mLyricData.getCurrentTime() > end) {
                onstartDrawWord = nextSentence.getTimeStart();
            }
        }


        int padding_left_me = 0;
        Bitmap bitmap_left_me = null;
        int padding_right_me = 0;
        Bitmap bitmap_other = null;

        if (otherBitmap != null) {
            // The current line gets an avatar at the first line or where its position differs from
            // the previous entry; LEFT lines get otherBitmap.
            if (realCurInedx == 0 ||
                    mAllRealSentences.get(realCurInedx - 1).getPosition() != currSentence.getPosition()) {
                if (currSentence.getPosition() == Sentence.Position.LEFT) {
                    bitmap_left_me = otherBitmap;
                } else {
                    bitmap_left_me = meBitmap;
                }
            }

            if (bitmap_left_me != null) {
                padding_left_me = DisplayUtils.dip2px(getContext(), 30);
            }

            // The next line gets an avatar only where its position differs from the current
            // line's.
            if (!isEnd) {
                if (mAllRealSentences.get(realCurInedx).getPosition() != nextSentence.getPosition()) {
                    if (nextSentence.getPosition() == Sentence.Position.LEFT) {
                        bitmap_other = otherBitmap;
                    } else {
                        bitmap_other = meBitmap;
                    }
                }

                if (bitmap_other != null) {
                    padding_right_me = DisplayUtils.dip2px(getContext(), 30);
                }
            }
        }

        // Shifts the countdown icons right by the avatar padding so they clear the avatar;
        // restore() undoes the shift before the text is drawn.
        canvas.save();
        canvas.translate(padding_left_me, 0);
        drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());
        canvas.restore();

        Paint currPaint = myPaint;
        if (currSentence.getPosition() == Sentence.Position.LEFT) {
            currPaint = mLeftPaint;
        }

        int textWith = (int) currPaint.measureText(currSentence.getContent());

        // For a 200px-high view, 40px font and density 2, topY is 100-10-10 = 80 and bottomY is
        // 100+10+40 = 150, the two text baselines.
        float topY = getHeight() * 1.0f / 2.0f - 10
                - DisplayUtils.dip2px(getContext(), 5); // 5是偏文本多长
        float bottomY = getHeight() * 1.0f / 2.0f + 10 + MyLyricPreference.font_size;


        // Avatar tops are offset from the baselines by half the difference between a 25dp box and
        // the font size; both are 0 when there is no otherBitmap.
        float bmpTopY = otherBitmap == null ? 0 :
                topY - MyLyricPreference.font_size - ((DisplayUtils.dip2px(getContext(), 25) - MyLyricPreference.font_size) / 2);


        float bmpBottomY = otherBitmap == null ? 0 :
                getHeight() * 1.0f / 2.0f + 10 - (DisplayUtils.dip2px(getContext(), 25) - MyLyricPreference.font_size) / 2;

        // Even lines go on the top row, left-aligned; odd lines go on the bottom row,
        // right-aligned.
        isTop = (realCurInedx % 2 == 0);

        float startX;
        float startY;

        //当前线
        if (isTop) {
            if (bitmap_left_me == null) {
                startX = 10;
            } else {
                startX = padding_left_me + 20;
            }

            startY = topY;
        } else {
            // Aligns against the screen width from DisplayUtils, not mViewWidth, leaving 10px on
            // the right.
            startX = DisplayUtils.getDisplayWidth(getContext()) - textWith - 10;
            startY = bottomY;
        }


        if (isDrawLine) {
            //画图片
            if (bitmap_left_me != null) {
                RectF dst = new RectF();

                // On the top row the avatar sits at x=10 and the text at padding+20; on the bottom
                // row the avatar is placed just left of the text.
                dst.left = isTop ? 10 : startX - padding_left_me - 10;
                dst.top = isTop ? bmpTopY : bmpBottomY;

                dst.right = dst.left + padding_left_me;
                dst.bottom = dst.top + padding_left_me;

                canvas.drawBitmap(bitmap_left_me, new Rect(0, 0, bitmap_left_me.getWidth(), bitmap_left_me.getHeight()), dst, null);
            }

            //先画已唱到的部分
            canvas.save();
            // Draws the same text twice: the highlight paint clipped to [startX,
            // startX+mRealScrollX], then the unsung paint clipped from there to the view edge.
            // With startX 10 and mRealScrollX 120, pixels 10..130 are highlighted.
            canvas.clipRect(startX, 0, startX + mRealScrollX, getHeight());
            canvas.drawText(currSentence.getContent(), startX, startY, myColourPaint);
            canvas.restore();
            //画没唱到的部分
            canvas.save();
            canvas.clipRect(startX + mRealScrollX, 0, mViewWidth, getHeight());
            canvas.drawText(currSentence.getContent(), startX, startY, currPaint);
            canvas.restore();
        }

        // The next line goes on the opposite row and is never highlighted.
        if (!isEnd && isNextDrawLine && nextSentence != null) {
            Paint nextPaint = myPaint;
            if (nextSentence.getPosition() == Sentence.Position.LEFT) {
                nextPaint = mLeftPaint;
            }
            int nextTextWidth = (int) nextPaint.measureText(nextSentence.getContent());

            boolean nextIsTop = !isTop;

            float nextStartX;
            float nextStartY;

            if (nextIsTop) {
                if (bitmap_other == null) {
                    nextStartX = 10;
                } else {
                    nextStartX = padding_right_me + 20;
                }

                nextStartY = topY;
            } else {
                nextStartX = DisplayUtils.getDisplayWidth(getContext()) - nextTextWidth - 10;
                nextStartY = bottomY;
            }


            // The same range test as isNextDrawLine, applied to the line after the current one.
            if (startLine == -1 || endLine == -1 || (mRealCurrentSentenceIndex + 1 >= startLine && mRealCurrentSentenceIndex + 1 <= endLine)) {
                //画图片
                if (bitmap_other != null) {
                    RectF dst = new RectF();

                    dst.left = nextIsTop ? 10 : nextStartX - padding_right_me - 10;
                    dst.top = nextIsTop ? bmpTopY : bmpBottomY;

                    dst.right = dst.left + padding_right_me;
                    dst.bottom = dst.top + padding_right_me;

                    canvas.drawBitmap(bitmap_other, new Rect(0, 0, bitmap_other.getWidth(), bitmap_other.getHeight()), dst, null);
                }

                canvas.drawText(nextSentence.getContent(), nextStartX, nextStartY, nextPaint);
            }
        }
        // Reset here so rend() accepts updates again; the early return above resets it too.
        mIsDrawing = false;
    }

    /**
     * Returns the sung width of the current sentence in pixels, measured with myPaint, or 0 when
     * the sentence or word is missing. Word-timed lyrics (getIsLycx, or no mLyric) add the earlier
     * words to the current word times its percent: a 120px prefix plus a 100px word at 0.4 gives
     * 160. Within 10ms of the sentence end, and for all other lyrics, the full width is returned.
     */
    private float getLyricScrollX() {


        float textWidth = 0.0F;
        if (!(mCurrentSentence == null || "".equals(mCurrentSentence) || mCurrentWord == null || "".equals(mCurrentWord.getContent()))) {

            if (mLyricData == null || mLyricData.getmLyric() == null || mLyricData.getmLyric().getIsLycx()) {

                if (this.mCurrentSentence.getTimeStart() + this.mCurrentSentence.getTimespan() - this.mCurrentTime < 10) {
                    textWidth = this.myPaint.measureText(this.mCurrentSentence.getContent());
                    return textWidth;
                } else {
                    textWidth = this.myPaint.measureText(getWordPreString(this.mCurrentSentence, this.mCurrentWordIndex))
                            + this.myPaint.measureText(this.mCurrentWord.getContent()) * this.mCurrentWordPercent;
                    return textWidth;
                }
            }

            return this.myPaint.measureText(this.mCurrentSentence.getContent());
        }

        return textWidth;
    }

    /**
     * Joins the first word_idx words: index 0 gives "" and an index past the end gives every word.
     */
    public String getWordPreString(Sentence sentence, int word_idx) {
        String ret_str = "";
        int i = 0;
        Iterator<Word> iterator = sentence.getWords().iterator();
        while (true) {
            if (!iterator.hasNext() || i >= word_idx) {
                return ret_str;
            }
            ret_str += iterator.next().getContent();
            i++;
        }
    }

    /**
     * Subtracts the widths of the sentence's earlier display lines from mScrollX. For lines of 300
     * and 200px, a scroll of 350 on the second line leaves 50. The last entry of the list is never
     * subtracted.
     */
    private float getRealScrollX() {
        float scrollX = mScrollX;
        int realStartIndex = getRealStartIndex();
        int lineNum = mRealCurrentSentenceIndex - realStartIndex;
        for (int i = 0; i < lineNum; i++) {
            if (i + realStartIndex < mRealTotalSentencesNum - 1) {
                scrollX -= myPaint.measureText(mAllRealSentences.get(i + realStartIndex).getContent());
            }

        }
        return scrollX;
    }

    /**
     * Counts display lines that belong to one sentence; stopping at the first larger index only
     * works if the list is ordered by sentence index.
     */
    private int getSentennceLineNum(List<LyricSentence> allRealSentences, int sentenceIndex) {
        int realLineCount = 0;
        for (int i = 0; i < allRealSentences.size(); i++) {
            if (allRealSentences.get(i).getIndex() == sentenceIndex) {
                realLineCount++;
            }

            if (allRealSentences.get(i).getIndex() > sentenceIndex) {
                break;
            }
        }

        return realLineCount;
    }


    /**
     * Gives the real index of the first display line of the current sentence, or 0 if none
     * matches.
     */
    private int getRealStartIndex() {
        int realOfAll = 0;
        for (LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                realOfAll = sentence.getRealIndex();
                break;
            }
        }
        return realOfAll;
    }

    private LyricRender.SeekToCallback mSeekToCallback = null;

    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    private Paint myPaint;
    private Paint myColourPaint;
    private Paint mLeftPaint;
    private Paint myStartPaint;

    /**
     * Left offset of the first countdown icon.
     */
    final int MARGIN = 10;

    final float myY = 25.0F;

    /**
     * Writes static preferences shared by every instance: font size adjusted for density,
     * line_space equal to the font size, and line_height twice the font size.
     */
    private void initPreferences() {
        float fontSizeF = Config.record_manual_lyrics_font_size;
        fontSizeF = DisplayUtils.getTextSizeAjustDensity(getContext(), fontSizeF);
        MyLyricPreference.font_size = (int) (fontSizeF);
        MyLyricPreference.line_space = (int) (1.0f * fontSizeF);
        float currentFontSizeF = Config.record_manual_lyrics_font_size;
        currentFontSizeF = DisplayUtils.getTextSizeAjustDensity(getContext(), currentFontSizeF);
        MyLyricPreference.current_font_size = (int) (currentFontSizeF);
        MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
    }

    /**
     * Static, so a value set by one view instance applies to all of them; initial values come from
     * Config.
     */
    public static class MyLyricPreference {
        final static float scale_factor = 1.0f;
        public static int align_type = Config.manual_lyric_align_type;
        public static int font_size = Config.record_manual_lyrics_font_size;
        public static int current_font_size = Config.record_manual_lyrics_font_size;
        public static boolean literal_mode = Config.manual_lyrics_literal_mode;

        public static int back_font_color = 0xFFFFFFFF;
        public static int back_outer_glow_color = 0x0FFF00FF;
        public static int current_font_color = 0xFFFD466E;
        public static int current_outer_glow_color = 0x0FFF0FFF;
        public static int fade_font_color = 0xFFFFFFFF;
        public static int fade_outer_glow_color = 0xFFFFFFFF;

        static int line_space = Config.record_manual_lyrics_font_size;
        static int line_height = line_space + font_size;

        /**
         * Subtracted from the view width to get the wrap width, and used by rend() as the minimum
         * width.
         */
        static int left_margin = 30;
        static int right_margin = 30;


        static boolean smooth_move = true;
    }

    /**
     * The wrap width is the view width minus 60, so 1080 gives 1020; lines are split using
     * myPaint's current text size.
     */
    private List<LyricSentence> getRealSentenceList(Collection<Sentence> sentencesList) {
        LyricHelper helper = new LyricHelper();
        int lineMaxWidth = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
        Paint testPaint = new Paint();
        testPaint.setTextSize((getContext().getResources().getDimension(R.dimen.lyric_size)) * scaleSize);

        return helper.getRealSentence(sentencesList, lineMaxWidth, myPaint);
    }


    private float scaleSize = 1.2f;

    /**
     * A one-line sentence returns its first line. A scroll past the sentence width returns the
     * line after the sentence. Otherwise line widths are added up until they reach mScrollX: for
     * lines of 300 and 200px and a scroll of 350, the sum is 300 after index 0 and 500 after index
     * 1, so the result is start+1. Running past the list end clamps to the last line.
     */
    private int getRealCurrentSentenceIndex() {
        int realStartIndex = getRealStartIndex();

        int lineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);

        if (lineNum == 1) {
            return realStartIndex;

        } else {
            if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
                return realStartIndex + lineNum;
            } else {
                float textMeasure = 0;
                int index = 0;
                for (index = 0; index < lineNum; index++) {
                    if (index + realStartIndex > mRealTotalSentencesNum - 1) {
                        realStartIndex = mRealTotalSentencesNum - 1;
                        return realStartIndex;
                    }

                    textMeasure += myPaint.measureText(mAllRealSentences.get(index + realStartIndex).getContent());

                    if (textMeasure >= mScrollX) {
                        break;
                    }
                }

                return realStartIndex + index;
            }
        }
    }

    /**
     * Returns the internal list itself, so callers see later re-splits only if they fetch it
     * again.
     */
    @Override
    public List<LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }


    public String error;
    static final int BACK_COLOR = 0xffffffff; // 没唱到的部分
    /**
     * Unsung colour for lines whose position is LEFT.
     */
    static final int LEFT_COLOR = 0xFF17B9E3;
    static final int CUR_COLOR = 0xFFFD466E; // 当前歌词的颜色
    static final int START_GRAR = 0xff888888; // 播放之前的颜色 文本颜色
    static final int BLACK_COLOR = 0xff000000; // 显示边框的颜色

    static final String TAG = "KalaOKLyricView";
    private static final int TEXT_SPACE = 2; // 上下间距
    private static final int HEIGHT_SPACE = 5; // 文字偏移量

    private Bitmap otherBitmap;
    private Bitmap meBitmap;
    static final int ERROR_COLOR = 0xffff0000;

    /**
     * Field initializers run after super() and before the constructor body, so resources are
     * available here.
     */
    float wordMarginTop = ((BitmapDrawable) (getResources().getDrawable(R.drawable.record_img_stop))).getBitmap().getHeight();


    float width = ((BitmapDrawable) (getResources().getDrawable(R.drawable.record_img_stop))).getBitmap().getWidth();

    /**
     * isEnd and isTop are recomputed on every draw from the current display line.
     */
    boolean isEnd = false;
    boolean isTop = true;
    /**
     * Time in ms at which the countdown reaches zero; it starts at the first sentence and later
     * moves to sentences after long gaps.
     */
    long onstartDrawWord = 0;

    /**
     * Set by resetLyci; its odd or even value decides which row the range starts on.
     */
    public int startLineIndex = 0;

}
