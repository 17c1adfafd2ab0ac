/*
 * Shows karaoke lyrics for scoring as a scrolling column of wrapped rows. Each row is a
 * LyricTextView in a vertical LinearLayout, and a second LinearLayout of per-line score labels is
 * stacked over it inside one FrameLayout. A player calls rend with LyricData on each tick, and
 * initLyricData either rebuilds both columns when the sentence list changes or moves the
 * highlight, scale, fade and horizontal progress and animates scrollY so the highlighted row sits
 * at baseline. Touch drags map the scroll offset to a row, show its start time, and on release a
 * delayed message runs scrollToSeek, which calls the seek callback. The flags mIsDraging, hasSeek
 * and pause decide whether incoming updates are applied.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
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
import java.util.Map;

/**
 * Implements LyricRender, so a player pushes LyricData through rend and receives seek requests
 * through the SeekToCallback set on this view.
 */
@SuppressLint("ClickableViewAccessibility")
public class LyricViewForScore extends SlowScrollView implements LyricRender {
    /**
     * Marker value that setEmptyLyric stores in error before requesting a redraw.
     */
    public static final String EMPTY_ERROR = "___xxx___";
    /**
     * Message code sent 300 ms after a drag that moved; the handler answers it by calling
     * scrollToSeek.
     */
    private static final int SCROLL_CURRENT = 600;
    /**
     * Row at mRealCurrentSentenceIndex, refreshed on every non-rebuild update; it is the only row
     * whose mRealScrollX can be nonzero.
     */
    LyricTextView curView;
    public String error;
    private DragListener dragListener;
    private FrameLayout frameLayout;
    private LinearLayout mScoreLinearLayout;
    /**
     * Slice time kept when setSliceTime runs before the wrapped rows exist; initLyricData passes
     * it to setSliceTime again until sliceInited is true.
     */
    private int maxShowTime;
    /**
     * First wrapped row starting after the slice time, or the row count when no row does; rows
     * from here on are hidden.
     */
    private int maxShowIndex;
    /**
     * Same as maxShowIndex, but counted over the original sentences to hide score rows.
     */
    private int maxShowOriginIndex;
    private boolean sliceInited;
    /**
     * Scores keyed by original line index; read when score rows are built and by setScores.
     */
    private Map<Integer, Float> scores;
    private Bitmap meBitmap;
    private Bitmap otherBitmap;
    int mCurrentSentenceY;
    /**
     * Row currently highlighted or scrolled to; drawCircle places its icons just above this row's
     * top.
     */
    LyricTextView mScrollSelectView;
    /**
     * Height of the first lyric row, measured lazily once layout has given it a nonzero size.
     * doSeek uses it plus lineSpace as the row pitch, and touch seeking falls back to plain
     * scrolling while it is 0.
     */
    int mTextViewHeight;
    /**
     * Auto-scroll animator for highlight changes; touch down and the first real move cancel it so
     * it does not fight the finger.
     */
    ObjectAnimator scrollY;
    LinearLayout mLinearLayout;
    private static final String TAG = "LyricViewForScore";
    /**
     * 视图的宽度
     */
    private int mViewWidth = 0;
    /**
     * 视图的高度
     */
    private int mViewHeight = 0;
    private int mHalfLine = 0;
    /**
     * 是否初始化渲染（rend）
     */
    private boolean mIsInitRend = false;
    private boolean mIsDrawing = false;

    /**
     * 是否可以拖动
     */
    private boolean mIsCanTouch = true;

    /**
     * 当前时间
     */
    private long mCurrentTime = 0L;
    /**
     * 所有断句
     */
    private ArrayList<Sentence> mAllSentences = null;
    /**
     * 所有断句获取总行数
     */
    private int mTotalSentencesNum = 0;
    /**
     * 当前断句索引
     */
    private int mCurrentSentenceIndex = 0;
    /**
     * 当前断句
     */
    private Sentence mCurrentSentence = null;
    /**
     * 当前断句播放百分比
     */
    private float mSentencePercent = 0.0F;

    /**
     * 当前断句的句子
     */
    private String mCurrentSentenceContent = "";
    /**
     * 当前字索引
     */
    private int mCurrentWordIndex = 0;

    /**
     * 当前字播放百分比
     */
    private float mCurrentWordPercent = 0.0F;
    /**
     * 当前字
     */
    private Word mCurrentWord = null;
    /**
     * 所有折行断句
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    /**
     * 当前折行断句索引
     */
    private int mRealCurrentSentenceIndex = 0;
    /**
     * 当前折行断句实际高亮显示索引
     */
    private int tmpScrollIndex = 0;

    /**
     * 所有折行断句获取总行数
     */
    private int mRealTotalSentencesNum = 0;

    /**
     * 当前折行断句实际滚动显示索引
     */
    private int mScrollIndex = 0;

    /**
     * 上一次滚动索引
     */
    private int mLastScrollIndex = -1;
    /**
     * 是否正在拖动
     */
    private boolean mIsDraging = false;
    /**
     * 当前X轴滚动距离
     */
    private float mScrollX = 0.0F;
    /**
     * 当前X轴实际滚动距离
     */
    private float mRealScrollX = 0.0F;

    /**
     * 高亮的缩放大小
     */
    private float scaleSize = 1.2f;

    /**
     * Measures text for horizontal progress (getLyricScrollX, getRealScrollX,
     * getRealCurrentSentenceIndex).
     */
    private Paint myPaint = new Paint();
    /**
     * Text scaled by scaleSize and used only to wrap lines, so a row still fits when the highlight
     * enlarges it.
     */
    private Paint mBigPaint;

    /**
     * Start time of the next lyric segment after a long gap, computed in onDraw and seeded from
     * the first sentence in rend.
     */
    long onstartDrawWord = 0L;
    float mTextSize = 0L;
    /**
     * Start of the sentence that follows a gap longer than 3000 ms; -1 means no gap found yet.
     * Reset on row 0 and in resetLyci.
     */
    private long mLastSliceTime = -1L;
    /**
     * End time of the sentence before that gap; -1 means none yet.
     */
    private long mLastEndTime = -1L;
    private long mTotalTime = 0L;
    /**
     * Index of the last wrapped row starting at or before the song's total time; when positive,
     * doSeek never seeks past it.
     */
    private int mTotalEndLine = -1;

    /**
     * When true, drawCircle draws a fixed drawCircleNum icons instead of counting down from the
     * time left.
     */
    private boolean startDrawCircle = false;
    private int drawCircleNum = 0;

    /**
     * While true, rend drops every update, so the highlight and scroll stay frozen.
     */
    private boolean pause = false;
    /**
     * Start time of the first sentence, captured on the first rend and restored to onstartDrawWord
     * whenever row 0 is current.
     */
    private long mLyricStart = 0L;
    /**
     * List seen by the last isNewLyric call; an equal list means the layout does not need to be
     * rebuilt.
     */
    private List<Sentence> mLastAllSentences = null;
    private long lastTotalTime = 0;// 记录上次歌曲时长
    /**
     * Inclusive range of visible wrapped rows; -1 in either field means no limit.
     */
    public int startLine = -1;// 起始行
    public int endLine = -1;// 结束行
    int mLastRealSentenceIndex = -1;
    /**
     * Top margin of the first row and also the offset kept above the highlighted row: scrollY is
     * animated to the row's top minus baseline.
     */
    int baseline = CommonUtil.dipToPixel(65);
    /**
     * Vertical gap between rows; it is also counted into the seek row pitch and the score row
     * heights.
     */
    int lineSpace = CommonUtil.dipToPixel(20);
    private View mSeekToolBarLayout = null;
    private LyricData mLyricData;
    /**
     * Last row index reported to mLineChangeListener, so the same row is not reported twice in a
     * row.
     */
    private int lastLine = -1;

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that
     * constructs the view.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_CURRENT:
                    ULog.d(TAG, "scollY: " + getScrollY());
                    scrollToSeek();
                    break;
            }

        }
    };
    private LyricRender.SeekToCallback mSeekToCallback = null;
    /**
     * Raw Y at ACTION_DOWN; a move only counts as a drag once it moves more than 5 px from here.
     */
    private float lastRawY = 0;
    private boolean hasMove = false;
    /**
     * Set by scrollToSeek and cleared by initLyricData once playback time comes within 50 ms of
     * mSeekToTime; while set, per-tick highlight and layout updates are skipped.
     */
    boolean hasSeek = false;
    long mSeekToTime = 0L;
    /**
     * Scroll animator of the last seek; cancelled when a new drag begins or a new seek starts.
     */
    ObjectAnimator mLastScrollAnimator = null;
    /**
     * scrollY recorded at touch down and on each doSeek.
     */
    private int mLastScrollY = 0;
    /**
     * Row highlighted by the previous doSeek, so it can be restored when the drag moves to another
     * row.
     */
    private LyricTextView mLastCurrentView = null;
    private LineChangeListener mLineChangeListener;

    /**
     * Both paints use the same color and size, and the big paint is then multiplied by scaleSize,
     * e.g. 40 px becomes 48 px.
     */
    public LyricViewForScore(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(myPaint, R.color.main_color_all, R.dimen.lyric_size);
        mBigPaint = new Paint();
        initPaint(mBigPaint, R.color.main_color_all, R.dimen.lyric_size);
        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);
    }

    /**
     * Also overwrites mTextSize with the dimension in pixels; both calls pass the same dimen, so
     * the result is the same either way.
     */
    private void initPaint(Paint paint, int colorRes, int textSize) {
        paint.setColor(getContext().getResources().getColor(colorRes));
        mTextSize = getContext().getResources().getDimension(textSize);
        paint.setTextSize(getContext().getResources().getDimension(textSize));
    }

    public void setLyricData(LyricData data) {
        mLyricData = data;
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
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

    /**
     * Draws nothing itself, since the child rows are drawn by the view group. Each pass it tracks
     * long gaps: if the current wrapped row ends more than 3000 ms before the next starts, it
     * records that end and the next start. Once playback passes the recorded end, onstartDrawWord
     * moves to the next start. Example: a row ends at 12000 and the next starts at 16000, so the
     * gap of 4000 is recorded; after 12000 ms, onstartDrawWord becomes 16000.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsInitRend || mLyricData == null)
            return;

        if (mAllRealSentences == null) {
            return;
        }
        LyricHelper.LyricSentence sentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
        LyricHelper.LyricSentence nextSentence = null;
        // On the first row, forget earlier gaps and fall back to the song's first lyric start.
        if (mRealCurrentSentenceIndex == 0) {
            mLastSliceTime = -1L;
            mLastEndTime = -1L;
            onstartDrawWord = mLyricStart;

        }
        // After a seek, the segment start is simply the start of the row that was sought to.
        if (hasSeek) {
            onstartDrawWord = sentence.getTimeStart();
        } else {
            if (mRealCurrentSentenceIndex < (mAllRealSentences.size() - 1)) {
                nextSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
            }
            if (sentence != null && nextSentence != null) {
                // Word timestamps are added to the sentence start, so the end is start + last word
                // offset + its span; e.g. 10000 + 1500 + 500 = 12000.
                long sentenceEndTime = sentence.getTimeStart() + sentence.getLastWord().getTimestamp() + sentence.getLastWord().getTimespan();
                long timeSpan = nextSentence.getTimeStart() - sentenceEndTime;
                // Records only the first long gap; later gaps are picked up in the branch below
                // once the current time passes the recorded end.
                if (mLastEndTime < 0 && timeSpan > 3000) {
                    mLastEndTime = sentenceEndTime;
                    mLastSliceTime = nextSentence.getTimeStart();
                }
                if (mLyricData.getCurrentTime() > mLastEndTime && mLastSliceTime > 0) {
                    onstartDrawWord = mLastSliceTime;
                    startDrawCircle = false;
                    if (timeSpan > 3000) {
                        mLastEndTime = sentenceEndTime;
                        mLastSliceTime = nextSentence.getTimeStart();
                    }
                }
            }
        }
    }

    /**
     * Only counts from 1 to 5 fix the icon count; any other value turns fixed mode off, so
     * drawCircle falls back to counting down from the time left.
     */
    public void setOnstartDrawWordTime(int num) {
        if (num > 5 || num <= 0) {
            startDrawCircle = false;
            return;
        }
        startDrawCircle = true;
        drawCircleNum = num;
    }

    /**
     * Counts wrapped rows starting at or before totalTime. endl starts at -1, so the result is the
     * index of the last such row; e.g. starts 0, 5000, 9000 with a total of 6000 give 1.
     * mTotalTime is kept only when that index is above 0, so the same total is counted again on a
     * later call. Rows not built yet give -1.
     */
    public void setTotalTime(long totalTime) {
        if (totalTime > 0 && mTotalTime != totalTime) {
            int endl = -1;
            if (mAllRealSentences != null) {
                for (Sentence sentence : mAllRealSentences) {
                    ULog.d(TAG, "sentence.getTimeStart: " + sentence.getTimeStart());
                    if (sentence == null || sentence.getTimeStart() <= totalTime) {
                        endl++;
                    } else {
                        break;
                    }
                }
            }
            ULog.d(TAG, "totalTime: " + totalTime + "; endl: " + endl);
            mTotalEndLine = endl;
            if (mTotalEndLine > 0) {
                mTotalTime = totalTime;
            }
        }
    }

    /**
     * Draws a row of stop icons just above mScrollSelectView. In fixed mode it draws drawCircleNum
     * icons. Otherwise it counts down, one icon per started second within the last five seconds:
     * 3200 ms left gives 3200/1000 + 1 = 4 icons, and more than 5000 ms or a negative span draws
     * none.
     */
    private void drawCircle(Canvas canvas, long nextOnstartTime, long currentTime) {
        int num = 0;
        if (startDrawCircle) {
            num = drawCircleNum;
            if (null != mScrollSelectView) {
                for (int j = 0; j < num; j++) {
                    Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
                    float iconOffset = (int) (icon.getWidth() * j * 1.5);
                    // Centers a slot five icons wide with 1.5× spacing, and icons fill it from the
                    // left; e.g. width 1080 and icon 40 give a slot of 300 and rowLeft 390, with
                    // icons at 390, 450, 510 and so on.
                    float rowLeft = (getWidth() - (int) (icon.getWidth() * 5 * 1.5)) / 2;

                    canvas.drawBitmap(icon, rowLeft + iconOffset, mScrollSelectView.getTop() - (int) (icon.getHeight() * 1.5), null);
                }
            }
        } else {
            long timespan = nextOnstartTime - currentTime;
            if (timespan <= 5 * 1000 && timespan >= 0) {
                if (null != mScrollSelectView) {
                    num = (int) ((timespan / 1000)) + 1;

                    for (int j = 0; j < num; j++) {
                        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
                        float iconOffset = (int) (icon.getWidth() * j * 1.5);
                        float rowLeft = (getWidth() - (int) (icon.getWidth() * 5 * 1.5)) / 2;

                        canvas.drawBitmap(icon, rowLeft + iconOffset, mScrollSelectView.getTop() - (int) (icon.getHeight() * 1.5), null);
                    }
                }
            }
        }
    }

    /**
     * The stored width limits line wrapping and is checked by rend before any layout work.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * Pausing only stops rend from applying data; the return values are fixed.
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    public boolean play() {
        pause = false;
        return false;
    }

    /**
     * Entry point for each playback update. It returns early while the width minus both margins is
     * negative, e.g. before layout when the width is 0 and the margins are 30 + 30. Null data
     * clears the lyric and redraws. Updates are dropped while dragging, drawing or paused. The
     * first update seeds onstartDrawWord and mLyricStart from the first sentence, and after that
     * initLyricData applies the data.
     */
    @Override
    public void rend(LyricData data) {
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            return;
        }
        if (data == null) {
            mLyricData = null;
            postInvalidate();
            return;
        }
        if (mIsDraging || mIsDrawing || pause) {
            return;
        }
        mLyricData = data;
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

    /**
     * During a pending seek or a drag it only refreshes the sentence list and time, so the user's
     * scroll position is not overridden. hasSeek clears once time reaches the target minus 50 ms:
     * a seek to 30000 clears at 29950. Otherwise it reloads the snapshot and applies it to the
     * rows. A slice time stored earlier is applied once the rows exist.
     */
    private void initLyricData() {
        if (hasSeek || mIsDraging) {
            if (mLyricData == null || mLyricData.getAllSentences() == null) {
                return;
            }
            // The cast requires LyricData to return an ArrayList.
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            if (hasSeek && mCurrentTime >= mSeekToTime - 50) {
                hasSeek = false;
            }
        } else {
            loadCurrentData();
            loadRealCurrentData();
        }
        if (!sliceInited) {
            setSliceTime(maxShowTime);
        }
    }

    /**
     * 获取数据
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
        if (null != mCurrentSentence) {
            mCurrentSentenceContent = mCurrentSentence.getContent();
        }
        mCurrentWordIndex = mLyricData.getCurrentWordIndex();

    }

    /**
     * Compares with equals against the last list seen and keeps the new list when it differs, so
     * the first call and any changed lyric return true and a repeated equal list returns false.
     */
    private boolean isNewLyric(List<Sentence> allScentence) {
        boolean isNewLyric = true;
        if (mLastAllSentences != null && allScentence.equals(mLastAllSentences)) {
            isNewLyric = false;
        } else {
            mLastAllSentences = allScentence;
        }
        return isNewLyric;
    }

    /**
     * Applies a new visible range. Rows are only touched when there are more children than
     * endLine: rows outside the range become INVISIBLE, rows inside become visible with no
     * horizontal progress, and -1 in either bound shows every row. The gap tracking, seek target
     * and mLastScrollIndex are then reset, so the next update highlights and scrolls again.
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;

        if (mLinearLayout != null && mLinearLayout.getChildCount() > endLine) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(i);

                if (startLine != -1 && endLine != -1) {
                    if ((i < startLine || i > endLine)) {
                        mLinearLayout.getChildAt(i).setVisibility(INVISIBLE);
                    } else {
                        mScrollX = 0.0F;
                        mRealScrollX = 0.0F;
                        view.mRealScrollX = mRealScrollX;
                        view.setVisibility(VISIBLE);
                        view.invalidate();
                    }
                } else {
                    view.mRealScrollX = 0.0F;
                    view.setVisibility(VISIBLE);
                }

            }
        }
        startDrawCircle = true;
        mLastSliceTime = -1L;
        mLastEndTime = -1L;
        mSeekToTime = 0;
        mLastScrollIndex = -1;
    }

    /**
     * The layout must contain a TextView with id seekbar_text; it is shown on the first drag move
     * and shows the time of the row under the drag.
     */
    public void setSeekToolBar(View layout) {
        mSeekToolBarLayout = layout;
    }


    private void updateSeekTime(long time) {
        if (mSeekToolBarLayout != null) {
            final TextView timetext = (TextView) mSeekToolBarLayout.findViewById(R.id.seekbar_text);
            timetext.setText(TextUtil.toTime(time));
        }
    }

    @Override
    public void attachChrusDrawableOther(Bitmap userIcon) {
        otherBitmap = userIcon;
    }

    @Override
    public void attachChrusDrawableMe(Bitmap userIcon) {
        meBitmap = userIcon;
    }

    /**
     * Hides everything after a time limit. If the rows are not built yet, or time is 0, it only
     * stores the time for initLyricData to pass in again. Otherwise it finds the first wrapped row
     * starting after the time and sets the range to 0 through that row minus one. Example: starts
     * 0, 4000, 8000, 12000 with time 9000 give maxShowIndex 3 and endLine 2, so row 3 is hidden.
     * The score rows are hidden the same way by original sentence.
     */
    public void setSliceTime(int time) {
        ULog.out("setSliceTime.time:" + time);
        if (mAllRealSentences == null || time == 0) {
            maxShowTime = time;
            return;
        }
        // If every row starts at or before the time, maxShowIndex ends as the row count, nothing
        // is hidden and the range is left as it was.
        for (Sentence sentence : mAllRealSentences) {
            if (sentence.getTimeStart() > time) {
                maxShowIndex = mAllRealSentences.indexOf(sentence);
                startLine = 0;
                endLine = maxShowIndex - 1;
                break;
            } else {
                maxShowIndex = mAllRealSentences.size();
            }
        }
        ULog.out("setSliceTime.maxShowIndex:" + maxShowIndex);
        if (mLinearLayout.getChildCount() > 0) {
            for (int i = maxShowIndex; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView text = (LyricTextView) mLinearLayout.getChildAt(i);
                text.setVisibility(INVISIBLE);
            }
        }
        for (Sentence sentence : mAllSentences) {
            if (sentence.getTimeStart() > time) {
                maxShowOriginIndex = mAllSentences.indexOf(sentence);
                startLine = 0;
                endLine = maxShowIndex - 1;
                break;
            } else {
                maxShowOriginIndex = mAllSentences.size();
            }
        }
        ULog.out("maxShowOriginIndex:" + maxShowOriginIndex);
        if (mScoreLinearLayout.getChildCount() > 0) {
            for (int i = maxShowOriginIndex; i < mScoreLinearLayout.getChildCount(); i++) {
                ViewGroup viewGroup = (ViewGroup) mScoreLinearLayout.getChildAt(i);
                viewGroup.setVisibility(INVISIBLE);
            }
        }

        sliceInited = true;
    }

    /**
     * Writes each score row's label as the integer part of its score, e.g. 87.6 becomes "87分". A
     * missing key turns into the text "null", whose parse throws; the catch then logs it and the
     * rows after that one keep their old labels.
     */
    public void setScores(Map<Integer, Float> scores) {
        this.scores = scores;
        if (mScoreLinearLayout != null) {
            try {
                if (mScoreLinearLayout.getChildCount() > 0) {
                    for (int i = 0; i < mScoreLinearLayout.getChildCount(); i++) {
                        ViewGroup viewGroup = (ViewGroup) mScoreLinearLayout.getChildAt(i);
                        TextView tv = (TextView) viewGroup.getChildAt(0);
                        int score = (int) Float.parseFloat(String.valueOf("" + scores.get(i)));
                        tv.setText(score + "分");
                    }
                }
            } catch (Exception ex) {
                ULog.out("setScores error:" + ex.getMessage());
            }

        }
    }

    public LineChangeListener getLineChangeListener() {
        return mLineChangeListener;
    }

    public void setLineChangeListener(LineChangeListener lineChangelistener) {
        this.mLineChangeListener = lineChangelistener;
    }

    /**
     * Builds one score row per original line, as tall as all of its wrapped rows: 90 px per row
     * plus lineSpace between rows, matching the lyric column's fixed 90 px rows. Example: two
     * wrapped rows with lineSpace 60 give 2*90 + 60 = 240. The first row gets baseline as its top
     * margin and the last gets a bottom margin of the view height minus one row and lineSpace.
     * Rows outside the range are set to GONE.
     */
    private void addScoreView(int index) {
        int wrapCount = getWrapCount(index);
        ULog.out("addScoreView.原始行：" + index + "---折行数：" + wrapCount);
        int marginTop = index == 0 ? baseline : lineSpace;
        int marginBottom = index == mAllSentences.size() - 1 ? getHeight() - this.mTextViewHeight - lineSpace : 0;
        int height = wrapCount * 90 + (wrapCount > 1 ? (wrapCount - 1) * lineSpace : 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams2.topMargin = marginTop;
        layoutParams2.bottomMargin = marginBottom;
        RelativeLayout rl = new RelativeLayout(getContext());
        mScoreLinearLayout.addView(rl, layoutParams2);
        if (startLine != -1 && endLine != -1) {
            if (index < startLine || index > endLine) {
                rl.setVisibility(GONE);
            }
        }

        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        // Reads the score by original line index, and only when the map has more entries than that
        // index.
        if (scores != null && scores.size() > index) {
            int score = (int) Float.parseFloat(String.valueOf("" + scores.get(index)));
            tv.setText(score + "分");
        }
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.setMargins(0, DisplayUtils.dip2px(getContext(), 8), 0, 0);
        rl.addView(tv, params2);
    }

    /**
     * Number of wrapped rows whose getIndex equals the original line index.
     */
    private int getWrapCount(int index) {
        int count = 0;
        for (int i = 0; i < mAllRealSentences.size(); i++) {
            if (mAllRealSentences.get(i).getIndex() == index) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取数据
     */
    @SuppressLint("NewApi")
    private void loadRealCurrentData() {
        if (isNewLyric(mAllSentences)) {
            // 第一次加载或新歌词
            List<LyricHelper.LyricSentence> realSentences = getRealSentenceList(mAllSentences);
            // An empty wrap result leaves the old rows and mAllRealSentences in place.
            if (realSentences == null || realSentences.size() == 0) {
                return;
            }
            mAllRealSentences = realSentences;
            mRealTotalSentencesNum = mAllRealSentences.size();
            ULog.out("原始歌词:" + mAllSentences);
            ULog.out("折行歌词:" + mAllRealSentences);
            ULog.out("原始歌词行数:" + mAllSentences.size());
            ULog.out("折行歌词行数:" + mAllRealSentences.size());
            // Every existing child is removed, and all rows are hung from one FrameLayout so the
            // score labels overlay the lyric rows.
            removeAllViews();
            frameLayout = new FrameLayout(getContext());
            this.addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mScoreLinearLayout = new LinearLayout(getContext());
            mScoreLinearLayout.setOrientation(LinearLayout.VERTICAL);
            frameLayout.addView(mLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            frameLayout.addView(mScoreLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Score rows are built per original sentence, and they need mAllRealSentences to be
            // set first so getWrapCount can count the rows.
            for (int i = 0; i < mAllSentences.size(); i++) {
                addScoreView(i);
            }
            ULog.d(TAG, "init all lyric textview");
            for (int i = 0; i < mAllRealSentences.size(); i++) {
                LyricTextView text = new LyricTextView(this.getContext());

                text.setGravity(Gravity.CENTER);

                LyricHelper.LyricSentence sentence = mAllRealSentences.get(i);
                ULog.d(TAG, "sentence" + i +":" + sentence.getContent() + "; starttime: " + sentence.getTimeStart() + "; endTime: " + sentence.getTimeEnd() +"; position: " + sentence.getPosition());
                text.setText(sentence.getContent());
                text.setTextSize(mTextSize);
                text.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                text.setShadowLayer(1.2f, 0.0f, 1.0f, Color.BLACK);
                Drawable icon = null;
                // Avatars appear only when the other singer's bitmap is set. The icon goes on the
                // first row of each run of rows with the same position: LEFT rows get the other
                // bitmap and other rows get meBitmap when one is set.
                if (otherBitmap != null) {
                    if (i == 0 || mAllRealSentences.get(i - 1).getPosition() != sentence.getPosition()) {
                        if (sentence.getPosition() == Sentence.Position.LEFT) {
                            icon = new BitmapDrawable(otherBitmap);
                        } else if (meBitmap != null) {
                            icon = new BitmapDrawable(meBitmap);
                        }
                    }
                    if (icon != null) {
                        int iw1 = DisplayUtils.dip2px(getContext(), 30);
                        int dpd = DisplayUtils.dip2px(getContext(), 5);
                        icon.setBounds(0, 0, iw1, iw1);
                        text.setCompoundDrawablePadding(dpd);
                        text.setCompoundDrawables(icon, null, null, null);
                        text.setUserIconWidth(iw1, dpd);
                    } else {
                        // A row without an icon is given the same 30 dp height as the icon.
                        int iw1 = DisplayUtils.dip2px(getContext(), 30);
                        text.setHeight(iw1);
                    }
                }
                text.mPosition = sentence.getPosition();

                if (text.mPosition == Sentence.Position.LEFT) {
                    text.setTextAppearance(getContext(), R.style.lyric_left_text);
                } else {
                    text.setTextAppearance(getContext(), R.style.lyric_text);
                }

                // Initial fade by row: 1.0, 0.8, 0.6, 0.4, then a floor of 0.2 for every later
                // row; 0.8 becomes alpha 204.
                float fadeAlpha = 1.0F;
                fadeAlpha = 1.0F - i * 0.2F;
                if (fadeAlpha < 0.2F)
                    fadeAlpha = 0.2F;
                int textColor = text.getCurrentTextColor();
                text.setTextColor(Color.argb((int) (fadeAlpha * 255), Color.red(textColor),
                        Color.green(textColor), Color.blue(textColor)));

                if (startLine != -1 && endLine != -1) {
                    if ((i < startLine || i > endLine)) {
                        text.setVisibility(INVISIBLE);
                    }
                }

                // Each row is a fixed 90 px high, which addScoreView and doSeek's row pitch both
                // rely on.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 90);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = i == 0 ? baseline : lineSpace;
                layoutParams.bottomMargin = i == mAllRealSentences.size() - 1 ? getHeight() - mTextViewHeight - lineSpace : 0;
                mLinearLayout.addView(text, layoutParams);
            }

        } else {
            // Pixel width of sung text in the current original sentence, used to choose the
            // wrapped row.
            mScrollX = getLyricScrollX();

            if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
                return;
            }
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
            curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);
            // The row height is unknown until layout has run, so it is read on later updates until
            // it is nonzero.
            if (mTextViewHeight == 0 && mLinearLayout != null) {
                final View view = mLinearLayout.getChildAt(0);
                if (view != null) {
                    mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
                }
            }

            // nextSentence holds the current wrapped row. advanceTime is the smaller of 800 ms and
            // its last word's span, and once playback is within that of the row's end the
            // highlight moves to the next row early. Example: start 20000, last word at 2400 for
            // 600 gives an end of 23000 and an advance of 600, so the move happens after 22400. On
            // the last row the highlight stays put.
            LyricHelper.LyricSentence nextSentence = getAllRealSentences().get(mRealCurrentSentenceIndex);
            if (mRealCurrentSentenceIndex == 0) {
                mScrollIndex = 0;
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            }
            tmpScrollIndex = mRealCurrentSentenceIndex;
            if (nextSentence != null) {
                long advanceTime = 800;
                if (nextSentence.getLastWord().getTimespan() < 800) {
                    advanceTime = nextSentence.getLastWord().getTimespan();
                }
                long lastWordEndTime = nextSentence.getTimeStart() + nextSentence.getLastWord().getTimestamp()
                        + nextSentence.getLastWord().getTimespan();
                if (mLyricData.getCurrentTime() > lastWordEndTime - advanceTime &&
                        mScrollIndex < getAllRealSentences().size()) {
                    mScrollIndex = mRealCurrentSentenceIndex + 1;
                    tmpScrollIndex = mRealCurrentSentenceIndex + 1;
                    if (mScrollIndex == getAllRealSentences().size()) {
                        mScrollIndex = mRealCurrentSentenceIndex;
                        tmpScrollIndex = mRealCurrentSentenceIndex;
                    }
                }
            }
            // Runs only when the highlighted row changes: the old row gets its plain style, scale
            // 1 and no progress, the listener is told, and the new row is highlighted, scaled to
            // scaleSize over 400 ms and scrolled to baseline over 500 ms.
            if (mLastScrollIndex != tmpScrollIndex && mLinearLayout != null) {
                if (mLastScrollIndex >= 0) {
                    LyricTextView lastView = (LyricTextView) mLinearLayout.getChildAt(mLastScrollIndex);
                    if (lastView != null) {
                        if (lastView.mPosition == Sentence.Position.LEFT) {
                            lastView.setTextAppearance(getContext(), R.style.lyric_left_text);
                        } else {
                            lastView.setTextAppearance(getContext(), R.style.lyric_text);
                        }
                        ObjectAnimator.ofFloat(lastView, "scaleX", lastView.getScaleX(), 1)
                                .setDuration(400)
                                .start();
                        ObjectAnimator.ofFloat(lastView, "scaleY", lastView.getScaleY(), 1)
                                .setDuration(400)
                                .start();
                        lastView.mRealScrollX = 0.0F;
                        lastView.invalidate();
                    }
                }
                notifyLineChangeListener(tmpScrollIndex);
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(tmpScrollIndex);
                if (mScrollSelectView != null) {
                    if (mScrollSelectView.mPosition == Sentence.Position.LEFT) {
                        mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_left_highlight_text);
                    } else {
                        mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_highlight_text);
                    }
                    ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize)
                            .setDuration(400)
                            .start();
                    ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize)
                            .setDuration(400)
                            .start();
                    int currentsentenceY = mScrollSelectView.getTop();
                    mScrollSelectView.invalidate();
                    scrollY = ObjectAnimator.ofInt(this, "scrollY", currentsentenceY - baseline);
                    scrollY.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Refading waits until the scroll ends, so it follows whatever row
                            // tmpScrollIndex holds at that moment.
                            textFadeOut(tmpScrollIndex, -1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    scrollY.setDuration(500).start();
                    mLastScrollIndex = tmpScrollIndex;
                }
            }

            // Only the current row keeps horizontal progress; every other row is reset to 0 and
            // redrawn.
            if (curView != null) {
                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                    LyricTextView childAt = (LyricTextView) mLinearLayout.getChildAt(i);
                    if (childAt == curView) {
                        curView.mRealScrollX = getRealScrollX();
                    } else {
                        childAt.mRealScrollX = 0.0F;
                    }
                    childAt.invalidate();
                }
            }
        }

    }

    /**
     * Reports the original line, the wrapped row, the number of wrapped rows in that line and the
     * row's position within it. lastLine is only updated when a listener is set, so repeats are
     * suppressed only while one is set.
     */
    private void notifyLineChangeListener(int realScrollIndex) {
        if (lastLine != realScrollIndex) {
            if (mLineChangeListener != null) {
                int line = mAllRealSentences.get(realScrollIndex).getIndex();
                int totalLine = mAllRealSentences.get(realScrollIndex).getInOriginLineCount();
                int lineIndex = mAllRealSentences.get(realScrollIndex).getInOriginLineIndex();
                mLineChangeListener.onLineChanged(line, realScrollIndex, totalLine, lineIndex);
                lastLine = realScrollIndex;
            }
        }
    }

    /**
     * Fades rows starting at currLineIndex by 0.2 per row with a floor of 0.2, and sets the row
     * just above to alpha 204. maxsize limits the rows touched, with 0 or less meaning all.
     * Example: currLineIndex 3 with maxsize 6 sets rows 3 to 8 to 1.0, 0.8, 0.6, 0.4, 0.2, 0.2 and
     * row 2 to 204; rows from 9 on keep their alpha.
     */
    public void textFadeOut(int currLineIndex, int maxsize) {
        int maxIndex = maxsize <= 0 ? mLinearLayout.getChildCount() : currLineIndex + maxsize;

        for (int i = currLineIndex; i < mLinearLayout.getChildCount(); i++) {
            if (i >= maxIndex) {
                break;
            }
            LyricTextView text = (LyricTextView) mLinearLayout.getChildAt(i);
            float fadeAlpha = 1.0F;
            fadeAlpha = 1.0F - (i - currLineIndex) * 0.2F;
            if (fadeAlpha < 0.2F)
                fadeAlpha = 0.2F;
            int textColor = text.getCurrentTextColor();
            text.setTextColor(Color.argb((int) (fadeAlpha * 255), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor)));
        }
        if (currLineIndex > 0) {
            LyricTextView text = (LyricTextView) mLinearLayout.getChildAt(currLineIndex - 1);
            int textColor = text.getCurrentTextColor();
            text.setTextColor(Color.argb(204, Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor)));
        }


    }

    /**
     * Scrolls to the top, applies the current range again, clears progress and restores the
     * initial fade from row 0, the same pattern used when the rows are built.
     */
    public void textReset() {
        smoothScrollTo(0, 0);
        resetLyci(startLine, endLine);
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            LyricTextView text = (LyricTextView) mLinearLayout.getChildAt(i);
            text.mRealScrollX = 0.0F;
            float fadeAlpha = 1.0F;
            fadeAlpha = 1.0F - i * 0.2F;
            if (fadeAlpha < 0.2F)
                fadeAlpha = 0.2F;
            int textColor = text.getCurrentTextColor();
            text.setTextColor(Color.argb((int) (fadeAlpha * 255), Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor)));
        }
    }

    /**
     * 得到LyricX轴滚动距离
     *
     * @return 距离
     */
    private float getLyricScrollX() {
        if (mCurrentSentence != null && !"".equals(mCurrentSentence)) {
            if (mCurrentWord != null && !"".equals(mCurrentWord.getContent())) {
                String preString = getWordPreString(mCurrentSentence, mCurrentWordIndex);
                float preLength = myPaint.measureText(preString);
                float tLength = myPaint.measureText(mCurrentWord.getContent()) * (mCurrentWordPercent);
                mScrollX = (preLength + tLength);
            } else {
                mScrollX = 0.0F;
            }
        } else {
            mScrollX = 0.0F;
        }
        return mScrollX;
    }

    /**
     * 获取当前字前面的字符串
     *
     * @param sentence 当前句子
     * @return 前面的字串串
     */
    public String getWordPreString(Sentence sentence, int curWordIndex) {
        String pre = "";
        int i = 0;
        for (Word word : sentence.getWords()) {
            if (i >= curWordIndex) {
                return pre;
            }
            pre += word.getContent();
            i++;
        }
        return pre;
    }

    /**
     * Turns sentence progress into progress within the current wrapped row by subtracting the
     * widths of the earlier rows of the same sentence. Example: progress 500 px on the second row
     * after a 420 px first row gives 80. A row that is the overall last row is not subtracted.
     */
    private float getRealScrollX() {
        float realScrollX = mScrollX;
        int realIndex = getRealStartIndex();
        int sentenceSpace = mRealCurrentSentenceIndex - realIndex;
        for (int i = 0; i < sentenceSpace; i++) {
            if (i + realIndex < mRealTotalSentencesNum - 1) {
                float dest = myPaint.measureText(mAllRealSentences.get(i + realIndex).getContent());
                realScrollX -= dest;
            }
        }
        return realScrollX;
    }

    /**
     * Counts the wrapped rows of an original line and stops once rows pass it, so the rows must be
     * ordered by original index.
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> realSentences, int index) {
        int lineNum = 0;
        for (int i = 0; i < realSentences.size(); i++) {
            if (realSentences.get(i).getIndex() == index) {
                lineNum++;
            }
            if (realSentences.get(i).getIndex() > index) {
                break;
            }
        }
        return lineNum;
    }

    /**
     * Wrapped index of the first row of the current original sentence, read through getRealIndex;
     * 0 when none matches.
     */
    private int getRealStartIndex() {
        int realIndex = 0;
        for (LyricHelper.LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                realIndex = sentence.getRealIndex();
                break;
            }
        }
        return realIndex;
    }

    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback seekTo) {
        this.mSeekToCallback = seekTo;
    }

    public DragListener getDragListener() {
        return dragListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Intercepts drags to seek. With touch disabled it consumes every event, so the view cannot
     * scroll. Before the first rend, with fewer than two rows, or before the row height is known,
     * the default scrolling applies. Down stops pending auto-scrolls, a move past 5 px starts seek
     * mode, and each move calls doSeek. Up or cancel seeks after a 300 ms delay if the finger
     * moved, and otherwise just ends the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsCanTouch) {
            return true;
        }
        if (!mIsInitRend) {
            return super.onTouchEvent(event);
        }

        if (!isCanTouch()) {
            return super.onTouchEvent(event);
        }

        if (mAllRealSentences == null || mAllRealSentences.size() < 2 || mTextViewHeight == 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mIsDraging && dragListener != null) {
                    dragListener.onDragStart();
                }
                if (mHander != null) {
                    mHander.removeMessages(SCROLL_CURRENT);
                }
                if (scrollY != null) {
                    scrollY.cancel();
                }
                // mIsDraging makes rend drop updates; it stays true after a moving drag until the
                // seek scroll in scrollToSeek finishes.
                mIsDraging = true;
                mLastScrollY = getScrollY();
                hasMove = false;
                ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; rawY: " + event.getRawY());
                ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; issmoll: " + isSmoothScrollingEnabled());
                lastRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsDraging && dragListener != null) {
                    dragListener.onDragEnd();
                }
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
            }

            ULog.d(TAG, "ACTION_UP: " + mLastScrollY + "; scrollY: " + getScrollY());
            // Up and cancel return without passing to super, so the scroll view never receives the
            // release.
            return true;
            case MotionEvent.ACTION_MOVE:
                // The first move past 5 px shows the seek bar, drops the playing row's highlight
                // and progress, and cancels any running scroll animators.
                if (!hasMove && Math.abs(event.getRawY() - lastRawY) > 5) {
                    ULog.d(TAG, "begin show");
                    if (mLastScrollAnimator != null && mLastScrollAnimator.isRunning()) {
                        mLastScrollAnimator.cancel();
                    }
                    if (mSeekToolBarLayout != null) {
                        mSeekToolBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (curView != null) {
                        if (curView.mPosition == Sentence.Position.LEFT) {
                            curView.setTextAppearance(getContext(), R.style.lyric_left_text);
                        } else {
                            curView.setTextAppearance(getContext(), R.style.lyric_text);
                        }
                        curView.mRealScrollX = 0.0F;
                        curView.invalidate();
                    }
                    hasMove = true;
                    if (mHander != null) {
                        mHander.removeMessages(SCROLL_CURRENT);
                    }
                    if (scrollY != null) {
                        scrollY.cancel();
                    }
                }
                // doSeek runs before super scrolls for this event, so it reads the scroll position
                // left by the previous event.
                doSeek(event);
                ULog.d(TAG, "ACTION_MOVE: " + mLastScrollY + "; rawY: " + event.getRawY());
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Here mCurrentSentenceIndex holds the wrapped row chosen by doSeek. It asks the callback to
     * seek to that row's start, moving back 1000 ms on the first row if it starts after 2000 ms
     * (5000 becomes 4000). mSeekToTime keeps the unadjusted start, so hasSeek stays set until
     * playback reaches 4950 in that case. The row then scales up and scrolls to baseline over 300
     * ms.
     */
    private void scrollToSeek() {
        if (mLinearLayout != null) {
            mRealCurrentSentenceIndex = mCurrentSentenceIndex;
            textFadeOut(mRealCurrentSentenceIndex, -1);
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            int currentsentenceY = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            if (mSeekToCallback != null) {
                long startTime = sentence.getTimeStart();
                if (mCurrentSentenceIndex == 0 && startTime > 2000) {
                    startTime = startTime - 1000;
                }
                mSeekToCallback.seekTo(startTime);
            }
            hasSeek = true;
            mSeekToTime = sentence.getTimeStart();
            ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize)
                    .setDuration(300)
                    .start();
            ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize)
                    .setDuration(300)
                    .start();
            if (mLastScrollAnimator != null) {
                mLastScrollAnimator.cancel();
                mLastScrollAnimator = null;
            }
            mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", currentsentenceY - baseline).setDuration(300);
            mLastScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                private boolean mCanceled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled scroll, for example from a new touch, leaves mIsDraging set so
                    // the new drag keeps control.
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
            mLastScrollAnimator.start();
        }
        invalidate();
        ULog.d(TAG, "scrollToSeek: mCurrentSentenceIndex: " + mCurrentSentenceIndex);
    }

    /**
     * Scrolls the mScrollIndex row to baseline over 500 ms and clears mIsDraging when the scroll
     * ends, even if it was cancelled.
     */
    private void scrollToCurrent() {
        if (mLinearLayout != null) {
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            int currentsentenceY = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            ULog.d(TAG, "scrollToCurrent: " + mScrollIndex);
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", currentsentenceY - baseline).setDuration(500);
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
     * Styles a row during a drag and scales the current one by its distance from the parking
     * position. The ratio is that offset divided by the row pitch, e.g. 75 px with a pitch of 150
     * gives 0.5 and a scale of 1.2 − 0.2 × 0.5 = 1.1. At a distance of one pitch or more, and for
     * rows that are not current, the scale is 1.
     */
    private void updateLyricViewForSeek(LyricTextView targetView, boolean isCurrent) {
        if (targetView != null) {
            int sentenceTextStyle = R.style.lyric_text;
            if (targetView.mPosition == Sentence.Position.LEFT) {
                if (isCurrent) {
                    sentenceTextStyle = R.style.lyric_left_highlight_text;
                } else {
                    sentenceTextStyle = R.style.lyric_left_text;
                }
            } else {
                if (isCurrent) {
                    sentenceTextStyle = R.style.lyric_highlight_text;
                } else {
                    sentenceTextStyle = R.style.lyric_text;
                }
            }
            targetView.setTextAppearance(getContext(), sentenceTextStyle);
            int currentY = targetView.getTop() - baseline - getScrollY();
            float ratio = (float) currentY / (float) ((mTextViewHeight + lineSpace) * 1.0);
            if (isCurrent && Math.abs(ratio) < 1.0f) {
                targetView.setScaleX((float) (scaleSize - (scaleSize - 1.0) * Math.abs(ratio)));
                targetView.setScaleY((float) (scaleSize - (scaleSize - 1.0) * Math.abs(ratio)));
            } else {
                targetView.setScaleX(1.0F);
                targetView.setScaleY(1.0F);
            }
        }
    }

    /**
     * Picks the row from the scroll offset: (scrollY + h) / (h + lineSpace). Example: h 90,
     * lineSpace 60 and scrollY 200 give 290 / 150 = 1. The result is clamped to the visible range
     * and to mTotalEndLine. It then shows the row's start time, highlights the row, restores the
     * previous row and both neighbours, fades six rows from it and notifies the listener.
     */
    private void doSeek(MotionEvent event) {
        if (mLinearLayout != null && mLinearLayout.getChildCount() >= 2) {
            int scrolly = getScrollY();
            int space = scrolly - mLastScrollY;
            mLastScrollY = scrolly;
            int currentSentenceIndex = (scrolly + mTextViewHeight) / (mTextViewHeight + lineSpace);
            currentSentenceIndex = Math.max(startLine > 0 ? startLine : 0, currentSentenceIndex);
            // An endLine of 0 or -1 falls back to the last row as the upper limit.
            currentSentenceIndex = Math.min(currentSentenceIndex, endLine > 0 ? endLine : (mAllRealSentences.size() - 1));
            mCurrentSentenceIndex = currentSentenceIndex;
            ULog.d(TAG, "mCurrentSentenceIndex: " + mCurrentSentenceIndex + "; scrollY: " + scrolly + "; textViewHeight: " + (mTextViewHeight + lineSpace) + "; dip40: " + (DisplayUtils.dip2px(getContext(), 30) + lineSpace));
            if (mTotalEndLine > 0) {
                //slice or complete
                mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
                ULog.d(TAG, "totalEndLine: " + mTotalEndLine + "; currentSentenceIndex: " + mCurrentSentenceIndex);
            }
            LyricTextView curView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            updateSeekTime(sentence.getTimeStart());
            updateLyricViewForSeek(curView, true);

            if (mLastCurrentView != curView) {
                updateLyricViewForSeek(mLastCurrentView, false);
            }
            mLastCurrentView = curView;
            if (mCurrentSentenceIndex > 0) {
                LyricTextView topView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
                updateLyricViewForSeek(topView, false);
            }
            if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                LyricTextView bottomView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
                updateLyricViewForSeek(bottomView, false);
            }
            textFadeOut(mCurrentSentenceIndex, 6);
            notifyLineChangeListener(mCurrentSentenceIndex);
        }
    }


    /**
     * The margins are static, so they apply to every instance and only take effect when the rows
     * are next wrapped.
     */
    public void setMargins(int leftpx, int rightpx) {
        MyLyricPreference.left_margin = leftpx;
        MyLyricPreference.right_margin = rightpx;
    }


    /**
     * Wraps to the view width minus both margins, measured with the enlarged highlight paint.
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> sentenceList) {
        LyricHelper lyricHelper = new LyricHelper();
        return lyricHelper.getRealSentence(sentenceList, mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin, mBigPaint);
    }

    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    /**
     * 获取折行歌词索引
     */
    private int getRealCurrentSentenceIndex() {

        int curIndex = 0;

        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return mCurrentSentenceIndex;
        }
        curIndex = getRealStartIndex();

        int curLineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (curLineNum == 1) {
            return curIndex;
        }
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
            curIndex += curLineNum;
            return curIndex;
        }
        float lineWordNum = 0.0F;
        int lineSpace = curLineNum;
        for (int i = 0; i < curLineNum; i++) {
            // Stops at the last wrapped row instead of reading past the end of the list.
            if (i + curIndex > mRealTotalSentencesNum - 1) {
                curIndex = mRealTotalSentencesNum - 1;
                return curIndex;
            }

            lineWordNum += myPaint.measureText(mAllRealSentences.get(i + curIndex).getContent());

            if (lineWordNum >= mScrollX) {
                lineSpace = i;
                break;
            }
        }

        curIndex += lineSpace;
        return curIndex;
    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    /**
     * 设置歌词是否可以拖动
     *
     * @param isCanTouch
     */
    public void setCanTouch(boolean isCanTouch) {
        this.mIsCanTouch = isCanTouch;
    }

    /**
     * onDragStart fires on touch down when no drag is active, and onDragEnd on up or cancel while
     * a drag is active.
     */
    public static interface DragListener {
        void onDragStart();

        void onDragEnd();
    }

    public static interface LineChangeListener {
        /***
         * 歌词行改变事件
         *
         * @param currLineIndex       当前原始行号
         * @param totalLine           当前行所有折行数
         * @param currentRealLineIdex 当前折行行号
         * @param originLineIndex     当前折行在原始行中的第几个折行
         */
        void onLineChanged(int currLineIndex, int currentRealLineIdex, int totalLine, int originLineIndex);
    }

    /**
     * Static margins of 30 px by default, shared by every instance; rend checks them against the
     * width and getRealSentenceList uses them for wrapping.
     */
    public static class MyLyricPreference {
        static int left_margin = 30;
        static int right_margin = 30;
    }

}
