/*
 * Decodes an audio file through native ffmpeg calls and serves the result as a pull source in an
 * AudioNode chain. A decode thread started by startNode or startDecoder calls ffmpegDecodeFrame
 * until it returns a negative value. Meanwhile render, called by the downstream node, pulls
 * decoded frames with getDecodedData, runs them through the inherited AudioNode processing and
 * stages them in mDecodeFifo. It then hands out exact-sized blocks after the render callback and
 * volume scaling. Status changes go through setStatus, which posts to mHandler; there, in Normal
 * mode, a Completed or Error status stops the node, and the decode listener hears of every change.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.utils.ULog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class FFAudioDecoder extends AudioNode {
    private static final String TAG = "FFAudioDecoder";
    AudioNode.RenderCallback callback;

    /**
     * Scale applied in render by filter whenever it is below 1.0; at 1.0 or above, samples pass
     * unchanged.
     */
    private float volume = 0.8f;
    private long beginTime = 0;
    private float mBegin, mEnd;


    public static final int Idle = 0;
    public static final int Prepared = 1;
    public static final int Playing = 2;
    public static final int Completed = 3;
    public static final int Full = 4;
    public static final int Error = 5;
    /**
     * Values kept in mStatus; after construction, every change goes through setStatus.
     */
    public static final int Stopped = 6;

    int mStatus = Idle;
    /**
     * Holds processed bytes between render calls, because the inherited processing may return a
     * frame count different from what was decoded; capacity is 1024*100 bytes.
     */
    private AudioWrapBuffer mDecodeFifo = new AudioWrapBuffer(1024*100);
    Thread mThread;
    DecodeListener mListener = new DecodeListener() {
        @Override
        public void onStatusChanged(FFAudioDecoder de) {
            ULog.d(TAG, "onStatusChanged "+mStatus);
        }
    };
    DBuffer mDBuffer = new DBuffer(0);
    /**
     * Built without a Looper argument, so it runs on the thread that creates this decoder. Each
     * setStatus from the decode thread posts here, which keeps stopNode and listener calls off
     * that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch ( mMod ) {
                case Normal:
                    // The message content is ignored; the current mStatus decides. Only Normal
                    // mode stops the node here.
                    if (mStatus == Completed || mStatus == Error) {
                        ULog.d(TAG, "has signal");
                        stopNode(false);
                    }
                    break;
            }
            mListener.onStatusChanged(FFAudioDecoder.this);
        }
    };

    public interface DecodeListener {
        void onStatusChanged(FFAudioDecoder de);
    }

    public interface OnSongEndListener {
        void onSongEnd();
    }

    public FFAudioDecoder() {
        setType(AudioNodeType.AudioNodeType_Decoder);
    }

    public void setDecodeListener(DecodeListener listen) {
        // A null listener keeps the current one.
        if (listen != null)
            mListener = listen;
    }

    public DBuffer getDBuffer() {
        return mDBuffer;
    }

    @Override
    public void setRenderCallback(int busNum, RenderCallback callback) {
        assert (busNum == 0);
        this.callback = callback;
    }

    @Override
    public void setInputVolume(int busNum, float volume) {
        this.volume = volume;
    }

    public void setDataSource(String filepath, StreamDescription format) {
        try {
            // With no format given, the current output description serves both as the native
            // source format and as the resample target.
            if (format != null)
                setOutputStreamFormat(format);
            else
                format = m_streamDescription;
            ffmpegSetDataSource(filepath, format);
            StreamDescription isd  = new StreamDescription();
            try{
                // A failure is logged, and isd keeps whatever a new StreamDescription starts with.
                getCodecFormat(isd);
            }catch (Exception e){
                LogUtil.exception(e);
            }
            // The bit-depth argument is bytes per frame times 8, over channels: a 4-byte stereo
            // frame gives 32 / 2 = 16 bits per sample. The output rate comes from format, the
            // input rate from the codec.
            initResample(2, isd.getSampleSize() * 8 / isd.getChannels(),
                    isd.getChannels(), format.getSampleRate(),
                    isd.getSampleRate());
            // A new source rearms the song-end notice.
            mSongEndNum = 0;
            hasCall=false;
        }catch (Exception e){
            LogUtil.exception(e);
        }


    }

    public void setStartEndTime(float begin, float end) {
        mBegin = begin;
        mEnd = end;
        ffmpegSetTime(mBegin, mEnd);
    }


    public native void setRawFile(String filepath);
    private native void ffmpegSetDataSource(String filepath, StreamDescription format);
    private native void ffmpegDecoderPrepare();

    public void setStatus(int status) {
        mStatus = status;
        ULog.d(TAG, "setStatus: sendEmptyMessage: "+mStatus);
        // The message's what is 0 and unused. The handler reads mStatus when it runs, so quick
        // successive changes may be seen only as the latest value.
        mHandler.sendEmptyMessage(0);
    }

    public int getStatus() {
        return mStatus;
    }

    public void prepare() {
        setStatus(Prepared);
    }

    public native double currentPlaybackTime();

    public native double getDuration();

    public native void seek(double seconds);

    private boolean checkStatus() {
        return true;
    }



    private native int ffmpegDecodeFrame(int max);
    public native int getDecodedData(byte[] outputData, int maxSize);
    public native byte[] getDecodedData(int maxSize);

    public native int getBufferUsedSize();
    public native int getBufferRemainSize();
    private native void getCodecFormat(StreamDescription format);
    private native void ffmpegDecoderReset();
    private native double ffmpegDecoderStart();
    private native void ffmpegDecoderStop();
    private native void ffmpegDecoderRelease();
    private native void ffmpegSetTime(double begin, double end);

    private OnSongEndListener mSongEndListener = null;

    public void setSongEndListener(OnSongEndListener listen){
        this.mSongEndListener = listen;
    }

    private boolean mShoudStop = false;

    @Override
    public int render(byte[] outputData, int frames) {
        int ret;
        // Keeps decoding until the fifo holds a full request in bytes: 1024 frames at 4 bytes each
        // need 4096 bytes.
        while (mDecodeFifo.contentSize() < frames * getSampleSize()) {
            ret = getDecodedData(outputData, frames);
            // In Normal mode a short read returns its count at once, with the partial data left in
            // outputData and the fifo untouched. In Perform mode the block becomes full-length
            // silence and counts toward the song-end notice, so output never stops.
            if ( ret < frames ) {
                switch ( mMod ) {
                    case Normal:
                        return ret;
                    case Perform: {
                        ret = frames;
                        Arrays.fill(outputData, (byte)0);
                        callSongEnd();
                    }
                    break;
                }
            }

            // Inherited processing of the decoded frames. Its frame count, turned into bytes, is
            // what enters the fifo; a result of 0 or less adds nothing, and the loop tries again.
            int processret = super.render(outputData, ret);
            if (processret > 0)
                mDecodeFifo.write(outputData, processret*getSampleSize());
        }

        // Exactly the requested frames are taken from the fifo; the callback may then change the
        // returned count.
        ret = frames;
        mDecodeFifo.read(outputData, ret * getSampleSize());
        if (callback != null) {
            ret = callback.renderCallback(0, outputData, ret);
        }
        if ( volume < 1.0 ) {
            // Volume is applied after the callback, so the callback sees unscaled samples.
            filter(outputData, frames, volume);
        }

        return ret;
    }

    private boolean hasCall = false;
    private int mSongEndNum = 0;

    /**
     * Fires the song-end listener once per data source, and only after more than 20 silent blocks.
     * The post-increment compares 0 on the first call, so the 22nd call, comparing 21, triggers
     * it. Without a listener nothing is counted.
     */
    private void callSongEnd(){
        if (!hasCall) {
            if (mSongEndListener != null) {
                if (mSongEndNum++ > 20) {
                    mSongEndListener.onSongEnd();
                    hasCall = true;
                }
            }
        }
    }

    @Override
    public void startNode() {
        try {
            ULog.d(TAG, "startNode: "+mStatus);
            // Repeated starts while Playing do nothing.
            if (mStatus == Playing)
                return;
            super.startNode();
            mDecodeFifo.clear();
            ffmpegDecoderReset();
            // beginTime stores the value ffmpegDecoderStart returns, times 1000.
            beginTime = (long) (ffmpegDecoderStart() * 1000);

            // start thread
            mThread = (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Calls ffmpegDecodeFrame(8) until it returns a negative value. The first
                    // success moves the status to Playing, and the check keeps the loop from
                    // posting a message for every frame.
                    while (ffmpegDecodeFrame(8) >= 0) {
                        if (mStatus != Playing)
                            setStatus(Playing);
                    }
                }
            }));
            mThread.start();
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }


    /**
     * The handler path passes false and the public stopNode passes true. A decoder already Stopped
     * only gets an optional native reset. Otherwise the native decoder is stopped first, so the
     * decode loop can end and join can return. With needReset the status briefly becomes Idle
     * before Stopped, and each change posts a message.
     */
    private void stopNode(boolean needReset) {
        ULog.d(TAG, "stopNode needReset: "+needReset+"; mStatus: "+mStatus);

        if (mStatus == Stopped) {

            if (needReset)
                ffmpegDecoderReset();
        }

        else {
            ULog.d(TAG, "stopNode");
            ffmpegDecoderStop();
            ULog.d(TAG, "stop decoder stop 001");
            if (mThread != null) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (needReset) {
                reset();
            }
            setStatus(Stopped);
            // Cleared after the thread has ended, so the next render starts from an empty fifo.
            mDecodeFifo.clear();
            onFinished();
            ULog.d(TAG, "stopNode stop end");
        }
    }

    @Override
    public void stopNode() {
        ULog.d(TAG, "call stopNode");
        stopNode(true);
    }

    public void reset() {
        ffmpegDecoderReset();
        mDecodeFifo.clear();
        setStatus(Idle);
    }



    /**
     * Same start sequence as startNode, except that it also runs while Playing and skips
     * super.startNode.
     */
    public void startDecoder(){
        try {
            ULog.d(TAG, "startDecoder");
            ffmpegDecoderReset();
            mDecodeFifo.clear();
            beginTime = (long) (ffmpegDecoderStart() * 1000);
            mThread = (new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ffmpegDecodeFrame(8) >= 0) {
                        if (mStatus != Playing)
                            setStatus(Playing);
                    }
                }
            }));
            mThread.start();
            ULog.d(TAG, "startDecoder end");
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

    public long getBeginTime(){
        return beginTime;
    }

    /**
     * Stops decoding and waits for the thread, without changing mStatus or calling onFinished.
     */
    public void stopDecoder(){
        ULog.d(TAG, "stopDecoder");
        ffmpegDecoderStop();
        mDecodeFifo.clear();

        ULog.d(TAG, "stop decoder stop 002");

        if ( mThread != null && mThread.isAlive() ) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ULog.d(TAG, "stopDecoder end");
    }

    /**
     * With stop true it first ends decoding the way stopDecoder does; in both cases it then resets
     * the native decoder and sets Idle.
     */
    public void reset(boolean stop){
        if ( stop ) {
            ULog.d(TAG, "reset");
            ffmpegDecoderStop();
            mDecodeFifo.clear();
            ULog.d(TAG, "stop decoder stop 002");

            if ( mThread != null && mThread.isAlive() ) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        ffmpegDecoderReset();
        setStatus(Idle);
    }


    /**
     * Frees the native decoder; finalize also calls ffmpegDecoderRelease.
     */
    public void release() {
        ffmpegDecoderRelease();
    }

    @Override
    protected void finalize() throws Throwable {
        ULog.d(TAG, "finalize");
        // Drops the callback and listener references before the native release.
        callback = null;
        mListener = null;
        ffmpegDecoderRelease();
        super.finalize();
    }

    /**
     * OutputStream facade over mDBuffer. Every write passes -1 as the second argument, and
     * ranged writes first copy their range into a fresh array.
     */
    private class AudioDecoderOutputStream extends OutputStream {

        /**
         * Passes the single byte on as a one-element array.
         */
        @Override
        public void write(int oneByte) throws IOException {
            byte[] buf = {(byte)oneByte};
            mDBuffer.write(buf, -1);
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            mDBuffer.write(buffer, -1);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // Copying the range lets mDBuffer.write take a whole array. An offset plus count that
            // runs past the buffer throws ArrayIndexOutOfBoundsException from the loop.
            byte[] buf = new byte[count];
            for (int i = 0 ; i < count; i ++ ) {
                buf[i] = buffer[offset + i];
            }
            mDBuffer.write(buf, -1);
        }

        @Override
        public void flush() throws IOException {
            super.flush();
        }

        @Override
        public void close() throws IOException {
            super.close();
        }
    }
}
