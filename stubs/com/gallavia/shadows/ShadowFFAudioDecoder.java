/*
 * Stand-in for the native ffmpeg decoder behind com.garretra.songstudio.FFAudioDecoder under
 * Robolectric. The source is read whole through Pcm at the target format (so the codec format it
 * reports is the target's); the decode thread then advances over the chosen time range, a
 * bounded distance ahead of what render has taken.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.FFAudioDecoder;
import com.garretra.songstudio.StreamDescription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FFAudioDecoder.class)
public class ShadowFFAudioDecoder extends ShadowAudioNode {
    /** Bytes the decoder may run ahead of render. */
    private static final int CAPACITY = 1 << 20;

    private byte[] mPcm = new byte[0];
    private int mRate = 44100;
    private int mChannels = 2;
    private int mFormat = StreamDescription.AudioFormat_16BIT;
    private double mBegin = -1, mEnd = -1;
    private int mStart, mStop, mPos, mDecoded;
    private volatile boolean mStopped = false;
    private volatile boolean mEof = false;

    private int frameSize() {
        return mChannels * 2;
    }

    private int bytesAt(double seconds) {
        long b = (long) (seconds * mRate) * frameSize();
        return (int) Math.max(0, Math.min(b, mPcm.length));
    }

    @Implementation
    protected synchronized void ffmpegSetDataSource(String filepath, StreamDescription format) {
        mRate = format.getSampleRate();
        mChannels = format.getChannels();
        mFormat = format.getAudioFormat();
        mPcm = Pcm.decode(filepath, mRate, mChannels);
        ffmpegDecoderReset();
    }

    @Implementation
    protected void getCodecFormat(StreamDescription format) {
        format.setSampleRate(mRate);
        format.setChannels(mChannels);
        format.setAudioFormat(mFormat);
    }

    @Implementation
    protected synchronized void ffmpegSetTime(double begin, double end) {
        mBegin = begin;
        mEnd = end;
    }

    @Implementation
    protected synchronized void ffmpegDecoderReset() {
        mStart = mBegin > 0 ? bytesAt(mBegin) : 0;
        mStop = mEnd > 0 ? Math.max(mStart, bytesAt(mEnd)) : mPcm.length;
        mPos = mStart;
        mDecoded = mStart;
        mEof = false;
    }

    @Implementation
    protected synchronized double ffmpegDecoderStart() {
        mStopped = false;
        return mStart / (double) (mRate * frameSize());
    }

    @Implementation
    protected void ffmpegDecoderStop() {
        mStopped = true;
        synchronized (this) {
            notifyAll();
        }
    }

    @Implementation
    protected int ffmpegDecodeFrame(int max) {
        synchronized (this) {
            if (mStopped) {
                return -1;
            }
            if (mDecoded >= mStop) {
                mEof = true;
                notifyAll();
                return -1;
            }
            if (mDecoded - mPos < CAPACITY) {
                mDecoded = Math.min(mStop, mDecoded + max * 1024 * frameSize());
                notifyAll();
                return max;
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected synchronized int getDecodedData(byte[] outputData, int maxSize) {
        int want = Math.min(maxSize * frameSize(), outputData.length);
        long deadline = System.currentTimeMillis() + 500;
        while (mDecoded - mPos < want && !mEof && !mStopped && System.currentTimeMillis() < deadline) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        int n = Math.min(want, mDecoded - mPos);
        n -= n % frameSize();
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(mPcm, mPos, outputData, 0, n);
        mPos += n;
        return n / frameSize();
    }

    /**
     * Decoded bytes waiting for render; once the whole range is decoded nothing more will come,
     * and the buffer counts as full.
     */
    @Implementation
    protected synchronized int getBufferUsedSize() {
        return mEof ? CAPACITY : mDecoded - mPos;
    }

    @Implementation
    protected synchronized int getBufferRemainSize() {
        return CAPACITY - getBufferUsedSize();
    }

    @Implementation
    protected synchronized double getDuration() {
        return mPcm.length / (double) (mRate * frameSize());
    }

    @Implementation
    protected synchronized double currentPlaybackTime() {
        return mPos / (double) (mRate * frameSize());
    }

    @Implementation
    protected synchronized void seek(double seconds) {
        mPos = Math.max(mStart, Math.min(bytesAt(seconds), mStop));
        mDecoded = Math.max(mDecoded, mPos);
    }
}
