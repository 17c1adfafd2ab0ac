package cn.symetix.gallavia.rtmpclient;

/**
 * Writes its audio into the manager's local file instead of a connection.
 */
public class LocalAudioPubChannel extends AudioPubChannel {

    public LocalAudioPubChannel(String name, String[] params) {
        super(name, params);
    }

    @Override
    public boolean isConnected() {
        return manager2 != null && !shouldStop;
    }

    @Override
    public void pushdata(byte[] data, int size, long timestamp) {
        if (isConnected()) {
            manager2.localpushdata(getCid(), false, data, size, timestamp, false);
        }
    }
}
