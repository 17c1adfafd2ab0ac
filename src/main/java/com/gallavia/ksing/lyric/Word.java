package com.gallavia.ksing.lyric;

/**
 * One timed word of a sentence, in milliseconds. The timestamp counts from the sentence start;
 * the begin time is absolute.
 */
public class Word {
	private String mContent = "";
	private int mIndex;
	private long mTimestamp;
	private long mTimeBegin;
	private int mTimespan;

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}

	public long getTimeBegin() {
		return mTimeBegin;
	}

	public void setTimeBegin(long timeBegin) {
		mTimeBegin = timeBegin;
	}

	public int getTimespan() {
		return mTimespan;
	}

	public void setTimespan(int timespan) {
		mTimespan = timespan;
	}

	@Override
	public String toString() {
		return mContent;
	}
}
