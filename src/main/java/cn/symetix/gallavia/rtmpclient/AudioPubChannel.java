/*
 * Publishes audio on a connection's stream through the native manager once updateManager has set
 * it. Pushes without a time stamp take the channel clock from AudioChannel, which reads 0 until
 * startChannel. After stop or stopChannel, pushes are dropped silently and isConnected reports
 * false.
 */
package cn.symetix.gallavia.rtmpclient;

/**
 * Publishes mixed PCM on its stream through the native manager, stamped with the channel's clock.
 */
public class AudioPubChannel extends AudioChannel implements PubInterface {

    public AudioPubChannel(String name, String[] params) {
        super(name, params);
    }

    @Override
    public boolean isConnected() {
        return manager2 != null && !shouldStop && manager2.isConnected(getCid());
    }

    @Override
    public void pushdata(byte[] data, int size) {
        // Uses the elapsed play time, so a push made before startChannel is stamped 0.
        pushdata(data, size, getPlayTime());
    }

    @Override
    public void pushdata(byte[] data, int size, long timestamp) {
        if (manager2 != null && !shouldStop) {
            manager2.pushdata(getCid(), getSid(), true, data, size, timestamp, false);
        }
    }

    @Override
    public void updateVideoSize(VideoSize in, VideoSize out, int bitrate, int quality) {
    }

    @Override
    public void stop() {
        stopChannel();
    }
}
