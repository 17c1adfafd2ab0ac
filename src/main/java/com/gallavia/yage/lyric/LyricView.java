/*
 * Shows a song's lyrics as a vertical scrolling list of lines that follows playback, and lets the
 * user drag to pick a line to seek to. Each rend call takes a LyricData snapshot. When the
 * sentence list changes, it is re-wrapped into display lines (LyricHelper.LyricSentence) and one
 * LyricTextView per line is built inside a single vertical LinearLayout. Otherwise the current
 * display line is worked out from word progress, then highlighted, scaled and scrolled so its top
 * sits at baseline. Touch handling suspends those updates through mIsDraging and tracks the line
 * under the seek line while dragging; a tap on the play icon seeks through SeekToCallback, and a
 * delayed handler message scrolls back to the playing line three seconds after release.
 * mCurrentSentenceIndex is written both by playback updates, as LyricData's sentence index, and by
 * dragging, as a display-line index, and drawSeekLine reads it as a display-line index.
 */
package com.gallavia.yage.lyric;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.view.SlowScrollView;

/**
 * 歌词滚动效果实现类
 */
@SuppressLint("ClickableViewAccessibility")
public class LyricView extends SlowScrollView implements LyricRender {

    private static final String TAG = "LyricViewTouch";
    /**
     * Message id for the handler's delayed scroll-back; it is posted 3000 ms after a drag ends and
     * removed when a new drag moves or the play icon is tapped.
     */
    private static final int SCROLL_CURRENT = 600;
    LinearLayout mLinearLayout;
    private LyricData mLyricData;
    private int mViewWidth = 0;                 // view的宽度
    private int mViewHeight = 0;
    private int mHalfLine = 0;                // view高度一半
    private boolean mIsInitRend = false;        // 是否初始化渲染完成
    private boolean mIsDrawing = false;
    private boolean mIsCanTouch = true;
    private long mCurrentTime = 0;            // 当前歌词的播放时间

    private ArrayList<Sentence> mAllSentences = null;        // 全部歌词句子
    private int mTotalSentencesNum = 0;        // 所有歌词行数
    /**
     * After each playback update this holds LyricData's sentence index, but doSeek overwrites it
     * with a display-line index into mAllRealSentences, which drawSeekLine and scrollToSeek then
     * read.
     */
    private int mCurrentSentenceIndex = 0;    // 当前歌词在哪一行,从0开始计算
    private Sentence mCurrentSentence = null;// 当前歌词行
    private float mSentencePercent = 0;        // 歌词行完成的百分比

    private String mCurrentSentenceContent = "";
    private int mCurrentWordIndex = 0;        // 当前汉字在当前行的哪个位置,从0开始计算
    private float mCurrentWordPercent = 0;    // 当前汉字文本的完成百分比
    private Word mCurrentWord = null;        // 当前汉字文本

    /**
     * Child i of mLinearLayout shows element i of this list, so the two are always indexed
     * together.
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;// 全部歌词句子
    private int mRealCurrentSentenceIndex = 0;// 当前歌词在哪一行,从0开始计算
    /**
     * Display line chosen for highlight on the latest update: the current line, or the next one
     * once the current line is near its end; the scroll animation's end callback reads it to
     * re-fade the lines.
     */
    private int tmpScrollIndex = 0;
    private int mRealTotalSentencesNum = 0;        // 所有歌词行数
    /**
     * Line that scrollToCurrent returns to after a drag.
     */
    private int mScrollIndex = 0;
    /**
     * Line highlighted last; -1 means none, so the next update always highlights and scrolls.
     */
    private int mLastScrollIndex = -1;
    private boolean mIsDraging = false;

    private float mScrollX = 0;                // 歌词滚动的宽度
    private float mRealScrollX = 0;        // 歌词滚动的宽度
    /**
     * Scale of the highlighted line; mBigPaint's text size is multiplied by it so wrapping leaves
     * room for the enlarged line.
     */
    private float scaleSize = 1.2f;
    /**
     * Time in ms from which word drawing starts: the first sentence's start, the seeked line's
     * start, or the next line's start after a gap over 3000 ms (see onDraw).
     */
    long onstartDrawWord = 0;
    /**
     * Field initializers run after super(context, attrs), so getContext() already returns the
     * constructor's context here.
     */
    int seekLinePadding = DisplayUtil.dp2px(getContext(), 8);
    int seekLineHeight = DisplayUtil.dp2px(getContext(), 1);
    int screenWidth = DisplayUtil.getScreenWidth(getContext());
    float mTextSize = 0;
    LyricTextView mScrollSelectView;
    /**
     * Height of the first line's view, read once on an update after the views exist; touch stays
     * with plain ScrollView handling while it is 0, because doSeek maps scrollY to a line with it.
     */
    int mTextViewHeight;
    int mCurrentSentenceY;
    public static final String EMPTY_ERROR = "___xxx___";
    public String error;
    /**
     * Start of the next line and end of the current one, recorded when a gap over 3000 ms follows;
     * -1 means none recorded.
     */
    private long mLastSliceTime = -1;
    private long mLastEndTime = -1;
    private long mTotalTime = 0;
    /**
     * Last display line starting at or before mTotalTime; when positive, doSeek clamps the drag
     * selection to it.
     */
    private int mTotalEndLine = -1;
    /**
     * When set, drawCircle shows drawCircleNum icons instead of a count derived from the gap;
     * setOnstartDrawWordTime sets both.
     */
    private boolean startDrawCircle = false;
    private int drawCircleNum = 0;
    /**
     * While true, rend ignores new data so the view stays frozen.
     */
    private boolean pause = false;
    /**
     * Start time of the first sentence, taken on the first rend.
     */
    private long mLyricStart = 0;

    /**
     * Sentence list used for the last layout build; isNewLyric compares against it with equals to
     * decide whether the line views are rebuilt.
     */
    private List<Sentence> mLastAllSentences = null;

    private long lastTotalTime = 0;
    /**
     * Inclusive display-line range kept visible; -1 in either bound shows all lines, and doSeek
     * clamps to each bound only when it is positive.
     */
    public int startLine = -1;
    public int endLine = -1;
    LyricTextView curView;

    int mLastRealSentenceIndex = -1;
    private Paint myPaint = new Paint();
    /**
     * Text size is lyric_size times scaleSize; here it is used only to measure wrapping.
     */
    private Paint mBigPaint;
    private Paint seekLinePaint;
    private Bitmap meBitmap;
    private Bitmap otherBitmap;
    /**
     * config 数据
     */
    int baseline = DisplayUtil.dp2px(getContext(), 128);

    // 当前句跟下一句的间距
    int lineSpace = DisplayUtil.dp2px(getContext(), 24);
    /**
     * Bounds of the play icon in content coordinates (scroll offset included), set by each
     * drawSeekLine; ACTION_DOWN hit-tests against it.
     */
    Rect lineIconRect;
    Bitmap seekLineIconBmp;
    /**
     * True while the seek line should be drawn: set on touch down, cleared on a tap release, an
     * icon tap or the delayed scroll-back.
     */
    boolean isShowSeekLine;
    private View mSeekToolBarLayout = null;
    /**
     * Created with no looper argument, so it runs on the thread that constructs the view;
     * SCROLL_CURRENT hides the seek toolbar and, if the seek line is still shown, scrolls back to
     * the playing line.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_CURRENT: {
                    if (mSeekToolBarLayout != null)
                        mSeekToolBarLayout.setVisibility(GONE);
                    // An icon tap has already cleared isShowSeekLine and seeked, so in that case
                    // no scroll-back happens.
                    if (isShowSeekLine) {
                        scrollToCurrent();
                    }
                    isShowSeekLine = false;
                }
                break;
            }
        }
    };

    /**
     * 定位对象
     */
    private SeekToCallback mSeekToCallback = null;

    /**
     * Sets color and text size from resources and, as a side effect, stores the size in mTextSize,
     * which later sizes each line's view; the last call wins.
     */
    private void initPaint(Paint paint, int color, int textSizeDimen) {
        paint.setColor(getContext().getResources().getColor(color));
        mTextSize = getContext().getResources().getDimension(textSizeDimen);
        paint.setTextSize(getContext().getResources().getDimension(textSizeDimen));
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(myPaint, R.color.main_color_all, R.dimen.lyric_size);
        mBigPaint = new Paint();
        initPaint(mBigPaint, R.color.main_color_all, R.dimen.lyric_size);
        // Enlarged by scaleSize so wrapping in getRealSentenceList measures text at the
        // highlighted size.
        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);
        seekLinePaint = new Paint();
        seekLinePaint.setTextSize(DisplayUtil.dp2px(getContext(),12));
        seekLinePaint.setStrokeWidth(seekLineHeight);
        seekLinePaint.setAntiAlias(true);
        seekLinePaint.setColor(getContext().getResources().getColor(R.color.dark_divider));
        // setAlpha comes after setColor because setColor replaces the alpha with the color's own.
        seekLinePaint.setAlpha(150);
        seekLineIconBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.lrc_play);
    }

    public void setLyricData(LyricData lyricData) {
        mLyricData = lyricData;
    }

    public void setEmptyLyric() {
        error = EMPTY_ERROR;
        postInvalidate();
    }

    public void setError(String msg) {
        error = msg;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Places the highlighted line's top half a lineSpace above center; e.g. height 1000 px and
        // lineSpace 72 px give 500 - 36 = 464.
        baseline = getHeight() / 2 - lineSpace / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Does not call super.onDraw; the line views are drawn as children, and this only updates
        // the word-timing state and paints the seek line.
        if (mIsInitRend) {
            // Nothing is done until data exists and the index lies within the display lines.
            if (mLyricData == null || mAllRealSentences == null || mRealCurrentSentenceIndex > mAllRealSentences.size() - 1) {
                return;
            }
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
            LyricHelper.LyricSentence nextSentence = null;
            // At the first line all gap tracking resets and word drawing restarts from the first
            // sentence's start.
            if (mRealCurrentSentenceIndex == 0) {
                mLastSliceTime = -1;
                mLastEndTime = -1;
                onstartDrawWord = mLyricStart;
            }
            // After a seek, the word clock starts at the seeked line's start and gap detection is
            // skipped until initLyricData clears hasSeek.
            if (hasSeek) {
                onstartDrawWord = sentence.getTimeStart();
            } else {
                if (mRealCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                    nextSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
                }
                if (sentence != null && nextSentence != null) {
                    // A line ends at its start plus the last word's offset and span; e.g. start
                    // 10000 with a last word at 2500 lasting 600 ends at 13100, and a next start
                    // of 17000 gives a 3900 ms gap, over the 3000 ms threshold. The first such gap
                    // is recorded only while nothing is recorded yet.
                    long firstend = sentence.getTimeStart() + sentence.getLastWord().getTimestamp() +
                            sentence.getLastWord().getTimespan();
                    long second = nextSentence.getTimeStart();
                    long sliceTime = second - firstend;
                    if (mLastEndTime < 0 && sliceTime > 3000) {
                        mLastEndTime = firstend;
                        mLastSliceTime = nextSentence.getTimeStart();
                    }
                    // Once playback passes the recorded end, word drawing restarts from the next
                    // line's start and circle drawing stops; a new gap over 3000 ms is then
                    // recorded for the current pair.
                    if (mLyricData.getCurrentTime() > mLastEndTime && mLastSliceTime > 0) {
                        onstartDrawWord = mLastSliceTime;
                        startDrawCircle = false;
                        if (sliceTime > 3000) {
                            mLastEndTime = firstend;
                            mLastSliceTime = nextSentence.getTimeStart();
                        }
                    }
                }
            }
            drawSeekLine(canvas);
        }
    }

    private void drawSeekLine(Canvas canvas) {
        if (isShowSeekLine) {
            // y is in content coordinates, so the line stays at baseline on screen however far the
            // view is scrolled.
            int y = getScrollY() + baseline;
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            String text = TimeUtil.timeFormat(sentence.getTimeStart());
            Rect rect = new Rect();
            seekLinePaint.getTextBounds(text, 0, text.length(), rect);
            // The line runs from just right of the icon (padding + icon width + half a padding) to
            // half a padding left of the time text, at the icon's vertical middle.
            canvas.drawLine(seekLinePadding + lineSpace + seekLinePadding / 2, lineSpace/2 + y, screenWidth - seekLinePadding - rect.width() - seekLinePadding / 2, lineSpace/2 + y, seekLinePaint);
            Rect srcRect = new Rect(0, 0, seekLineIconBmp.getWidth(), seekLineIconBmp.getHeight());
            // The icon is a lineSpace square at the left padding; the rect is kept for hit-testing
            // taps.
            lineIconRect = new Rect(seekLinePadding, y, seekLinePadding + lineSpace, y + lineSpace);
            canvas.drawBitmap(seekLineIconBmp, srcRect, lineIconRect, seekLinePaint);
            // The time text is right-aligned to screenWidth minus padding, and half its bound
            // height is added to center it roughly on the line.
            canvas.drawText(text, screenWidth - seekLinePadding - rect.width(), lineSpace/2 + y + rect.height() / 2, seekLinePaint);
        }
    }

    public void setOnstartDrawWordTime(int count) {
        // Counts 1 to 5 enable fixed circle drawing with that many icons; 0, negative or above 5
        // switch it off, so drawCircle falls back to the gap length.
        if (count > 5 || count <= 0) {
            startDrawCircle = false;
        } else {
            startDrawCircle = true;
            drawCircleNum = count;
        }
    }


    public void setTotalTime(long totalTime) {
        // Ignores non-positive and unchanged totals. The loop leaves i at the index of the last
        // display line starting at or before totalTime: starts 0, 5000, 12000 with total 10000
        // break at the third, so i = 1. mTotalTime is stored only when that index is above 0, so a
        // total before the second line's start is evaluated again on the next call.
        if (totalTime <= 0 || mTotalTime == totalTime) return;
        int i = -1;
        if (mAllRealSentences != null) {
            // LyricSentence elements are iterated as Sentence, so LyricSentence is a subtype of
            // Sentence; a null entry still advances i.
            for (Sentence s : mAllRealSentences) {
                if (s != null && s.getTimeStart() > totalTime)
                    break;
                i++;
            }
        }
        mTotalEndLine = i;
        if (mTotalEndLine > 0) {
            mTotalTime = totalTime;
        }
    }

    /**
     * Draws stop icons in a row above the selected line: a fixed count when startDrawCircle is
     * set, otherwise one icon per started second of the gap between end and start when that gap is
     * 0 to 5000 ms; e.g. 3200 ms gives 3 + 1 = 4 icons.
     */
    private void drawCircle(Canvas canvas, long end, long start) {
        int num = 0;
        if (startDrawCircle) {
            num = drawCircleNum;
            if (mScrollSelectView != null) {
                for (int m = 0; m < num; m++) {
                    Bitmap icon = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.record_img_stop)).getBitmap();

                    float iconOffset = (int) (icon.getWidth() * m * 1.5);

                    // The row is centered as if it held five icons spaced 1.5 widths apart, so
                    // fewer icons start from the same left edge; e.g. width 1080 and 40 px icons
                    // give (1080 - 300) / 2 = 390.
                    float rowLeft = (getWidth() - (int) (icon.getWidth() * 5 * 1.5)) / 2;
                    // Icons sit 1.5 icon heights above the selected line's top.
                    canvas.drawBitmap(icon, iconOffset + rowLeft, mScrollSelectView.getTop() - (int) (icon.getHeight() * 1.5), null);

                }
            }
        } else if (end - start <= 5 * 1000 && end - start >= 0) {
            if (mScrollSelectView != null) {
                num = (int) ((end - start) / 1000) + 1;
                for (int m = 0; m < num; m++) {
                    Bitmap icon = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.record_img_stop)).getBitmap();

                    float iconOffset = (int) (icon.getWidth() * m * 1.5);

                    float rowLeft = (getWidth() - (int) (icon.getWidth() * 5 * 1.5)) / 2;
                    canvas.drawBitmap(icon, iconOffset + rowLeft, mScrollSelectView.getTop() - (int) (icon.getHeight() * 1.5), null);

                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    public boolean pause() {
        pause = true;
        return true;
    }

    public boolean play() {
        pause = false;
        return false;
    }

    @Override
    public void rend(LyricData lyricData) {
        // Skips until the view is wider than both margins together, e.g. before onSizeChanged,
        // while mViewWidth is still 0; null data clears the lyric and redraws.
        int left_right_margin = MyLyricPreference.left_margin + MyLyricPreference.right_margin;
        if (mViewWidth - left_right_margin < 0) {
            return;
        }
        if (lyricData == null) {
            this.mLyricData = null;
            postInvalidate();
            return;
        }
        // Updates are dropped while the user drags or while mIsDrawing is set, so incoming
        // playback data does not move the lines under the user's finger.
        if (mIsDraging || mIsDrawing) {
            return;
        }
        if(pause){
            return;
        }
        this.mLyricData = lyricData;
        // On the first call, or while mLyricStart is 0, the first sentence's start becomes both
        // the word clock and the lyric start; getAllSentences must then hold at least one
        // sentence, since next() on an empty iterator throws.
        if (onstartDrawWord == 0 || mLyricStart == 0) {
            onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
            mLyricStart = onstartDrawWord;
        }
        initLyricData();
        mIsInitRend = true;
        invalidate();
    }

    public boolean isDraging() {
        return mIsDraging;
    }

    private void initLyricData() {
        // During a seek or drag only the sentence list and the clock are refreshed, so line views
        // are not re-highlighted under the user; hasSeek clears once playback reaches 50 ms before
        // the seek target, and full updates resume after that.
        if (hasSeek || mIsDraging) {
            if (mLyricData != null && mLyricData.getAllSentences() != null) {
                // The cast requires LyricData to return an ArrayList; any other collection type
                // throws ClassCastException.
                mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
                mCurrentTime = mLyricData.getCurrentTime();
                if (hasSeek && mCurrentTime >= mSeekToTime - 50)
                    hasSeek = false;
            }
        } else {
            loadCurrentData();
            loadRealCurrentData();
        }
    }

    public String getCurrentSentenceContent() {
        if (mLyricData == null)
            return "";
        else {
            Sentence currentSentence = mLyricData.getCurrentSentence();
            return currentSentence == null ? "" : currentSentence.getContent();
        }
    }

    /**
     * After a drag this is a display-line index rather than LyricData's sentence index.
     */
    public int getCurrentLineIndex() {
        return mCurrentSentenceIndex;
    }

    /**
     * Copies LyricData's current position into fields; mCurrentSentenceContent keeps its previous
     * value when there is no current sentence.
     */
    private void loadCurrentData() {
        if (mLyricData == null || mLyricData.getAllSentences() == null) {
            return;
        }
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

    /**
     * The first call, or a list not equal to the stored one, stores it and reports a new lyric;
     * the result depends on List.equals and each Sentence's equals.
     */
    private boolean isNewLyric(List<Sentence> allScentence) {
        if (mLastAllSentences != null && allScentence.equals(mLastAllSentences))
            return false;
        mLastAllSentences = allScentence;
        return true;
    }

    /**
     * Applies the visible range only when there are more children than endLine, and with -1 in
     * either bound every line is shown. Lines inside the range lose their horizontal progress. The
     * trailing resets always run and clear gap tracking, the seek target and the last highlight,
     * so the next update highlights again.
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;
        if (mLinearLayout != null && mLinearLayout.getChildCount() > endLine) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(i);
                if (startLine == -1 || endLine == -1) {
                    view.mRealScrollX = 0;
                    view.setVisibility(VISIBLE);
                } else {
                    if (i >= startLine && i <= endLine) {
                        mScrollX = 0;
                        mRealScrollX = 0;
                        view.mRealScrollX = 0;
                        view.setVisibility(VISIBLE);
                        view.invalidate();
                    } else {
                        mLinearLayout.getChildAt(i).setVisibility(INVISIBLE);
                    }
                }
            }
        }
        // Circle drawing is switched on with whatever drawCircleNum last held.
        startDrawCircle = true;
        mLastSliceTime = -1;
        mLastEndTime = -1;
        mSeekToTime = 0;
        mLastScrollIndex = -1;
    }

    public void setSeekToolBar(View seekToolbarLayout) {
        mSeekToolBarLayout = seekToolbarLayout;
    }

    private void updateSeekTime(long time) {
    }

    @Override
    public void attachChrusDrawableOther(Bitmap drawable) {
        otherBitmap = drawable;
    }

    @Override
    public void attachChrusDrawableMe(Bitmap drawable) {
        meBitmap = drawable;
    }

    /**
     * Two paths: a changed sentence list rebuilds every line view; otherwise the existing views
     * are updated for the current playback position.
     */
    @SuppressLint("NewApi")
    private void loadRealCurrentData() {
        if (isNewLyric(mAllSentences)) {
            // Wraps at the view width minus both margins using mBigPaint; an empty result leaves
            // the previous views and lists in place.
            List<LyricHelper.LyricSentence> allRealSentence = getRealSentenceList(mAllSentences);
            if (allRealSentence == null || allRealSentence.size() == 0) {
                return;
            }
            mAllRealSentences = allRealSentence;
            mRealTotalSentencesNum = mAllRealSentences.size();
            // Removes all children, since a ScrollView holds a single child, and rebuilds the line
            // container.
            this.removeAllViews();
            mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            addView(mLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            for (int i = 0; i < mAllRealSentences.size(); i++) {
                LyricTextView textView = new LyricTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                LyricHelper.LyricSentence sentence = mAllRealSentences.get(i);
                textView.setText(sentence.getContent());
                textView.setTextSize(mTextSize);
                textView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                textView.setShadowLayer(1.2f, 0.0f,1.0f, Color.BLACK);
                // Speaker icons are set only when otherBitmap was attached before this build;
                // later attach calls do not change views built earlier.
                if (otherBitmap != null) {
                    Drawable drawable;
                    // 如果前一句的位置相同,则不显示左图标,否则会出现重复（只显示最开始的那个）
                    if (i != 0 && mAllRealSentences.get(i - 1).getPosition() == sentence.getPosition()) {
                        drawable = null;
                    } else if (sentence.getPosition() == Sentence.Position.LEFT) {
                        drawable = new BitmapDrawable(otherBitmap);
                    } else {
                        if (meBitmap == null) {
                            drawable = null;
                        } else {
                            drawable = new BitmapDrawable(meBitmap);
                        }
                    }
                    if (drawable != null) {
                        int w = DisplayUtil.dp2px(getContext(), 30);
                        int padding = DisplayUtil.dp2px(getContext(), 5);
                        drawable.setBounds(0, 0, w, w);
                        textView.setCompoundDrawablePadding(padding);
                        textView.setCompoundDrawables(drawable, null, null, null);
                        textView.setUserIconWidth(w, padding);
                    } else {
                        // A line without an icon gets a fixed 30 dp height, the icon's size.
                        int w = DisplayUtil.dp2px(getContext(), 30);
                        textView.setHeight(w);
                    }
                }
                textView.mPosition = sentence.getPosition();
                if (textView.mPosition == Sentence.Position.LEFT) {
                    textView.setTextAppearance(getContext(), R.style.lyric_left_text);
                } else {
                    textView.setTextAppearance(getContext(), R.style.lyric_text);
                }

                float alpha = 1 - i * 0.2f;
                if(alpha <0.2f){
                    alpha = 0.2f;
                }
                int color = textView.getCurrentTextColor();
                // Alpha is applied to the color the style set just above, so setTextAppearance
                // must come first.
                textView.setTextColor(Color.argb((int)(alpha *255), Color.red(color), Color.green(color), Color.blue(color)));

                // Lines outside an active start/end range start invisible; the empty branch keeps
                // in-range lines visible.
                if (startLine != -1 && endLine != -1) {
                    if (i >= startLine && i <= endLine)
                        ;
                    else
                        textView.setVisibility(INVISIBLE);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // The first line is pushed down by baseline so scrollY 0 puts it at the highlight
                // position, and later lines are lineSpace apart. The last line gets a bottom
                // margin so it can scroll up to baseline; it uses mTextViewHeight as it stands,
                // and that value is filled in only on the update path.
                params.topMargin = i == 0 ? baseline : lineSpace;
                params.bottomMargin = i == mAllRealSentences.size() - 1 ? (getHeight() - mTextViewHeight - lineSpace) : 0;
                mLinearLayout.addView(textView, params);
            }
        } else {
            // Update path: mScrollX is the sung width of the source sentence, which picks the
            // display line within it.
            mScrollX = getLyricScrollX();
            if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
                return;
            }
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();

            curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);
            // The measured height is known only after layout, so it is read lazily from the first
            // line.
            if (mTextViewHeight == 0 && mLinearLayout != null && mLinearLayout.getChildAt(0) != null) {
                mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
            }
            LyricHelper.LyricSentence sentence = null;
            if (getAllRealSentences() != null && getAllRealSentences().size() > mRealCurrentSentenceIndex) {
                sentence = getAllRealSentences().get(mRealCurrentSentenceIndex);
            }
            // At the first line the scroll-back target resets to the top line.
            if (mRealCurrentSentenceIndex == 0) {
                mScrollIndex = 0;
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            }
            tmpScrollIndex = mRealCurrentSentenceIndex;
            if (sentence != null) {
                // Moves to the next line up to 800 ms before the current one ends, or by the last
                // word's span if that is shorter; e.g. an end of 13100 with a 600 ms last word
                // moves on after 12500. On the last line the index stays put.
                long distime = 800;
                if (sentence.getLastWord().getTimespan() < distime)
                    distime = sentence.getLastWord().getTimespan();
                long endtime = sentence.getTimeStart() + sentence.getLastWord().getTimestamp() +
                        sentence.getLastWord().getTimespan();
                if (mLyricData.getCurrentTime() > (endtime - distime) && mScrollIndex < getAllRealSentences().size()) {
                    mScrollIndex = mRealCurrentSentenceIndex + 1;
                    tmpScrollIndex = mRealCurrentSentenceIndex + 1;
                    if (mScrollIndex == getAllRealSentences().size()) {
                        mScrollIndex = mRealCurrentSentenceIndex;
                        tmpScrollIndex = mRealCurrentSentenceIndex;
                    }
                }
            }
            // Only when the highlighted line changes: the old one gets its normal style and scales
            // back to 1 over 400 ms, and the new one gets the highlight style, scales to scaleSize
            // and is scrolled over 500 ms so its top lands at baseline.
            if (mLastScrollIndex != tmpScrollIndex && mLinearLayout != null) {
                LyricTextView lastView = null;
                if (mLastScrollIndex >= 0) {
                    lastView = (LyricTextView) mLinearLayout.getChildAt(mLastScrollIndex);
                    if (lastView != null) {
                        if (lastView.mPosition == Sentence.Position.LEFT) {
                            lastView.setTextAppearance(getContext(), R.style.lyric_left_text);
                        } else {
                            lastView.setTextAppearance(getContext(), R.style.lyric_text);
                        }
                        ObjectAnimator scaleXj2 = ObjectAnimator.ofFloat(lastView, "scaleX", new float[]{lastView.getScaleX(), 1f});
                        scaleXj2.setDuration(400).start();
                        ObjectAnimator scaleYj2 = ObjectAnimator.ofFloat(lastView, "scaleY", new float[]{lastView.getScaleY(), 1f});
                        scaleYj2.setDuration(400).start();
                        lastView.mRealScrollX = 0;
                        lastView.invalidate();
                    }
                }
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(tmpScrollIndex);

                if (mScrollSelectView != null) {
                    if (mScrollSelectView.mPosition == Sentence.Position.LEFT) {
                        mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_left_highlight_text);
                    } else {
                        mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_highlight_text);
                    }
                    ObjectAnimator scaleXj1 = ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", new float[]{mScrollSelectView.getScaleX(), scaleSize});
                    scaleXj1.setDuration(400).start();
                    ObjectAnimator scaleYj1 = ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", new float[]{mScrollSelectView.getScaleY(), scaleSize});
                    scaleYj1.setDuration(400).start();

                    int currentsentenceY = mScrollSelectView.getTop();
                    mScrollSelectView.invalidate();
                    ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", new int[]{currentsentenceY - baseline});
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Re-fades relative to the line reached; the index is read at
                            // animation end, so it is the latest tmpScrollIndex.
                            textFadeOut(tmpScrollIndex, -1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.setDuration(500).start();
                    mLastScrollIndex = tmpScrollIndex;
                }
            }
            // Only the playing line carries horizontal progress; all other lines are reset to 0
            // and redrawn.
            if (curView != null) {
                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                    LyricTextView lineView = (LyricTextView) mLinearLayout.getChildAt(i);
                    if (lineView == curView) {
                        curView.mRealScrollX = getRealScrollX();
                    } else {
                        lineView.mRealScrollX = 0;
                    }
                    lineView.invalidate();
                }
            }
        }
    }

    /**
     * Sets each line's alpha from its distance to currLineIndex, 0.2 less per line and never under
     * 0.2. A positive maxsize limits how many lines from currLineIndex downward are touched (6
     * covers it and the next five); 0 or less covers all lines below. Lines above are always all
     * faded. Only the alpha changes, since the channels come from the current text color.
     */
    public void textFadeOut(int currLineIndex, int maxsize) {
        int finalMax = maxsize <= 0 ? mLinearLayout.getChildCount() : maxsize + currLineIndex;
        for (int i = currLineIndex; i < mLinearLayout.getChildCount() && i < finalMax; i++) {
            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(i);
            float alpha = 1 - (i - currLineIndex) * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
            int color = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
        for (int i = 0; i < currLineIndex; i++) {
            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(i);
            float alpha = 1 - (currLineIndex - i) * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
            int color = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Scrolls back to the top, applies the current visible range again and restores the initial
     * per-index fade with no horizontal progress; the line container must already exist.
     */
    public void textReset(){
        smoothScrollTo(0,0);
        resetLyci(startLine,endLine);
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {

            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(i);
            textView.mRealScrollX = 0;

            float alpha = 1 - i * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
            int color = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Sung width is the width of the words before the current one plus the current word's width
     * times its progress; e.g. 40 px before and a 20 px word at 0.5 give 50 px. A missing or empty
     * current word gives 0.
     */
    private float getLyricScrollX() {
        if (mCurrentSentence == null || "".equals(mCurrentSentence)
                || mCurrentWord == null || "".equals(mCurrentWord.getContent()))
            return 0;

        return myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex))
                + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
    }


    /**
     * Concatenates the first index words; an index past the end returns the whole sentence text.
     */
    public String getWordPreString(Sentence sentence, int index) {
        String str = "";
        int i = 0;
        for (Word currentWord : sentence.getWords()) {
            if (i >= index) {
                break;
            }
            str += currentWord.getContent();
            i++;
        }
        return str;
    }


    /**
     * Converts the sentence-wide sung width to the current display line by subtracting the widths
     * of the display lines before it in the same sentence; e.g. 250 px sung with a 200 px first
     * line gives 50 px on the second.
     */
    private float getRealScrollX() {
        float currentScrollX = mScrollX;
        int realStartIndex = getRealStartIndex();
        // 跳过真实歌词中本句之前的句子(一句可能分割成多句真实歌词)
        int i = 0;
        for (int diffIndex = mRealCurrentSentenceIndex - realStartIndex; i < diffIndex; ) {
            if (i + realStartIndex < mRealTotalSentencesNum - 1) {
                currentScrollX -= myPaint.measureText(mAllRealSentences.get(i + realStartIndex).getContent());
                i++;
            }
        }
        return currentScrollX;
    }

    /**
     * Counts the display lines wrapped from the given source index and stops at the first larger
     * index, so it relies on display lines being ordered by source index.
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> allRealSentences, int index) {
        int line = 0;
        for (int i = 0; i < allRealSentences.size(); i++) {
            if (allRealSentences.get(i).getIndex() == index) {
                line++;
            }
            if (allRealSentences.get(i).getIndex() > index) {
                break;
            }
        }
        return line;
    }

    /**
     * Returns the display index of the first line of the current source sentence, or 0 if no line
     * matches.
     */
    private int getRealStartIndex() {
        // 获取本句在真实歌词中的起始行(一句可能分割成多句真实歌词)
        int realStartIndex = 0;
        for (LyricHelper.LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                realStartIndex = sentence.getRealIndex();
                break;
            }
        }
        return realStartIndex;
    }

    @Override
    public void setSeekToCallback(SeekToCallback seekToCallback) {
        this.mSeekToCallback = seekToCallback;
    }

    private float lastRawY = 0;

    private boolean hasMove = false;
    boolean hasSeek = false;
    long mSeekToTime = 0;

    ObjectAnimator mLastScrollAnimator = null;
    private int mLastScrollY = 0;

    /**
     * Falls back to plain ScrollView handling until data is rendered, touch is enabled, at least
     * two lines exist and the line height is known.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsInitRend) {
            return super.onTouchEvent(event);
        }
        if (!isCanTouch()) {
            return super.onTouchEvent(event);
        }
        if (mAllRealSentences == null
                || mAllRealSentences.size() < 2
                || mTextViewHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastScrollY = getScrollY();
                // A tap on the play icon while the seek line shows seeks to the selected line and
                // cancels the pending scroll-back, then the event goes on to ScrollView; getY is
                // offset by the scroll because lineIconRect is in content coordinates.
                if (isShowSeekLine && lineIconRect != null && lineIconRect.contains((int) event.getX(), (int) event.getY() + mLastScrollY)) {
                    isShowSeekLine = false;
                    scrollToSeek();
                    if (mHander != null) {
                        mHander.removeMessages(SCROLL_CURRENT);
                    }
                    return super.onTouchEvent(event);
                }
                // Any other down starts a drag, which makes rend drop updates, and shows the seek
                // line.
                mIsDraging = true;
                isShowSeekLine = true;
                hasMove = false;
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move over 5 px: stop any running seek scroll, show the toolbar,
                // un-highlight the playing line and cancel the scroll-back.
                if (!hasMove && Math.abs(event.getRawY() - lastRawY) > 5) {
                    if (mLastScrollAnimator != null && mLastScrollAnimator.isRunning()) {
                        mLastScrollAnimator.cancel();
                    }
                    if (mSeekToolBarLayout != null) {
                        mSeekToolBarLayout.setVisibility(VISIBLE);
                    }
                    if (curView != null) {
                        if (curView.mPosition == Sentence.Position.LEFT) {
                            curView.setTextAppearance(getContext(), R.style.lyric_left_text);
                        } else {
                            curView.setTextAppearance(getContext(), R.style.lyric_text);
                        }
                        curView.mRealScrollX = 0;
                        curView.invalidate();
                    }

                    hasMove = true;
                    if (mHander != null)
                        mHander.removeMessages(SCROLL_CURRENT);
                }
                // Runs on every move, before and after the threshold, so the selection follows the
                // scroll.
                doSeek(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a real drag the selection stays for 3 s before the view returns to the
                // playing line; mIsDraging stays true until that scroll-back or a seek animation
                // ends.
                if (hasMove) {
                    doSeek(event);
                    if (mHander != null) {
                        mHander.sendEmptyMessageDelayed(SCROLL_CURRENT, 3000);
                    }else {
                        scrollToSeek();
                        mIsDraging = false;
                    }
                } else {
                    // A plain tap ends the drag at once, re-fades around the highlighted line and
                    // hides the seek line.
                    mIsDraging = false;
                    textFadeOut(tmpScrollIndex, -1);
                    isShowSeekLine = false;
                }
                // 抬起时自行处理,不交给ScrollView
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToSeek() {
        if (mLinearLayout != null) {
            mRealCurrentSentenceIndex = mCurrentSentenceIndex;
            textFadeOut(mRealCurrentSentenceIndex, -1);
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            final int currentsentenceY = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            if (mSeekToCallback != null) {
                long time = sentence.getTimeStart();
                if (mCurrentSentenceIndex == 0 && time > 2000) {
                    time -= 1000;
                }
                mSeekToCallback.seekTo(time);
            }
            hasSeek = true;
            mSeekToTime = sentence.getTimeStart();
            ObjectAnimator scaleXj2 = ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", new float[]{mScrollSelectView.getScaleX(), scaleSize});
            scaleXj2.setDuration(300).start();
            ObjectAnimator scaleYj2 = ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", new float[]{mScrollSelectView.getScaleY(), scaleSize});
            scaleYj2.setDuration(300).start();

            if (mLastScrollAnimator != null) {
                mLastScrollAnimator.cancel();
                mLastScrollAnimator = null;
            }
            mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", new int[]{currentsentenceY - baseline}).setDuration(300);
            mLastScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // A canceled animator still calls onAnimationEnd, so this flag keeps a canceled
                // scroll, e.g. one stopped by a new drag, from ending the drag state.
                private boolean mCanceled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) {
                        mIsDraging = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mLastScrollAnimator.start();
        }
        invalidate();
    }

    /**
     * Scrolls back over 1000 ms to mScrollIndex, the playing line, and only then ends the drag so
     * rend resumes.
     */
    private void scrollToCurrent() {
        if (mLinearLayout != null) {
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            if (mScrollSelectView == null) {
                return;
            }
            final int currentsentenceY = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", new int[]{currentsentenceY - baseline}).setDuration(1000);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsDraging = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
        invalidate();
    }

    /**
     * Styles a line as selected or not and scales the selected one by how close its top is to
     * baseline, as diffTop over one line pitch. With a 162 px pitch and the top 81 px off, 0.5
     * gives 1.2 − 0.2 × 0.5 = 1.1; a full pitch or more gives 1.
     */
    private void updateLyricViewForSeek(LyricTextView viewInSeek, boolean isCurrent) {
        if (viewInSeek != null) {
            int style;
            if (viewInSeek.mPosition == Sentence.Position.LEFT) {
                if (isCurrent) {
                    style = R.style.lyric_left_highlight_text;
                } else {
                    style = R.style.lyric_left_text;
                }
            } else {
                if (isCurrent) {
                    style = R.style.lyric_highlight_text;
                } else {
                    style = R.style.lyric_text;
                }
            }
            viewInSeek.setTextAppearance(getContext(), style);
            int top = viewInSeek.getTop();
            int scrollY = getScrollY();
            int diffTop = top - baseline - scrollY;
            float mScaleScroll = (float) diffTop / (float) (1.0 * (mTextViewHeight + lineSpace));

            if (isCurrent && Math.abs(mScaleScroll) < 1) {
                viewInSeek.setScaleX((float) (scaleSize - (scaleSize - 1.0) * Math.abs(mScaleScroll)));
                viewInSeek.setScaleY((float) (scaleSize - (scaleSize - 1.0) * Math.abs(mScaleScroll)));
            } else {
                viewInSeek.setScaleX(1f);
                viewInSeek.setScaleY(1f);
            }
        }
    }

    /**
     * Maps the scroll offset to a line as (mTextViewHeight + scrollY) / (mTextViewHeight +
     * lineSpace); e.g. 90 px lines, 72 px spacing and scrollY 300 give 390 / 162 = 2. The result
     * is then clamped to the visible range and to mTotalEndLine.
     */
    private void doSeek(MotionEvent event) {
        if (mLinearLayout != null && mLinearLayout.getChildCount() >= 2) {
            int scrollY = getScrollY();
            int subY = scrollY - mLastScrollY;
            mLastScrollY = scrollY;
            mCurrentSentenceIndex = (mTextViewHeight + scrollY) / (mTextViewHeight + lineSpace);
            mCurrentSentenceIndex = Math.max(startLine > 0 ? startLine : 0, mCurrentSentenceIndex);
            mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, endLine > 0 ? endLine : mAllRealSentences.size() - 1);

            if (mTotalEndLine > 0) {
                mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
            }

            // Highlights the chosen line, un-highlights the previous selection and both
            // neighbours, then fades six lines from it.
            LyricTextView curLyricTextView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            updateSeekTime(sentence.getTimeStart());
            updateLyricViewForSeek(curLyricTextView, true);
            if (mLastCurrentView != curLyricTextView) updateLyricViewForSeek(mLastCurrentView, false);
            mLastCurrentView = curLyricTextView;
            if (mCurrentSentenceIndex > 0) {
                LyricTextView lastLyricTextView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
                updateLyricViewForSeek(lastLyricTextView, false);
            }
            if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                LyricTextView nextLyricTextView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
                updateLyricViewForSeek(nextLyricTextView, false);
            }

            textFadeOut(mCurrentSentenceIndex, 6);
        }
    }
    /**
     * Line styled as selected by the previous doSeek, so it can be reset when the selection moves.
     */
    private LyricTextView mLastCurrentView = null;

    /**
     * Writes static fields, so the margins apply to every LyricView and take effect at the next
     * wrap.
     */
    public void setMargins(int margin_left, int margin_right) {
        MyLyricPreference.left_margin = margin_left;
        MyLyricPreference.right_margin = margin_right;
    }

    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> allSentences) {
        LyricHelper helper = new LyricHelper();
        int lyric_width = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
        return helper.getRealSentence(allSentences, lyric_width, mBigPaint);
    }

    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    /**
     * A single-line sentence maps straight to its start line. For wrapped sentences, display-line
     * widths are added up until they reach mScrollX; lines of 200 and 180 px with 250 px sung stop
     * at i = 1. A sung width past the whole sentence's width moves to the line after its last one,
     * and running past the last display line returns that line.
     */
    private int getRealCurrentSentenceIndex() {
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return mCurrentSentenceIndex;
        }
        int realStartIndex = getRealStartIndex();
        int realCurrentSentenceIndex = realStartIndex;
        final int lineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (lineNum != 1) {
            String content = mCurrentSentenceContent;
            float textFullWidth = mScrollX;
            float textMeasureWidth = myPaint.measureText(content);
            if (textFullWidth > textMeasureWidth) {
                realCurrentSentenceIndex += lineNum;
            } else {
                // 循环获取真实的歌词行号
                int i = 0;
                float sentenceWidth = 0f;
                for (; i < lineNum; i++) {
                    if (i + realStartIndex > mRealTotalSentencesNum - 1) {
                        return mRealTotalSentencesNum - 1;
                    }
                    String currentLineStr = mAllRealSentences.get(i + realStartIndex).getContent();
                    sentenceWidth += myPaint.measureText(currentLineStr);

                    if (sentenceWidth >= textFullWidth) {
                        break;
                    }
                }
                realCurrentSentenceIndex += i;
            }
        }
        return realCurrentSentenceIndex;
    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    public void setCanTouch(boolean mIsCanTouch) {
        this.mIsCanTouch = mIsCanTouch;
    }
    /**
     * Margins in px, subtracted from the view width when wrapping and when rend checks that there
     * is room to draw.
     */
    public static class MyLyricPreference {
        static int left_margin = 30;
        static int right_margin = 30;
    }
}
