/*
 * Describes a PCM audio stream by sample rate, channel count and sample width, and converts
 * between milliseconds, frames and byte counts. Bytes per sample are the format constant plus one,
 * so 8-bit is 1 and 16-bit is 2.
 */
package com.garretra.songstudio;

public class StreamDescription {
    public static final int AudioFormat_8BIT = 0;
    public static final int AudioFormat_16BIT = 1;

    /**
     * Defaults are 24000 Hz, 16-bit and stereo; the type, width, height and frame rate fields are
     * read by no method here.
     */
    int mSampleRate = 24000;
    int mAudioFormat = AudioFormat_16BIT;

    int mChannels = 2;
    int mType = 0;
    int mWidth = 240;
    int mHeight = 240;
    int mFramerate = 20;


    public StreamDescription(){
    }

    public StreamDescription(int sampleRate, int channels, int fmt){
        mSampleRate = sampleRate;
        mChannels = channels;
        mAudioFormat = fmt;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    @Override
    public String toString() {
        return "rate: " + mSampleRate + "; channel: " + mChannels + "; fmt: " + mAudioFormat;
    }

    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    public void setAudioFormat(int fmt) {
        this.mAudioFormat = fmt;
    }

    public int getChannels() {
        return mChannels;
    }

    public void setChannels(int channels) {
        this.mChannels = channels;
    }

    /**
     * Bytes per frame, e.g. stereo 16-bit gives 4.
     */
    public int getSampleSize() {
        return mChannels * (mAudioFormat + 1);
    }

    public int getByteSize(long mills) {
        // e.g. the defaults over 1000 ms give 24000 * 2 * 2 = 96000 bytes; the long mills turns
        // the product into a long before the cast.
        return (int) (mSampleRate * mChannels * (mAudioFormat + 1) * mills / 1000);
    }

    public int getSamples(long mills) {
        return (int) (mSampleRate * mills / 1000);
    }

    public long getMillsByFrame(long frames) {
        // Integer division truncates, e.g. 100 frames at 24000 Hz give 4 ms.
        return frames * 1000 / mSampleRate;
    }

    public long getMillsByByte(long bytes) {
        // The inverse of getByteSize, e.g. 96000 bytes at the defaults give 1000 ms.
        return bytes * 1000 / (mSampleRate * getSampleSize());
    }

    public long getBytePosByMills(int mills) {
        // The rate times frame size is an int product; mills times that long value is computed as
        // a long before dividing.
        return mills * (long) (mSampleRate * getSampleSize()) / 1000;
    }

    public int getFramesByByte(int bytesize) {
        return bytesize / (getSampleSize());
    }
}
