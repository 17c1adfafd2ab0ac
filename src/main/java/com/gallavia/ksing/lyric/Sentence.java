/*
 * Holds one timed lyric line: display text, Word list, index in sorted order, start, end and
 * duration in milliseconds, and a Position. Parser fills these in; getFirstWord and getLastWord
 * return null when there is no word list or it is empty.
 */
package com.gallavia.ksing.lyric;

import java.util.List;

public class Sentence {

	/**
	 * NO is the default; Parser sets LEFT or RIGHT only when an eigen file was loaded.
	 */
	public static enum Position{
		LEFT,RIGHT,NO;
	}
	
	private String mContent;
	private List<Word> mWords;
	private int mIndex=0;
	private long mTimeStrat;
	private long mTimeEnd;
	private int mTimespan;
	private Position mPosition = Position.NO;
	private boolean mIsLrcx;

	public Sentence()
	{
		// Content starts empty rather than null, so Parser's empty-content check drops sentences
		// whose text was never set.
		mContent = "";
	}
	
	@Override
	public String toString() {
		return "Sentence{" +
				"mContent='" + mContent + '\'' +
				", mIndex=" + mIndex +
				", mTimeStrat=" + mTimeStrat +
				", mTimespan=" + mTimespan +
				", mPosition=" + mPosition +
				'}';
	}

	public List<Word> getWords() {
		return mWords;
	}
	
	public Word getLastWord() {
		return (mWords != null && mWords.size() > 0) ? mWords.get(mWords.size() - 1)
				: null;
	}

	public Word getFirstWord() {
		return (mWords != null && mWords.size() > 0) ? mWords.get(0) : null;
	}
	
	public void setWords(List<Word> value) {
		mWords = value;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String value) {
		mContent = value;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int value) {
		mIndex = value;
	}

	public long getTimeStart() {
		return mTimeStrat;
	}

	/**
	 * Takes a boxed Long, so a null argument throws NullPointerException when unboxed.
	 */
	public void setTimeStart(Long value) {
		mTimeStrat = value;
	}

	public long getTimeEnd() {
		return mTimeEnd;
	}

	public void setTimeEnd(Long value) {
		mTimeEnd = value;
	}

	public long getTimespan() {
		return mTimespan;
	}

	public void setTimespan(int timespan) {
		this.mTimespan = timespan;
	}

	public Position getPosition() {
		return mPosition;
	}

	public void setPosition(Position mPosition) {
		this.mPosition = mPosition;
	}

	public boolean ismIsLrcx() {
		return mIsLrcx;
	}

	public void setmIsLrcx(boolean mIsLrcx) {
		this.mIsLrcx = mIsLrcx;
	}
	
	
}
