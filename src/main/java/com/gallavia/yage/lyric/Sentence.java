/*
 * Holds one timed lyric line: its text, its index in the sorted list, its start time, span and end
 * in milliseconds, its Word list and a display position. Parser fills these through the setters.
 */
package com.gallavia.yage.lyric;

import java.util.List;
import com.gallavia.ksing.lyric.Word;

public class Sentence {
    private String mContent;
    private int mIndex;
    // 开始时间
    private long mTimeStrat;
    // 时长
    private int mTimespan;
    // 结束时间
    private long mTimeEnd;
    // 单词
    private List<Word> mWords;

    /**
     * NO is the default; Parser sets LEFT or RIGHT only when eigen data is loaded.
     */
    public enum Position {
        LEFT, RIGHT, NO
    }
    private Position mPosition = Position.NO;

    public Sentence() {
        // Content starts empty rather than null, so an unfilled sentence reads as empty text.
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
        // Null when no list was set or the list is empty.
        return mWords != null && mWords.size() > 0 ? mWords.get(mWords.size() - 1) : null;
    }

    public Word getFirstWord() {
        return mWords != null && mWords.size() > 0 ? mWords.get(0) : null;
    }

    public void setWords(List<Word> value) {
        this.mWords = value;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String value) {
        this.mContent = value;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int value) {
        this.mIndex = value;
    }

    public long getTimeStart() {
        return mTimeStrat;
    }

    /**
     * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public void setTimeStart(Long value) {
        this.mTimeStrat = value;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public void setTimeEnd(Long value) {
        this.mTimeEnd = value;
    }

    /**
     * Widened from the int field.
     */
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
}
