/*
 * Base for publishing clients: holds the audio, audio-only and video channels that subclasses
 * create in initRtmpClient, the video sizes and quality they read, and a video encoder fed through
 * pushVideo. Mixed audio from MixDataThread arrives in putMixData and goes to whichever audio
 * channels are connected.
 */
package cn.gallavia.songstudio;

import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.VideoSize;

import com.garretra.songstudio.RtmpClientVideoEncoder;

public abstract class RtmpClient implements MixDataThread.PutMixData {
    private static String TAG = "RtmpClient";
    protected PubInterface mOnlyAudioInput = null;
    protected PubInterface mAudioInput = null;
    protected PubInterface mVideoInput = null;

    protected int mWidth;
    protected int mHeight;
    protected int mOutWidth;
    protected int mOutHeight;
    private boolean isPause = false;

    protected int mBitRate = -1;
    protected int mQuality = 0;

    /**
     * Created with the object; startVideoNode binds it to the video channel, so call that after
     * initRtmpClient.
     */
    private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder(false);

    public void initInOutVideo(int width, int height, int outwidth, int outheight,
        int bitrate, int quality) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;
        mBitRate = bitrate;
        mQuality = quality;
    }

    /**
     * Unlike initInOutVideo, also pushes the new sizes and quality to a running video channel.
     */
    public void updateInOutVideo(int width, int height, int outwidth, int outheight,
        int bitrate, int quality) {
        mWidth = width;
        mHeight = height;
        mOutWidth = outwidth;
        mOutHeight = outheight;
        mBitRate = bitrate;
        mQuality = quality;

        if (mVideoInput != null) {
            mVideoInput.updateVideoSize(new VideoSize(width, height),
                new VideoSize(outwidth, outheight),
                bitrate, quality);
        }
    }

    public boolean isSetInOutSize() {
        // All four sizes must be positive; the defaults of 0 mean no scaling is set.
        return mWidth > 0 && mHeight > 0 && mOutWidth > 0 && mOutHeight > 0;
    }

    @Override
    public int putMixData(byte[] src, int size) {
        // Data reaches a channel only once it is connected, otherwise it is dropped; size is
        // returned either way.
        if (mAudioInput != null && mAudioInput.isConnected() && size > 0) {
            mAudioInput.pushdata(src, size);
        }

        if (mOnlyAudioInput != null && mOnlyAudioInput.isConnected() && size > 0) {
            mOnlyAudioInput.pushdata(src, size);
        }

        return size;
    }

    public void startVideoNode() {
        // Does nothing if no video channel exists yet.
        if (videoencoder != null && mVideoInput != null) {
            videoencoder.setPubChannel(mVideoInput);
            videoencoder.startNode();
        }
    }

    public void stopVideoNode() {
        if (videoencoder != null) {
            videoencoder.stopNode();
        }
    }

    public void pushVideo(byte[] data, long timestamp, boolean shouldConvert) {
        // Frames are dropped while paused; pausePush and resumePush only toggle this flag.
        if (videoencoder != null && !isPause) {
            videoencoder.pushVideo(data, timestamp, shouldConvert);
        }
    }

    abstract public void initRtmpClient(boolean start) throws Exception;
    abstract public void stopRtmpClient();

    public void pausePush() {
        isPause = true;
    }

    public void resumePush() {
        isPause = false;
    }
}
