/*
 * Holds one snapshot of lyric playback: the lyric, the current time, the current sentence and word
 * indexes, and their progress fractions, all set by the caller after construction. Its lookups
 * read the lyric's sentence list by those indexes. They return null when the lyric is missing or
 * an index is out of range, and they also give neighbouring sentences and the current word's
 * character offset within its line.
 */
package com.gallavia.ksing.lyric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricData
{
	private Lyric mLyric = null;
	
	/**
	 * -1 marks these as unset. LyricController sets the time and both indexes on every snapshot it
	 * renders.
	 */
	private long mCurrentTime = -1;
	private int mCurrentSentenceIndex = -1;
	private int mCurrentWordIndex = -1;
	private float mSentencePercent;
	private float mWordPercent;
	/**
	 * Stays -1 unless setTotalTime is called; nothing here derives it from the lyric.
	 */
	private long mTotalTime = -1;
	
	public LyricData(Lyric lyric)
	{
		mLyric = lyric;
	}
	public long getTotalTime() {
		return mTotalTime;
	}
	public void setTotalTime(long mTotalTime) {
		this.mTotalTime = mTotalTime;
	}

	public void setCurrentTime(long time)
	{
		mCurrentTime = time;
	}
	
	public long getCurrentTime()
	{
		return mCurrentTime;
	}
	
	public void setCurrentSentenceIndex(int index)
	{
		mCurrentSentenceIndex = index;
	}
	
	public int getCurrentSentenceIndex()
	{
		return mCurrentSentenceIndex;
	}
	
	public void setCurrentWordIndex(int index)
	{
		mCurrentWordIndex = index;
	}
	
	public int getCurrentWordIndex()
	{
		return mCurrentWordIndex;
	}
		
	public void setSentencePercent(float percent)
	{
		mSentencePercent = percent;
	}
	
	public float getSentencePercent()
	{
		return mSentencePercent;
	}
	
	public void setWordPercent(float percent)
	{
		mWordPercent = percent;
	}
	
	public float getWordPercent()
	{
		return mWordPercent;
	}
	
	public Sentence getCurrentSentence()
	{
		Sentence sentence = null;
		// The range check makes index -1, or one past the end, return null.
		if (mLyric != null && mCurrentSentenceIndex >= 0 && mCurrentSentenceIndex < mLyric.getSentences().size())
		{
			// The lyric's sentence collection must be an ArrayList, or this cast throws
			// ClassCastException.
			ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>) mLyric.getSentences();
			sentence = totalsSentences.get(mCurrentSentenceIndex);
		}		
		return sentence;
	}
	
	public Word getCurrentWord()
	{
		Word word = null;
		if (mLyric != null)
		{
			Sentence sentence = getCurrentSentence();
			if (sentence != null)
			{
				List<Word> words = sentence.getWords();
				if (mCurrentWordIndex >= 0 && mCurrentWordIndex < words.size())
				{
					word = words.get(mCurrentWordIndex);
				}
			}
		}
		return word;
	}
	
	public Collection<Sentence> getAllSentences()
	{
		return mLyric != null? mLyric.getSentences() : null;
	}
	
	public int getSentenceCount()
	{
		return mLyric != null && mLyric.getSentences() != null ? mLyric.getSentences().size() : 0;
	}
	
	// 当前字在当前句子中的字符偏移
	public int getWordCharIndex()
	{
		// Sums the content lengths of the words before the current index. Words "ab", "cde" and
		// "f" with index 2 give 5. This needs a current sentence, since a null from
		// getCurrentSentence throws in the loop.
		int index = 0;
		int i = 0;
		Sentence sentence = getCurrentSentence();
		for (Word word : sentence.getWords())
		{
			if (i >= mCurrentWordIndex)
			{
				break;
			}
			index += word.getContent().length();
			++i;
		}
		return index;
	}
	
	public Collection<Sentence> getPreSentences(int size)
	{
		// Walks backwards from the sentence just before the current one, so the nearest comes
		// first: index 5 with size 3 gives sentences 4, 3 and 2. At index 0 the list is empty, and
		// without a lyric this returns null.
		Collection<Sentence> presentences = null;
		if (mLyric != null)
		{
			ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>) mLyric.getSentences();
			presentences = new ArrayList<Sentence>();
			for (int i = 1; i <= size; i++)
			{
				if ((mCurrentSentenceIndex - i) >= 0)
				{
					Sentence sentence = totalsSentences.get(mCurrentSentenceIndex - i);
					presentences.add(sentence);
				}
				else
				{
					break;
				}
			}
		}
		
		return presentences;
	}

	public Collection<Sentence> getPostSentences(int size)
	{
		// Walks forward from the next sentence, nearest first. Index 5 with size 2 in a 7-sentence
		// lyric gives only sentence 6, because index 7 is out of range. Without a lyric this
		// returns null.
		Collection<Sentence> postsentences = null;
		if (mLyric != null)
		{
			ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>) mLyric.getSentences();
			postsentences = new ArrayList<Sentence>();
			for (int i = 1; i <= size; i++)
			{
				if ((mCurrentSentenceIndex + i) < totalsSentences.size())
				{
					Sentence sentence = totalsSentences.get(mCurrentSentenceIndex + i);
					postsentences.add(sentence);
				}
				else
				{
					break;
				}
			}
		}
		
		return postsentences;
	}

	public Lyric getmLyric() {
		return mLyric;
	}

	public void setmLyric(Lyric mLyric) {
		this.mLyric = mLyric;
	}
	
	
}
