/*
 * A custom Android view that draws one karaoke lyric line at a time. rend() receives LyricData and
 * copies the current sentence, word and timing into fields. It then uses LyricHelper to wrap every
 * source sentence into display lines that fit the text width, and works out which display line
 * holds the sung position. onDraw centers that one line, or centers the error text instead when
 * error is non-empty. The flags mIsDrawing, mIsDraging and pause make rend skip updates, and rend
 * does nothing until onSizeChanged has set a width of at least the combined margins.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gallavia.ksing.Config;
import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OneLineLyricView extends View implements LyricRender {

    /**
     * Sentinel error value: onDraw draws blank text for it instead of printing it, and lyric
     * drawing stays suppressed.
     */
    public static final String EMPTY_ERROR = "___xxx___";
    private LyricData mLyricData;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mHalfLine = 0;

    private boolean mIsInitRend = false;// 是否初始化完成
    private boolean mIsDrawing = false;// 是否正在绘画
    private long mCurrentTime = 0;
    // 所有的句子
    private ArrayList<Sentence> mAllSentences = null;
    private int mTotalSentencesNum = 0;
    /**
     * Index into mAllSentences, the source sentences; mRealCurrentSentenceIndex indexes the
     * wrapped display lines instead.
     */
    private int mCurrentSentenceIndex = 0;
    private Sentence mCurrentSentence = null;
    private float mSentencePercent = 0;
    private String mCurrentSentenceContent = "";
    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0;
    private Word mCurrentWord = null;

    // real lyric (数据录制时候真正的歌词显示)
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    /**
     * Index into mAllRealSentences; one source sentence wider than the text width maps to several
     * consecutive entries here.
     */
    private int mRealCurrentSentenceIndex = 0;
    private int mRealTotalSentencesNum = 0;

    public long mStartTime;
    public long mEndTime;

    /**
     * 是否拖动歌词
     */
    private boolean mIsDraging = false;
    /**
     * Pixel width, measured with myPaint, of the part of the current sentence already sung; it is
     * compared against display line widths to pick the current line.
     */
    private float mScrollX = 0;
    private float mRealScrollX = 0;
    private boolean pause = false;
    /**
     * 歌词显示区间
     */
    public long startTime;
    public long endTime;
    /**
     * Last sentence list passed to isNewLyric, kept so an equal list is not wrapped again.
     */
    private List<Sentence> mLastAllSentences = null;
    private int mLastRealSentenceIndex = -1;
    int mPreIndex = 0, mMaxIndex = 0;
    final int MARGIN = 10;
    boolean isEnd = false, isTop = true;
    /**
     * Start time of the first sentence, captured in rend.
     */
    long onstartDrawWord = 0;
    private SeekToCallback mSeekToCallback = null;

    static final int START_GRAR = 0xff888888;// 灰色
    static final int BACK_COLOR = 0xffffffff;// 后景
    static final int ERROR_COLOR = 0xffff0000;// 报错

    static final int CUR_COLOR = 0xffffffff;
    static final int BLACK_COLOR = 0xff000000;

    private Paint myColourPaint;
    private Paint myStartPaint;
    private Paint myPaint;
    private Paint myBlackPaint;
    /**
     * Height and width of the record_img_stop bitmap, read during field initialization, which runs
     * before the constructor body.
     */
    float wordMarginTop = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getHeight();
    float width = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getWidth();
    public String error;
    final float myY = 25;

    /**
     * initPreferences must run before the paints are set up, because initPaint reads
     * MyLyricPreference.font_size after initPreferences has scaled it for density.
     */
    public OneLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreferences();
        myPaint = new Paint();
        myColourPaint = new Paint();
        myStartPaint = new Paint();
        myBlackPaint = new Paint();
        initPaint(myPaint, CUR_COLOR, MyLyricPreference.font_size);
        initPaint(myColourPaint, CUR_COLOR, MyLyricPreference.font_size);
        initPaint(myStartPaint, START_GRAR, MyLyricPreference.font_size);
        initPaint(myBlackPaint, BLACK_COLOR, MyLyricPreference.font_size);
    }

    /**
     * The four paints share a bold monospace face, anti-aliasing and a translucent shadow; they
     * differ only in color.
     */
    private void initPaint(Paint paint, int color, int fontSize) {
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(1.2f, 0, 1, getResources().getColor(R.color.translucent));
        paint.setColor(color);
        paint.setTextSize(fontSize);
    }


    public void setLyricData(LyricData lyricData) {
        this.mLyricData = lyricData;
    }

    /**
     * Uses postInvalidate, so it may be called off the UI thread; setError does not invalidate, so
     * its text shows at the next redraw.
     */
    public void setEmptyLyric() {
        this.error = EMPTY_ERROR;
        postInvalidate();
    }

    public void setError(String err) {
        this.error = err;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A non-empty error takes precedence over lyrics; rend sets error to "" when it accepts
        // data, so lyric drawing resumes.
        if (error != null && !"".equals(error)) {
            String errstr = error;
            if (error.equalsIgnoreCase(EMPTY_ERROR)) {
                errstr = "";
            }

            float length = myColourPaint.measureText(errstr);
            // Centers text horizontally with a shift by one, e.g. width 720 and text width 200
            // give x = 260; the vertical midpoint is used as the baseline.
            canvas.drawText(errstr, (int) (mViewWidth - length) >> 1, mViewHeight >> 1, myColourPaint);
            return;
        }
        if (mIsInitRend && mLyricData != null) {
            changeDrawLyrics(canvas);
        }
        // With no data, an empty string is drawn, so the view shows nothing.
        if (mLyricData == null) {
            String text = "";

            float length = myStartPaint.measureText(text);
            canvas.drawText(text, (int) (mViewWidth - length) >> 1, mViewHeight >> 1, myStartPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception from the superclass measurement is caught and discarded.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    /**
     * While paused, rend ignores incoming data, so the last drawn line stays frozen; the return
     * values are fixed.
     */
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
        // Combined horizontal margins, 80 px by default; until the view is at least this wide,
        // rend ignores every call, including null.
        final int furlong = MyLyricPreference.left_margin + MyLyricPreference.right_margin;
        if (this.mViewWidth - furlong >= 0) {
            if (null == lyricData) {
                mLyricData = null;
                postInvalidate();
            } else {
                // Keeps the previous state for this frame while the user is dragging, a draw is in
                // progress, or playback is paused.
                if (mIsDraging || mIsDrawing || pause) {
                    return;
                }
                mLyricData = lyricData;
                error = "";
                // Requires a non-empty sentence collection; otherwise iterator().next() throws
                // NoSuchElementException.
                onstartDrawWord = lyricData.getAllSentences().iterator().next().getTimeStart();
                // Data is loaded before mIsInitRend is set, so onDraw never sees the flag without
                // loaded fields.
                initLyricData();
                mIsInitRend = true;
                // invalidate() rather than postInvalidate(), so this branch expects to run on the
                // UI thread.
                invalidate();
            }
        }
    }

    private void initLyricData() {
        // Order matters: loadRealCurrentData reads the sentence, word and percent fields that
        // loadCurrentData fills.
        loadCurrentData();// 当前时间，当前歌词信息
        loadRealCurrentData();// 当前真正显示数据位置
    }

    private void loadCurrentData() {
        if (mLyricData.getAllSentences() != null) {
            // The cast requires LyricData to return an ArrayList; any other collection type throws
            // ClassCastException.
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            mTotalSentencesNum = mLyricData.getSentenceCount();
            mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
            mSentencePercent = mLyricData.getSentencePercent();
            mCurrentSentence = mLyricData.getCurrentSentence();
            mCurrentWord = mLyricData.getCurrentWord();
            mCurrentWordPercent = mLyricData.getWordPercent();
            if (mCurrentSentence != null)
                mCurrentSentenceContent = mCurrentSentence.getContent();
            mCurrentWordIndex = mLyricData.getCurrentWordIndex();
        }
    }

    /**
     * Compares with List.equals, which is element by element, so a rebuilt but equal list counts
     * as not new; as a side effect, a new list is recorded.
     */
    private boolean isNewLyric(List<Sentence> allScentence) {
        boolean res = true;
        if (mLastAllSentences != null) {
            if (allScentence.equals(mLastAllSentences)) {
                res = false;
            } else {
                res = true;
                mLastAllSentences = allScentence;
            }
        } else {
            res = true;
            mLastAllSentences = allScentence;
        }

        return res;
    }

    private void loadRealCurrentData() {

        // Wrapping only happens when the sentence list changes, so it uses the view width of that
        // moment; a later resize does not rewrap the same list.
        if (isNewLyric(mAllSentences)) {
            List<LyricHelper.LyricSentence> realSentences = getRealSentenceList(mAllSentences);
            // An empty or null wrap result keeps the previously wrapped lines.
            if (realSentences != null && realSentences.size() != 0) {
                mAllRealSentences = realSentences;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }

        mScrollX = getLyricScrollX();// 当前歌词刷新距离

        if (mAllRealSentences == null || mAllRealSentences.size() == 0)
            return;

        mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();// 此处的index
        // 为真实要显示的index

        if (MyLyricPreference.literal_mode && !mIsDraging) {
            mRealScrollX = getRealScrollX();
        }
    }

    /**
     * Draws countdown icons when the sentence starts within the next five seconds: num is the
     * whole seconds remaining plus one, e.g. 3200 ms ahead gives 4 icons, spaced 1.5 icon widths
     * apart.
     */
    private void drawCircle(Canvas canvas, long timeStart, long currentTime) {
        if (timeStart - currentTime > 1000 * (5) || timeStart - currentTime < 0) {
            return;
        }
        int num = (int) ((timeStart - currentTime) / 1000) + 1;
        for (int i = 0; i < num; i++) {
            Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
            float bitmapX = (int) (i * 1.5 * icon.getWidth());
            canvas.drawBitmap(icon, bitmapX, 0, null);
        }
    }

    /**
     * Sets the display window used by changeDrawLyrics; it does not trigger a redraw.
     */
    public void resetLyci(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }


    /***
     * 改变歌词动画
     */
    private void changeDrawLyrics(Canvas canvas) {
        mIsDrawing = true;
        if (mAllRealSentences == null) {
            mIsDrawing = false;
            return;
        }
        // Out-of-range indexes skip drawing, but mIsDrawing is still cleared first so rend is not
        // blocked afterwards.
        if (mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
            mIsDrawing = false;
            return;
        }

        if (mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
            mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;
            mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
            mLastRealSentenceIndex = mRealCurrentSentenceIndex;
        }
        if (mRealCurrentSentenceIndex - mCurrentSentenceIndex > mHalfLine) {
            mMaxIndex = mRealTotalSentencesNum - 1;
        }

        // isEnd marks that the last display line is current.
        if (mRealCurrentSentenceIndex == mAllRealSentences.size() - 1) {
            isEnd = true;
        } else {
            isEnd = false;
        }
        LyricHelper.LyricSentence sentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
        int size = (int) myPaint.measureText(sentence.getContent());
        // x1 centers the line using the display width, not the view width. y1 is the baseline: 15
        // plus font size plus line space plus 6 density-scaled pixels.
        float y = MyLyricPreference.font_size + 5 + 6 * DisplayUtils.getDensity(getContext());
        float y1 = 15 + MyLyricPreference.font_size + MyLyricPreference.line_space + 6 * DisplayUtils.getDensity(getContext());
        float x1 = DisplayUtils.getDisplayWidth(getContext()) / 2 - size / 2;
        if (startTime <= 0 || endTime <= 0) {// 未设置显示区间时总是绘制，否则只绘制区间内的句子
            canvas.drawText(sentence.getContent(), x1, y1, myColourPaint);
        } else {
            // Draws only sentences whose start time lies in the half-open range from startTime up
            // to, but not including, endTime.
            if (startTime <= sentence.getTimeStart() && endTime > sentence.getTimeStart()) {
                canvas.drawText(sentence.getContent(), x1, y1, myColourPaint);
            }

        }
        mIsDrawing = false;
    }

    /***
     * 获取当前歌词水平刷新距离
     */
    private float getLyricScrollX() {
        float scrollX = 0;
        // A scroll width is computed only when a current sentence and a current word exist and the
        // word has content; otherwise it is 0.
        if (!(mCurrentSentence == null) && !"".equals(mCurrentSentence) && !(mCurrentWord == null) && !"".equals(mCurrentWord.getContent())) {
            // With under 10 time units left in the sentence, or after its end, the whole sentence
            // counts as sung.
            if (mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime < 10) {
                scrollX = myPaint.measureText(mCurrentSentence.getContent());
            } else {
                // Otherwise the width of the preceding words plus the sung fraction of the current
                // word, e.g. 120 + 40 × 0.5 = 140.
                String wordPreString = getWordPreString(mCurrentSentence, mCurrentWordIndex);
                float preWordScrollX = myPaint.measureText(wordPreString);
                float curWordScrollX = myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;

                scrollX = preWordScrollX + curWordScrollX;
            }
        }
        return scrollX;
    }


    /**
     * Concatenates the content of the first preWordIndex words; an index of 0 or below yields "".
     */
    public String getWordPreString(Sentence sentence, int preWordIndex) {
        String preWordString = "";
        int i = 0;
        for (Word word : sentence.getWords()) {
            if (i >= preWordIndex) {
                break;
            }
            preWordString += word.getContent();
            i++;

        }
        return preWordString;

    }

    /**
     * Subtracts the widths of this sentence's earlier display lines from mScrollX, giving the
     * offset within the current line; e.g. 500 − 300 = 200 on the second line. The overall last
     * display line is never subtracted.
     */
    private float getRealScrollX() {
        float totalRealScrollX = 0;
        totalRealScrollX = mScrollX;
        int realStartIndex = getRealStartIndex();
        int realCurLineNum = mRealCurrentSentenceIndex - realStartIndex;
        for (int i = 0; i < realCurLineNum; i++) {
            if (i + realStartIndex < mRealTotalSentencesNum - 1) {
                totalRealScrollX -= myPaint.measureText(mAllRealSentences.get(i + realStartIndex).getContent());
            }
        }
        return totalRealScrollX;
    }

    /**
     * 获取sentence所占有的真实行数
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> realSentences, int index) {
        int n = 0;
        for (int j = 0; j < realSentences.size(); j++) {
            if (realSentences.get(j).getIndex() == index) {
                n++;
            }
            if (realSentences.get(j).getIndex() > index) {
                break;
            }
        }
        return n;
    }


    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    /**
     * get realStartIndex from CurrentSentenceIndex
     */
    private int getRealStartIndex() {
        int realStartIndex = 0;
        for (LyricHelper.LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                realStartIndex = sentence.getRealIndex();
                break;
            }
        }
        return realStartIndex;
    }

    public void setSeekToCallback(SeekToCallback seekTo) {
        mSeekToCallback = seekTo;
    }

    public interface SeekToCallback {
        public void seekTo(int msec);
    }

    /**
     * 配置管理
     */
    public static class MyLyricPreference {
        /**
         * These static settings are shared by every instance; each constructor call overwrites the
         * size fields through initPreferences.
         */
        public static int align_type;
        public static int font_size;
        static int current_font_size;
        static final float scale_factor = 1.0f;
        static int line_space;
        static int line_height;
        static int left_margin = 40;
        static int right_margin = 40;
        public static boolean literal_mode;
        public static int back_font_color;
        public static int back_outer_glow_color;
        public static int current_font_color;
        public static int current_outer_glow_color;
        public static int fade_font_color;
        public static int fade_outer_glow_color;
        static boolean smooth_move = true;

        static {
            // Defaults from Config, used before initPreferences applies density scaling.
            align_type = Config.manual_lyric_align_type;
            font_size = Config.record_manual_lyrics_font_size;
            current_font_size = Config.record_manual_lyrics_font_size;
            literal_mode = Config.manual_lyrics_literal_mode;
            back_font_color = 0xffffffff;
            back_outer_glow_color = 0x0fff00ff;
            current_font_color = 0xffffffff;
            current_outer_glow_color = 0x0fff0fff;
            fade_font_color = 0xffffffff;
            fade_outer_glow_color = 0xffffffff;
            line_space = Config.record_manual_lyrics_font_size;
            line_height = line_space + font_size;
        }
    }

    @Override
    public void attachChrusDrawableOther(Bitmap bitmap) {
    }

    @Override
    public void attachChrusDrawableMe(Bitmap bitmap) {
    }

    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback seekTo) {
    }

    /**
     * Density-adjusts the configured font size; line_space equals the font size, so line_height is
     * twice it.
     */
    private void initPreferences() {
        float fSize = Config.record_manual_lyrics_font_size;
        fSize = DisplayUtils.getTextSizeAjustDensity(getContext(), fSize);
        MyLyricPreference.font_size = (int) fSize;
        MyLyricPreference.line_space = (int) (1.00f * fSize);
        fSize = Config.record_manual_lyrics_font_size;
        MyLyricPreference.current_font_size = (int) DisplayUtils.getTextSizeAjustDensity(getContext(), fSize);
        MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
    }


    /**
     * Wraps at the view width minus both margins, measured with myPaint, so the wrap uses the same
     * metrics as drawing.
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> sentences) {
        LyricHelper lyricHelper = new LyricHelper();
        int textWidth = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
        return lyricHelper.getRealSentence(sentences, textWidth, myPaint);
    }

    /**
     * A one-line sentence maps straight to its start line. Otherwise the display line is found
     * from the sung width: e.g. lines of 300 and 250 px with mScrollX 400 give 300 < 400, then 550
     * ≥ 400, so ii = 1 and the result is start + 1.
     */
    private int getRealCurrentSentenceIndex() {
        int realStartIndex = getRealStartIndex();

        int realCurLineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (realCurLineNum == 1) {
            return realStartIndex;
        } else {
            // Once the sung width exceeds the whole sentence, the result points past its lines;
            // this can equal the line count, which changeDrawLyrics then treats as out of range
            // and skips drawing.
            if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
                realStartIndex += realCurLineNum;
                return realStartIndex;
            } else {
                float curTextWidth = 0;
                int ii = 0;
                for (ii = 0; ii < realCurLineNum && (ii + realStartIndex) < mRealTotalSentencesNum; ii++) {
                    if ((ii + realStartIndex) > (mRealTotalSentencesNum - 1)) {
                        realStartIndex = mRealTotalSentencesNum - 1;
                        return realStartIndex;
                    }
                    curTextWidth += myPaint.measureText(mAllRealSentences.get(ii + realStartIndex).getContent());
                    if (curTextWidth >= mScrollX) {
                        break;
                    }
                }

                // If no line reaches mScrollX, ii ends at the sentence's line count, pointing just
                // past its lines.
                realStartIndex += ii;
                return realStartIndex;
            }
        }
    }
}
