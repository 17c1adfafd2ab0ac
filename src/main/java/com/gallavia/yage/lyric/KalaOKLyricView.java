/*
 * Renders a two-line karaoke lyric display. A caller pushes a LyricData snapshot through rend,
 * which copies the current sentence, word and progress, wraps the sentences into screen-width
 * display lines through LyricHelper, and works out which wrapped line is active and how far along
 * it the highlight reaches. onDraw paints that line in one half of the view, filling its sung part
 * with the highlight paint through clipping, and paints the following line in the other half,
 * alternating top and bottom by line parity. Optional avatar bitmaps mark singer changes, a row of
 * countdown icons appears before a sentence that follows a long gap, and resetLyci limits drawing
 * to a range of lines. Layout sizes live in the static MyLyricPreference, which every instance
 * shares.
 */
package com.gallavia.yage.lyric;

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

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.gallavia.ksing.lyric.Word;

/**
 * State flows one way: rend fills the m-prefixed snapshot fields and onDraw reads them. The
 * mIsDrawing flag makes rend drop any update that arrives while a frame is being painted.
 */
public class KalaOKLyricView extends View implements LyricRender {
    private LyricData mLyricData;

    private int mViewWidth = 0;//view的宽度

    private int mViewHeight = 0;

    /**
     * With its starting value 0, the window in changeDrawLyrics runs from two lines above the
     * shifted index to one line below it.
     */
    private int mHalfLine = 0;
    /**
     * Becomes true once rend has accepted lyric data. Until then onDraw draws no lyrics, even if
     * mLyricData was set through setLyricData.
     */
    @SuppressWarnings("unused")
    private boolean mIsInitRend = false;

    /**
     * True only while changeDrawLyrics runs; rend skips updates while it is set, so the snapshot
     * does not change in the middle of a frame.
     */
    private boolean mIsDrawing = false;

    @SuppressWarnings("unused")
    private long mCurrentTime = 0;

    /**
     * Holds the unwrapped sentences from LyricData. loadCurrentData casts the collection to
     * ArrayList, so a LyricData that returns another collection type throws ClassCastException
     * there.
     */
    private ArrayList<Sentence> mAllSentences = null;

    @SuppressWarnings("unused")
    private int mTotalSentencesNum = 0;

    @SuppressWarnings("unused")
    private int mCurrentSentenceIndex = 0;

    private Sentence mCurrentSentence = null;

    @SuppressWarnings("unused")
    private float mSentencePercent = 0;

    @SuppressWarnings("unused")
    private String mCurrentSentenceContent = "";

    @SuppressWarnings("unused")
    private int mCurrentWordIndex = 0;

    @SuppressWarnings("unused")
    private float mCurrentWordPercent = 0;

    @SuppressWarnings("unused")
    private Word mCurrentWord = null;

    /**
     * Display lines after wrapping to the view width. One sentence can yield several entries that
     * share its getIndex value, and each entry carries its own getRealIndex position.
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;

    /**
     * Index into mAllRealSentences of the line being sung; changeDrawLyrics draws this entry and
     * the one after it.
     */
    private int mRealCurrentSentenceIndex = 0;

    private int mRealTotalSentencesNum = 0;

    /**
     * While true, rend ignores new data and loadRealCurrentData keeps the previous mRealScrollX.
     */
    private boolean mIsDraging = false;

    /**
     * Highlight width in pixels, measured from the start of the whole current sentence.
     */
    private float mScrollX = 0;

    /**
     * Highlight width within the active wrapped line, that is mScrollX minus the widths of the
     * sentence's earlier wrapped lines; changeDrawLyrics uses it as the clip boundary.
     */
    private float mRealScrollX = 0;

    /**
     * While true, rend drops every non-null update, so the display freezes on the last accepted
     * data.
     */
    private boolean pause = false;

    /**
     * The sentence list last seen by isNewLyric; wrapping is redone only when a different list
     * arrives.
     */
    private List<Sentence> mLastAllSentences = null;
    /**
     * Starts at -1 so that the first draw always computes mPreIndex and mMaxIndex.
     */
    private int mLastRealSentenceIndex = -1;

    static final String TAG = "KalaOKLyricView";

    private static final int HEIGHT_SPACE = 5;

    private static final int TEXT_SPACE = 2;

    /**
     * The paint colours are white for unsung text, pink for the sung highlight and the error text,
     * blue for lines at Position.LEFT, and grey for the idle paint.
     */
    final static int BACK_COLOR = 0xFFFFFFFF;

    final static int CUR_COLOR = 0xFFFD466E;

    final static int LEFT_COLOR = 0xFF17B9E3;

    final static int START_GRAR = 0xFF888888;

    final static int ERROR_COLOR = 0xFFFF0000;

    final static int BLACK_COLOR = 0xFF000000;

    /**
     * Pixel gap used for the left text inset, the vertical offset from the centre line and the
     * start of the countdown icons.
     */
    final int MARGIN = 10;

    /**
     * initPreferences must run before the paints are created, because each paint takes
     * MyLyricPreference.font_size, which initPreferences recomputes for the screen density.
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
     * Avatars are drawn beside a line when the singer changes: otherBitmap for Position.LEFT lines
     * and meBitmap for the rest. Avatar drawing happens only when otherBitmap is set, whether or
     * not meBitmap is.
     */
    private Bitmap meBitmap;
    private Bitmap otherBitmap;

    @Override
    public void attachChrusDrawableOther(Bitmap other) {
        otherBitmap = other;
    }

    @Override
    public void attachChrusDrawableMe(Bitmap me) {
        meBitmap = me;
    }

    /**
     * 修改所有画笔的字号
     */
    public void changeLyricTextSize( float textSize){
        // Only the paints change. Line positions in changeDrawLyrics still use
        // MyLyricPreference.font_size, and the wrapped lines are not recomputed until a new
        // sentence list arrives.
        myPaint.setTextSize(textSize);
        myColourPaint.setTextSize(textSize);
        myStartPaint.setTextSize(textSize);
        mLeftPaint.setTextSize(textSize);
    }

    /**
     * Every paint gets a bold monospace face with fake bold and a black shadow offset 5 px right
     * and down with a 5 px blur; only the colour and size differ.
     */
    private void initPaint(Paint paint, int color, int fontsize) {
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(5F, 5F, 5F, BLACK_COLOR);// 阴影

        paint.setColor(color);
        paint.setTextSize(fontsize);
    }

    /**
     * 设置歌词控制类实例对象.
     *
     * @param lyricData 控制实例
     */
    public void setLyricData(LyricData lyricData) {
        // Setting data here does not by itself make onDraw draw lyrics; that also needs
        // mIsInitRend, which only rend sets.
        mLyricData = lyricData;
    }

    public String error;

    /**
     * A non-empty message replaces all lyric drawing in onDraw; null or an empty string brings the
     * lyrics back.
     */
    public void setError(String err) {
        error = err;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The baseline sits at half the view height, halved by the shift.
        float textStartY = mViewHeight >> 1;
        // Error text takes priority over lyrics and is centred horizontally in the highlight
        // paint.
        if (!"".equals(error) && error != null) {
            float textWidth = myColourPaint.measureText(error);
            int startx = (int) (mViewWidth - textWidth) >> 1;
            canvas.drawText(error, startx, textStartY, myColourPaint);
        } else if (mIsInitRend && mLyricData != null) {
            changeDrawLyrics(canvas);
        } else if (mLyricData == null) {
            // Without data only an empty string is drawn, so the view stays blank.
            String text = "";
            float textWidth = myStartPaint.measureText(text);
            int startx = (int) (mViewWidth - textWidth) >> 1;
            canvas.drawText(text, startx, textStartY, myStartPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is cached here for rend, onDraw and line wrapping. Before the first size change
        // mViewWidth is 0, so rend returns early.
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception thrown by the default measuring is caught and ignored.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // 测量异常时忽略
        }
    }


    /**
     * 暂停滚动歌词，供外部控制
     *
     * @return 是否暂停成功
     */
    public boolean pause() {
        // Always reports success; rend is what checks the flag.
        pause = true;
        return true;
    }

    public boolean play() {
        // Clears the pause flag and returns false whatever the prior state was.
        pause = false;
        return false;
    }

    @Override
    public void rend(LyricData lyricData) {
        // The view must be at least as wide as the 30 px left and right margins combined. For
        // example, a 50 px wide view drops every call, including a null one.
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) return;
        if (lyricData == null) {
            mLyricData = null;
            postInvalidate();
        } else if (!mIsDraging && !mIsDrawing && !pause) {
            mLyricData = lyricData;
            // The countdown target starts at the first sentence's start time. The sentence list
            // must hold at least one sentence, since next() on an empty iterator throws
            // NoSuchElementException.
            onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
            // The data is copied first and then wrapped, and only after that is the view marked as
            // rendered; invalidate schedules onDraw, which reads only these fields.
            initLyricData();
            mIsInitRend = true;
            invalidate();
        }
    }

    private void initLyricData() {
        loadCurrentData();
        loadRealCurrentData();
    }

    /**
     * Copies LyricData's current time, sentence, word and their progress into fields, so a whole
     * frame works from one consistent snapshot. Nothing changes when the sentence list is null.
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
            if (mCurrentSentence != null) {
                mCurrentSentenceContent = mCurrentSentence.getContent();
            }
            mCurrentWordIndex = mLyricData.getCurrentWordIndex();
        }
    }

    /**
     * 判断歌词文件是否为一个新的歌词文件
     *
     * @param allScentence 歌词数据
     * @return true 新的歌词文件 false 不是新的歌词文件
     */
    private boolean isNewLyric(List<Sentence> allScentence) {
        // Compares with List.equals, so an equal list in a new object counts as the same lyric and
        // keeps the old wrapping. A new list is stored as the reference for the next call.
        if (mLastAllSentences == null || !allScentence.equals(mLastAllSentences)) {
            mLastAllSentences = allScentence;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取屏幕重用的歌词真实的信息，包括当前最上面显示的句子索引、滚动条距离前面一句歌词的距离等。
     */
    private void loadRealCurrentData() {
        if (isNewLyric(mAllSentences)) {
            List<LyricHelper.LyricSentence> realSentences = getRealSentenceList(mAllSentences);
            // An empty wrapping leaves the previous lines in place.
            if (realSentences == null || realSentences.size() == 0) {
            } else {
                mAllRealSentences = realSentences;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }
        // The scroll is recomputed on every update, even when the wrapped lines are reused.
        mScrollX = getLyricScrollX();
        if (mAllRealSentences != null && mAllRealSentences.size() != 0) {
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
            if (startLine != -1 && endLine != -1) {
                if (mRealCurrentSentenceIndex < startLine) {
                    mRealCurrentSentenceIndex = startLine;
                }
            }

            // mRealScrollX follows playback only in literal mode; otherwise it keeps its old
            // value.
            if (MyLyricPreference.literal_mode && !mIsDraging) {
                mRealScrollX = getRealScrollX();
            }
        }
    }

    /**
     * A fixed countdown set by setOnstartDrawWordTime; in drawCircle it takes priority over the
     * time-based countdown whenever a line range is set.
     */
    private boolean startDrawCircle = false;

    private int drawCircleNum = 0;

    /**
     * Playback time in ms that the time-based countdown counts down to.
     */
    long onstartDrawWord = 0;


    /**
     * Accepts 1 to 5 icons; any other value turns the fixed countdown off. For example, 3 shows
     * three icons, while 0 or 6 shows none through this path.
     */
    public void setOnstartDrawWordTime(int second2start) {
        if (second2start > 5 || second2start <= 0) {
            startDrawCircle = false;
            return;
        }
        startDrawCircle = true;
        drawCircleNum = second2start;
    }

    final float myY = 25f;

    /**
     * Both branches draw the same stop icon in a row along the top, each one 1.5 icon widths after
     * the last, starting at MARGIN; with a 20 px icon the x positions are 10, 40 and 70. The time
     * branch shows one icon per started second left before the target: 3200 ms left gives 3 + 1 =
     * 4 icons and exactly 5000 ms gives 6. It shows nothing once playback passes the target or
     * while the target is more than 5 s away.
     */
    private void drawCircle(Canvas canvas, long onstartDrawWord, long mCurrentTime) {
        if (startDrawCircle && startLine!=-1) {
            for (int i = 0; i < drawCircleNum; i++) {
                Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
                float myX = (int) (i * icon.getWidth() * 1.5) + MARGIN;
                canvas.drawBitmap(icon, myX, 0, null);
            }
        } else if (onstartDrawWord - mCurrentTime <= 5000 && onstartDrawWord - mCurrentTime >= 0) {
            int num = (int) ((onstartDrawWord - mCurrentTime) / 1000) + 1;
            for (int i = 0; i < num; i++) {
                Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
                float myX = (int) (i * icon.getWidth() * 1.5) + MARGIN;
                canvas.drawBitmap(icon, myX, 0, null);
            }
        }
    }

    /**
     * An inclusive range of display lines to draw; -1 in either bound means there is no range.
     * startLineIndex keeps the start, or 0 when no start is given, and its parity decides the top
     * and bottom alternation in changeDrawLyrics.
     */
    public int startLine = -1;
    public int endLine = -1;
    public int startLineIndex = 0;

    /**
     * Takes effect on the next rend and draw; this method does not invalidate the view itself.
     */
    public void resetLyci(int start, int end) {
        startLine = start;
        if (start > -1) {
            startLineIndex = start;
        } else {
            startLineIndex = 0;
        }
        endLine = end;

    }

    /**
     * A window of display lines around the active one, recomputed only when the shifted index
     * changes.
     */
    int mPreIndex = 0;
    int mMaxIndex = 0;

    /**
     * isEnd is set when the active line is the last one; isTop is set when the line goes in the
     * upper half.
     */
    boolean isEnd = false;
    boolean isTop = true;

    /**
     * 真实歌词的显示
     *
     * @param canvas 画布
     */
    private void changeDrawLyrics(Canvas canvas) {
        // Marks that drawing is in progress, so rend skips updates until the frame is finished.
        mIsDrawing = true;
        LyricHelper.LyricSentence curSentence = null;
        LyricHelper.LyricSentence beforeSentence = null;

        if (mAllRealSentences != null && mRealCurrentSentenceIndex >= 0
                && mRealCurrentSentenceIndex <= mRealTotalSentencesNum - 1) {//绘制当前行歌词
            curSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);

            // The line after the active one is named beforeSentence. On the last line there is no
            // such line, and only one line is drawn.
            if (mRealCurrentSentenceIndex >= mAllRealSentences.size() - 1) {
                isEnd = true;
            } else {
                isEnd = false;
                beforeSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
            }


            boolean isDrawPreLine = true;
            boolean isDrawBeforeLine = true;
            // With a range set, each of the two lines is drawn only if its index lies within
            // startLine to endLine.
            if (startLine != -1 && endLine != -1) {
                if (mRealCurrentSentenceIndex < startLine || mRealCurrentSentenceIndex > endLine) {
                    isDrawPreLine = false;
                }

                if (mRealCurrentSentenceIndex + 1 < startLine || mRealCurrentSentenceIndex + 1 > endLine) {
                    isDrawBeforeLine = false;
                }
            }


            int temp = mRealCurrentSentenceIndex;

            if (startLineIndex % 2 == 1 && temp > 0) {
                temp = temp - 1;
            }

            if (temp != mLastRealSentenceIndex) {
                // For example, with mHalfLine 0 and temp 6, the window runs from 4 to 7.
                mPreIndex = temp - mHalfLine - 2;
                mMaxIndex = mHalfLine + temp + 1;
                mLastRealSentenceIndex = temp;
            }
            // When the shifted line is more than mHalfLine ahead of the current sentence index,
            // the window extends to the last line.
            if ((temp - mCurrentSentenceIndex) > mHalfLine) {
                mMaxIndex = mRealTotalSentencesNum - 1;
            }

            if (curSentence != null && beforeSentence != null) {
                // The active line's end adds the last word's timestamp and span to the line's
                // start time.
                long endTime = curSentence.getTimeStart() + curSentence.getLastWord().getTimestamp() + curSentence
                        .getLastWord().getTimespan();
                long startTime = beforeSentence.getTimeStart();
                // A silence of more than 3 s before the next line retargets the countdown once the
                // active line has ended. Take a line ending at 12000 ms and a next line starting
                // at 16500 ms: the gap is 4500 ms, so after 12000 ms the target becomes 16500 and
                // drawCircle shows 4500/1000 + 1 = 5 icons, counting down to 1.
                if (startTime - endTime > 3000) {
                    if (mLyricData.getCurrentTime() > endTime) {//绘制圆圈时长到
                        onstartDrawWord = beforeSentence.getTimeStart();
                    }
                } else {
                }
            }

            Bitmap preBitmap = null;
            int bitMapRight = 0;
            Bitmap beforeIcon = null;
            int beforeIconWidth = 0;

            // Avatars appear only at a singer change. The active line gets one when its position
            // differs from the line before the shifted index, or when the shifted index is 0. The
            // next line gets one when its position differs from the line at the shifted index. A
            // shown avatar is 30 dp square.
            if (otherBitmap != null) {
                if (temp != 0) {
                    LyricHelper.LyricSentence lyricSentence1 = mAllRealSentences.get(temp - 1);
                    if (lyricSentence1.getPosition() == curSentence.getPosition()) {
                        preBitmap = null;
                    } else {
                        if (curSentence.getPosition() == Sentence.Position.LEFT) {
                            preBitmap = otherBitmap;
                        } else {
                            preBitmap = meBitmap;
                        }
                    }
                } else {
                    if (curSentence.getPosition() == Sentence.Position.LEFT) {
                        preBitmap = otherBitmap;
                    } else {
                        preBitmap = meBitmap;
                    }
                }
                if (preBitmap != null) {
                    bitMapRight = DisplayUtil.dp2px(getContext(), 30);
                } else {
                    bitMapRight = 0;
                }

                //绘制后一句
                if (!isEnd) {
                    if (mAllRealSentences.get(temp).getPosition() == beforeSentence.getPosition()) {
                        beforeIcon = null;
                    } else {
                        if (beforeSentence.getPosition() == Sentence.Position.LEFT) {
                            beforeIcon = otherBitmap;
                        } else {
                            beforeIcon = meBitmap;
                        }
                    }

                    if (beforeIcon != null) {
                        beforeIconWidth = DisplayUtil.dp2px(getContext(), 30);
                    } else {
                        beforeIconWidth = 0;
                    }
                }
            }
            // The countdown icons are shifted right by the avatar width so they do not cover it;
            // save and restore undo the translation before any text is drawn.
            canvas.save();
            canvas.translate(bitMapRight, 0);
            //绘制倒数小圈
            drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());
            canvas.restore();

            // Unsung text uses the blue paint for Position.LEFT lines and the white one otherwise;
            // the sung part always uses the pink paint.
            Paint paint = myPaint;
            if (curSentence.getPosition() == Sentence.Position.LEFT) {
                paint = mLeftPaint;
            }

            int wordWidth = (int) paint.measureText(curSentence.getContent());


            //偏上
            float topY = getHeight() * 1.0f / 2 - MARGIN - DisplayUtil.dp2px(getContext(), 5);
            //偏下
            float bommY = getHeight() * 1.0f / 2 + MARGIN + MyLyricPreference.font_size;

            //得到头像的Y坐标
            float preIconY = otherBitmap == null ? 0 : topY - MyLyricPreference.font_size -
                    (DisplayUtil.dp2px(getContext(), 25) - MyLyricPreference.font_size) / 2;
            // The upper baseline sits MARGIN plus 5 dp above the middle, and the lower baseline
            // sits MARGIN plus one font size below it. Each avatar's Y position centres a 25 dp
            // box on its line's text height. For example, with a 36 px font and 25 dp equal to 50
            // px, the upper icon's top is topY - 36 - 7.
            float beforeIconY = otherBitmap == null ? 0 : getHeight() * 1.0f / 2 + MARGIN -
                    (DisplayUtil.dp2px(getContext(), 25) - MyLyricPreference.font_size) / 2;


            // An even shifted index goes in the upper half and an odd one in the lower half. The
            // next line takes the other half, so the lines alternate as playback advances.
            isTop = temp % 2 == 0;


            //准备绘制歌词
            //初始化两行歌词的坐标
            float preX = 0;
            float preY = 0;

            float beforeX = 0;
            float beforeY = 0;

            // Upper lines are left-aligned after MARGIN, or after the avatar plus 20 px. Lower
            // lines are right-aligned 10 px from the screen width, not the view width; for
            // example, a 1080 px screen and 400 px of text give x = 670.
            if (isTop) {
                //偏上
                if (preBitmap == null) {
                    preX = MARGIN;
                } else {
                    preX = bitMapRight + 20;
                }
                preY = topY;
            } else {
                //偏下
                preX = DisplayUtil.getScreenWidth(getContext()) - wordWidth - 10;
                preY = bommY;
            }

            if (isDrawPreLine) {
                if (preBitmap != null) {
                    RectF dstRect = new RectF();
                    // Lower-half avatars sit 10 px to the left of the text, and upper-half ones
                    // sit at MARGIN.
                    dstRect.left = isTop ? MARGIN : preX - bitMapRight - 10;
                    dstRect.top = isTop ? preIconY : beforeIconY;
                    dstRect.right = dstRect.left + bitMapRight;
                    dstRect.bottom = dstRect.top + bitMapRight;
                    canvas.drawBitmap(preBitmap, new Rect(0, 0, preBitmap.getWidth(), preBitmap.getHeight()),
                            dstRect, null);
                }
                // The text is drawn twice from the same origin under complementary clips: pink up
                // to preX + mRealScrollX, then the base paint from there to the view's right edge.
                // With preX 10 and mRealScrollX 50, x 10 to 60 is pink.
                canvas.save();
                //绘制Revered部分
                canvas.clipRect(preX, 0, mRealScrollX + preX, getHeight());
                canvas.drawText(curSentence.getContent(), preX, preY, myColourPaint);
                canvas.restore();
                //绘制不变白色部分
                canvas.save();
                canvas.clipRect(mRealScrollX + preX, 0, mViewWidth, getHeight());
                canvas.drawText(curSentence.getContent(), preX, preY, paint);
                canvas.restore();
            }

            if (!isEnd && isDrawBeforeLine) {
                if (beforeSentence != null) {
                    //后一行的数据
                    Paint marPaint = myPaint;
                    if (beforeSentence.getPosition() == Sentence.Position.LEFT) {
                        marPaint = mLeftPaint;
                    }
                    int beforeWordWidth = (int) marPaint.measureText(beforeSentence.getContent());
                    // The next line takes the opposite half and is drawn entirely in its base
                    // paint, with no highlight.
                    boolean istop = !isTop;
                    if (istop) {
                        //偏上
                        if (beforeIcon == null) {
                            beforeX = MARGIN;
                        } else {
                            beforeX = beforeIconWidth + 20;
                        }
                        beforeY = topY;
                    } else {
                        //偏下
                        beforeX = DisplayUtil.getScreenWidth(getContext()) - beforeWordWidth - 10;
                        beforeY = bommY;
                    }
                    // Without a range the next line is always drawn; with one, it is drawn only
                    // when the shifted index plus one lies in the range.
                    if (startLine == -1 || endLine == -1) {
                        if (beforeIcon != null) {
                            RectF dstRect = new RectF();
                            dstRect.left = istop ? MARGIN : beforeX - beforeIconWidth - 10;
                            dstRect.top = istop ? preIconY : beforeIconY;
                            dstRect.right = dstRect.left + beforeIconWidth;
                            dstRect.bottom = dstRect.top + beforeIconWidth;
                            canvas.drawBitmap(beforeIcon, new Rect(0, 0, beforeIcon.getWidth(), beforeIcon
                                    .getHeight()), dstRect, null);
                        }
                        canvas.drawText(beforeSentence.getContent(), beforeX, beforeY, marPaint);
                    } else {
                        if (temp + 1 >= startLine && temp + 1 <=
                                endLine) {
                            if (beforeIcon != null) {
                                RectF dstRect = new RectF();
                                dstRect.left = istop ? MARGIN : beforeX - beforeIconWidth - 10;
                                dstRect.top = istop ? preIconY : beforeIconY;
                                dstRect.right = dstRect.left + beforeIconWidth;
                                dstRect.bottom = dstRect.top + beforeIconWidth;
                                canvas.drawBitmap(beforeIcon, new Rect(0, 0, beforeIcon.getWidth(), beforeIcon
                                        .getHeight()), dstRect, null);
                            }
                            canvas.drawText(beforeSentence.getContent(), beforeX, beforeY, marPaint);
                        }
                    }

                }
            }

        } else {
            // Reached when there are no wrapped lines or the active index lies outside them.
            LogUtil.d("null  null");
        }

        // Cleared so that the next rend can update the snapshot.
        mIsDrawing = false;
    }

    /**
     * 获取歌词的滚动距离。
     *
     * @return X方向的滚动距离
     */
    private float getLyricScrollX() {
        // Highlight width across the unwrapped sentence. It is zero when there is no current
        // sentence or word, or when the word's content is empty.
        float scrollX = 0;
        //空行处理
        if (mCurrentSentence != null && !"".equals(mCurrentSentence) && mCurrentWord != null && !""
                .equals(mCurrentWord
                        .getContent())) {
            // Within 10 ms of the sentence end, the whole sentence counts as sung. Otherwise the
            // width is that of the earlier words plus the sung fraction of the current word; for
            // example, earlier words of 120 px and a 40 px current word at 0.25 give 130 px. The
            // widths use myPaint whichever paint draws the line.
            if (mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime < 10) {
                scrollX = myPaint.measureText(mCurrentSentence.getContent());
            } else {
                scrollX = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex))
                        + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
            }
        }
        return scrollX;
    }

    /**
     * Concatenates the first index words. An index of 0 gives an empty string, and an index past
     * the end gives all the words.
     */
    public String getWordPreString(Sentence sentence, int index) {
        String result = "";
        int count = 0;
        for (Word word : sentence.getWords()) {
            if (count >= index) {
                break;
            }
            ++count;
            result += word.getContent();
        }
        return result;
    }

    /**
     * 获取实际歌词的滚动距离。
     *
     * @return X方向的实际滚动距离
     */
    private float getRealScrollX() {
        float scrollX = mScrollX;
        int sentencelineNum = 0;
        int startIndex = getRealStartIndex();
        sentencelineNum = mRealCurrentSentenceIndex - startIndex;
        for (int i = 0; i < sentencelineNum; ++i) {
            if (i + startIndex < mRealTotalSentencesNum - 1) {
                scrollX -= myPaint.measureText(mAllRealSentences.get(i + startIndex).getContent());
            } else {
                break;
            }
        }
        return scrollX;
    }

    /**
     * 根据句子标志位和行数获取句子的总行数。
     *
     * @param allSentences  所有句子的组合
     * @param indexSentence 句子的标志位
     * @return 句子的总行数
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> allSentences, int indexSentence) {
        // Counts the lines whose getIndex equals the sentence index and stops at the first larger
        // index, so the list must be ordered by sentence index. A sentence that is absent gives 0.
        int result = 0;
        for (int i = 0; i < allSentences.size(); ++i) {
            if (allSentences.get(i).getIndex() == indexSentence) {
                ++result;
            }
            if (allSentences.get(i).getIndex() > indexSentence) {
                break;
            }
        }
        return result;
    }

    /**
     * 根据句子标志位和在当前标志位下的行数获取需要显示得第一句歌词的真实位置。
     *
     * @return 屏幕上显示的第一句歌词的真实位置
     */
    private int getRealStartIndex() {
        // Position of the current sentence's first wrapped line, taken from the first matching
        // entry; 0 when no entry matches.
        int realIndexSentence = 0;
        for (LyricHelper.LyricSentence str : mAllRealSentences) {
            if (str.getIndex() == mCurrentSentenceIndex) {
                realIndexSentence = str.getRealIndex();
                break;
            }
        }
        return realIndexSentence;
    }

    @Override
    public void setSeekToCallback(SeekToCallback seekToCallback) {
        mSeekToCallback = seekToCallback;
    }

    private SeekToCallback mSeekToCallback = null;

    /**
     * Static layout settings shared by every instance. The defaults come from Config, and
     * initPreferences overwrites the sizes each time a view is constructed.
     */
    public static class MyLyricPreference {
        static final float scale_factor = 1.0f;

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

        /**
         * This initial value is computed once when the class loads; initPreferences recomputes it.
         */
        static int line_height = line_space + font_size;

        /**
         * The wrapping width is the view width less these two 30 px margins, and rend requires
         * that remainder to be non-negative.
         */
        static int left_margin = 30;

        static int right_margin = 30;

        static boolean smooth_move = true;
    }

    /**
     * Field initialisers run during construction, after the View superclass constructor and before
     * the constructor body; they read the stop icon's size from resources.
     */
    float wordMarginTop = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop))
            .getBitmap()
            .getHeight();

    float width = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap()
            .getWidth();
    private float scaleSize = 1.2f;

    private Paint myPaint;
    private Paint myColourPaint;
    private Paint myStartPaint;
    private Paint mLeftPaint;

    /**
     * Scales the configured font size for screen density, then sets line_space to the same value
     * and line_height to their sum; a density-adjusted size of 36 gives line_space 36 and
     * line_height 72. current_font_size is scaled separately from the raw config value.
     */
    private void initPreferences() {
        float tmpFontSize = Config.record_manual_lyrics_font_size;
        tmpFontSize = DisplayUtil.getTextSizeAjustDensity(getContext(), tmpFontSize);
        MyLyricPreference.font_size = (int) tmpFontSize;
        tmpFontSize = 1.0f * tmpFontSize;
        MyLyricPreference.line_space = (int) (tmpFontSize);
        tmpFontSize = Config.record_manual_lyrics_font_size;

        MyLyricPreference.current_font_size = (int) DisplayUtil.getTextSizeAjustDensity(getContext(), tmpFontSize);
        MyLyricPreference.line_height = MyLyricPreference.font_size
                + MyLyricPreference.line_space;
    }

    /**
     * Wraps the sentences to the view width minus both margins, measured with myPaint; for a 1080
     * px view the line width is 1020 px.
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> defaultSentenceList) {
        LyricHelper lyricHelpter = new LyricHelper();
        int mlineWdith = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtil.dp2px(getContext(), 18f) * scaleSize);
        return lyricHelpter.getRealSentence(defaultSentenceList, mlineWdith, myPaint);

    }

    /**
     * 获取当前屏幕最上面一行歌词在整首歌词中所有歌词行数的位置。
     *
     * @return 实际歌词段中所有行数的位置
     */
    private int getRealCurrentSentenceIndex() {
        // A sentence that fits on one line maps straight to its first entry.
        int sentencelineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        int startIndex = getRealStartIndex();


        if (sentencelineNum != 1) {
            //如果当前句子有多行，那么就只有当当前歌词滚动到第一行之后，才会切到这个句子去
            float totalWidth = 0;
            int realCurrentIndex = startIndex;
            // Once the highlight passes the full sentence width, the index moves one past the
            // sentence's last wrapped line.
            if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) { //滚过了第一行
                realCurrentIndex += sentencelineNum;
            } else {
                //逐行累加宽度，找到滚动位置所在的行
                realCurrentIndex = startIndex + sentencelineNum;
                // Otherwise the first line at which the running width reaches the highlight is
                // chosen. Widths 300 and 200 with a highlight of 350 give running totals of 300
                // and then 500, so the second line is chosen. Running past the end of the list
                // clamps to the last entry.
                for (int i = 0; i < sentencelineNum; ++i) {
                    if (i + startIndex > mRealTotalSentencesNum - 1) {
                        realCurrentIndex = mRealTotalSentencesNum - 1;
                        break;
                    } else {
                        totalWidth += myPaint.measureText(mAllRealSentences.get(i + startIndex).getContent());
                        if (totalWidth >= mScrollX) {
                            realCurrentIndex = i + startIndex;
                            break;
                        }
                    }
                }
            }
            return realCurrentIndex;
        } else {
            return startIndex;
        }
    }

    /**
     * 获取所有实际的歌词行列表，供外部查看使用。
     *
     * @return 实际歌词的行列表
     */
    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        // Returns the field itself rather than a copy; it is null until the first non-empty
        // wrapping.
        return mAllRealSentences;
    }

}
