/*
 * Carries a publishing stream's video settings and pushes frames to the native manager under the
 * channel's cid and sid. updateVideoSize records the new sizes and quality and, when a manager is
 * set, hands them at once to changeInputConfig. Pushes are dropped while no manager is set or
 * after stopChannel.
 */
package cn.symetix.gallavia.rtmpclient;

/**
 * Publishes timed YUV frames on its stream. The in/out sizes and quality are handed to the native
 * input stream when the channel is registered, and again on updateVideoSize.
 */
public class VideoPubChannel extends Channel implements PubInterface {
    public int width, height, owidth, oheight;
    /**
     * Starts at -1 and keeps that value until setOutQuality or updateVideoSize sets it.
     */
    public int bitrate = -1;
    public int quality = 0;

    public VideoPubChannel(String name, String[] params) {
        super(name, params);
    }

    public void setInOutSize(int width, int height, int owidth, int oheight) {
        this.width = width;
        this.height = height;
        this.owidth = owidth;
        this.oheight = oheight;
    }

    public void setOutQuality(int bitrate, int quality) {
        this.bitrate = bitrate;
        this.quality = quality;
    }

    /**
     * The fields start at 0, so this stays false until all four sizes are given positive values;
     * for example, 640x480 in with 0x0 out is still false.
     */
    public boolean isSetInOutSize() {
        return width > 0 && height > 0 && owidth > 0 && oheight > 0;
    }

    @Override
    public boolean isConnected() {
        return manager2 != null && !shouldStop && manager2.isConnected(getCid());
    }

    @Override
    public void pushdata(byte[] data, int size) {
        // Frames pushed without a time are stamped with the wall clock in milliseconds.
        // AudioPubChannel instead uses its play time since startChannel.
        pushdata(data, size, System.currentTimeMillis());
    }

    @Override
    public void pushdata(byte[] data, int size, long timestamp) {
        if (manager2 != null && !shouldStop) {
            manager2.pushdata(getCid(), getSid(), true, data, size, timestamp, false);
        }
    }

    @Override
    public void updateVideoSize(VideoSize in, VideoSize out, int bitrate, int quality) {
        // The fields are updated even when no manager is set, so the latest sizes are still kept
        // on the channel.
        setInOutSize(in.getWidth(), in.getHeight(), out.getWidth(), out.getHeight());
        setOutQuality(bitrate, quality);
        if (manager2 != null) {
            manager2.changeInputConfig(getCid(), getSid(), true, width, height, owidth, oheight, bitrate, quality);
        }
    }

    @Override
    public void startChannel() {
        // Only clears the stop flag; unlike AudioChannel, this channel keeps no start time.
        shouldStop = false;
    }

    @Override
    public void stopChannel() {
        shouldStop = true;
    }

    @Override
    public void stop() {
        stopChannel();
    }
}
