/*
 * Plays PCM audio through an Android AudioTrack in streaming mode, as the output end of an
 * AudioNode chain. prepare builds the track from m_streamDescription and starts a writer thread.
 * That thread idles until startNode puts the track in the playing state, then keeps pulling frames
 * through render, which asks the input node and then the render callback, and writes them to the
 * track. stopNode stops the track, ends the thread and reports completion through onFinished,
 * while syncStop lets any thread ask for the same stop through the handler. A marker at the first
 * frame reports when playback has actually begun.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.gallavia.ksing.utils.ULog;

public class CopyOfAudioNodeSpeaker extends AudioNode implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener {
    AudioTrack mPlayer;
    Thread mThread;
    /**
     * Read by the writer thread on every loop pass and set by other threads, hence volatile; true
     * makes run exit after its current block.
     */
    volatile boolean shouldStop;
    AudioNode mInputNode;
    RenderCallback callback;

    private static final String TAG = "CopyOfAudioNodeSpeaker";
    /**
     * Set to 1 by onMarkerReached once the first frame has played, and back to 0 by stopNode.
     */
    int mStatus = 0;
    boolean isRunning = false;
    /**
     * Incremented by each startNode; stop messages carry the value that was current when they were
     * posted.
     */
    private int signature = 0;

    private onMarkerListen markerListen = null;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A stop posted by syncStop before a later startNode carries an older signature and is
            // ignored, so it cannot stop the new session.
            if (msg.what == signature) {
                stopNode();
            }
        }
    };
    private int minSize;
    public int writeSize = 0;

    public int getStatus() {
        return mStatus;
    }

    public CopyOfAudioNodeSpeaker() {
        setType(AudioNodeType.AudioNodeType_Speaker);
    }

    /**
     * Returns the frame count from the input node, or 0 without one. The render callback runs on
     * the same buffer only when that count reaches the request, and its result then replaces the
     * count; a short input read skips the callback.
     */
    @Override
    public int render(byte[] outputData, int frames) {
        int ret = 0;
        if (mInputNode != null) {
            ret = mInputNode.render(outputData, frames);
        }
        if (ret >= frames) {
            if (callback != null) {
                ret = callback.renderCallback(0, outputData, frames);
            }
        }
        return ret;
    }

    /**
     * Does nothing while running. Any earlier writer thread is stopped and joined, and the old
     * track released, before a new one is built, so two threads never write to the same track.
     */
    public void prepare() {
        if (isRunning)
            return;

        int channel;
        if (m_streamDescription.mChannels == 1) {
            channel = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int format;
        // An mAudioFormat of 0 selects 8-bit PCM; every other value selects 16-bit.
        if (m_streamDescription.mAudioFormat == 0)
            format = AudioFormat.ENCODING_PCM_8BIT;
        else
            format = AudioFormat.ENCODING_PCM_16BIT;
        if (mThread != null) {
            shouldStop = true;
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mPlayer != null)
            mPlayer.release();
        shouldStop = false;
        minSize = AudioTrack.getMinBufferSize(m_streamDescription.mSampleRate, channel, format);
        // Five times the platform minimum, which gives the writer thread more slack before the
        // track runs dry.
        minSize = minSize *5;
        mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, m_streamDescription.mSampleRate, channel, format,
                minSize, AudioTrack.MODE_STREAM);
        ULog.d(TAG, "mPlayer: " + m_streamDescription.mSampleRate + "; channel: " + channel + "; format: " + format);
        // Frame position 1 makes onMarkerReached fire as soon as the first frame has been played.
        mPlayer.setNotificationMarkerPosition(1);
        mPlayer.setPositionNotificationPeriod(512);
        mPlayer.setPlaybackPositionUpdateListener(this);
        // The thread starts now but only sleeps until startNode calls play.
        mThread = new Thread(this);
        mThread.setPriority(Thread.MAX_PRIORITY);
        mThread.start();
    }

    @Override
    public void startNode() {
        if(isRunning)
            return;
        // Invalidates stop requests still queued from syncStop.
        signature++;
        // Requires prepare to have created mPlayer first.
        mPlayer.play();
        ULog.d("AudioNodeSpeaker", "state" + mPlayer.getPlayState());
        isRunning = true;

    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }

    public void setOnMarkerListen(onMarkerListen listen) {
        markerListen = listen;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        mStatus = 1;
        ULog.d("AudioNodeSpeaker", "AudioNodeSpeaker onMarkerReached current frames : "
                + track.getPlaybackHeadPosition());
        if (markerListen != null) {
            markerListen.onMarkerFirst();
        }
    }

    /**
     * Pauses the track without clearing isRunning, so startNode stays a no-op afterwards and play
     * is what resumes it. The writer thread sleeps while paused.
     */
    public void pause() {
        if (!isRunning)
            return;
        if (mPlayer != null)
            mPlayer.pause();
    }

    public boolean isPlaying() {
        return (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
    }

    public boolean isStopped() {
        return (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
    }


    public void play() {
        if (mPlayer != null)
            mPlayer.play();
    }

    /**
     * Callable from any thread. The stop runs later on the handler's thread, and only if no
     * startNode has happened in between.
     */
    public void syncStop() {
        mHandler.sendEmptyMessage(signature);
    }

    @Override
    public void stopNode() {
        ULog.d("AudioNodeSpeaker", "stopNode");
        if(!isRunning) {
            return;
        }

        // Once the track is stopped, the writer thread's play-state check fails, so it sleeps
        // instead of writing and sees shouldStop within about 10 ms.
        mPlayer.stop();
        shouldStop = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mStatus = 0;
        shouldStop = false;
        isRunning = false;
        onFinished();
    }

    @Override
    public void setRenderCallback(int busNum, RenderCallback callback) {
        assert (busNum == 0);
        this.callback = callback;
    }

    @Override
    public void setInputNode(int busNum, AudioNode iNode) {
        assert (busNum == 0);
        mInputNode = iNode;
    }

    public long getLatency() {
        int channel;
        if (m_streamDescription.mChannels == 1) {
            channel = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int format;
        if (m_streamDescription.mAudioFormat == 0)
            format = AudioFormat.ENCODING_PCM_8BIT;
        else
            format = AudioFormat.ENCODING_PCM_16BIT;

        int minSize = AudioTrack.getMinBufferSize(m_streamDescription.mSampleRate, channel, format);
        // Milliseconds of audio in the unmultiplied minimum buffer: bytes times 1000 over bytes
        // per second. For example 3528 bytes at 44100 Hz with getSampleSize() of 4 gives 3528000 /
        // 176400 = 20 ms.
        long ret = minSize * 1000 / (m_streamDescription.mSampleRate * m_streamDescription.getSampleSize());
        ULog.d("AudioNodeSpeaker", "latency: " + ret + "ms");
        return ret;
    }

    @Override
    public void run() {
        ULog.d("AudioNodeSpeaker", "Thread running");
        boolean first = true;
        // Each pass renders 1024 frames into a buffer of 1024 times sampleSize bytes.
        int size = 1024;
        byte[] audioData = new byte[size * sampleSize];
        while (!shouldStop) {
            if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // Counts frames requested, not bytes written, and is never reset here.
                writeSize += size;
                // render returns frames; multiplying by sampleSize gives the byte count to write.
                int ret = render(audioData, size) * sampleSize;
                ULog.d(TAG,"ret: "+ret);

                if ( first ) {
                    first = false;
                }

                int haswrite = 0;
                // AudioTrack.write may accept fewer bytes than offered, so the loop resumes from
                // haswrite. A negative result is an error code and drops the rest of this block.
                while (haswrite < ret) {
                    int written = mPlayer.write(audioData, haswrite, ret-haswrite);
                    if (written < 0)
                        break;
                    haswrite += written;
                    ULog.d(TAG,"haswrite: "+haswrite);
                }
            }
            else {
                // Not playing (before startNode, or while paused or stopped): poll every 10 ms
                // instead of spinning.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
        }

        // The writer thread stops the track itself once its loop ends.
        mPlayer.stop();
        ULog.d("AudioNodeSpeaker", "Thread exit");
    }

    public long getCurrentPlaybackTime(){
        // Played frames over sample rate, in milliseconds; 22050 frames at 44100 Hz gives 500.
        // Returns 0 before prepare.
        return mPlayer != null ? (long)((double)mPlayer.getPlaybackHeadPosition() / (double)m_streamDescription.getSampleRate() * 1000) : 0;
    }

    interface onMarkerListen {
        void onMarkerFirst();
    }
}
