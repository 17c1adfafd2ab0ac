/*
 * Renders karaoke lyrics as two alternating lines. rend copies the current sentence, word and
 * progress out of a LyricData. It rebuilds the width-split "real" line list through LyricHelper
 * only when the sentence list is not equal to the last one, then works out how far into the
 * sentence the singer is and which real line that falls on. onDraw either centres an error string
 * or draws the current real line highlighted and the next one in white. The two lines swap between
 * a top-left and a bottom-right slot by parity, using static MyLyricPreference settings shared by
 * all instances.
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

public class TwoLineLyricView extends View implements LyricRender{
	
	final int MARGIN = 10;//歌词距离屏幕边缘的距离
	boolean isEnd=false;
	boolean isTop=true;
	long onstartDrawWord=0;
	/**
	 * Field initialisers run after the super constructor, so getResources is usable here; both
	 * values are the pixel size of the record_img_stop bitmap.
	 */
	float wordMarginTop=((BitmapDrawable)getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getHeight();
	float width=((BitmapDrawable)getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getWidth();
	final float myY=25f;

	/**
	 * CUR_COLOR paints the line being sung and error text, BACK_COLOR the upcoming line,
	 * BLACK_COLOR the offset shadow copy, START_GRAR the placeholder drawn when no lyric data is
	 * set.
	 */
	static final int START_GRAR = 0xFF888888;
	static final int CUR_COLOR = 0xFFFF7FF4;
	static final int ERROR_COLOR = 0xFFFF0000;
	static final int BACK_COLOR = 0xFFffffff;
	static final int BLACK_COLOR = 0xFF000000;
	
	private Paint myColourPaint;
	private Paint myStartPaint;
	private Paint myPaint;
	private Paint myBlackPaint;
	
	//歌词绘图的宽度和高度
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	
	//显示在View中间的一行
	private int mHalfLine = 0;
	
	private boolean mIsInitRend = false;
	/**
	 * Set for the duration of changeDrawLyrics; rend skips updates while it is true.
	 */
	private boolean mIsDrawing = false;
	
	/**
	 * Null or empty selects normal lyric drawing in onDraw; any other value is drawn centred
	 * instead of the lyrics, with EMPTY_ERROR shown as an empty string.
	 */
	public String error;//是否显示 系统错误
	//空歌词标记
	public static final  String EMPTY_ERROR = "___xxx___";
	
	/**
	 * Pixel offset of the black shadow copy drawn under each lyric line.
	 */
	private static final int TEXT_SPACE = 2;
	
	private LyricData mLyricData;
	private long mCurrentTime=0l;
	
	/**绘制歌词需要的信息 */
	private ArrayList<Sentence> mAllSentences=null;//歌词的所有句子
	private int mTotalSentencesNum=0;//歌词总的行数
	private int mCurrentSentenceIndex = 0;//当前唱到第几句了
	private Sentence mCurrentSentence=null;
	private float mSentencePercent = 0;
	private String mCurrentSentenceContent = "";
	private int mCurrentWordIndex = 0;
	private float mCurrentWordPercent = 0;
	private Word mCurrentWord;
	
	/**
	 * Entries carry both the source sentence index (getIndex) and their own position
	 * (getRealIndex), which the index lookups below rely on.
	 */
	private List<LyricHelper.LyricSentence> mAllRealSentences=null;//按宽度拆分后的真实句子
	private int mRealCurrentSentenceIndex = 0;
	private int mRealTotalSentencesNum = 0;
	
	private boolean mIsDraging = false;
	private float mScrollX= 0;
	private float mRealScrollX = 0;
	private boolean pause=false;
	/**
	 * Last sentence list seen by isNewLyric; an equal list skips re-splitting.
	 */
	private List<Sentence> mLastAllSentences = null;
	/**
	 * Starts at -1 so the first draw always computes the mPreIndex/mMaxIndex window.
	 */
	private int mLastRealSentenceIndex = -1;
	int mPreIndex = 0;
	int mMaxIndex = 0;
	
	public TwoLineLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreferences();
		myPaint = new Paint();
		myColourPaint = new Paint();
		myStartPaint = new Paint();
		myBlackPaint = new Paint();
		// Paints are sized after initPreferences has replaced font_size with the adjusted value,
		// so this order matters.
		initPaint(myPaint, BACK_COLOR,MyLyricPreference.font_size);
		initPaint(myColourPaint, CUR_COLOR,MyLyricPreference.font_size);
		initPaint(myStartPaint, START_GRAR,MyLyricPreference.font_size);
		initPaint(myBlackPaint,BLACK_COLOR,MyLyricPreference.font_size);
	}
	
	private void initPaint(Paint paint, int color,int size) {
		paint.setTypeface(Typeface.create(Typeface.MONOSPACE, android.graphics.Typeface.BOLD));
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		paint.setShadowLayer(1.2f, 0.6f, 0.6f, BLACK_COLOR);
		paint.setColor(color);
		paint.setTextSize(size);
	}
	
	public void setLyricData(LyricData data) {
		mLyricData = data;
	}
	
	public void setEmptyLyric() {
		error = EMPTY_ERROR;
		postInvalidate();
	}
	
	public void setError(String error)
	{
		this.error=error;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Errors take priority over lyrics; lyrics are drawn only once rend has initialised state
		// and while data is set.
		if ("".equals(error) || error==null) {
			if(mIsInitRend == true && mLyricData != null) {
				changeDrawLyrics(canvas);
			} else if (mLyricData == null) {
				String text="";
				float length=myStartPaint.measureText(text);
				canvas.drawText(text, (int)( (mViewWidth-length) ) >> 1, mViewHeight >> 1,
						myStartPaint);
			}
		} else {
			String errstr = error;
			if (error.equalsIgnoreCase(EMPTY_ERROR)) {
				errstr = "";
			}
			float errlen = myColourPaint.measureText(errstr);
			// The shift halves the free space: view width 720 and text length 200 give x = 260,
			// with y at half the view height.
			canvas.drawText(errstr, (int) (mViewWidth - errlen) >> 1, mViewHeight >> 1, myColourPaint);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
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
		} catch(Exception e) {
		}
	}
	
	/**
	 * Returns the new paused state; while paused, rend ignores incoming data, so the last drawn
	 * lines stay on screen.
	 */
	public boolean pause()
	{
		pause=true;
		return true;
	}
	
	/**
	 * Returns false, the new paused state, and lets rend accept data again.
	 */
	public boolean play()
	{
		pause=false;
		return false;
	}
	
	@Override
	public void rend(LyricData data) {
//      如果歌词的scrollview的宽度小于0，则返回
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            // Before onSizeChanged runs, mViewWidth is 0, and margins of 40 + 40 give -80, so
            // calls are dropped until the view has a size.
            return;
        }
		if (data == null) {
			mLyricData = null;
			postInvalidate();
		} else if (!mIsDraging && !mIsDrawing && !pause) {
			mLyricData = data;
			error = "";
			// Takes the start time of the first sentence; an empty sentence collection makes
			// next() throw NoSuchElementException.
			onstartDrawWord=mLyricData.getAllSentences().iterator().next().getTimeStart();//第一句开始唱的时间
			initLyricData();

			mIsInitRend = true;
			invalidate();
		}
	}
	
	private void initLyricData() {
		// loadCurrentData must run first, because loadRealCurrentData reads the sentence list,
		// word and index it fills.
		loadCurrentData();
		loadRealCurrentData();
	}

	private void loadCurrentData() {
		if (mLyricData.getAllSentences() != null) {
			// The cast requires getAllSentences to return an ArrayList, otherwise
			// ClassCastException is thrown.
			mAllSentences=(ArrayList<Sentence>) mLyricData.getAllSentences();
			mCurrentTime = mLyricData.getCurrentTime();
			mTotalSentencesNum=mLyricData.getSentenceCount();
			mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
			mSentencePercent = mLyricData.getSentencePercent();
			mCurrentSentence = mLyricData.getCurrentSentence();
			mCurrentWord = mLyricData.getCurrentWord();
			mCurrentWordPercent =mLyricData.getWordPercent();
			if(mCurrentSentence !=null)
				mCurrentSentenceContent = mCurrentSentence.getContent();
			mCurrentWordIndex =mLyricData.getCurrentWordIndex();
		}
	}
	
	/**
	 * Returns true on the first call and whenever the list is not equal to the remembered one,
	 * remembering the new list as a side effect.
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
	
	private void loadRealCurrentData() {
		if (isNewLyric(mAllSentences)) {
			List<LyricHelper.LyricSentence> sentenceList = getRealSentenceList(mAllSentences);
			// A null or empty split keeps the previous real lines and count.
			if(sentenceList != null && sentenceList.size() != 0) {
				mAllRealSentences = sentenceList;
				mRealTotalSentencesNum = mAllRealSentences.size();
			}
		}
		
		// mScrollX must be computed before the real index, which compares against it;
		// getRealScrollX then needs both.
		mScrollX = getLyricScrollX();
		if(mAllRealSentences != null && mAllRealSentences.size() !=0) {
			mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
			if (MyLyricPreference.literal_mode && !mIsDraging) {
				mRealScrollX = getRealScrollX();
			}
		}
	}
	
	
	private void drawCircle(Canvas canvas,long onstartDrawWord,long curtime)
	{
		// Draws only within the 5000 ms before the first sentence starts, one image per remaining
		// started second: 3200 ms ahead gives (3200/1000)+1 = 4 images, spaced 1.5 widths apart
		// along the top edge.
		if (onstartDrawWord-curtime>5000||onstartDrawWord-curtime<0) {
			return;
		}
		int num=(int) ((onstartDrawWord-curtime)/1000)+1;
		for (int i = 0; i < num; i++) {
			Bitmap cur=((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
			canvas.drawBitmap(cur,(int) (cur.getWidth()*i*1.5), 0f, null);
		}
	}
	
	private void changeDrawLyrics(Canvas canvas) {
		// rend checks this flag so that new data is not loaded while this draw runs.
		mIsDrawing=true;
		// Nothing is drawn until real lines exist and the current real index lies within them.
		if (mAllRealSentences==null||mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
			mIsDrawing=false;
			return ;
		}
		
		// The window is recomputed once per real line change: with mHalfLine 0, real index 5 gives
		// mPreIndex 3 and mMaxIndex 6.
		if(mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
			mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;
			mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
			mLastRealSentenceIndex = mRealCurrentSentenceIndex;
		}
		 
		
		// When the real index runs more than mHalfLine ahead of the source sentence index, the
		// window is extended to the last real line.
		if (mRealCurrentSentenceIndex - mCurrentSentenceIndex > mHalfLine) {
			mMaxIndex = mRealTotalSentencesNum - 1;
		}
		
		//当真实句子已经是最后一句的时候，不再有第二行
		if(mRealCurrentSentenceIndex==mAllRealSentences.size()-1)
		{
			isEnd=true;
		}else{
			isEnd=false;
		}
		
		LyricHelper.LyricSentence op=mAllRealSentences.get(mRealCurrentSentenceIndex);
		// Baselines of the two slots: with font_size 30, line_space 30 and density 2, top1 = 47
		// and top2 = 87.
		float top1 = 5 + MyLyricPreference.font_size + 6 * DisplayUtils.getDensity(getContext());
		float top2 = 15 + MyLyricPreference.font_size + MyLyricPreference.line_space + 6 * DisplayUtils.getDensity(getContext());
		int left1 = 10;
		float x=0,y=0;
		/**歌词的总长度*/
		int totallength=(int)(myPaint.measureText(op.getContent()));
		// Right alignment uses the display width, not the view width: display 1080 and text 400
		// give 670.
		int left2=DisplayUtils.getDisplayWidth(getContext())-totallength-MARGIN;//右对齐时的左边位置
		
		if (mRealCurrentSentenceIndex % 2 == 0) {
			x = left1;
			y = top1;
			isTop=true;
		} else {
			x = left2;
			y = top2;
			isTop=false;
		}
		//当前歌词
		canvas.drawText(op.getContent(), x+TEXT_SPACE, y+TEXT_SPACE, myBlackPaint);
		canvas.drawText(op.getContent(), x, y, myColourPaint);
		
		//下一句歌词
     	op=mAllRealSentences.get(isEnd?mRealCurrentSentenceIndex:mRealCurrentSentenceIndex + 1);
		totallength=(int) (myPaint.measureText(op.getContent()));
		left2=DisplayUtils.getDisplayWidth(getContext())-totallength-MARGIN;
		//如果是最后一句，就不画了
		if(!isEnd)
		{
			//第二句歌词
			if (isTop) {
				x = left2;
				y = top2;
			} else {
				x = left1;
				y = top1;
			}
			canvas.drawText(op.getContent(), x+TEXT_SPACE, y+TEXT_SPACE,myBlackPaint);
			canvas.drawText(op.getContent(), x, y, myPaint);
		}
		
		
		mIsDrawing=false;
	}
	
	//画歌词逐字滚动--当前唱到那个字
	private float getLyricScrollX() {
		// Progress is zero unless there is a current sentence and a current word with non-empty
		// content.
		if (!"".equals(mCurrentSentence) && mCurrentSentence != null && !"".equals(mCurrentWord) && mCurrentWord != null && !"".equals(mCurrentWord.getContent())) {
			//句子快唱完时取整句的宽度
			if((mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime) < 10) {
				return myPaint.measureText(mCurrentSentence.getContent());
			} else {
				return myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex)) + myPaint.measureText(mCurrentWord.getContent())*mCurrentWordPercent ;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Concatenates the content of the first index words; index 0 yields an empty string, and an
	 * index past the end yields the whole sentence.
	 */
	public String getWordPreString(Sentence s,int index) {
		String result = "";
		int i = 0;
		
		for (Word w : s.getWords()) {
			if (i < index) {
				result += w.getContent();
				i ++;
			} else {
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Turns sentence-wide progress into progress within the current real line by subtracting the
	 * widths of the real lines before it. Progress 300 with a first piece of 250 leaves 50 on the
	 * second piece. The width of the overall last real line is never subtracted.
	 */
	private float getRealScrollX() {
		float lyricWidth = mScrollX;
		int startIndex = getRealStartIndex();
		int i = 0;
		int count = mRealCurrentSentenceIndex - startIndex;
		while (i < count) {
			if (i+startIndex<mRealTotalSentencesNum-1) {
				lyricWidth -= myPaint.measureText(mAllRealSentences.get(i + startIndex).getContent());
			}
			i++;
		}
		return lyricWidth;
	}
	
	/**
	 * Counts real lines split from the given source index; it stops at the first larger index, so
	 * the real lines must be ordered by source index.
	 */
	private int getSentennceLineNum(List<LyricHelper.LyricSentence> alls,int index) {
		int count = 0;
		for (int i = 0; i < alls.size(); i++) {
			if (alls.get(i).getIndex() == index) {
				count ++;
			}
			if (alls.get(i).getIndex() > index) {
				break;
			}
		}
		return count;
	}
	
	/**
	 * Returns the real index of the first line split from the current sentence, or 0 if none
	 * matches.
	 */
	private int getRealStartIndex() {
		int startIndex = 0;
		
		for (LyricHelper.LyricSentence s : mAllRealSentences) {
			if (s.getIndex() == mCurrentSentenceIndex) {
				startIndex = s.getRealIndex();
				break;
			}
		}
		
		return startIndex;
	}
	
	private int getRealCurrentSentenceIndex() {
		int curRealIndex = getRealStartIndex();
		
		int curLineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
		//单行句子或已唱过整句时直接返回
		if (curLineNum == 1 || mScrollX > myPaint.measureText(mCurrentSentenceContent) ) {
			if (curLineNum != 1) {
				curRealIndex = curRealIndex + curLineNum;
			}
			return curRealIndex;
		}
		
		// Otherwise piece widths are added until they reach mScrollX: pieces of 200 and 150 with
		// progress 260 stop at i = 1, the second piece. An index running past the list is clamped
		// to the last real line.
		float measureText = 0;
		int i = 0;
		for (i = 0; i < curLineNum; i++) {
			if (i+curRealIndex > mRealTotalSentencesNum-1) {
				curRealIndex = mRealTotalSentencesNum - 1;
				return curRealIndex;
			}
			measureText += myPaint.measureText(mAllRealSentences.get(i+curRealIndex).getContent());
			if (measureText >= mScrollX){
				break;
			}
		}
		
		curRealIndex = curRealIndex + i;
		
		return curRealIndex;
	}
	
	/**
	 * 获取所有的真实句子
	 */
	@Override
	public List<LyricHelper.LyricSentence> getAllRealSentences() {
		// Null until rend has produced a non-empty split.
		return mAllRealSentences;
	}
	
	@Override
	public void attachChrusDrawableOther(Bitmap bitmap) {
	}
	
	@Override
	public void attachChrusDrawableMe(Bitmap bitmap) {
	}
	
	@Override
	public void setSeekToCallback(LyricRender.SeekToCallback callback) {
	}
	
	/**定义回调接口*/
	public interface SeekToCallback {
		void seekTo(int progress);
	}
	
	private TwoLineLyricView.SeekToCallback mSeekToCallback=null;
	
	public void setSeekToCallback(TwoLineLyricView.SeekToCallback callback) {
		mSeekToCallback = callback;
	}
	
	
	private void initPreferences()
	{	
		// Writes static MyLyricPreference fields, so constructing any instance changes font size,
		// line spacing and line height for all instances.
		float fontSize = DisplayUtils.getTextSizeAjustDensity(getContext(), Config.record_manual_lyrics_font_size);
		MyLyricPreference.font_size = (int) fontSize;
		//行间距正好和字体一样大小
		int lineSpace=(int) (fontSize * MyLyricPreference.scale_factor);
		MyLyricPreference.line_space =lineSpace;
		float cufontSize = DisplayUtils.getTextSizeAjustDensity(getContext(), Config.record_manual_lyrics_font_size);
		MyLyricPreference.current_font_size =(int) cufontSize;
		MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
	}
	private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> sentence) {
		LyricHelper helper = new LyricHelper();
		// Usable width is the view width minus both margins, e.g. 720 - 40 - 40 = 640. myPaint is
		// passed for measuring, the same paint used for the scroll widths.
		int scrollViewWidth = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
		return helper.getRealSentence(sentence, scrollViewWidth, myPaint);
	}
	
	/**
	 * Static settings shared by every instance and seeded from Config; line_height is computed
	 * once at class load from the initial values and later overwritten by initPreferences.
	 */
	public static class MyLyricPreference {
		public static int align_type = Config.manual_lyric_align_type;
		public static int font_size = Config.record_manual_lyrics_font_size;
		static int current_font_size = Config.record_manual_lyrics_font_size;
		static final float scale_factor = 1.0f;
		public static boolean literal_mode = Config.manual_lyrics_literal_mode;
		
		//歌词颜色
		public static int back_font_color = 0xFFFFFFFF;
		public static int back_outer_glow_color = 0x0FFF00FF;
		public static int current_font_color = 0xFFFF7FF4;
		public static int current_outer_glow_color = 0x0FFF0FFF;
		public static int fade_font_color = 0xFFFFFFFF;
		public static int fade_outer_glow_color = 0xFFFFFFFF;
		
		static int line_space = Config.record_manual_lyrics_font_size;
		
		static int line_height = line_space + font_size;
		static int left_margin = 40;
		static int right_margin = 40;
		// 歌词上下滚动时是否以动画方式进行
		static boolean smooth_move = true;
	}
	
}
