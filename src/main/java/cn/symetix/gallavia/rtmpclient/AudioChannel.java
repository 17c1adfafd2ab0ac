package cn.symetix.gallavia.rtmpclient;

/**
 * An audio stream of a connection. mBufferTime is the buffer asked of the native stream, in ms;
 * the play time advances with the clock while the channel runs.
 */
public class AudioChannel extends Channel {

    public enum Status {
        NORMAL, Load, PLAY
    }

    public int mBufferTime = 1000;
    private long mStartTime = 0;

    public AudioChannel(String name, String[] params) {
        super(name, params);
    }

    public long getPlayTime() {
        return mStartTime == 0 ? 0 : System.currentTimeMillis() - mStartTime;
    }

    @Override
    public void startChannel() {
        shouldStop = false;
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void stopChannel() {
        shouldStop = true;
        mStartTime = 0;
    }
}
