/*
 * Stand-in for the native ffmpeg encoder behind com.garretra.songstudio.FFAudioEncoder under
 * Robolectric: the PCM handed in is gathered in a file beside the target and encoded into the
 * target through Pcm when the encoder stops.
 */
package com.gallavia.shadows;

import com.garretra.songstudio.FFAudioEncoder;
import com.garretra.songstudio.StreamDescription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(FFAudioEncoder.class)
public class ShadowFFAudioEncoder extends ShadowAudioNode {
    private static final int CAPACITY = 1 << 20;

    private String mFile;
    private int mRate = 44100;
    private int mChannels = 2;
    private int mFrameSize = 4;
    private File mPcmFile;
    private FileOutputStream mOut;
    private volatile boolean mStopped = true;

    @Implementation
    protected synchronized void ffmpegEncoderSetFile(String fileName, StreamDescription isd, StreamDescription osd) {
        mFile = fileName;
        mRate = osd.getSampleRate();
        mChannels = osd.getChannels();
        mFrameSize = isd.getSampleSize();
    }

    @Implementation
    protected synchronized void ffmpegEncoderStart() {
        closeQuietly();
        try {
            mPcmFile = new File(mFile + ".pcm.part");
            if (mPcmFile.getParentFile() != null) {
                mPcmFile.getParentFile().mkdirs();
            }
            mOut = new FileOutputStream(mPcmFile);
            mStopped = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected synchronized void ffmpegEncoderSetData(byte[] data, int len) {
        if (mOut != null) {
            try {
                mOut.write(data, 0, Math.min(len * mFrameSize, data.length));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Implementation
    protected int ffmpegEncodeFrame(int max) {
        if (mStopped) {
            return -1;
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected synchronized void ffmpegEncoderStop(int flag) {
        if (mOut != null) {
            closeQuietly();
            Pcm.encode(mPcmFile, mRate, mChannels, mFile);
            mPcmFile.delete();
        }
        mStopped = true;
    }

    private void closeQuietly() {
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
            mOut = null;
        }
    }

    @Implementation
    protected int getBufferRemainSize() {
        return CAPACITY;
    }

    @Implementation
    protected int getBufferUsedSize() {
        return 0;
    }
}
