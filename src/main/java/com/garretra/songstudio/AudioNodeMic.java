/*
 * Captures mono PCM from the microphone with AudioRecord on its own thread at a fixed 44100 Hz
 * rate. The thread hands each read to the native write and optionally to an AudioEigen; render
 * pulls data back through the native read for the graph. The lifecycle runs as follows: prepare
 * creates the recorder and resampler, startNode or startRecord starts recording and spawns the
 * thread, and stopNode or stopRecord raise shouldStop and join it. On exit the thread stops and
 * releases the recorder and nulls it, so every new start needs a new prepare. Failures are
 * reported through the RecordException callback, and a signature counter lets a stop posted
 * through the Handler be ignored after a later start.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.gallavia.ksing.bean.SystemDevice;
import com.gallavia.ksing.utils.ULog;

import java.util.Arrays;

public class AudioNodeMic extends AudioNode implements AudioRecord.OnRecordPositionUpdateListener, Runnable {
    private static final String TAG = "AudioNodeMic";
    /**
     * Null until prepare succeeds; the capture thread sets it back to null when it exits.
     */
    AudioRecord mRecord;
    Thread mThread;
    RenderCallback callback;

    /**
     * Fixed capture rate used for the recorder, for getLatency and for the resampler's output
     * rate, whatever rate the stream format asks for.
     */
    int mInSampleRate = 44100;
    boolean firstTime = true;
    long skipframes = 0;
    /**
     * Volatile because the caller's thread writes it and the capture loop polls it. The same
     * applies to isRunning, which the capture thread clears on exit.
     */
    volatile boolean shouldStop = false;
    /**
     * Bytes per captured sample: 1 for 8-bit and 2 for 16-bit. The capture loop divides the byte
     * count by this before calling write.
     */
    int inputSampleSize = 2;

    volatile boolean isRunning = false;
    /**
     * Incremented by prepare, startNode and startRecord, and reset to 0 by startRecord and
     * stopRecord. For example, prepare makes it 1 and startNode makes it 2, so syncStop posts 2;
     * if startNode runs again before delivery, the value is 3 and the handler skips the stop.
     */
    private int signature = 0;
    /**
     * The default handler only logs. Every report site checks for null, so
     * setRecordException(null) silences all reports.
     */
    public RecordException mRecordException = new RecordException() {

        @Override
        public void OnException(RecordErrorException exception) {
            ULog.d("luolei", "inner exception: " + exception);
        }
    };

    public interface RecordException {
        void OnException(RecordErrorException exception);

    }

    public enum RecordErrorException {
        MIC_REUSEED, MIC_NOT_ALLOW, MIC_ERROR
    }

    public void setRecordException(RecordException exception) {
        ULog.d("luolei", "set Exception: " + exception);
        mRecordException = exception;
    }

    boolean first = true;
    private int rendercount = 0;
    private double currPitch = 0;

    public AudioNodeMic(int bufferSize) {
        setType(AudioNodeType.AudioNodeType_Mic);
        init(bufferSize);
    }

    @Override
    public void setRenderCallback(int bus, RenderCallback c) {
        // Only bus 0 is expected. The assert is checked only when assertions are enabled;
        // otherwise any bus replaces the callback.
        assert (bus == 0);
        callback = c;
    }

    public double getCurrentPitch() {
        return currPitch;
    }

    /**
     * While not running, the base render applies any effect to data without touching the
     * microphone. While running, data is filled by the native read. The callback and effect see
     * the data only when the read returns the full size. For example, asking for 2048 bytes and
     * getting 1000 returns 1000, with no callback and no effect.
     */
    @Override
    public int render(byte[] data, int size) {
        int ret = 0;
        if (!isRunning) {
            return super.render(data, size);
        }
        long beforewait = System.currentTimeMillis();
        ret = read(data, 0, size);
        if (ret < size) {
            long afterwait = System.currentTimeMillis();
        } else {
            if (callback != null)
                callback.renderCallback(0, data, ret);
            ret = super.render(data, ret);
            long afterwait = System.currentTimeMillis();


        }
        return ret;
    }

    @Override
    public void setOutputStreamFormat(StreamDescription sd) {
        super.setOutputStreamFormat(sd);

        int nbits = 16;

        if (m_streamDescription.mAudioFormat == 0) {
            nbits = 8;
        }
        inputSampleSize = nbits / 8;
        setInputFrameSize(inputSampleSize);
    }

    /**
     * Resets the native side and bumps signature every time. A recorder and resampler are built
     * only when none exists yet; otherwise the call only logs.
     */
    public void prepare() {
        reset();
        signature++;
        if (mRecord == null) {
            int nchannel = AudioFormat.CHANNEL_IN_MONO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int nbits = 16;
            if (m_streamDescription.mAudioFormat == 0) {
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                nbits = 8;
            }

            inputSampleSize = nbits / 8;
            setInputFrameSize(inputSampleSize);

            // AudioRecord returns a negative error code when the rate, channel and encoding
            // combination is unsupported. In that case MIC_ERROR is reported and mRecord stays
            // null, so the start methods later do nothing.
            minSize = AudioRecord.getMinBufferSize(mInSampleRate, nchannel, audioFormat);
            if (minSize <= 0) {
                ULog.d(TAG, "minSize: " + minSize + "; rate: " + mInSampleRate + "; channel: " + nchannel + "; format: " + audioFormat);
                if (mRecordException != null) {
                    mRecordException.OnException(RecordErrorException.MIC_ERROR);
                }
            }
            if (minSize > 0) {
                mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mInSampleRate, nchannel, audioFormat, minSize);
            }

            skipframes = minSize / 2;
            // By the declared parameter order, this passes 2 input and 1 output channels, the
            // stream's sample rate as the input rate and the fixed capture rate as the output
            // rate.
            initResample(2, nbits, 1, m_streamDescription.mSampleRate, mInSampleRate);
        } else {
            ULog.d(TAG, "Already started");
        }

    }

    /**
     * Needs a prior prepare: without a recorder it neither starts the thread nor sets isRunning.
     * When the isMeizu3 flag is set, startRecording is deferred to the capture thread. A
     * startRecording failure here reports MIC_REUSEED but still starts the thread, whose loop then
     * keeps retrying while the recorder is stopped.
     */
    @Override
    public void startNode() {
        super.startNode();
        firstTime = true;
        reset();
        signature++;
        rendercount = 0;
        ULog.d("luoleistartNode", "mRecord = " + mRecord);
        if (mRecord != null) {
            if (!SystemDevice.getInstance().isMeizu3) {
                try {
                    mRecord.startRecording();
                } catch (Exception e) {
                    ULog.d("luoleistartNode", "xxx", e);
                    e.printStackTrace();
                    if (mRecordException != null) {
                        mRecordException.OnException(RecordErrorException.MIC_REUSEED);
                    }
                }
            }
            isRunning = true;

            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void enableEffect(boolean en) {
        ULog.d("luoleivivo", "enableEffect: " + en);
    }

    public void changeVoicePlayBack(int ms) {

    }

    @Override
    public void setInputVolume(int bus, float volume) {

    }

    /**
     * The message carries the current signature as its what value. It is handled on the thread
     * whose Looper mHandler was bound to, so stopNode runs there.
     */
    public void syncStop() {
        mHandler.sendEmptyMessage(signature);
    }

    @Override
    public void stopNode() {
        super.stopNode();
        ULog.d(TAG, "stopNode: " + isRunning);
        if (isRunning) {
            shouldStop = true;
            stop();
            try {
                if (mThread != null)
                    mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            shouldStop = false;
            onFinished();
            ULog.d(TAG, "");
        }

    }

    /**
     * Same join sequence as stopNode, but it skips the native stop and onFinished, and it zeroes
     * signature so a pending syncStop message only matches if the counter is back to 0.
     */
    public void stopRecord() {
        signature = 0;
        if (isRunning) {
            shouldStop = true;
            try {
                if (mThread != null)
                    mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            shouldStop = false;
            ULog.d(TAG, "stopRecord");
        }
    }

    /**
     * Unlike startNode, this calls prepare itself, so it also works after the capture thread has
     * released the recorder. The signature ends at 2: it is zeroed, prepare raises it to 1, and
     * the increment below raises it to 2.
     */
    public void startRecord() {
        signature = 0;
        prepare();
        firstTime = true;
        reset();
        signature++;
        rendercount = 0;
        ULog.d(TAG, "mRecord = " + mRecord);
        if (mRecord != null) {
            if (!SystemDevice.getInstance().isMeizu3) {
                try {
                    mRecord.startRecording();
                } catch (Exception e) {
                    ULog.d(TAG, "xxx", e);
                    e.printStackTrace();
                    if (mRecordException != null) {
                        mRecordException.OnException(RecordErrorException.MIC_REUSEED);
                    }
                }
            }
            isRunning = true;

            mThread = new Thread(this);
            mThread.start();
            ULog.d(TAG, "start");
        }
    }

    public void pause() {
        ULog.d(TAG, "pause");
    }

    public void resume() {
        ULog.d(TAG, "resume");
    }

    /**
     * Converts the recorder's minimum buffer size from bytes to milliseconds, at 2 bytes per
     * sample and the capture rate, using integer division. For example, 3584 bytes gives 3584000 /
     * 88200 = 40 ms.
     */
    public long getLatency() {
        int nchannel = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        if (m_streamDescription.mAudioFormat == 0) {
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }
        int minSize = AudioRecord.getMinBufferSize(mInSampleRate, nchannel, audioFormat);
        long latency = (minSize * 1000 / (mInSampleRate * 2));
        ULog.d(TAG, "latency: " + latency + "ms");
        return latency;

    }

    /**
     * 0 until prepare has run; it holds AudioRecord's error code if that call failed.
     */
    public int getMinSize() {
        return minSize;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        ULog.d(TAG, "first frame came");
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {

    }

    @Override
    protected void finalize() throws Throwable {
        dealloc();
        super.finalize();
    }

    int minSize = 0;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * node, so that thread must have a Looper.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == signature)
                stopNode();
        }
    };

    boolean paused = false;
    int minisize = 4096 * 2;
    private int recorderSize = 0;

    /**
     * The capture loop, started on a new thread by startNode or startRecord.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Each read takes at most 1024 bytes, which is 512 samples at 16-bit or 1024 at 8-bit.
        byte[] buffer = new byte[1024]; // re-use this buffer all the time
        int nbits = 16;
        if (m_streamDescription.mAudioFormat == 0) {
            nbits = 8;
        }

        if (mRecord != null) {
                // With this flag set, recording starts on the capture thread. On failure, the
                // recorder is released and nulled and the thread exits at once.
                if (SystemDevice.getInstance().isMeizu3) {
                    try {
                        mRecord.startRecording();
                    } catch (Exception e) {
                        ULog.d("luoleistartNode", "xxx", e);
                        e.printStackTrace();
                        if (mRecordException != null) {
                            mRecordException.OnException(RecordErrorException.MIC_REUSEED);
                        }
                        mRecord.release();
                        mRecord = null;
                        isRunning = false;
                        return;
                    }
                }

            inputSampleSize = nbits / 8;
            setInputFrameSize(inputSampleSize);
            ULog.d(TAG, "Thread start");
            // The -100 starting value makes the first read count as a change. A MIC_NOT_ALLOW
            // report therefore fires once per switch into a negative result, not once per loop:
            // for example, reads of -3, -3, 1024, -3 report twice.
            int LastStatue = -100;
            int starttime = 0;
            int currtime = 0;
            mPitch = new Pitch(mInSampleRate, 1024, 2, 1);
            while (!shouldStop) {
                currtime = (int) (System.currentTimeMillis() / 1000);
                int len = 0;
                // While the recorder stays stopped, it retries every 200 ms. The counter resets on
                // any pass where recording is active. On the 21st consecutive stopped pass, about
                // 4.2 s, it reports MIC_NOT_ALLOW and ends the loop. Because len is still 0 and
                // the state is stopped, each such pass also writes one zeroed buffer below.
                if (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    try {
                        mRecord.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    starttime++;
                    if (starttime > 20) {
                        shouldStop = true;
                        if (mRecordException != null) {
                            mRecordException.OnException(RecordErrorException.MIC_NOT_ALLOW);
                        }
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    len = mRecord.read(buffer, 0, buffer.length);
                    starttime = 0;
                    // currPitch is refreshed from the whole buffer after every read, before the
                    // paused check.
                    currPitch = mPitch.getPitch(buffer);

                    if (LastStatue != len) {
                        if (len < 0)
                            if (mRecordException != null) {
                                mRecordException.OnException(RecordErrorException.MIC_NOT_ALLOW);
                            }
                        LastStatue = len;
                    }
                    // While paused, reads still happen and the pitch is still updated, but the
                    // data is not written or fed to AudioEigen.
                    if (paused) {
                        continue;
                    }
                }
                // A zero-length read with recording active is skipped; nothing is written.
                if (len == 0) { // No data read, but recording state is still good
                    if (mRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) // recording is good, just skip
                        continue;
                    else
                        len = -1; // recording stopped err, we treat it as err
                }
                // A negative read result is replaced by one full buffer of silence, so the native
                // side keeps receiving data at the loop's pace.
                if (len < 0) {
                    // AudioRecord Exception, we add zero frame in data
                    Arrays.fill(buffer, (byte) 0);
                    len = buffer.length;
                }

                // The length passed here is in samples, not bytes: 1024 bytes of 16-bit audio
                // becomes 512.
                write(buffer, 0, len / inputSampleSize);
                // Feeding AudioEigen only begins after getVice has created it; it receives the
                // byte length.
                if (mAudioEigen != null) {
                    mAudioEigen.addSamples(buffer, len);
                }
            }

            // Runs once the loop ends. Stop and release errors are only printed, and the recorder
            // is dropped either way, so the next start needs a new prepare.
            try {
                ULog.d(TAG, "mRecord begin stop");
                mRecord.stop();
                mRecord.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mRecord = null;
            isRunning = false;
            ULog.d(TAG, "Thread exit");
        }
    }

    private Pitch mPitch;

    private AudioEigen mAudioEigen = null;

    /**
     * Creates the AudioEigen on the first call, from the capture rate. From then on, the capture
     * loop feeds it every buffer it writes, and this method returns the native get result.
     */
    public int getVice() {
        if (mAudioEigen == null) {
            mAudioEigen = new AudioEigen(new StreamDescription(mInSampleRate, 1, 1));
        }
        return mAudioEigen.get();
    }

    private native int read(byte[] b, int off, int len);

    private native int write(byte[] b, int off, int len);

    private native void init(int bufferSize);

    private native void dealloc();

    private native void setInputFrameSize(int frameSize);

    /**
     * Called at the start of prepare, startNode and startRecord.
     */
    public native void reset();

    public native long remain();

    public native long bufLeft();

    public native void cutBuffer(int remain);

    private native void stop();

}
