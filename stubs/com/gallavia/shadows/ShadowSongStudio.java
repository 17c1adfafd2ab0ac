/*
 * Stand-in for the native karaoke engine behind cn.gallavia.songstudio.SongStudio under
 * Robolectric. It plays no sound: it keeps the state the Java side polls. pollStatus/pollEvents
 * hand out the status codes and events as the engine is driven, the song position runs with
 * android.os.SystemClock while playing or recording, the end of the song (or of the slice) stops
 * the take, and stopping or saving a take writes the voice file rec.pcm in the temp dir (silence:
 * no microphone is read), in local (video) mode song.pcm beside it, and the record file given to
 * record() or save() (the accompaniment over the recorded span).
 */
package com.gallavia.shadows;

import android.os.SystemClock;

import cn.gallavia.songstudio.SongStudio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(SongStudio.class)
public class ShadowSongStudio {
    private static final int FRAME = 4;

    private final LinkedBlockingQueue<Integer> mStatusQueue = new LinkedBlockingQueue<Integer>();
    private final LinkedBlockingQueue<Integer> mEventQueue = new LinkedBlockingQueue<Integer>();
    private volatile boolean mDead = false;

    private int mRate = 44100;
    private String mTempDir = ".";
    private String mSongPath;
    private byte[] mSongPcm;
    private String mRecordPath;
    private boolean mLocal = false;

    private int mStatus = -1;
    private int mStatusBeforePause = SongStudio.SongStudioStatus_Playing;
    private boolean mRunning = false;
    private long mClockStart;
    private long mPosBase;
    private long mRecordStartPos;
    private boolean mHasTake = false;
    private double mSliceBegin = 0, mSliceEnd = 0;

    private synchronized void setStatus(int status) {
        mStatus = status;
        mStatusQueue.offer(status);
    }

    private long now() {
        return SystemClock.uptimeMillis();
    }

    private synchronized long position() {
        return mRunning ? mPosBase + now() - mClockStart : mPosBase;
    }

    private synchronized void run(boolean running) {
        mPosBase = position();
        mRunning = running;
        mClockStart = now();
    }

    private synchronized byte[] song() {
        if (mSongPcm == null) {
            mSongPcm = Pcm.decode(mSongPath, mRate, 2);
        }
        return mSongPcm;
    }

    private long songDuration() {
        return song().length * 1000L / (mRate * FRAME);
    }

    private synchronized long endTime() {
        return mSliceEnd > 0 ? (long) (mSliceEnd * 1000) : songDuration();
    }

    private void checkEnd() {
        synchronized (this) {
            if (!mRunning || mSongPath == null || position() < endTime()) {
                return;
            }
        }
        mEventQueue.offer(SongStudio.SongStudio_Event_SongEnd);
        stop();
    }

    @Implementation
    protected void init(int fastRate, int fastFramesPerBuf) {
        if (fastRate > 0) {
            mRate = fastRate;
        }
        setStatus(SongStudio.SongStudioStatus_Inited);
    }

    @Implementation
    protected void setTempDir(String path) {
        mTempDir = path;
    }

    @Implementation
    protected int pollStatus() {
        while (!mDead) {
            try {
                Integer status = mStatusQueue.poll(20, TimeUnit.MILLISECONDS);
                if (status != null) {
                    return status;
                }
            } catch (InterruptedException e) {
                return -1;
            }
            checkEnd();
        }
        return -1;
    }

    @Implementation
    protected void exitPollStatus() {
        mStatusQueue.offer(-1);
    }

    @Implementation
    protected int pollEvents() {
        while (!mDead) {
            try {
                Integer event = mEventQueue.poll(20, TimeUnit.MILLISECONDS);
                if (event != null) {
                    return event;
                }
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return -1;
    }

    @Implementation
    protected void dealloc() {
        mDead = true;
        mStatusQueue.offer(-1);
        mEventQueue.offer(-1);
    }

    @Implementation
    protected synchronized void attachURL(String path) {
        mSongPath = path;
        mSongPcm = null;
        setStatus(SongStudio.SongStudioStatus_Attached);
    }

    @Implementation
    protected synchronized void changeURL(String path) {
        mSongPath = path;
        mSongPcm = null;
    }

    @Implementation
    protected synchronized void setFlag(boolean local, boolean live) {
        mLocal = local;
    }

    @Implementation
    protected synchronized void setStartEndTime(double begin, double end) {
        mSliceBegin = begin;
        mSliceEnd = end;
    }

    @Implementation
    protected synchronized void play() {
        if (!mRunning) {
            run(true);
        }
        setStatus(SongStudio.SongStudioStatus_Playing);
    }

    @Implementation
    protected synchronized void record(String path, int bus, int offset) {
        mRecordPath = path;
        mPosBase = (long) (mSliceBegin * 1000);
        mRecordStartPos = mPosBase;
        mRunning = false;
        run(true);
        mHasTake = true;
        setStatus(SongStudio.SongStudioStatus_Recording);
        mEventQueue.offer(0);
    }

    @Implementation
    protected synchronized void pause() {
        if (mStatus == SongStudio.SongStudioStatus_Playing || mStatus == SongStudio.SongStudioStatus_Recording) {
            mStatusBeforePause = mStatus;
            run(false);
            setStatus(SongStudio.SongStudioStatus_Paused);
        }
    }

    @Implementation
    protected synchronized void resume() {
        if (mStatus == SongStudio.SongStudioStatus_Paused) {
            run(true);
            setStatus(mStatusBeforePause);
            mEventQueue.offer(1);
        }
    }

    @Implementation
    protected synchronized void seekToTime(double time, long delay) {
        int before = mStatus;
        boolean running = mRunning;
        run(false);
        mPosBase = Math.max(mRecordStartPos, (long) (time * 1000) - delay);
        setStatus(SongStudio.SongStudioStatus_Seeking);
        run(running);
        setStatus(before);
    }

    @Implementation
    protected synchronized void stop() {
        if (mStatus == SongStudio.SongStudioStatus_Stopped || mStatus < SongStudio.SongStudioStatus_Inited) {
            return;
        }
        run(false);
        if (mHasTake && mRecordPath != null) {
            writeTake(mRecordPath);
        }
        setStatus(SongStudio.SongStudioStatus_Stopped);
    }

    @Implementation
    protected void save(String path) {
        setStatus(SongStudio.SongStudioStatus_Saving);
        synchronized (this) {
            writeTake(path);
        }
        setStatus(SongStudio.SongStudioStatus_Saved);
    }

    /**
     * rec.pcm holds the voice over the recorded span, song.pcm and path the accompaniment over it.
     */
    private void writeTake(String path) {
        long span = Math.max(0, mPosBase - mRecordStartPos);
        int bytes = (int) (span * mRate / 1000) * FRAME;
        try {
            new File(mTempDir).mkdirs();
            FileOutputStream voice = new FileOutputStream(new File(mTempDir, "rec.pcm"));
            voice.write(new byte[bytes]);
            voice.close();
            byte[] song = song();
            int from = (int) Math.min(song.length, mRecordStartPos * mRate / 1000 * FRAME);
            int to = Math.min(song.length, from + bytes);
            if (mLocal) {
                FileOutputStream songPcm = new FileOutputStream(new File(mTempDir, "song.pcm"));
                songPcm.write(song, from, to - from);
                songPcm.close();
            }
            File part = new File(path + ".pcm.part");
            if (part.getParentFile() != null) {
                part.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(part);
            out.write(song, from, to - from);
            out.close();
            Pcm.encode(part, mRate, 2, path);
            part.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected long duration() {
        return mSongPath == null ? 0 : songDuration();
    }

    @Implementation
    protected long currentTime() {
        return position();
    }

    @Implementation
    protected long playedTime() {
        return position();
    }

    @Implementation
    protected synchronized long totalTime() {
        return Math.max(0, position() - mRecordStartPos);
    }
}
