/*
 * Plays PCM audio through an Android AudioTrack in streaming mode. prepare builds the track from
 * the stream description and starts a writer thread, which idles until the track is playing.
 * startNode retries track setup until the track is initialized, then starts playback. The writer
 * thread renders 1024-frame blocks and writes them to the track until it is stopped or rendering
 * keeps coming up short. stopNoCallback joins that thread and releases the track, stopNode also
 * reports onFinished, and playback times come from the track's head position.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.gallavia.ksing.utils.ULog;

public class AudioNodeSpeaker extends AudioNode implements Runnable ,AudioTrack.OnPlaybackPositionUpdateListener {
    private static final String TAG = "AudioNodeSpeaker";

    public AudioNodeSpeaker()
    {
        setType(AudioNodeType.AudioNodeType_Speaker);
    }
    // 0 until the first marker is reached, 1 afterwards
    int mStatus = 0;
    public int getStatus(){
        return mStatus;
    }
    /**
     * Unlike the other nodes, this render does not call the base render. A short result from the
     * input node is returned without consulting the callback; otherwise the callback gets the full
     * frame count and its result wins.
     */
    @Override
    public int render(byte[] outputData, int frames)
    {
        int ret = 0;

        if (mInputNode != null)
        {
            ret = mInputNode.render(outputData, frames);
        }
        if (ret < frames) {
            return ret;
        }

        if (callback != null)
        {
            ret = callback.renderCallback(0, outputData, frames);
        }

        return ret;
    }

    private int minSize;//最小缓存
    /**
     * Must run before startNode, which reads mPlayer without a null check.
     */
    public void prepare(){
        if (!isRunning)
        {
            initAudioPlayer();
            mThread = new Thread(this);
            mThread.setPriority(Thread.MAX_PRIORITY);
            mThread.start();
        }


    }
    private int minBufferSize=0;
    /**
     * Any previous track is released first, and its listener is detached so no notification
     * reaches a released track.
     */
    private void initAudioPlayer(){

        if (mPlayer != null) {
            mPlayer.setPlaybackPositionUpdateListener(null);
            mPlayer.release();
            mPlayer = null;
        }

        // Mono for one channel, stereo otherwise; 8-bit PCM when mAudioFormat is 0, 16-bit
        // otherwise.
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if(m_streamDescription.mChannels==1)
        {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        else{
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int audioFormat  = AudioFormat.ENCODING_PCM_8BIT;
        if(m_streamDescription.mAudioFormat==0)
        {
            audioFormat  = AudioFormat.ENCODING_PCM_8BIT;
        }
        else{
            audioFormat  = AudioFormat.ENCODING_PCM_16BIT;
        }
        shouldStop = false;

        minBufferSize = AudioTrack.getMinBufferSize(m_streamDescription.mSampleRate,
                channelConfig,
                audioFormat);
        // The track buffer is five times the platform minimum; a minimum of 3840 bytes gives 19200
        // bytes.
        minSize = minBufferSize * 5;
        mPlayer = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                m_streamDescription.mSampleRate,
                channelConfig,
                audioFormat,
                minSize,
                AudioTrack.MODE_STREAM
        );

        // The marker at frame 1 fires onMarkerReached once the first frame has played. The
        // 512-frame period drives onPeriodicNotification, which does nothing.
        mPlayer.setNotificationMarkerPosition( 1);
        int updateSize = 512;
        mPlayer.setPositionNotificationPeriod(updateSize);
        mPlayer.setPlaybackPositionUpdateListener(this);
    }
    @Override
    public void startNode()
    {
        if (isRunning == false)
        {
            lastTotalPlayTime = 0;
            // Bumping signature means a syncStop message queued in an earlier session no longer
            // matches, so it cannot stop this one.
            signature++;
            // Rebuilds the track every 50 ms until it is initialized, blocking the caller for as
            // long as setup keeps failing.
            while (mPlayer.getState() != AudioTrack.STATE_INITIALIZED) {
                this.initAudioPlayer();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mPlayer.play();
            isRunning = true;
            mEndPosition = 0;
        }

    }
    public void onPeriodicNotification(AudioTrack track) {

    }
    private onMarkerListen markerListen = null;
    public void setOnMarkerListen(onMarkerListen listen){
        markerListen = listen;
    }
    interface onMarkerListen{
        void onMarkerFirst(int position);
    }
    /**
     * The listener gets the head position only if the track is still initialized and playing when
     * the marker fires.
     */
    public void onMarkerReached(AudioTrack track) {
        mStatus = 1;
        if(mPlayer!=null){
            if(mPlayer.getState()==AudioTrack.STATE_INITIALIZED){
                if(mPlayer.getPlayState()==AudioTrack.PLAYSTATE_PLAYING)
                {
                    if(markerListen!=null) {
                        markerListen.onMarkerFirst(track.getPlaybackHeadPosition());
                    }
                }
            }
        }
    }
    public void pause() {
        if (isRunning && mPlayer != null) {
            mPlayer.pause();
        }
    }
    public boolean isPaused(){
        return isRunning && mPlayer != null && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }
    public boolean isPlaying(){
        return mPlayer != null && mPlayer.getState() != AudioTrack.STATE_UNINITIALIZED && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }
    public boolean isStopped(){
        return mPlayer != null && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED;
    }
    public void play() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }
    private int signature = 0;
    /**
     * Stops asynchronously on the Handler's thread, tagging the message with the current
     * signature.
     */
    public void syncStop() {
        mHandler.sendEmptyMessage(signature);
    }
    /**
     * Handler() binds to the Looper of the thread that constructs this node. That thread needs a
     * Looper, and stopNode then runs on it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == signature)
            {
                stopNode();

            }
        }
    };

    @Override
    public void stopNode()
    {

        if (stopNoCallback()) {
            onFinished();
        }
    }

    /**
     * Sets shouldStop and joins the writer, which records mEndPosition and flushes and stops the
     * track on its way out. It then stops and releases the track and resets mStatus. Returns true
     * only if the node was running, so stopNode reports onFinished once per session.
     */
    public boolean stopNoCallback() {
        boolean stop = false;
        if (isRunning) {
            mPlayer.flush();
            ULog.d(TAG , "mPlayer.stop");
            shouldStop = true;
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mPlayer != null) {
                if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                    mPlayer.flush();
                    mPlayer.stop();
                }
                mPlayer.setPlaybackPositionUpdateListener(null);
                mPlayer.release();
                mPlayer = null;
            }
            mStatus = 0;
            shouldStop = false;
            isRunning = false;
            stop = true;
        }
        return stop;
    }

    @Override
    public void setRenderCallback(int busNum, RenderCallback callback)
    {
        assert (busNum == 0);
        this.callback = callback;
    }

    @Override
    public void setInputNode(int busNum, AudioNode iNode)
    {
        assert (busNum == 0);
        this.mInputNode = iNode;
    }

    /**
     * Latency in milliseconds, taken from the platform minimum buffer rather than the five-fold
     * buffer in use. For example, 7680 bytes at 44100 Hz with getSampleSize 4 gives 7680000 /
     * 176400 = 43 ms after integer division.
     */
    public long getLatency()
    {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

        if (m_streamDescription.mChannels == 1)
        {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        else
        {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        if (m_streamDescription.mAudioFormat == 0)
        {
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }
        else
        {
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }

        int minSize = AudioTrack.getMinBufferSize(m_streamDescription.mSampleRate,
                channelConfig, audioFormat);

        long ret = minSize * 1000 / (m_streamDescription.mSampleRate * m_streamDescription.getSampleSize());
        ULog.d(TAG , "latency: " + ret + "ms");
        return ret;

    }

    AudioNode.RenderCallback callback;
    AudioNode mInputNode;
    Thread mThread;
    volatile boolean shouldStop;

    long mEndPosition;
    private long lastPlaybackHeadPosition = 0;
    private long lastTotalPlayTime = 0;
    private long lastSystemTime = 0;

    /**
     * writeSize counts requested frames and totalWriteSize counts rendered frames, both over the
     * node's lifetime.
     */
    public int writeSize = 0;
    public int totalWriteSize = 0;
    /**
     * Writes the first length bytes of data in one call. In stream mode AudioTrack.write blocks
     * until the bytes are queued, and this paces the writer thread.
     */
    private void writeDataToPlayer(byte[] data,int start,int length){
        int haswrite = 0;
        int written = 0;
        written = mPlayer.write(data, haswrite, length - haswrite);
        mPlayer.getPlaybackHeadPosition();

        mLastWrite = totalWriteSize;
    }
    public int mLastWrite = 0;
    @Override
    public void run()
    {
        ULog.d(TAG, "Thread running");
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        boolean first = true;
        int size = 1024;
        int sleepCount = 0;
        byte[] audioData = new byte[size * sampleSize];

        while (shouldStop == false) {
            // Idles in 10 ms steps while there is no track or it is not playing, which covers the
            // time between prepare and startNode and any pause.
            if (mPlayer == null || mPlayer.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            writeSize += size;
            int ret = this.render(audioData, size);
            totalWriteSize += ret;
            long lastPlaybackHeadPosition = mPlayer.getPlaybackHeadPosition();
            this.writeDataToPlayer(audioData, 0, ret * sampleSize);
            // sleepCount is compared before it is incremented, so the loop exits on the 52nd
            // consecutive short render, after about half a second of 10 ms sleeps. A full render
            // resets the count.
            if (ret < size) {
                // give up after repeated short renders
                if (sleepCount++ > 50) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                sleepCount = 0;
            }

            if (first) {
                first = false;
            }
        }
        // Keeps the final head position so getCurrentPlaybackTime still has a value after the
        // track stops.
        if (mPlayer != null) {
            if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                mEndPosition = mPlayer.getPlaybackHeadPosition();
                mPlayer.flush();
                mPlayer.stop();
            }
        }

    }


    /**
     * Sets the baseline that getCurrentPlaybackTime subtracts, so elapsed time restarts from the
     * current head position.
     */
    public void changeLastPlaybackHeadPosition() {
        if (mPlayer != null) {
            if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED)
                lastPlaybackHeadPosition = mPlayer.getPlaybackHeadPosition();
        }
    }

    public void flush() {
        if (mPlayer != null) {
            if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED)
                mPlayer.flush();
        }
    }

    /**
     * With the head at 88200 frames, a baseline of 44100 and a rate of 44100 Hz, this gives 1000
     * ms. A stopped track uses mEndPosition instead, and negative differences clamp to 0.
     */
    public long getCurrentPlaybackTime() {
        long playTime = 0;
        if (mPlayer != null) {
            if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                long HeadPosition = mPlayer.getPlaybackHeadPosition();
                if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                    HeadPosition = mEndPosition;
                }
                HeadPosition -= lastPlaybackHeadPosition;
                if (HeadPosition < 0) {
                    HeadPosition = 0;
                }
                playTime = (long) ((double) (HeadPosition) / (double) (m_streamDescription.getSampleRate()) * 1000.0);
            }
        }

        return playTime;

    }

    public long getTotalPlaybackTime() {
        long playTime = 0;

        if (mPlayer != null) {
            if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                long HeadPosition = mPlayer.getPlaybackHeadPosition();
                playTime = (long) ((double) (HeadPosition) / (double) (m_streamDescription.getSampleRate()) * 1000.0);
            }
        }
        return playTime;

    }

    AudioTrack mPlayer;
    boolean isRunning = false;
}
