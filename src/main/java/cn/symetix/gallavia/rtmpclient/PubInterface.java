package cn.symetix.gallavia.rtmpclient;

/**
 * A channel that publishes: mixed audio from RtmpClient.putMixData and the encoders, timed video
 * frames from RtmpClientVideoEncoder.
 */
public interface PubInterface {

    boolean isConnected();

    void pushdata(byte[] data, int size);

    void pushdata(byte[] data, int size, long timestamp);

    void updateVideoSize(VideoSize in, VideoSize out, int bitrate, int quality);

    void stop();
}
