/*
 * Holds one parsed lyric: its sentences, total duration, start time and the lycx flag, set and
 * read through plain accessors with no checks.
 */
package com.gallavia.ksing.lyric;

import java.util.List;

public class Lyric {
	/**
	 * Null until setSentences is called; the getter returns this same list, not a copy.
	 */
	private List<Sentence> mSentences = null;
	// 歌词的总持续时间
	private int mTotalTimespan = -1;
	private boolean mIsLycx = false;
	private long mTimeStart = 0;

	public void setSentences(List<Sentence> sentences) {
		this.mSentences = sentences;
	}

	public List<Sentence> getSentences() {
		return mSentences;
	}

	public void setTotalTimespan(int totalTimespan) {
		this.mTotalTimespan = totalTimespan;
	}

	public int getTotalTimespan() {
		return mTotalTimespan;
	}

	public long getTimeStart() {
		return mTimeStart;
	}

	public void setTimeStart(long timeStart) {
		this.mTimeStart = timeStart;
	}

	public boolean getIsLycx() {
		return mIsLycx;
	}

	public void setIsLycx(boolean isLycx) {
		this.mIsLycx = isLycx;
	}
}
