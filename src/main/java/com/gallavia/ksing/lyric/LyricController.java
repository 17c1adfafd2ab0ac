/*
 * Keeps one shared controller that turns a playback position into the current sentence, word and
 * progress fractions of the active lyric, and pushes the result to its registered renderers. It
 * registers itself with LyricManager when built, and when told of a new lyric it swaps that lyric
 * in and renders again from time zero. updateByTime is the entry point: it shifts live positions
 * back by DelayTime, searches the sentences and then the words, builds a fresh LyricData and calls
 * rend on each renderer. Changes to the renderer list and updates are synchronized on the
 * instance.
 */
package com.gallavia.ksing.lyric;

import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Vector;

public class LyricController implements OnLyricChangeListener
{
	/**
	 * Milliseconds taken off live positions; for example, a live 10000 is searched as 9710.
	 */
	public static final int DelayTime = 290;
	private boolean mIsAvaliable = false;
	private Vector<LyricRender> mRenders = new Vector<LyricRender>();
	private LyricManager mLyricManager;
	private Lyric mLyric;
	private static LyricController mInstance;
	
	/**
	 * The position used for the lookup after the live shift, or the total span once playback has
	 * run past every sentence.
	 */
	public long mCurrentTime;
	private long mLastTime = -1;
	private long mLastPos = -1;
	
	private LyricData mLyricData;
	
	private LyricController()
	{
		mLyricManager = LyricManager.getInstance();
		// Each controller made by resetInstance registers here too, so onLyricChangge ignores
		// calls on any controller that is no longer mInstance.
		mLyricManager.addListener(this);
		mLyric = mLyricManager.getCurrentLyric();
		mIsAvaliable = mLyricManager.isAvaliable();
	}
	
	public static LyricController getInstance()
	{
		if (mInstance == null)
			mInstance = new LyricController();
		return mInstance;
	}
	
	/**
	 * Builds a fresh controller that rereads the current lyric and availability from LyricManager.
	 * The replaced instance's onLyricChangge returns early from then on.
	 */
	public static synchronized void resetInstance() {
		mInstance = new LyricController();
	}
	
	public synchronized void addRender(LyricRender render)
	{
		ULog.d("zhangsanLyricData", "---addData----");
		// Duplicates are ignored, so a renderer is drawn only once per update.
		if (mRenders.contains(render))
			return;
		mRenders.add(render);
	}
	
	public synchronized void removeRender(LyricRender render)
	{
		if (mRenders.contains(render))
			mRenders.remove(render);
	}
	
	public synchronized void clearRender()
	{
		mRenders.clear();
	}
	
	public Lyric getCurrentLyric()
	{
		return mLyricManager.getCurrentLyric();
	}
	
	/**
	 * The position is treated as live, so DelayTime is subtracted.
	 */
	public void updateByTime(long timepos) {
		updateByTime(timepos, true);
	}
	
	public synchronized void updateByTime(long timepos, boolean isLive) {
		if (isLive) {
			timepos -= DelayTime;
		}
		// With no lyric, every renderer is given null, whatever the manager's availability.
		if (mLyric == null)
		{
            for(LyricRender render : mRenders){
                render.rend(null);
            }
            return;
		}
		
		// Availability is refreshed on each call. While it is false nothing is rendered, so
		// renderers keep their last state.
		mIsAvaliable = mLyricManager.isAvaliable();
		if (!mIsAvaliable)
			return;
		if (mRenders.size() == 0)
			return;
		// Positions more than 5000 ms past the total span clear the renderers; a 60000 ms lyric is
		// cleared from 65001 on.
		if (timepos > mLyric.getTotalTimespan() + 5000)
		{
			for(LyricRender render : mRenders){
				render.rend(null);
            }
            return;
		}
		
		mLastPos = timepos;
		mLastTime = System.currentTimeMillis();
		
		mCurrentTime = timepos;
		
		if (timepos == 0 && mCurrentTime > 0) return;

		ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>)mLyric.getSentences();
		int sentence = -1;
		int word = -1;
		
		// A single-pass loop, so each case can break out to the shared result handling below.
		do {
			// Time zero selects the first word of the first sentence without searching.
			if (mCurrentTime == 0) {
				word = sentence = 0;
				break;
			}
			
			for (int i=0,size=totalsSentences.size(); i<size; ++i)
			{
				if (mRenders != null && mRenders.size() > 0)
				{
					LyricRender evluateLyricListRender = mRenders.get(0);
				}
				// Sentences that ended before the position are skipped. The first one ending at or
				// after it is chosen even if it has not started yet: with sentences spanning
				// 0-3000 and 5000-8000, position 4000 picks sentence 1.
				if ((totalsSentences.get(i).getTimeStart() + totalsSentences.get(i).getTimespan()) < timepos)
				{
					continue;
				}
				
				sentence = i;
				
				// The last word is preset here; the word scan below replaces it whenever the
				// sentence has words.
				if (i == size - 1)
				{
					word = totalsSentences.get(size - 1).getWords().size() - 1;
				}
				break;
			}
			
			if (sentence == -1) // 所有句子都已结束，定位到最后一句的最后一个字
			{
				// The time is clamped to the total span, so progress is computed at the lyric's
				// end and not at the overshooting position.
				mCurrentTime = mLyric.getTotalTimespan();
				sentence = totalsSentences.size() - 1;
				word = totalsSentences.get(sentence).getWords().size() - 1;
				
				break;
			}
			
			// 找不到未结束的字时停在最后一个字
			Object[] words = totalsSentences.get(sentence).getWords().toArray();
			// Each word's absolute end is compared with the position. With words ending at 1200,
			// 1500 and 1900 and position 1400, word 1 is chosen.
			for (int i=0,size=words.length; i<size; ++i)
			{
				Word w = (Word)words[i];
				word = i;
				if ((w.getTimeBegin() + w.getTimespan()) >= timepos)
				{
					word = i;
					break;
				}
			}
		} while (false);
		
		// -1 is left only when the chosen sentence has no words. getWordPercent then sees index 0
		// outside the word list and returns 0.
		if (word == -1)
		{
			word = 0;
		}
	
		if (mRenders == null) return;
		if (sentence == -1)
            return;
		
		// A new snapshot is made for each update, so renderers holding an earlier one do not see
		// it change.
		LyricData lyricData = new LyricData(mLyric);
		
		lyricData.setCurrentTime(mCurrentTime);
		lyricData.setCurrentSentenceIndex(sentence);
		lyricData.setCurrentWordIndex(word);
		
		lyricData.setWordPercent(getWordPercent(mCurrentTime, mLyric, lyricData));
		lyricData.setSentencePercent(getSentencePercent(mCurrentTime, mLyric, lyricData));

		mLyricData = lyricData;
		if(mRenders!=null && mRenders.size()>0)
			for(LyricRender render : mRenders){
				if(render!=null)
					render.rend(lyricData);
			}

	}
	
	/**
	 * Progress is the time since the sentence start, minus the word's timestamp taken as its
	 * offset in the sentence, divided by the word's span and clamped to 0..1. With the sentence at
	 * 10000, a word at offset 400 lasting 200, and position 10500, this gives 100/200 = 0.5.
	 */
	private float getWordPercent(long timepos, Lyric lyric, LyricData lyricData)
	{
		if (!mIsAvaliable)
			return 0;
		if (timepos == 0) return 0;
		ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>)lyric.getSentences();
		Sentence sentence = totalsSentences.get(lyricData.getCurrentSentenceIndex());
		Object[] words = sentence.getWords().toArray();
		
		if (words.length <= lyricData.getCurrentWordIndex()) return 0;
		Word word = (Word)sentence.getWords().toArray()[lyricData.getCurrentWordIndex()];
		float time = timepos - sentence.getTimeStart() - word.getTimestamp();
		float v = 0;
		try
		{
			v = time/(float)word.getTimespan();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (v < 0) v = 0;
		if (v > 1) v = 1;
		return v;
	}
	
	/**
	 * Progress is the time elapsed since the sentence start over the sentence's span, clamped to
	 * 0..1. A sentence starting at 5000 and lasting 3000 gives 0.5 at 6500.
	 */
	private float getSentencePercent(long currentTime, Lyric lyric, LyricData lyricData)
	{
		if (!mIsAvaliable)
			return 0;
		
		if (currentTime == 0)
			return 0;
		float sentencePercent = 0.0f;
		Sentence currentSentence = lyricData.getCurrentSentence();
		long time = currentTime - currentSentence.getTimeStart();
		
		// A negative time happens when the search picked an upcoming sentence during a gap between
		// lines.
		if (time < 0)
			sentencePercent = 0.0f;
		else
		{
			try
			{
				sentencePercent = (float)(time)/(float)currentSentence.getTimespan();
			}
			catch (Exception e)
			{
				
			}
			
			if (sentencePercent < 0.0f)
			{
				sentencePercent = 0.0f;
			}
			
			if (sentencePercent > 1.0f)
			{
				sentencePercent = 1.0f;
			}
		}
		
		return sentencePercent;
	}
	
	@Override
	public synchronized void onLyricChangge(Lyric lyric)
	{
		ULog.out("onLyricChangge");
		// Instances replaced by resetInstance ignore notifications.
		if (mInstance != this)
			return;
		mLyric = lyric;
		mLastTime = mLastPos = -1;
		
		// The live overload shifts this position to -290. The zero-time shortcut is therefore
		// skipped, and the normal search runs from before the first sentence.
		updateByTime(0);
	}
}
