package com.garretra.songstudio;

import cn.symetix.gallavia.rtmpclient.PubInterface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Video node: takes timed YUV frames and hands them to a publish channel. The live encoder queues
 * frames for its own thread and drops them when the queue is full; the blocking one
 * (blockMode true, used to re-encode a saved file) hands each frame on in the caller's thread.
 */
public class RtmpClientVideoEncoder extends AudioNode {
    private static final int MAX_QUEUE = 10;
    private static final long MIN_DELAY_TIME = 40;

    private final boolean mBlock;
    private PubInterface mPubChannel;
    private final LinkedBlockingQueue<Object[]> mQueue = new LinkedBlockingQueue<Object[]>(MAX_QUEUE);
    private Thread mThread;
    private volatile boolean isRunning = false;
    private volatile boolean isPause = false;
    private volatile boolean isPausePush = false;
    private byte[] mLastFrame;

    public RtmpClientVideoEncoder(boolean blockMode) {
        mBlock = blockMode;
        setType(AudioNodeType.VideoNodeType_Encoder);
    }

    public void setPubChannel(PubInterface channel) {
        mPubChannel = channel;
    }

    public void pushVideo(byte[] data, long timestamp, boolean shouldConvert) {
        mLastFrame = data;
        if (isPause || isPausePush) {
            return;
        }
        if (mBlock) {
            send(data, timestamp);
        } else if (isRunning) {
            mQueue.offer(new Object[]{data, timestamp});
        }
    }

    private void send(byte[] data, long timestamp) {
        PubInterface channel = mPubChannel;
        if (channel != null && channel.isConnected()) {
            channel.pushdata(data, data.length, timestamp);
        }
    }

    @Override
    public void startNode() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mQueue.clear();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        Object[] frame = mQueue.poll(50, TimeUnit.MILLISECONDS);
                        if (frame != null) {
                            send((byte[]) frame[0], (Long) frame[1]);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        mThread.start();
    }

    @Override
    public void stopNode() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mQueue.clear();
        onFinished();
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    public void pausePush() {
        isPausePush = true;
    }

    public void resumePush() {
        isPausePush = false;
    }

    /**
     * The last frame handed in, shown while a take is paused.
     */
    public byte[] getPauseHolder() {
        return mLastFrame;
    }

    public long getMinDealyTime() {
        return MIN_DELAY_TIME;
    }
}
