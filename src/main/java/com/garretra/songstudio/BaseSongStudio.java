/*
 * Abstract base holding the state that song studio implementations share: status, songs, delay and
 * slice settings, listeners, the last recording error, stream formats and file paths. Subclasses
 * supply the recording, playback and saving lifecycle through the abstract methods. The concrete
 * hooks here do nothing or return fixed defaults.
 */
package com.garretra.songstudio;

import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CommonUtil;

public abstract class BaseSongStudio implements SongStudioInterface {
    public static final String FILEMODE = "rw";
    public static final String READMODE = "r";
    public static final long SEEK_DELAY = 5000;//seek耗时5s
    public Song song, mixedSong;
    public SongStudioStatus status = SongStudioStatus.Initted;
    public long totalDelayTime = 0;
    public int savingQuitCount = 3;
    public long initDelayTime = 0;
    public long allDelayTime = 0;
    /**
     * Static, so one instance of each description is shared by every studio.
     */
    public static StreamDescription sd_24K = new StreamDescription(24000, 2, 1);//立体声
    public static StreamDescription sd_44K = new StreamDescription(44100, 2, 1);
    public StreamDescription mDescription;

    /**
     * The paths are built once, when the class loads, from the root path CommonUtil reports.
     */
    public static final String RecordFilePath = CommonUtil.getKshareRootPath() + "/rec.pcm";
    public static final String songPcmFilePath = CommonUtil.getKshareRootPath() + "/song.pcm";
    public static final String videoFilePath = CommonUtil.getKshareRootPath() + "/video.mp4";
    public static final String audioFilePath = CommonUtil.getKshareRootPath() + "/audio.mp4";

    public enum SongStudioStatus {
        Initted, //已初始化
        Stopped, //已停止
        Recording,//录音中
        Previewing,//预览中
        Saving,    //存储中
        Paused     //暂停中
    }

    protected OnPitchChangeListener pitchListener;

    /**
     * Each listener setter replaces the previous listener, and passing null clears it.
     */
    public void setPitchListener(OnPitchChangeListener listener) {
        this.pitchListener = listener;
    }

    OnFinishListener onFinishListener = null;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinished(BaseSongStudio songStudio);

    }

    OnInterruptListener onInterruptListener = null;

    public void setOnInterruptListener(OnInterruptListener l) {
        onInterruptListener = l;
    }


    public AudioNodeMic.RecordException mRecordException = null;//录音失败

    /**
     * The last recording failure is stored as given, and subclasses can read it through the public
     * field.
     */
    public void setRecordException(AudioNodeMic.RecordException recordexception) {
        this.mRecordException = recordexception;

    }

    public interface OnInterruptListener {
        void OnInterrupted(BaseSongStudio songStudio, AudioNode.InterruptAction interrupt);

    }

    protected boolean isSlice = false;
    protected float sliceBegin = 0, sliceEnd = 0;

    /**
     * Empty default that a subclass can override, like setHaveMic, getCurrentPitch and isRT below.
     */
    @Override
    public void setHeadSetPlug(boolean head) {

    }

    /**
     * The values are stored as given, with no check that sliceBegin is below sliceEnd.
     */
    public void setSlice(boolean isSlice, float sliceBegin, float sliceEnd) {
        this.isSlice = isSlice;
        this.sliceBegin = sliceBegin;
        this.sliceEnd = sliceEnd;
    }

    public boolean isSlice() {
        return isSlice;
    }


    protected long mStartDelay = 6 * 1000; // Delay the backing to start, 6 seconds.
    protected long mSeekDelay = 5 * 1000; // SEEK Delay 5s
    protected long mSeekDelayFrames = 0; // SEEK Delay Frames for music

    public void setStartDelay(long delay) {
        this.mStartDelay = delay;
    }

    public void setInitDelayTime(long initDelayTime) {
        this.initDelayTime = initDelayTime;
    }

    public abstract void saveBuffer();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void record();

    public abstract void retry();

    public abstract void setPitch(int pitch);

    public double getCurrentPitch() {
        return 0;
    }

    public abstract void setEffectEnable(boolean enable);

    public abstract void setVolume(int bus, float percent);

    public abstract void setSkipTime(long skipTime);

    public abstract void setDelay(long micSingDelay, boolean enable);

    public abstract void onValueChanged(String key, Object value);

    public abstract boolean isSinging();

    public abstract long getCurrentPlaybackTime();

    public abstract long getDuration();

    public abstract boolean isWritingByteBuffer();

    public void setHaveMic(boolean have) {

    }

    public boolean isRT() {
        return false;
    }
}
