package com.gallavia.base.bean;

/**
 * One second of the recording timeline: 20 tone heights, one per 50 ms. Second -1 is padding.
 */
public class KSecondTone {
    private int second;
    private int[] tones;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int[] getTones() {
        return tones;
    }

    public void setTones(int[] tones) {
        this.tones = tones;
    }
}
