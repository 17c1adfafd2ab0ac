/*
 * Stand-in for the native rtmp library behind cn.symetix.gallavia.rtmpclient.RtmpClientManager2
 * under Robolectric. No connection is ever made (isConnected answers false); the local file is
 * real: the frames and PCM pushed between startLocalFile and stopLocalFile are gathered beside it
 * and written into it through Debian's ffmpeg program when it stops.
 */
package com.gallavia.shadows;

import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(RtmpClientManager2.class)
public class ShadowRtmpClientManager2 {
    private String mFile;
    private int mWidth, mHeight, mRate;
    private File mVideoPart, mAudioPart;
    private FileOutputStream mVideo, mAudio;
    private int mFrames;
    private long mFirstTime = -1, mLastTime;

    @Implementation
    protected synchronized void startLocalFile(String file, int width, int height, int outWidth, int outHeight,
                                               boolean isSave, int sampleRate) {
        stopLocalFile();
        mFile = file;
        mWidth = width;
        mHeight = height;
        mRate = sampleRate > 0 ? sampleRate : 44100;
        mFrames = 0;
        mFirstTime = -1;
        try {
            mVideoPart = new File(file + ".yuv.part");
            mAudioPart = new File(file + ".pcm.part");
            if (mVideoPart.getParentFile() != null) {
                mVideoPart.getParentFile().mkdirs();
            }
            mVideo = new FileOutputStream(mVideoPart);
            mAudio = new FileOutputStream(mAudioPart);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * isinput marks video frames; audio comes with it false.
     */
    @Implementation
    protected synchronized void localpushdata(int cid, boolean isinput, byte[] data, int iLen, long timestamp,
                                              boolean isKeyFrame) {
        try {
            if (isinput && mVideo != null) {
                mVideo.write(data, 0, Math.min(iLen, data.length));
                mFrames++;
                if (mFirstTime < 0) {
                    mFirstTime = timestamp;
                }
                mLastTime = timestamp;
            } else if (!isinput && mAudio != null) {
                mAudio.write(data, 0, Math.min(iLen, data.length));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected synchronized void stopLocalFile() {
        if (mVideo == null) {
            return;
        }
        try {
            mVideo.close();
            mAudio.close();
        } catch (IOException ignored) {
        }
        mVideo = null;
        mAudio = null;
        List<String> args = new ArrayList<String>();
        if (mFrames > 0 && mWidth > 0 && mHeight > 0) {
            long span = mLastTime - mFirstTime;
            int fps = span > 0 ? (int) Math.max(1, Math.min(60, (mFrames - 1) * 1000L / span)) : 25;
            args.addAll(Arrays.asList("-f", "rawvideo", "-pix_fmt", "yuv420p", "-s", mWidth + "x" + mHeight,
                    "-r", String.valueOf(fps), "-i", mVideoPart.getPath()));
        }
        if (mAudioPart.length() > 0) {
            args.addAll(Arrays.asList("-f", "s16le", "-ar", String.valueOf(mRate), "-ac", "2", "-i",
                    mAudioPart.getPath()));
        }
        if (!args.isEmpty()) {
            args.addAll(Arrays.asList("-pix_fmt", "yuv420p", mFile));
            Pcm.ffmpeg(args.toArray(new String[0]));
        }
        mVideoPart.delete();
        mAudioPart.delete();
    }
}
