/*
 * Snapshot of playback state over one Lyric, built by LyricController and read by renders: current
 * time, current sentence and word indices, and their progress fractions. Lookups resolve the
 * indices into Sentence and Word objects and gather neighbouring sentences for display. Indices
 * start at -1, meaning nothing is selected.
 */
package com.gallavia.yage.lyric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.gallavia.ksing.lyric.Word;

public class LyricData {

	private Lyric mLyric = null;
	private long mCurrentTime = -1;
	private int mCurrentSentenceIndex = -1;
	private int mCurrentWordIndex = -1;

	/**
	 * Not set anywhere by LyricController, so it stays -1 unless a render sets it.
	 */
	private long mTotalTime = -1;
	private float mSentencePercent;
	private float mWordPercent;

	public LyricData(Lyric lyric) {
		mLyric = lyric;
		
	}

	public long getTotalTime() {
		return mTotalTime;
	}

	public void setTotalTime(long totalTime) {
		this.mTotalTime = totalTime;
	}

	public void setCurrentTime(long currentTime) {
		this.mCurrentTime = currentTime;
	}

	public long getCurrentTime() {
		return mCurrentTime;
	}

	public void setCurrentSentenceIndex(int index) {
		this.mCurrentSentenceIndex = index;
	}

	public int getCurrentSentenceIndex() {
		return mCurrentSentenceIndex;
	}

	public void setCurrentWordIndex(int index) {
		this.mCurrentWordIndex = index;
	}

	public int getCurrentWordIndex() {
		return mCurrentWordIndex;
	}

	public void setSentencePercent(float percent) {
		this.mSentencePercent = percent;
	}

	public float getSentencePercent() {
		return mSentencePercent;
	}

	public void setWordPercent(float percent) {
		this.mWordPercent = percent;
	}

	public float getWordPercent() {
		return mWordPercent;
	}

	/**
	 * Returns null when there is no lyric or the index is out of range, -1 included.
	 */
	public Sentence getCurrentSentence() {

		if (mLyric == null
				|| (mCurrentSentenceIndex < 0 || mCurrentSentenceIndex >= mLyric
						.getSentences().size())) {
			return null;
		} else {
			Sentence currentSentence = null;
			ArrayList<Sentence> sentences = (ArrayList<Sentence>) mLyric.getSentences();
			currentSentence = sentences.get(mCurrentSentenceIndex);

			return currentSentence;
		}

	}

	/**
	 * Null unless the sentence index and the word index are both in range.
	 */
	public Word getCurrentWord() {
		Word currentWord = null;
		if (mLyric == null) {
			return null;
		} else {
			Sentence currentSentence = getCurrentSentence();
			if (currentSentence != null) {

				List<Word> words = currentSentence.getWords();
				if (mCurrentWordIndex >= 0
						&& mCurrentWordIndex < words.size()) {
					currentWord = words.get(mCurrentWordIndex);
				}
			} 
		}
		return currentWord;
	}

	/**
	 * Returns the lyric's own list object, not a copy.
	 */
	public Collection<Sentence> getAllSentences() {
		if (mLyric != null) {

			return mLyric.getSentences();
		}
		return null;
	}
	/**
	 * 0 when either the lyric or its sentence list is null.
	 */
	public int getSentenceCount(){
		if (mLyric != null ) {
			if (mLyric.getSentences()!=null) {
			
				return mLyric.getSentences().size();
			}
		}
		return 0;
	}
	/**
	 * Character offset where the current word starts, the summed content lengths of the words
	 * before it: words "ab", "cde", "f" with word index 2 give 5. Requires a current sentence,
	 * since a null one has no words to iterate.
	 */
	public int getWordCharIndex() {
		int charIndex = 0;
		Sentence currentSentence = getCurrentSentence();
		int index = 0;
		for (Word word : currentSentence.getWords()) {
			if(index>=mCurrentWordIndex){
				break;
			}else{
				charIndex+=word.getContent().length();
			}
			index++;
		}
		return charIndex;
	}
	/**
	 * Up to Count earlier sentences, nearest first, down to index 0. For example, current 3 and
	 * Count 5 give sentences 2, 1 and 0.
	 */
	public Collection<Sentence> getPreSentences(int Count) {
		// With the sentence index at -1 or 0 the loop never runs and the result is empty.
		if (mLyric != null) {
			ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>) mLyric
					.getSentences();
			Collection<Sentence> preSentences=new ArrayList<Sentence>();
			int index=1;
			while(index<=Count&&mCurrentSentenceIndex-index>=0){
				Sentence currentSentence = totalsSentences.get(mCurrentSentenceIndex-index);
				preSentences.add(currentSentence);
				index++;
			}
			return preSentences;
		}
		return null;
	}
	

	/**
	 * Up to Count later sentences, nearest first, stopping at the last one: current 3, Count 2 and
	 * five sentences give sentence 4 only. With the index at -1 this starts from sentence 0.
	 */
	public Collection<Sentence> getPostSentences(int Count) {
		if (mLyric != null) {
			ArrayList<Sentence> totalsSentences = (ArrayList<Sentence>) mLyric
					.getSentences();
			Collection<Sentence> PostSentences=new ArrayList<Sentence>();
			int index=1;
			while(index<=Count&&mCurrentSentenceIndex+index<totalsSentences.size()){
				Sentence currentSentence = totalsSentences.get(mCurrentSentenceIndex+index);
				PostSentences.add(currentSentence);
				index++;
			}
			return PostSentences;
		}
		return null;
	}
}
