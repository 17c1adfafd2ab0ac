/*
 * Single shared controller that turns a playback position into a LyricData snapshot and pushes it
 * to every registered LyricRender. It registers itself with LyricManager on construction and
 * receives each new lyric through onLyricChangge, which redraws at position 0. updateByTime finds
 * the current sentence and word from their start times and timespans, computes their progress
 * fractions and hands one fresh LyricData to all renders. When the lyric is null or the position
 * is well past the end, renders are given null instead.
 */
package com.gallavia.yage.lyric;

import com.gallavia.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Vector;
import com.gallavia.ksing.lyric.Word;

public class LyricController implements OnLyricChangeListener {

	/**
	 * Subtracted from the position when isDelay is true; at 0 the delayed and plain calls give the
	 * same position.
	 */
	public static final int DelayTime = 0;
	private boolean mIsAvaliable = false;

	private LyricData mLyricData;
	private Vector<LyricRender> mRenders = new Vector<LyricRender>();
	private long mLastTime = -1, mLastPos = -1;
	public long mCurrentTime;
	private static LyricController mInstance = null;
	private LyricManager mLyricManager;
	private Lyric mLyric;

	/**
	 * resetInstance builds a new controller that registers again, while the old one stays in the
	 * manager's list; onLyricChangge therefore ignores calls on any instance that is no longer
	 * mInstance.
	 */
	private LyricController() {
		mLyricManager = LyricManager.getInstance();
		mLyricManager.addListener(this);
		mLyric = mLyricManager.getCurrentLyric();
		mIsAvaliable = mLyricManager.isAvaliable();
	}

	public static LyricController getInstance() {
		if (mInstance == null) {
			mInstance = new LyricController();
		}
		return mInstance;
	}

	public static synchronized void resetInstance() {
		mInstance = new LyricController();
	}

	public synchronized void addRender(LyricRender render) {
		LogUtil.d("---addData----");
		if (!mRenders.contains(render))
			mRenders.add(render);
	}

	public synchronized void removeRender(LyricRender render) {
		if (mRenders.contains(render))
			mRenders.remove(render);
	}

	public synchronized void clearRender() {
		mRenders.clear();
	}

	public Lyric getCurrentLyric() {
		return mLyricManager.getCurrentLyric();
	}

	public void updateByTime(final long position) {
		updateByTime(position, false);
	}

	/**
	 * 刷新歌词
	 */
	public synchronized void updateByTime(final long position, final boolean isDelay) {
		// 延迟，使歌词和唱的语音同步。
		long pos = isDelay ? (position - LyricController.DelayTime) : position;
		// With no lyric, every render gets null so it can clear its display.
		if (mLyric == null) {
			for (LyricRender render : mRenders) {
				render.rend(null);
			}

		} else {
			// Re-read on every call; the percent helpers below also read this flag and return 0
			// when it is false.
			mIsAvaliable = mLyricManager.isAvaliable();
			if (!mIsAvaliable) {
				return;
			}
			if (mRenders.size() == 0)
				return;

			// A grace of 5000 past the total timespan before renders are cleared: with total
			// 180000, position 184000 still renders, 185001 sends null.
			if (pos > mLyric.getTotalTimespan() + 5000) {
				for (LyricRender render : mRenders) {
					render.rend(null);
				}
				return;
			}
			mLastPos = pos;
			mLastTime = System.currentTimeMillis();
			mCurrentTime = pos;

			if (pos != 0 || mCurrentTime <= 0) {

				int index = -1;
				ArrayList<Sentence> sentences = (ArrayList<Sentence>) mLyric.getSentences();
				int i = 0, j = 0;
				if (mCurrentTime != 0) {
					// 遍历句子
					int size = sentences.size();
					// Picks the first sentence whose end (start plus timespan) is not before pos:
					// sentences ending at 3000 and 6000 with pos 4000 give index 1.
					for (i = 0; i < size; i++) {
						if (mRenders != null && mRenders.size() > 0) {
							LyricRender mPrimaryScrollLyricRender = mRenders.get(0);
						}
						Sentence sen = sentences.get(i);
						if (sen.getTimeStart() + sen.getTimespan() < pos) {
							continue;
						}
						index = i;
						if (i == size - 1) {
							j = sentences.get(i).getWords().size() - 1;
						}
						break;
					}
					if (index != -1) {
						// 遍历每一句中的单词
						Sentence sen = sentences.get(index);
						Object[] wds2 = sen.getWords().toArray();
						int len = wds2.length;
						// Picks the first word whose end (timeBegin plus timespan) reaches pos, so
						// the word being sung or the next one to come.
						for (j = 0; j < len; j++) {
							Word w = (Word) wds2[j];

							if (w.getTimeBegin() + w.getTimespan() >= pos) {
								break;
							}
						}
						// 没有匹配的单词时停在最后一个单词
						if (j == len) {
							j = len - 1;
						}
					} else {
						// pos is past every sentence's end but within the grace window, so the
						// display is pinned to the last word of the last sentence.
						mCurrentTime = mLyric.getTotalTimespan();
						index = sentences.size() - 1;
						j = sentences.get(index).getWords().size() - 1;
					}
				} else {
					index = 0;
					j = 0;
				}
				// A sentence with no words leaves j at -1; it is clamped to 0.
				if (j == -1) {
					j = 0;
				}
				if (mRenders != null && index != -1) {
					// The indices must be set before the percent helpers run, because both helpers
					// read the current sentence and word back from this object.
					mLyricData = new LyricData(mLyric);
					mLyricData.setCurrentTime(mCurrentTime);
					// 当前播放句子的索引
					mLyricData.setCurrentSentenceIndex(index);
					// 当前播放单词的索引
					mLyricData.setCurrentWordIndex(j);
					// 当前播放单词的进度 0~1
					mLyricData.setWordPercent(getWordPercent(mCurrentTime, mLyric, mLyricData));
					mLyricData.setSentencePercent(getSentencePercent(mCurrentTime, mLyric, mLyricData));
					for (LyricRender render : mRenders) {
						render.rend(mLyricData);
					}
				}
			}

		}
	}

	/**
	 * Word progress is (position - sentence start - word timestamp) / word timespan, clamped to
	 * 0..1: sentence start 10000, timestamp 500, timespan 1000 and position 11000 give 0.5.
	 * Position 0 or an unavailable lyric gives 0.
	 */
	private float getWordPercent(long position, Lyric lyric, LyricData lyricData) {
		float percent = 0;
		if (mIsAvaliable) {
			if (position == 0) {
				percent = 0;
			} else {
				ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>) lyric.getSentences();
				Sentence currentSentence = totalsSentences.get(lyricData.getCurrentSentenceIndex());

				Object[] wds2 = currentSentence.getWords().toArray();
				if (wds2.length > lyricData.getCurrentWordIndex()) {
					Word currentWord = (Word) currentSentence.getWords().toArray()[lyricData.getCurrentWordIndex()];
					long spanTime = position - currentSentence.getTimeStart() - currentWord.getTimestamp();
					try {
						percent = spanTime / (float) (currentWord.getTimespan());
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					percent = 0;
				}
				if (percent < 0) {
					percent = 0;
				}
				if (percent > 1) {
					percent = 1;
				}

			}

		}
		return percent;
	}

	@Override
	public synchronized void onLyricChangge(Lyric lyric) {
		LogUtil.d("onLyricChangge");
		if (mInstance != this)
			return;
		mLyric = lyric;
		// Clears the last-update markers so the new lyric starts from a blank state before the
		// redraw at 0.
		mLastPos = -1;
		mLastTime = -1;
		// 当歌词切换了，一样需要刷新
		updateByTime(0);
	}

	/**
	 * Sentence progress is (position - sentence start) / sentence timespan, clamped to 0..1: start
	 * 20000, timespan 4000 and position 21000 give 0.25. A position before the start gives 0.
	 */
	private float getSentencePercent(long position, Lyric lyric, LyricData data) {
		float percent = 0;
		if (mIsAvaliable) {
			if (position == 0) {
				percent = 0;
			} else {
				Sentence currentSentence = data.getCurrentSentence();
				long spanTime = position - currentSentence.getTimeStart();
				if (spanTime < 0) {
					percent = 0;
				} else {
					try {

						percent = spanTime / (float) (currentSentence.getTimespan());
					} catch (Exception e) {

					}

					if (percent < 0) {
						percent = 0;
					}
					if (percent > 1) {
						percent = 1;
					}

				}

			}
		}
		return percent;
	}

}
