package com.garretra.songstudio;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One half of a double buffer in front of a record file. Blocks are gathered in memory; when the
 * next block would not fit, the gathered bytes are written to the file on a thread of their own
 * and hasCanPut returns false, so the caller turns to the other half meanwhile.
 */
public class PreviewByteBuffer {
    private final ByteBuffer mBuffer;
    private final RandomAccessFile mFile;
    public volatile boolean isWriting = false;

    public PreviewByteBuffer(int capacity, RandomAccessFile file) {
        mBuffer = ByteBuffer.allocate(capacity);
        mFile = file;
    }

    public ByteBuffer getByteBuffer() {
        return mBuffer;
    }

    public boolean hasCanPut(byte[] data, int offset, int length) {
        if (isWriting) {
            return false;
        }
        mBuffer.put(data, offset, Math.min(length, mBuffer.remaining()));
        if (mBuffer.remaining() >= length) {
            return true;
        }
        isWriting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mFile) {
                    try {
                        ((Buffer) mBuffer).flip();
                        mFile.getChannel().write(mBuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        ((Buffer) mBuffer).clear();
                        isWriting = false;
                    }
                }
            }
        }).start();
        return false;
    }
}
