/*
 * Stand-in for the native karaoke engine behind cn.gallavia.songstudio.SongStudio under
 * Robolectric. It plays no sound: it keeps the state the Java side polls. pollStatus/pollEvents
 * hand out the status codes and events as the engine is driven, the song position runs with
 * android.os.SystemClock while playing or recording, the end of the song (or of the slice) stops
 * the take, and stopping or saving a take writes the voice file rec.pcm in the temp dir, in local
 * (video) mode song.pcm beside it, and the record file given to record() or save() (the
 * accompaniment over the recorded span). While recording, the microphone is read through
 * android.media.AudioRecord for as much time as the song has run; what it hears is the voice, and
 * getCurrentPitch gives the pitch of its latest samples.
 */
package com.gallavia.shadows;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import cn.gallavia.songstudio.SongStudio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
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
    private AudioRecord mMic;
    /** Song position the microphone has been read up to; the voice, stereo, from the record start. */
    private long mHeard;
    private byte[] mVoice = new byte[0];
    private final short[] mLatest = new short[2048];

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
        listen();
        mPosBase = position();
        mRunning = running;
        mClockStart = now();
    }

    private long samplesAt(long pos) {
        return (pos - mRecordStartPos) * mRate / 1000;
    }

    /** Reads the microphone for the song time run since the last read, into the voice. */
    private synchronized void listen() {
        long pos = position();
        if (mMic == null || pos <= mHeard) {
            return;
        }
        short[] in = new short[(int) (samplesAt(pos) - samplesAt(mHeard))];
        int n = Math.max(0, mMic.read(in, 0, in.length));
        int at = (int) samplesAt(mHeard) * FRAME;
        if (mVoice.length < at + n * FRAME) {
            mVoice = Arrays.copyOf(mVoice, Math.max(at + n * FRAME, mVoice.length * 2));
        }
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < FRAME; c += 2) {
                mVoice[at + i * FRAME + c] = (byte) in[i];
                mVoice[at + i * FRAME + c + 1] = (byte) (in[i] >> 8);
            }
        }
        int keep = Math.max(0, mLatest.length - n);
        System.arraycopy(mLatest, mLatest.length - keep, mLatest, 0, keep);
        System.arraycopy(in, Math.max(0, n - mLatest.length), mLatest, keep, mLatest.length - keep);
        mHeard = pos;
    }

    private void closeMic() {
        if (mMic != null) {
            mMic.stop();
            mMic.release();
            mMic = null;
        }
    }

    /**
     * The MIDI note (69 = 440 Hz) of the latest voice samples, by autocorrelation: the first lag
     * between 1 ms and 1/60 s that peaks above 0.8 of the energy is the period. 0 for silence.
     */
    @Implementation
    protected synchronized double getCurrentPitch() {
        listen();
        int maxLag = mRate / 60, len = mLatest.length - maxLag - 1;
        double[] r = new double[maxLag + 2];
        for (int lag = 0; lag <= maxLag + 1; lag++) {
            for (int i = 0; i < len; i++) {
                r[lag] += (double) mLatest[i] * mLatest[i + lag];
            }
        }
        if (r[0] < len * 100.0) {
            return 0;
        }
        for (int lag = mRate / 1000; lag <= maxLag; lag++) {
            if (r[lag] > 0.8 * r[0] && r[lag] >= r[lag - 1] && r[lag] > r[lag + 1]) {
                return Math.round(69 + 12 * Math.log(mRate / (lag * 440.0)) / Math.log(2));
            }
        }
        return 0;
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
            listen();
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
    protected synchronized void dealloc() {
        closeMic();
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
        mHeard = mPosBase;
        mVoice = new byte[0];
        if (mMic == null) {
            mMic = new AudioRecord(MediaRecorder.AudioSource.MIC, mRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(mRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            mMic.startRecording();
        }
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
        mHeard = mPosBase;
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
        closeMic();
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
            voice.write(Arrays.copyOf(mVoice, bytes));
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
