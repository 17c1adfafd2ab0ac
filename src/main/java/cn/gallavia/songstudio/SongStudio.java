/*
 * Bridges a native audio engine to Java recording and streaming for singing sessions: native
 * methods do playback, mixing and recording, while this class runs two polling threads and feeds
 * camera frames to an RtmpClient. The constructor initialises the engine and starts a status
 * thread and an event thread. The status thread forwards status codes to a listener and fires the
 * finish callback when recording stops. startLive, startLocal and startRecord each replace or
 * restart their helpers before calling record. Camera frames go through pushVideoData, which
 * crops, rotates, timestamps and throttles them.
 */
package cn.gallavia.songstudio;

import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.YUVUtils;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

import java.io.File;
import java.math.BigDecimal;

public class SongStudio implements Runnable, MixDataThread.GetMixData, SongStudioInterface {
    private static final String TAG = "SongStudio2";
    protected int mWidth, mHeight;
    protected int mOutWidth;
    protected int mOutHeight;
    public static final int SongStudioStatus_Inited = 0x00;
    public static final int SongStudioStatus_Attached = 0x01;
    public static final int SongStudioStatus_Playing = 0x02;
    public static final int SongStudioStatus_Recording = 0x03;
    public static final int SongStudioStatus_Paused = 0x04;
    public static final int SongStudioStatus_Stopped = 0x05;
    public static final int SongStudioStatus_Seeking = 0x06;
    public static final int SongStudioStatus_Saving = 0x07;
    public static final int SongStudioStatus_Saved = 0x08;
    public static final int SongStudioStatus_Destory = 0x09;
    public static final int SongStudioStatus_OnMarker = 0x0A;
    public static final int SongStudio_Event_SongEnd = 0x0A;
    public static final int songBus = 0;
    public static final int recordBus = 1;
    /**
     * Written by the status-polling thread on every poll and read by getMixData on the mixing
     * thread, so it holds the most recent native status.
     */
    public int status;
    Thread mThread = new Thread(this);
    /**
     * Cleared when the status loop exits, so the start methods can tell that mThread has finished
     * and must be replaced before recording again.
     */
    private volatile boolean mThreadRunning = true; //用来控制检测songstudio状态的线程是否运行中。
    MixDataThread mMixDataThread = null;
    public boolean hasCallSaveLocal = false;
    private boolean mHaveMic = false;
    /**
     * Blocks in pollEvents and forwards each code to eventsListener, including the final negative
     * code that ends the loop.
     */
    Thread mEventThread = new Thread(new Runnable() {
        @Override
        public void run() {
            int ret;
            do {
                ret = pollEvents();
                ULog.d("AudioPlayer", "pullEvents: " + ret);
                if (eventsListener != null) {
                    eventsListener.onEvent(ret);
                }
            } while (ret >= 0);

        }
    });

    static {
        try {
            System.loadLibrary("openh264");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("ffmpeg_jni");
        } catch (Exception e) {

        }
    }

    public interface SongStudioStatusChangeListener {
        int onStatusChanged(int status);
    }

    public interface SongStudioEventsListener {
        void onEvent(int event);
    }

    SongStudioStatusChangeListener listener = null;
    SongStudioEventsListener eventsListener = null;

    public void setStatusChangeListener(SongStudioStatusChangeListener l) {
        listener = l;
    }

    public void setEventListener(SongStudioEventsListener l) {
        eventsListener = l;
    }

    /**
     * Starts at -1, which matches no status code, so the first polled status always counts as a
     * change.
     */
    private int mLastStatus = -1;
    public RtmpClient mRtmpClient = null;
    protected int mBitRate = -1;
    protected int mQuality = 0;

    /**
     * Timestamp of the last frame handed to mRtmpClient, used by pushVideoData to throttle frames.
     * The start methods reset it to 0.
     */
    long lastPlayTime = 0;
    /**
     * Minimum gap in ms between pushed frames for local recording; 28 ms allows roughly 35 frames
     * per second.
     */
    private static long MIN_DELAY_TIME = 28;
    /**
     * Minimum gap for live streaming; 42 ms allows roughly 23 frames per second.
     */
    private static long MIN_DELAY_LIVE_TIME = 42;

    /**
     * The native engine is initialised and given its temp directory before either polling thread
     * starts, so the first pollStatus and pollEvents calls reach an initialised engine.
     */
    public SongStudio(int fastRate, int fastFramesPerBuf) {
        ULog.d(TAG, "SongStudio2 init");
        init(fastRate, fastFramesPerBuf);
        setTempDir(CommonUtil.getKshareRootPath());
        ULog.d(TAG, "SongStudio2 init later");
        mThread.start();
        mEventThread.start();
    }

    boolean isLive = false;
    public boolean isSlice = false;
    protected double sliceBegin = 0;
    protected double sliceEnd = 0;
    /**
     * Milliseconds subtracted from the play time of slice recordings in pushVideoData; frames
     * earlier than this are discarded.
     */
    public long mStartDelay = 6000;

    @Override
    public void run() {
        int ret;
        mThreadRunning = true; //这里控制检测songstudio状态的线程开始运行
        ULog.d("EventList", "running start");
        // The loop ends in three ways: a negative status, a negative return from the status
        // listener, or the recording-to-stopped transition when a finish listener is set. In the
        // last case the listener is not told about that final status.
        do {
            status = pollStatus();
            ULog.d(TAG, "get status " + status + "; laststatus: " + mLastStatus + "; this: " + this);
            if (status == SongStudioStatus_OnMarker) {
                ULog.d(TAG, "songstudiostatus onmarker");
            }
            if (mLastStatus != status) {
                // 录音停止
                if (status == SongStudioStatus_Stopped && mLastStatus == SongStudioStatus_Recording) {
                    ULog.d(TAG, "onFinished: " + mOnFinishListener);
                    if (mOnFinishListener != null) {
                        mOnFinishListener.onFinished(null);
                        ULog.d(TAG, "onFinished");
                        break;
                    }
                }
            }
            mLastStatus = status;
            if (status < 0) {
                break;
            }
            ret = 0;
            if (listener != null) {
                ret = listener.onStatusChanged(status);
            }
        } while (ret >= 0);
        ULog.d("EventList", "running exit");
        mThreadRunning = false;
    }

    public void initInOutVideo(int width, int height, int outwidth, int outheight) {
        initInOutVideo(width, height, outwidth, outheight, 500000, 1);
    }

    /**
     * Values are stored even when no client exists yet, because startLive and startLocal pass them
     * to each new RtmpClient they create.
     */
    public void initInOutVideo(int width, int height, int outwidth, int outheight, int bitrate, int quality) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;
        mBitRate = bitrate;
        mQuality = quality;
        if (mRtmpClient != null) {
            mRtmpClient.initInOutVideo(width, height, outwidth, outheight, bitrate, quality);
        }
    }

    public void updateInOutVideo(int width, int height, int outwidth, int outheight, int bitrate, int quality) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;
        mBitRate = bitrate;
        mQuality = quality;
        if (mRtmpClient != null) {
            mRtmpClient.updateInOutVideo(width, height, outwidth, outheight, bitrate, quality);
        }
    }

    /**
     * Crops a frame whose luma plane is followed by interleaved chroma rows of the same stride,
     * keeping nheight rows from the top and nwidth bytes from a horizontal offset. The output is
     * nwidth*nheight*1.5 bytes. The offset is cut percent of width, rounded down to even so chroma
     * pairs stay aligned. For example, width 640 and cut 10 give 64.
     */
    private byte[] cutYUV420(byte[] data, int width, int height, int nwidth, int nheight, int degrees, long cut) {
        int frameSize = width * height;
        int frameSize2 = nwidth * nheight;
        byte[] ndata = new byte[(int) (frameSize2 * 1.5)];
        int adjust = (int) (width * cut / 100) & ~1;
        if (degrees == 180 || degrees == 270) {
            // For 180 and 270 degrees the offset is mirrored from the right edge. With width 640,
            // nwidth 360 and adjust 64 it becomes 216, and it is clamped to 0 if the crop would
            // overrun.
            adjust = width - nwidth - adjust;
            if (adjust < 0) {
                adjust = 0;
            }
            for (int j = 0; j < nheight; j++) {
                System.arraycopy(data, j * width + adjust, ndata, j * nwidth, nwidth);
            }
            for (int j = 0; j < nheight / 2; j++) {
                System.arraycopy(data, j * width + frameSize + adjust, ndata, j * nwidth + frameSize2, nwidth);
            }
        } else {
            for (int j = 0; j < nheight; j++) {
                System.arraycopy(data, j * width + adjust, ndata, j * nwidth, nwidth);
            }
            for (int j = 0; j < nheight / 2; j++) {
                System.arraycopy(data, j * width + frameSize + adjust, ndata, j * nwidth + frameSize2, nwidth);
            }
        }
        // Only 90 and 270 are rotated here, swapping the output to nheight by nwidth. 180 and 0
        // return the cropped frame unrotated.
        switch (degrees) {
            case 90:
                ndata = YUVUtils.yuv_rotate_90(ndata, nwidth, nheight);
                break;
            case 270:
                ndata = YUVUtils.yuv_rotate_270(ndata, nwidth, nheight);
                break;
        }
        return ndata;
    }

    /**
     * Always crops to a fixed 360x480 target, so the input frame must be at least 360 wide and 480
     * tall.
     */
    private byte[] processVideoData(byte[] data, int width, int height, int degrees, long cut) {
        return cutYUV420(data, width, height, 360, 480, degrees, cut);
    }

    /**
     * When shouldConvert is false the frame is cropped and rotated here. When it is true the raw
     * bytes are copied unchanged and the client is told to convert them. mRtmpClient must already
     * be set by startLive or startLocal.
     */
    public void pushVideoData(byte[] data, int size, int width, int height, int degrees, long cut, boolean shouldConvert) {
        byte[] ndata = new byte[size];
        if (!shouldConvert) {
            ndata = processVideoData(data, width, height, degrees, cut);
        } else {
            System.arraycopy(data, 0, ndata, 0, size);
        }
        long playTime = totalTime();
        // Outside low-latency mode, video timestamps are shifted 290 ms earlier than the engine's
        // total time.
        if (!isLowLatency) {
            playTime = playTime - 290;
        }
        // Slice recordings shift timestamps by mStartDelay and drop frames that would land before
        // zero.
        if (isSlice) {
            playTime = playTime - mStartDelay;
            if (playTime < 0) {
                return;
            }
        }
        long minTime;
        if (isLive) {
            minTime = MIN_DELAY_LIVE_TIME;
        } else {
            minTime = MIN_DELAY_TIME;
        }
        // Throttling example: with lastPlayTime 1000 and playTime 1030, a local recording pushes
        // the frame (30 > 28) but a live stream drops it (30 <= 42). After a reset to 0, the first
        // frame needs a play time above minTime to pass.
        long delaytime = playTime - lastPlayTime;
        if (delaytime > minTime) {
            ULog.d(TAG, "push video: " + playTime);
            mRtmpClient.pushVideo(ndata, playTime, shouldConvert);
            lastPlayTime = playTime;
        } else {
            ULog.d(TAG, "drop video: " + playTime);
        }
    }

    public void startLive(String audio, String video, LiveSongStudio.SongStudioMod mod, boolean openvideo) {
        switch (mod) {
            case Normal:
                setMod(0);
                break;
            case Perform:
                setMod(1);
                break;
        }
        // The live and local flags are set before the client is created, so native mixing runs in
        // live mode before record starts.
        isLive = true;
        setFlag(false, true);
        if (mRtmpClient != null) {
            mRtmpClient.stopRtmpClient();
        }
        mRtmpClient = new LiveRtmpClient(audio, video, openvideo);
        mRtmpClient.initInOutVideo(mWidth, mHeight, mOutWidth, mOutHeight, mBitRate, mQuality);
        // Any previous mixer thread is stopped before a new one is bound to the new client, so two
        // threads never pull mixed data for different clients.
        if (mMixDataThread != null) {
            mMixDataThread.stop();
        }
        mMixDataThread = new MixDataThread(this, mRtmpClient, 0);
        try {
            mRtmpClient.initRtmpClient(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A terminated Java Thread cannot be started again, so after the status loop has exited
        // the old thread is joined and a fresh one is created on this object.
        if (!mThreadRunning) {
            try {
                mThread.join();
            } catch (InterruptedException ignored) {}
            mThread = null;
            mThread = new Thread(this);
            mThread.start();
        }
        // The video node and the mixer start only after the client is initialised, and recording
        // starts last, so the first mixed audio already has a consumer.
        mRtmpClient.startVideoNode();
        mMixDataThread.start();
        lastPlayTime = 0;
        try {
            record(BaseSongStudio.audioFilePath, songBus, 0);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void startLocal(String url, int type, int offset) {
        setFlag(true, false);
        isLive = false;
        if (mRtmpClient != null) {
            mRtmpClient.stopRtmpClient();
        }
        // Local recording writes to a fixed video file path and does not create a MixDataThread,
        // unlike live mode.
        mRtmpClient = new LocalRtmpClient(BaseSongStudio.videoFilePath);
        mRtmpClient.initInOutVideo(mWidth, mHeight, mOutWidth, mOutHeight, mBitRate, mQuality);
        hasCallSaveLocal = false;
        try {
            // Slice recordings begin with pushing paused and the client initialised with false;
            // full recordings resume pushing and initialise with true.
            if (isSlice) {
                mRtmpClient.pausePush();
            } else {
                mRtmpClient.resumePush();
            }
            mRtmpClient.initRtmpClient(!isSlice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mThreadRunning) {
            try {
                mThread.join();
            } catch (InterruptedException ignored) {}
            mThread = null;
            mThread = new Thread(this);
            mThread.start();
        }
        mRtmpClient.startVideoNode();
        lastPlayTime = 0;
        try {
            record(url, type, offset);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void startRecord(String url, int type, int offset) {
        if (!mThreadRunning) {
            try {
                mThread.join();
            } catch (InterruptedException ignored) {}
            mThread = null;
            mThread = new Thread(this);
            mThread.start();
        }
        try {
            record(url, type, offset);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * The client is stopped before the native engine, then native status polling is ended, and the
     * mixer thread is stopped last.
     */
    public void stopLive() {
        if (mRtmpClient != null) {
            mRtmpClient.stopRtmpClient();
            mRtmpClient.stopVideoNode();
        }
        stop();
        exitPollStatus();
        if (mMixDataThread != null) {
            mMixDataThread.stop();
        }
    }

    /**
     * With onlyrtmp true only the client is stopped, and native playback and recording keep
     * running.
     */
    public void stopLocal(boolean onlyrtmp) {
        if (mRtmpClient != null) {
            mRtmpClient.stopRtmpClient();
            mRtmpClient.stopVideoNode();
        }
        if (!onlyrtmp) {
            stop();
        }
    }

    public native void attachURL(String path);

    public native void changeURL(String path);

    public native void play();

    public native void pause();

    public native void resume();

    public native void retry();

    public native void dealloc();

    public native void init(int fastRate, int fastFramesPerBuf);

    public native int pollStatus();

    public native void exitPollStatus();

    public native int pollEvents();

    public native int pullMixedData(byte[] data, int length);

    public native long duration();

    public native long currentTime();

    public native long playedTime();

    public native long totalTime();

    public native void seek(float pos);

    public native void stop();

    public native int getRunSyncTime();

    public native int getSyncTime();

    public native void adjust(long time);

    public native void setMarker(long time);

    public native void enableOriginalType(int type);

    public native void setOriginalUrl(String url);

    public native int getTone();

    public native double getCurrentPitch();

    public native void skipTail();

    @Override
    public native void setVolume(int type, float volume);

    public native void setSoundPitch(int pitch);

    public native void setDelayTime(int time);

    private native void setInitSkipTime(long time);

    public native void record(String path, int bus, int offset);

    public native void save(String path);

    public native void setStartEndTime(double begin, double end);

    public native void seekToTime(double time, long delay);

    public native void setFlag(boolean local, boolean live);

    public static native boolean isRealTime();

    public native void setEffectParam(int name);

    public native void setTempDir(String path);

    private native void setMod(int mod);

    /**
     * Entry points that do nothing beyond logging the event or status code they receive.
     */
    public void eventCallback(int evt) {
        ULog.d("AudioPlayer", "eventCallback: " + evt);
    }

    public void statusCallback(int status) {
        ULog.d(TAG, "statusCallback: " + status);
    }

    /**
     * Joins both polling threads, so it blocks until their loops have seen a terminating return.
     */
    public void destroy() {
        dealloc();
        try {
            mThread.join();
            mEventThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() {
        ULog.d(TAG, "finalize");
        try {
            dealloc();
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStartDelay(long delay) {
        mStartDelay = delay;
        setMarker(mStartDelay);
    }

    private int mPitch = 0;

    @Override
    public void setPitch(int pitch) {
        mPitch = pitch;
        setSoundPitch(pitch);
    }

    public int getPitch() {
        return mPitch;
    }

    /**
     * Bounds are rounded half-up to 3 decimal places before reaching native code, for example
     * 12.34567 becomes 12.346. Turning slicing off sends 0 and 0.
     */
    public void setSlice(boolean isslice, double begin, double end) {
        isSlice = isslice;
        BigDecimal bgBegin = new BigDecimal(begin);
        BigDecimal bgEnd = new BigDecimal(end);
        sliceBegin = bgBegin.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        sliceEnd = bgEnd.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        ULog.d(TAG, "isSlice: " + isSlice + "; begin: " + begin + "; end: " + end + "; begin: " + sliceBegin + "; end: " + sliceEnd);
        if (isSlice) {
            setStartEndTime(sliceBegin, sliceEnd);
        } else {
            setStartEndTime(0, 0);
        }
    }

    public boolean isSlice() {
        return isSlice;
    }

    /**
     * Once the polled status is Stopped, native mixing is not called and 0 is returned, so the
     * mixer thread gets no more data.
     */
    @Override
    public int getMixData(byte[] data, int length) {
        if (status == SongStudioStatus_Stopped) {
            return 0;
        }
        return pullMixedData(data, length);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPlaybackTime() {
        return currentTime();
    }

    @Override
    public long getTotalPlaybackTime() {
        return totalTime();
    }

    /**
     * The skip time is passed to native code negated.
     */
    @Override
    public void setSkipTime(long time) {
        setInitSkipTime(-time);
        ULog.d(TAG, "setSkipTime: " + time);
    }

    @Override
    public void setDelay(long delay, boolean enable) {
    }

    /**
     * The native source changes only when the song's file exists and is non-empty. In every case
     * the method returns true.
     */
    @Override
    public boolean ChangeSong(Song song) {
        ULog.d(TAG, "changeSong: " + song + "; fileurl: " + (song != null ? song.fileURL : null));
        if (song != null && !TextUtils.isEmpty(song.fileURL)) {
            File file = new File(song.fileURL);
            ULog.d(TAG, "changesong fileexists: " + file.exists() + "; size: " + file.length() + "; song.size: " + song.size);
            if (file.exists() && file.length() > 0) {
                changeURL(song.fileURL);
            }
        }
        return true;
    }

    @Override
    public void onValueChanged(String key, Object value) {
        // The value for "headphone" must be a Boolean. Null fails on unboxing, and any other type
        // fails the cast.
        if ("headphone".equals(key)) {
            boolean headin = (boolean) value;
            setHeadSetPlug(headin);
        }
    }

    @Override
    public native void setHeadSetPlug(boolean in);

    @Override
    public void setOnInterruptListener(BaseSongStudio.OnInterruptListener l) {
    }

    private BaseSongStudio.OnFinishListener mOnFinishListener = null;

    @Override
    public void setOnFinishListener(BaseSongStudio.OnFinishListener onFinishListener) {
        ULog.d(TAG, "setOnFinishListener " + onFinishListener);
        mOnFinishListener = onFinishListener;
    }

    @Override
    public void setRecordException(AudioNodeMic.RecordException recordexception) {
    }

    private int lastTone = 0;

    /**
     * Reports singing only when this read and the previous read of the tone are both positive. For
     * example, tones 0, 5, 7 give false, false, true. Each call moves the stored tone forward.
     */
    public boolean isSing() {
        int tone = getTone();
        ULog.d(TAG, "tone: " + tone);
        boolean isSing = false;
        if (lastTone > 0 && tone > 0) {
            isSing = true;
        }
        lastTone = tone;
        return isSing;
    }

    private int mLastEffectName = 0;

    @Override
    public void setEffectByName(int pname) {
        setEffectByName(pname, true);
    }

    /**
     * The effect id is always remembered, but it reaches native code only when live or when echo
     * is supported and a mic is present. updateeffect false leaves enableEffect unchanged.
     */
    private void setEffectByName(int pname, boolean updateeffect) {
        mLastEffectName = pname;
        if (isLive || (OpenSLConfig.getInstance().isSupportEchoEffect() && mHaveMic)) {
            ULog.d(TAG, "setEffect pname: " + pname);
            setEffectParam(pname);
        }
        if (updateeffect) {
            enableEffect = true;
        }
        ULog.d(TAG, "setEffectByName: " + pname + "; enableEffect: " + enableEffect + "; updateeffect: " + updateeffect + "; support effect: " + OpenSLConfig.getInstance().isSupportEchoEffect());
    }

    boolean isLowLatency = true;
    boolean enableEffect = true;

    @Override
    public boolean isRT() {
        return isLowLatency;
    }

    /**
     * Also decides whether pushVideoData shifts timestamps by 290 ms.
     */
    public void setToLowLatency(boolean latency) {
        isLowLatency = latency;
        setLowLatency(isLowLatency);
    }

    @Override
    public void setEffectEnable(boolean enabled) {
        enableEffect = enabled;
        enableEffect(enableEffect);
        ULog.d(TAG, "setEffectEnable: " + enableEffect + "; havemic: " + mHaveMic);
    }

    /**
     * When a mic appears, the remembered effect is replayed without forcing effects on. In both
     * cases the current enable flag is re-sent to native code.
     */
    @Override
    public void setHaveMic(boolean mic) {
        mHaveMic = mic;
        if (mHaveMic) {
            setEffectByName(mLastEffectName, false);
            enableEffect(enableEffect);
        } else {
            enableEffect(enableEffect);
        }
        ULog.d(TAG, "setHaveMic: " + mHaveMic + "; lastEffectName: " + mLastEffectName + "; enableEffect: " + enableEffect);
    }

    private native void enableEffect(boolean enabled);

    private native void setLowLatency(boolean enabled);

    private native void setUseVoiceRecogntion(boolean use);

    protected SongStudioInterface.OnPitchChangeListener pitchListener;

    /**
     * Applies the pitch natively and records it in mPitch, then notifies the pitch listener if one
     * is set.
     */
    public void setPitchJava(int pitch) {
        setPitch(pitch);
        if (pitchListener != null) {
            pitchListener.OnChange(pitch);
        }
    }

    @Override
    public void setPitchListener(SongStudioInterface.OnPitchChangeListener listener) {
        pitchListener = listener;
    }
}
