/*
 * Stand-in for the native byte FIFO behind com.garretra.songstudio.AudioWrapBuffer under
 * Robolectric: a ring of the size given to init.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.AudioWrapBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioWrapBuffer.class)
public class ShadowAudioWrapBuffer {
    private byte[] mRing = new byte[0];
    private int mHead = 0;
    private int mSize = 0;
    private long mTotalRead = 0;

    @Implementation
    protected synchronized void init(int size) {
        mRing = new byte[Math.max(size, 0)];
        mHead = 0;
        mSize = 0;
    }

    @Implementation
    protected synchronized int contentSize() {
        return mSize;
    }

    @Implementation
    protected synchronized int write(byte[] buffer, int size) {
        int n = Math.min(Math.min(size, buffer.length), mRing.length - mSize);
        for (int i = 0; i < n; i++) {
            mRing[(mHead + mSize + i) % mRing.length] = buffer[i];
        }
        mSize += Math.max(n, 0);
        return Math.max(n, 0);
    }

    @Implementation
    protected int read(byte[] buffer, int size) {
        return read(buffer, 0, size);
    }

    @Implementation
    protected synchronized int read(byte[] buffer, int pos, int len) {
        int n = Math.min(Math.min(len, buffer.length - pos), mSize);
        for (int i = 0; i < n; i++) {
            buffer[pos + i] = mRing[(mHead + i) % mRing.length];
        }
        if (n > 0) {
            mHead = (mHead + n) % mRing.length;
            mSize -= n;
            mTotalRead += n;
        }
        return Math.max(n, 0);
    }

    @Implementation
    protected synchronized int position() {
        return (int) mTotalRead;
    }

    @Implementation
    protected synchronized void clear() {
        mHead = 0;
        mSize = 0;
    }
}
