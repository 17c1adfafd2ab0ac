/*
 * Shows a scrolling karaoke lyric with one text row per display line. rend receives each progress
 * update from a lyric source. When the sentence list is new, it splits the sentences into lines
 * that fit the width through LyricHelper and builds a vertical LinearLayout of LyricTextView rows.
 * When the list is unchanged, it works out the current line from the measured progress of the
 * current word, highlights and enlarges that line, animates scrollY to it and dims the lines below
 * it. A drag switches to seek mode: doSeek maps scrollY to a row and shows that row's start time,
 * and after release a delayed handler message runs scrollToSeek, which reports the time through
 * SeekToCallback and sets hasSeek until playback reaches it. The view's own onDraw paints only the
 * countdown icons above the selected row; mIsDraging, hasSeek and mCurrentSentenceIndex are shared
 * between the playback path and the seek path.
 */
package com.gallavia.ksing.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricHelper.LyricSentence;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Uses the scroll view's vertical scrollY as the lyric position, animated during playback and read
 * while dragging; as a LyricRender it receives data through rend and sends seek times back through
 * a SeekToCallback.
 */
@SuppressLint("ClickableViewAccessibility")
public class LyricView extends SlowScrollView implements LyricRender {
    private static final String TAG = "LyricViewTouch";
    /**
     * Message code posted 300 ms after a drag is released; it is removed again when a new drag
     * starts moving, so a snap queued by an earlier release does not jump in the middle of a new
     * drag.
     */
    private static final int SCROLL_CURRENT = 600;
    //VIEW长宽
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mHalfLine = 0;
    /**
     * Set once rend has accepted data; until then onDraw draws nothing and touches go straight to
     * the scroll view.
     */
    private boolean mIsInitRend = false;
    /**
     * Checked by rend, which ignores incoming data while this is true.
     */
    private boolean mIsDrawing = false;
    //当前歌词时间
    private long mCurrentTime = 0;
    /**
     * Source sentences from the latest LyricData; isNewLyric compares this list with the previous
     * one to decide whether the rows must be rebuilt.
     */
    private ArrayList<Sentence> mAllSentences = null;
    //所以歌词语句数
    private int mTotalSentencesNum = 0;
    //当前歌词的语句索引
    private int mCurrentSentenceIndex = 0;
    //当前歌词
    private Sentence mCurrentSentence = null;
    private float mSentencePercent = 0f;
    //当前歌词句内容
    private String mCurrentSentenceContent = "";
    /**
     * Position of the current word inside mCurrentSentence; getWordPreString joins the words that
     * come before it.
     */
    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0;
    //当前词
    private Word mCurrentWord = null;
    /**
     * Display lines built from mAllSentences; child i of mLinearLayout shows line i, so the list
     * and the children must stay in step.
     */
    private List<LyricSentence> mAllRealSentences = null;
    //真实歌词句索引
    private int mRealCurrentSentenceIndex = 0;
    /**
     * Row chosen for highlighting in the latest update. Near the end of a line it can be one ahead
     * of mRealCurrentSentenceIndex, and the fade after the scroll animation starts from it.
     */
    private int tmpScrollIndex = 0;
    //真实总歌词句数
    private int mRealTotalSentencesNum = 0;
    /**
     * True when the lyric is not word-timed (getIsLycx is false); passed to LyricHelper and to
     * every row.
     */
    private boolean mIsLrc;
    //滚动的歌词句索引
    private int mScrollIndex = 0;
    /**
     * Row highlighted last; -1 means none, so the next update highlights a row without restoring
     * an old one. resetLyci sets it back to -1.
     */
    private int mLastScrollIndex = -1;
    /**
     * True from touch-down until the snap after release finishes. While set, rend ignores new data
     * and initLyricData skips progress loading.
     */
    private boolean mIsDraging = false;
    //歌词滚动距离(进度)
    private float mScrollX = 0;
    //歌词实际滚动距离x
    private float mRealScrollX = 0;
    /**
     * Scale of the highlighted row; mBigPaint's text size is also multiplied by it, so the line
     * split leaves room for enlarged text.
     */
    private float scaleSize = 1.2f;
    private Bitmap otherBitmap;
    private Bitmap meBitmap;
    private LyricData mLyricData;
    public String error;
    /**
     * Time the countdown icons count toward; drawCircle compares it with the current playback
     * time.
     */
    long onstartDrawWord = 0;
    float mTextSize = 0;
    /**
     * Start of the sentence after a gap longer than 3000 ms, with mLastEndTime holding the end of
     * the sentence before it; -1 in both means no gap is recorded.
     */
    private long mLastSliceTime = -1;
    private long mLastEndTime = -1;
    private long mTotalTime = 0;
    /**
     * Index of the last row whose start is within mTotalTime; doSeek clamps to it when it is
     * positive.
     */
    private int mTotalEndLine = -1;
    /**
     * When true, drawCircle shows drawCircleNum icons whatever the time; set by
     * setOnstartDrawWordTime and by resetLyci.
     */
    private boolean startDrawCircle = false;
    private int drawCircleNum = 0;
    private boolean pause = false;
    /**
     * Start time of the first sentence, taken on the first rend; onDraw returns the countdown
     * target to it while playback is on row 0.
     */
    private long mLyricStart = 0;
    /**
     * List seen by the previous isNewLyric call, compared with equals.
     */
    private List<Sentence> mLastAllSentences = null;
    private long lastTotalTime = 0;
    /**
     * Inclusive window of rows to show; -1 in either bound means all rows. Rows outside the window
     * are INVISIBLE and doSeek clamps to the window.
     */
    public int startLine = -1;
    public int endLine = -1;
    private boolean mIsCanTouch = true;

    int mLastRealSentenceIndex = -1;
    int mCurrentSentenceY;
    /**
     * Top margin of the first row, and the gap kept above the target row when scrolling, since
     * scrollY is set to the row top minus this value.
     */
    int baseline = CommonUtil.dipToPixel(20);
    /**
     * Top margin between rows; added to mTextViewHeight it gives the row pitch that doSeek divides
     * scrollY by.
     */
    int lineSpace = CommonUtil.dipToPixel(20);
    /**
     * Height of the first row, read once it has been laid out; while it is zero, dragging is
     * turned off.
     */
    int mTextViewHeight;
    private View mSeekToolBarLayout = null;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the view; used only to delay the snap after a drag.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
//           此handler作用是滑动停止时滚动到进度歌词
                case SCROLL_CURRENT:
                    ULog.d(TAG, "scollY: " + getScrollY());
                    if (mSeekToolBarLayout != null) {
                        mSeekToolBarLayout.setVisibility(GONE);
                    }
                    scrollToSeek();
                    break;
            }
        }
    };

    /**
     * Besides setting colour and size on the paint, this stores the size in mTextSize, which later
     * becomes each row's text size.
     */
    private void initPaint(Paint paint, int color, int textSize) {
        paint.setColor(getContext().getResources().getColor(color));
        mTextSize = getContext().getResources().getDimension(textSize);
        paint.setTextSize(getContext().getResources().getDimension(textSize));
    }

    private Paint myPaint = new Paint();
    private Paint mBigPaint;

    /**
     * Both paints start with the same colour and size; mBigPaint is then enlarged by scaleSize, so
     * for example a 40 px lyric size becomes 48 px.
     */
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(myPaint, R.color.main_color_all, R.dimen.lyric_size);
        mBigPaint = new Paint();
        initPaint(mBigPaint, R.color.main_color_all, R.dimen.lyric_size);
        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);
    }

    /**
     * Only stores the data; the rows are loaded by rend.
     */
    public void setLyricData(LyricData lyricData) {
        mLyricData = lyricData;
    }

    /**
     * Marks error with the EMPTY_ERROR marker and asks for a redraw; postInvalidate may be called
     * from any thread.
     */
    public void setEmptyLyric() {
        error = EMPTY_ERROR;
        postInvalidate();
    }

    public static final String EMPTY_ERROR = "___xxx___";

    public void setError(String error) {
        this.error = error;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Draws only the countdown icons, because the row text is drawn by the child views. Before
     * drawing it picks onstartDrawWord, the time the countdown points to.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Needs a finished rend and a built row list; mRealCurrentSentenceIndex must be a valid
        // index into mAllRealSentences.
        if (mIsInitRend && mLyricData != null && mAllRealSentences != null) {
            LyricSentence lyricSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
            LyricSentence nextLyricSentence = null;
            // Back on the first row, the recorded gap is cleared and the countdown points at the
            // song's first sentence again.
            if (mRealCurrentSentenceIndex == 0) {
                mLastSliceTime = -1;
                mLastEndTime = -1;
                onstartDrawWord = mLyricStart;
            }
            // After a seek, the countdown points at the chosen row's start instead of using gap
            // detection.
            if (hasSeek) {
                onstartDrawWord = lyricSentence.getTimeStart();
            } else {
                if (mRealCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                    nextLyricSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
                }
                if (lyricSentence != null && nextLyricSentence != null) {
                    // End of a row = row start + last word's offset + last word's length. For
                    // example, start 10000 with a last word at 2500 lasting 500 gives 13000, and a
                    // next row at 17000 gives spanTime 4000, which is above the 3000 ms limit.
                    long sentenceEnd = lyricSentence.getTimeStart() + lyricSentence.getLastWord().getTimestamp() + lyricSentence.getLastWord().getTimespan();
                    long nextSentenceStart = nextLyricSentence.getTimeStart();
                    long spanTime = nextSentenceStart - sentenceEnd;
                    // Only the first long gap is recorded while none is stored, which is what
                    // mLastEndTime < 0 tests.
                    if (mLastEndTime < 0 && spanTime > 3000) {
                        mLastEndTime = sentenceEnd;
                        mLastSliceTime = nextLyricSentence.getTimeStart();
                    }
                    // Once playback passes the recorded end, the countdown points at the row after
                    // the gap and forced icons are turned off; the record then moves on to the
                    // current pair if that gap is also long.
                    if (mLyricData.getCurrentTime() > mLastEndTime && mLastSliceTime > 0) {
                        onstartDrawWord = mLastSliceTime;
                        startDrawCircle = false;
                        if (spanTime > 3000) {
                            mLastEndTime = sentenceEnd;
                            mLastSliceTime = nextLyricSentence.getTimeStart();
                        }
                    }
                }
            }
            drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());
        }
    }

    /**
     * Values 1 to 5 make drawCircle show that many icons; any other value returns to icons driven
     * by time.
     */
    public void setOnstartDrawWordTime(int num) {
        if (num <= 5 && num > 0) {
            startDrawCircle = true;
            drawCircleNum = num;
        } else {
            startDrawCircle = false;
        }
    }

    /**
     * Finds the last row that starts at or before time. endl starts at -1 and goes up once per row
     * until a row starts later; with starts 0, 4000 and 9000 and a time of 5000 it ends at 1. The
     * total is stored only when that index is above 0, and a time equal to the stored total is
     * skipped.
     */
    public void setTotalTime(long time) {
        if (time > 0 && mTotalTime != time) {
            int endl = -1;
            if (mAllRealSentences != null) {
                for (Sentence sentence : mAllRealSentences) {
                    ULog.d(TAG, "sentence.getTimeStart: " + sentence.getTimeStart());
                    if (sentence != null && sentence.getTimeStart() > time) {
                        break;
                    }
                    endl++;
                }
            }
            ULog.d(TAG, "totalTime: " + time + "; endl: " + endl);
            mTotalEndLine = endl;
            if (mTotalEndLine > 0) {
                mTotalTime = time;
            }
        }
    }

    /**
     * Lays the icons in a row of five slots, 1.5 icon widths apart, centred across the view and
     * raised 1.5 icon heights above the selected row's top. Forced mode draws drawCircleNum icons.
     * Otherwise, when the target is 0 to 5000 ms away, the count is whole seconds left plus one,
     * so 3200 ms draws 4 icons. Nothing is drawn while no row is selected.
     */
    private void drawCircle(Canvas c, long startTime, long currentTime) {
        if (startDrawCircle) {
            int count = drawCircleNum;
            if (mScrollSelectView != null) {
                for (int i = 0; i < count; i++) {
                    BitmapDrawable iconDrawable = (BitmapDrawable) getResources().getDrawable(
                            R.drawable.record_img_stop);
                    Bitmap icon = iconDrawable.getBitmap();
                    int iconOffset = (int) (i * 1.5 * icon.getWidth());
                    int iconX = ((getWidth() - (int) (5 * 1.5 * icon.getWidth())) / 2) + iconOffset;
                    int iconRise = (int) (1.5 * icon.getHeight());
                    c.drawBitmap(icon, iconX, mScrollSelectView.getTop() - iconRise,
                            null);
                }
            }
        } else if ((startTime - currentTime) <= 5 * 1000 && (startTime - currentTime) >= 0) {
            if (mScrollSelectView != null) {
                int count = (int) ((startTime - currentTime) / 1000) + 1;
                for (int i = 0; i < count; i++) {
                    BitmapDrawable iconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop);
                    Bitmap icon = iconDrawable.getBitmap();
                    int iconOffset = (int) (i * 1.5 * icon.getWidth());
                    int iconX = ((getWidth() - (int) (5 * 1.5 * icon.getWidth())) / 2) + iconOffset;
                    int iconRise = (int) (1.5 * icon.getHeight());
                    c.drawBitmap(icon, iconX, mScrollSelectView.getTop() - iconRise,
                            null);
                }
            }
        }

    }

    /**
     * The width is used by the line split and by rend's check that the margins fit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * While paused, rend ignores new data, so the rows stay where they are; always returns true.
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    /**
     * Lets rend take data again; always returns false.
     */
    public boolean play() {
        pause = false;
        return false;
    }

    /**
     * Called for each progress update. With the default margins of 30 + 30, nothing happens until
     * the view is at least 60 px wide. Null data clears the lyric; other data is taken only when
     * the view is not dragging, drawing or paused.
     */
    @Override
    public void rend(LyricData data) {
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) >= 0) {
            if (data == null) {
                mLyricData = null;
                postInvalidate();
            } else if (!mIsDraging && !mIsDrawing && !pause) {
                mLyricData = data;
                mIsLrc = !mLyricData.getmLyric().getIsLycx();
                // The first sentence's start becomes both the countdown target and mLyricStart;
                // this needs at least one sentence, since next() on an empty iterator throws.
                if (onstartDrawWord == 0 || mLyricStart == 0) {
                    onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
                    mLyricStart = onstartDrawWord;

                }
                initLyricData();
                mIsInitRend = true;
                invalidate();
            }
        }

    }

    public boolean isDraging() {
        return mIsDraging;
    }

    /**
     * During normal playback this loads progress and updates the rows. During a seek or a drag it
     * only refreshes the sentence list and the time, and clears hasSeek once playback is within 50
     * ms of the target; a target of 12000 clears at 11950 or later.
     */
    private void initLyricData() {
        if (!hasSeek && !mIsDraging) {
            loadCurrentData();
            loadRealCurrentData();
        } else {
            if (mLyricData == null || mLyricData.getAllSentences() == null)
                return;
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            if (hasSeek && mCurrentTime >= mSeekToTime - 50) {
                hasSeek = false;
            }
        }
    }

    /**
     * Copies the current sentence, word, index and percentages from LyricData; the cast needs
     * getAllSentences to return an ArrayList.
     */
    private void loadCurrentData() {
        if (mLyricData == null || mLyricData.getAllSentences() == null)
            return;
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
     * Returns true on the first call and whenever the list differs by equals from the last one,
     * remembering the new list. An equal list returns false, which sends loadRealCurrentData to
     * its progress branch.
     */
    private boolean isNewLyric(List<Sentence> allScentence) {
        boolean isNew = true;
        if (mLastAllSentences == null) {
            mLastAllSentences = allScentence;
        } else {
            if (allScentence.equals(mLastAllSentences)) {
                isNew = false;
            } else {
                mLastAllSentences = allScentence;
            }
        }
        return isNew;
    }

    /**
     * Applies a new visible window and resets line progress. The children are changed only when
     * there are more than endLine of them, so endLine 5 needs at least 6 rows. The method then
     * forces the icons on and clears the recorded gap, the seek target and the last highlighted
     * row, so the next update highlights from scratch.
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;
        if (mLinearLayout != null && mLinearLayout.getChildCount() > endLine) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView child = (LyricTextView) mLinearLayout.getChildAt(i);
                if (startLine == -1 || endLine == -1) {
                    child.mRealScrollX = 0;
                    child.setVisibility(VISIBLE);
                    continue;
                }
                if (i >= startLine && i <= endLine) {
                    mScrollX = 0;
                    mRealScrollX = 0;
                    child.mRealScrollX = 0;
                    child.setVisibility(VISIBLE);
                    child.invalidate();
                } else {
                    mLinearLayout.getChildAt(i).setVisibility(INVISIBLE);
                }
            }
        }
        startDrawCircle = true;
        mLastSliceTime = -1;
        mLastEndTime = -1;
        mSeekToTime = 0;
        mLastScrollIndex = -1;
    }

    /**
     * The view is expected to contain a TextView with id seekbar_text, where updateSeekTime writes
     * the formatted time.
     */
    public void setSeekToolBar(View seekToolBar) {
        mSeekToolBarLayout = seekToolBar;
    }

    private void updateSeekTime(long ms) {
        if (mSeekToolBarLayout != null) {
            TextView timetext = (TextView) mSeekToolBarLayout.findViewById(R.id.seekbar_text);
            timetext.setText(TextUtil.toTime(ms));
        }
    }

    /**
     * Icon for LEFT rows; it is read only when rows are built, so attaching it afterwards changes
     * nothing shown.
     */
    @Override
    public void attachChrusDrawableOther(Bitmap other) {
        otherBitmap = other;
    }

    /**
     * Icon for rows in other positions, read only when rows are built.
     */
    @Override
    public void attachChrusDrawableMe(Bitmap mine) {
        meBitmap = mine;
    }

    /**
     * The scroll view's only child, holding one LyricTextView per display line; it is rebuilt
     * whenever the sentence list changes.
     */
    LinearLayout mLinearLayout;

    /**
     * Has two modes chosen by isNewLyric: a new list rebuilds every row, and an unchanged list
     * updates progress, highlight and scroll.
     */
    @SuppressWarnings("ResourceType")
    @SuppressLint("NewApi")
    private void loadRealCurrentData() {
        if (isNewLyric(mAllSentences)) {
            ULog.out("ccc");
            // Splits sentences into lines that fit the width at the enlarged text size; an empty
            // result leaves the old rows in place.
            List<LyricSentence> sentenceList = getRealSentenceList(mAllSentences);
            if (sentenceList == null || sentenceList.size() == 0) {
                return;
            } else {
                mAllRealSentences = sentenceList;
                mRealTotalSentencesNum = mAllRealSentences.size();
                // Removes the previous layout so that child indices match the new
                // mAllRealSentences.
                removeAllViews();
                mLinearLayout = new LinearLayout(getContext());
                mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                addView(mLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                ULog.d(TAG, "init all lyric textview");
                for (int i = 0; i < mAllRealSentences.size(); i++) {
                    LyricTextView view = new LyricTextView(getContext());
                    view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    LyricSentence realSentence = mAllRealSentences.get(i);
                    ULog.out("sentence" + i + ":" + realSentence.getContent() + "; starttime: " + realSentence.getTimeStart() + "; endTime: " + realSentence.getTimeEnd());
                    ULog.d(TAG, "sentence" + i + ":" + realSentence.getContent() + "; starttime: " + realSentence.getTimeStart() + "; endTime: " + realSentence.getTimeEnd());
                    view.setText(realSentence.getContent());
                    view.setTextSize(mTextSize);
                    view.isLrc = mIsLrc;
                    view.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                    view.setShadowLayer(1.2f, 0, 1, Color.BLACK);
                    if (otherBitmap != null) {
                        Drawable bd = null;
                        // only the first line of a run of same-position lines gets the singer icon
                        if (!(i != 0 && mAllRealSentences.get(i - 1).getPosition() == realSentence.getPosition())) {
                            // LEFT rows get the other singer's bitmap; rows in other positions get
                            // the user's bitmap only if one is attached.
                            if (realSentence.getPosition() == Sentence.Position.LEFT) {
                                bd = new BitmapDrawable(otherBitmap);
                            } else if (meBitmap != null) {
                                bd = new BitmapDrawable(meBitmap);
                            }
                        }
                        // The icon is 30 dp square with 5 dp padding, and its width is passed to
                        // the row. A row without an icon is given the same 30 dp height, which
                        // keeps row heights alike for the fixed pitch doSeek uses.
                        if (bd != null) {
                            int size = DisplayUtils.dip2px(getContext(), 30);
                            int padding = DisplayUtils.dip2px(getContext(), 5);
                            bd.setBounds(0, 0, size, size);
                            view.setCompoundDrawablePadding(padding);
                            view.setCompoundDrawables(bd, null, null, null);
                            view.setUserIconWidth(size, padding);
                        } else {
                            int size = DisplayUtils.dip2px(getContext(), 30);
                            view.setHeight(size);
                        }
                    }
                    view.mPosition = realSentence.getPosition();
                    ULog.out("mPosition:" + i + "-----" + (view.mPosition == Sentence.Position.LEFT ? "LEFT" : "RIGHT"));
                    // setTextAppearance replaces the colour, so the fade below is applied after
                    // the style, based on the colour it sets.
                    if (view.mPosition == Sentence.Position.LEFT) {
                        view.setTextAppearance(getContext(), R.style.lyric_left_text);
                    } else {
                        view.setTextAppearance(getContext(), R.style.lyric_text);
                    }

                    // Starting fade: row 0 is fully opaque and each later row is 20% dimmer, down
                    // to a floor of 20%, so row 2 gets 0.6 and row 4 onward gets 0.2.
                    float alpha = 1.0f - i * 0.2f;
                    if (alpha < 0.2f) {
                        alpha = 0.2f;
                    }
                    int color = view.getCurrentTextColor();
                    view.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
                    // INVISIBLE rows still take their space, so row positions and the scroll pitch
                    // do not change when the window changes.
                    if (startLine != -1 && endLine != -1) {
                        if (i < startLine || i > endLine) {
                            view.setVisibility(INVISIBLE);
                        }
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // The last row's bottom margin adds the view height minus one row, so the last
                    // row can still be scrolled to the top; it uses mTextViewHeight as it is at
                    // build time, which is 0 before the first row has been measured.
                    layoutParams.topMargin = i == 0 ? baseline : lineSpace;
                    layoutParams.bottomMargin = i == mAllRealSentences.size() - 1 ? getHeight() - mTextViewHeight - lineSpace : 0;
                    mLinearLayout.addView(view, layoutParams);
                }
            }
        } else {
            // mScrollX is the pixel progress within the current source sentence, and it decides
            // which of that sentence's rows is current.
            mScrollX = getLyricScrollX();
            if (mAllRealSentences == null || mAllRealSentences.size() == 0)
                return;
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
            curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);
            // Row height is sampled from the first row once layout has given it a height.
            if (mTextViewHeight == 0 && mLinearLayout != null && mLinearLayout.getChildAt(0) != null) {
                mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
            }
            LyricSentence realSentence = getAllRealSentences().get(mRealCurrentSentenceIndex);
            // On the first row the selected view goes back to row 0, so drawCircle has a row to
            // place icons above.
            if (mRealCurrentSentenceIndex == 0) {
                mScrollIndex = 0;
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            }
            tmpScrollIndex = mRealCurrentSentenceIndex;
            if (realSentence != null) {
                // Moves on to the next row up to 800 ms before this row ends, or the last word's
                // whole length if that is shorter. A row ending at 13000 with a 500 ms last word
                // moves on after 12500.
                long advanceTime = 800;
                if (realSentence.getLastWord().getTimespan() < advanceTime)
                    advanceTime = realSentence.getLastWord().getTimespan();
                long s = realSentence.getTimeStart() + realSentence.getLastWord().getTimestamp() + realSentence.getLastWord().getTimespan();
                if (mLyricData.getCurrentTime() > (s - advanceTime)) {
                    if (mScrollIndex < getAllRealSentences().size()) {
                        mScrollIndex = mRealCurrentSentenceIndex + 1;
                        tmpScrollIndex = mRealCurrentSentenceIndex + 1;
                        // The last row has no next row, so it stays selected.
                        if (mScrollIndex == getAllRealSentences().size()) {
                            mScrollIndex = mRealCurrentSentenceIndex;
                            tmpScrollIndex = mRealCurrentSentenceIndex;
                        }
                    }
                }
            }
            // Runs only when the selected row changes. The old row gets its normal style back,
            // scales back to 1 and loses its progress. The new row gets the highlight style,
            // scales to scaleSize, and scrollY is animated so its top sits baseline below the top
            // edge; a row at top 400 scrolls to 400 minus baseline.
            if (mLastScrollIndex != tmpScrollIndex && mLinearLayout != null) {
                if (mLastScrollIndex >= 0) {
                    LyricTextView lastTextView = (LyricTextView) mLinearLayout.getChildAt(mLastScrollIndex);
                    if (lastTextView != null) {
                        if (lastTextView.mPosition == Sentence.Position.LEFT) {
                            lastTextView.setTextAppearance(getContext(), R.style.lyric_left_text);
                        } else {
                            lastTextView.setTextAppearance(getContext(), R.style.lyric_text);
                        }
                        ObjectAnimator.ofFloat(lastTextView, "scaleX", lastTextView.getScaleX(), 1f).setDuration(400).start();
                        ObjectAnimator.ofFloat(lastTextView, "scaleY", lastTextView.getScaleY(), 1f).setDuration(400).start();
                        lastTextView.mRealScrollX = 0;
                        lastTextView.invalidate();
                    }

                }
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(tmpScrollIndex);
                if (mScrollSelectView != null) {
                    if (mScrollSelectView.mPosition == Sentence.Position.LEFT) {
                        mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_left_highlight_text);
                    } else {
                        mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_highlight_text);
                    }
                    ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(400).start();
                    ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(400).start();
                    int targetY = mScrollSelectView.getTop();
                    mScrollSelectView.invalidate();
                    ObjectAnimator animator = ObjectAnimator.ofInt(LyricView.this, "scrollY", targetY - baseline);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Uses tmpScrollIndex as it is when the animation ends, which can be
                            // later than the update that started it.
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
            // Only the current row gets progress, its share of mScrollX; every other row is reset
            // to 0.
            if (curView != null) {
                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                    LyricTextView child = (LyricTextView) mLinearLayout.getChildAt(i);
                    if (child == curView) {
                        curView.mRealScrollX = getRealScrollX();
                    } else {
                        child.mRealScrollX = 0;
                    }
                    child.invalidate();
                }
            }
        }
    }

    /**
     * Dims rows from currLineIndex downward: the start row is opaque and each later row is 20%
     * dimmer, down to 20%. maxsize <= 0 means through the last row; otherwise maxsize rows, so (4,
     * 6) covers rows 4 to 9. Rows above currLineIndex keep their colour.
     */
    public void textFadeOut(int currLineIndex, int maxsize) {
        int lastLine = maxsize<=0?mLinearLayout.getChildCount():(maxsize+currLineIndex);
        for (int i = currLineIndex; i < mLinearLayout.getChildCount() && i < lastLine; i++) {
            LyricTextView child = (LyricTextView) mLinearLayout.getChildAt(i);
            float alpha = 1.0f - (i - currLineIndex) * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
            int color = child.getCurrentTextColor();
            child.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Scrolls to the top, applies the current window again through resetLyci and restores the
     * starting fade from row 0; the rows must already be built.
     */
    public void textReset() {
        smoothScrollTo(0, 0);
        resetLyci(startLine, endLine);
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            LyricTextView child = (LyricTextView) mLinearLayout.getChildAt(i);
            child.mRealScrollX = 0;
            float alpha = 1.0f - i * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
            int color = child.getCurrentTextColor();
            child.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    /**
     * Highlighted row; drawCircle places its icons above it.
     */
    LyricTextView mScrollSelectView;
    /**
     * Row that holds the playback position; near the end of a line it can differ from
     * mScrollSelectView.
     */
    LyricTextView curView;

    /**
     * Pixel progress within the current sentence, measured with the normal paint. For word-timed
     * lyrics, or when the flag cannot be read, it is the width of the earlier words plus the
     * current word's width times its percent, so 120 px before a 40 px word at 0.5 gives 140.
     * Within 10 ms of the sentence end it returns the full width; line-timed lyrics return the
     * full width at once.
     */
    private float getLyricScrollX() {
        float scrollX = 0;
        if (mCurrentSentence != null && !"".equals(mCurrentSentence) && mCurrentWord != null && !"".equals(mCurrentWord.getContent())) {
            if (mLyricData == null || mLyricData.getmLyric() == null || mLyricData.getmLyric().getIsLycx()) {
                if ((mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime) < 10) {
                    return myPaint.measureText(mCurrentSentence.getContent());
                }
                String preString = getWordPreString(mCurrentSentence, mCurrentWordIndex);
                scrollX += myPaint.measureText(preString);
                scrollX += myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
            } else {
                scrollX += myPaint.measureText(mCurrentSentence.getContent());
            }
        }
        return scrollX;
    }

    /**
     * Joins the contents of the first wordIndex words; 0 gives an empty string, and an index past
     * the end gives the whole sentence.
     */
    public String getWordPreString(Sentence sentence, int wordIndex) {
        String preString = "";
        int c = 0;
        for (Word word : sentence.getWords()) {
            if (c >= wordIndex) {
                break;
            }
            preString += word.getContent();
            c++;
        }
        return preString;
    }

    /**
     * Turns sentence progress into progress within the current row by subtracting the widths of
     * the sentence's earlier rows; progress 300 with a first row 250 px wide leaves 50 for the
     * second row.
     */
    private float getRealScrollX() {
        float scrollX = mScrollX;
        int startIndex = getRealStartIndex();
        int diff = mRealCurrentSentenceIndex - startIndex;
        for (int i = 0; i < diff; i++) {
            if (i + startIndex < mRealTotalSentencesNum - 1) {
                LyricSentence sentence = mAllRealSentences.get(i + startIndex);
                float width = myPaint.measureText(sentence.getContent());
                scrollX -= width;
            }
        }
        return scrollX;
    }

    /**
     * Counts rows whose source index equals index and stops at the first larger one, so rows must
     * be ordered by source index.
     */
    private int getSentennceLineNum(List<LyricSentence> sentences, int index) {
        int lineNum = 0;
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getIndex() == index) {
                lineNum++;
            }
            if (sentences.get(i).getIndex() > index) {
                break;
            }
        }
        return lineNum;
    }

    /**
     * Row index of the first row made from the current source sentence; 0 when no row matches.
     */
    private int getRealStartIndex() {
        int startRealIndex = 0;
        for (LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                startRealIndex = sentence.getRealIndex();
                break;
            }
        }
        return startRealIndex;
    }

    private SeekToCallback mSeekToCallback = null;

    @Override
    public void setSeekToCallback(SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    /**
     * Raw Y at touch-down, compared with later moves; a drag begins only after more than 5 px of
     * travel.
     */
    private float lastRawY = 0;
    /**
     * Whether the current gesture became a drag; a tap without it never seeks.
     */
    private boolean hasMove = false;

    /**
     * Leaves the event to the scroll view until rows exist, touch is enabled, there are at least
     * two rows and the row height is known. Otherwise it tracks the gesture and still passes the
     * event to the scroll view so it scrolls, except up and cancel, which it consumes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsInitRend) {
            return super.onTouchEvent(event);
        } else {
            if (!isCanTouch()) {
                return super.onTouchEvent(event);
            } else if (mAllRealSentences == null || mAllRealSentences.size() < 2 || mTextViewHeight == 0) {
                return super.onTouchEvent(event);
            } else {
                switch (event.getAction()) {
                    // Dragging starts on touch-down, so rend stops taking data at once;
                    // mLastScrollY is the base that doSeek measures from.
                    case MotionEvent.ACTION_DOWN:
                        mIsDraging = true;
                        mLastScrollY = getScrollY();
                        hasMove = false;
                        ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; rawY: " + event.getRawY());
                        ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; issmoll: " + isSmoothScrollingEnabled());
                        lastRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // After a real drag, seeks to the row under the final scroll position and
                    // snaps 300 ms later through the handler. A tap just ends dragging and dims
                    // again from the highlighted row.
                    case MotionEvent.ACTION_UP:
                        if (hasMove) {
                            doSeek(event);
                            if (mHander != null) {
                                mHander.sendEmptyMessageDelayed(SCROLL_CURRENT, 300);
                            } else {
                                scrollToSeek();
                                mIsDraging = false;
                            }
                        } else {
                            mIsDraging = false;
                            textFadeOut(tmpScrollIndex, -1);
                        }
                        ULog.d(TAG, "ACTION_UP: " + mLastScrollY + "; scrollY: " + getScrollY());
                        return true;
                    case MotionEvent.ACTION_MOVE: {
                        // The first move past 5 px enters seek mode: a running snap is cancelled,
                        // the toolbar is shown, the current row's style and progress are reset,
                        // and any queued snap message is dropped.
                        if (!hasMove && Math.abs(event.getRawY() - lastRawY) > 5) {
                            ULog.d(TAG, "begin show");
                            //now show seekto bar
                            if (mLastScrollAnimator != null && mLastScrollAnimator.isRunning()) {
                                mLastScrollAnimator.cancel();
                            }
                            if (mSeekToolBarLayout != null) {
                                mSeekToolBarLayout.setVisibility(VISIBLE);
                            }
                            //恢复软件被隐藏的中间的歌词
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
                            if (mHander != null) {
                                mHander.removeMessages(SCROLL_CURRENT);
                            }
                        }
                        // Each move picks the seek row again from the current scrollY.
                        doSeek(event);
                    }

                    ULog.d(TAG, "ACTION_MOVE: " + mLastScrollY + "; rawY: " + event.getRawY());
                    break;
                }
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Finishes a drag by making the seek row the current row and scrolling to it.
     */
    private void scrollToSeek() {
        if (mLinearLayout != null) {
            // doSeek has left a row index in mCurrentSentenceIndex, and it is used here as both
            // the row and the list index.
            mRealCurrentSentenceIndex = mCurrentSentenceIndex;
            textFadeOut(mRealCurrentSentenceIndex,-1);
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            if (mScrollSelectView == null) {
                return;
            }
            int targetY = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            if (mSeekToCallback != null) {
                long startTime = sentence.getTimeStart();
                // On the first row, a start over 2000 ms is reported 1000 ms early, so 5000
                // becomes 4000.
                if (mCurrentSentenceIndex == 0 && startTime > 2000) {
                    startTime = startTime - 1000;
                }
                mSeekToCallback.seekTo(startTime);
            }
            // hasSeek and mSeekToTime make initLyricData skip progress until playback reaches the
            // target, and make onDraw count down to this row.
            hasSeek = true;
            mSeekToTime = sentence.getTimeStart();
            ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(300).start();
            ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(300).start();
            // Any earlier snap is cancelled first, so only one snap animation drives scrollY.
            if (mLastScrollAnimator != null) {
                mLastScrollAnimator.cancel();
                mLastScrollAnimator = null;
            }
            mLastScrollAnimator = ObjectAnimator.ofInt(LyricView.this, "scrollY", targetY - baseline);
            mLastScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // A snap is cancelled when a new drag starts or a new snap replaces it; then
                // mIsDraging stays set, for the newer gesture or snap to clear.
                private boolean mCanceled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) {
                        mIsDraging = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ULog.d(TAG, "scroll animation cancel");
                    mCanceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mLastScrollAnimator.setDuration(300).start();
        }
        invalidate();
        ULog.d(TAG, "scrollToSeek: mCurrentSentenceIndex: " + mCurrentSentenceIndex);
    }


    /**
     * Animates scrollY over 500 ms so the row at mScrollIndex sits baseline below the top, then
     * ends dragging; onAnimationEnd also runs after a cancel.
     */
    private void scrollToCurrent() {
        if (mLinearLayout != null) {
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            if (mScrollSelectView == null) {
                return;
            }
            int targetY = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            ULog.d(TAG, "scrollToCurrent: " + mScrollIndex);
            ObjectAnimator animator = ObjectAnimator.ofInt(LyricView.this, "scrollY", targetY - baseline);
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
            animator.setDuration(500).start();
        }
        invalidate();
    }

    private int mLastScrollY = 0;
    private LyricTextView mLastCurrentView = null;
    /**
     * Set by scrollToSeek and cleared by initLyricData once playback reaches mSeekToTime minus 50
     * ms.
     */
    boolean hasSeek = false;
    long mSeekToTime = 0;
    /**
     * Snap animation from the latest seek, kept so that a new drag or snap can cancel it.
     */
    ObjectAnimator mLastScrollAnimator = null;

    /**
     * Styles a row as highlighted or normal during a seek. gap is the row's top relative to the
     * viewport, minus lineSpace, in row pitches. A highlighted row at gap 0.5 scales to 1.2 - 0.2
     * * 0.5 = 1.1, and at a full row or more it is 1.
     */
    private void updateLyricViewForSeek(LyricTextView view, boolean show) {
        if (view != null) {
            int styleid = R.style.lyric_text;
            if (view.mPosition == Sentence.Position.LEFT) {
                styleid = (show) ? R.style.lyric_left_highlight_text : R.style.lyric_left_text;
            } else {
                styleid = (show) ? R.style.lyric_highlight_text : R.style.lyric_text;
            }
            view.setTextAppearance(getContext(), styleid);
            int topY = view.getTop() - lineSpace - getScrollY();
            float gap = (float) ((float) topY / (mTextViewHeight + lineSpace) * 1.0);
            // the selected line shrinks back toward normal size as it moves away from the seek position
            if (show && Math.abs(gap) < 1.0f) {
                view.setScaleX((float) (scaleSize - (scaleSize - 1.0) * Math.abs(gap)));
                view.setScaleY((float) (scaleSize - (scaleSize - 1.0) * Math.abs(gap)));
            } else {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }
    }

    /**
     * Maps scrollY to a row as (scrollY + row height) / (row height + lineSpace), rounded down;
     * rows of 60 px with lineSpace 60 and scrollY 300 give 360 / 120 = 3. The result is clamped to
     * the visible window, or to all rows, and to mTotalEndLine when that is set. It then shows
     * that row's start time, highlights it, resets the previously highlighted row and both
     * neighbours, and dims six rows from it.
     */
    private void doSeek(MotionEvent event) {
        if (mLinearLayout == null || mLinearLayout.getChildCount() < 2)
            return;
        int currentScrollY = getScrollY();
        int increseY = currentScrollY - mLastScrollY;
        mLastScrollY = currentScrollY;
        mCurrentSentenceIndex = (currentScrollY + mTextViewHeight) / (mTextViewHeight + lineSpace);

        mCurrentSentenceIndex = Math.max(startLine > 0 ? startLine : 0, mCurrentSentenceIndex);
        mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, endLine > 0 ? endLine : mAllRealSentences.size() - 1);
        ULog.d(TAG, "mCurrentSentenceIndex: " + mCurrentSentenceIndex + "; scrollY: " + currentScrollY + "; textViewHeight: " + (mTextViewHeight + lineSpace) + "; dip40: " + (DisplayUtils.dip2px(getContext(), 30) + lineSpace));
        if (mTotalEndLine > 0) {
            mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
            ULog.d(TAG, "totalEndLine: " + mTotalEndLine + "; currentSentenceIndex: " + mCurrentSentenceIndex);
        }
        LyricTextView currentView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
        LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
        updateSeekTime(sentence.getTimeStart());
        updateLyricViewForSeek(currentView, true);
        if (mLastCurrentView != currentView) {
            updateLyricViewForSeek(mLastCurrentView, false);
        }
        mLastCurrentView = currentView;
        if (mCurrentSentenceIndex > 0) {
            LyricTextView up = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
            updateLyricViewForSeek(up, false);
        }
        if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
            LyricTextView down = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
            updateLyricViewForSeek(down, false);
        }
        textFadeOut(mCurrentSentenceIndex,6);
    }

    /**
     * The margins are static, so every LyricView shares them, and they affect the line split only
     * at the next rebuild.
     */
    public void setMargins(int leftMargins, int rightMargins) {
        MyLyricPreference.left_margin = leftMargins;
        MyLyricPreference.right_margin = rightMargins;
    }

    /**
     * The width available is the view width minus both margins, and the split uses the enlarged
     * paint so highlighted rows still fit.
     */
    private List<LyricSentence> getRealSentenceList(Collection<Sentence> allSentences) {
        LyricHelper lyricHelper = new LyricHelper();
        int width = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
        return lyricHelper.getRealSentence(allSentences, width, mBigPaint, mIsLrc);
    }

    /**
     * Returns the same list object the view uses; it is null before the first build.
     */
    @Override
    public List<LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    /**
     * Picks which row of the current sentence holds the position. With one row it is that row. If
     * progress is past the sentence's full width, it is the first row after the sentence.
     * Otherwise it adds row widths until the total reaches mScrollX, so widths 250 and 200 with
     * progress 300 give start + 1. Running past the last row returns the last row.
     */
    private int getRealCurrentSentenceIndex() {
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return mCurrentSentenceIndex;
        }
        int result = 0;
        int startRealIndex = getRealStartIndex();
        int lineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (lineNum == 1) {
            return startRealIndex;
        }
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
            return startRealIndex + lineNum;
        }
        float totalWidth = 0;
        int i;
        for (i = 0; i < lineNum; i++) {
            if (i + startRealIndex <= mRealTotalSentencesNum - 1) {
                LyricSentence sentence = mAllRealSentences.get(i + startRealIndex);
                float width = myPaint.measureText(sentence.getContent());
                totalWidth += width;
                if (totalWidth >= mScrollX) {
                    break;
                }
            } else {
                result = mRealTotalSentencesNum - 1;
                return result;
            }
        }
        result = i + startRealIndex;
        return result;
    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    /**
     * When false, touches go straight to the scroll view and no seek happens.
     */
    public void setCanTouch(boolean mIsCanTouch) {
        this.mIsCanTouch = mIsCanTouch;
    }

    /**
     * Left and right margins in pixels, shared as static state; rend needs the view width to cover
     * both.
     */
    public static class MyLyricPreference {
        static int left_margin = 30;
        static int right_margin = 30;
    }
}
