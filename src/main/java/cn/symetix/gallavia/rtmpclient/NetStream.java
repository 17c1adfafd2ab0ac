package cn.symetix.gallavia.rtmpclient;

/**
 * A named stream of a connection, carrying an audio channel, a video channel or both. isInput
 * marks a stream the app publishes.
 */
public class NetStream {
    public String name;
    public int sid;
    public boolean isInput;
    public AudioChannel audioChannel;
    public VideoPubChannel videoChannel;

    public NetStream(String name, AudioChannel audio, VideoPubChannel video, boolean isInput) {
        this.name = name;
        this.audioChannel = audio;
        this.videoChannel = video;
        this.isInput = isInput;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSid() {
        return sid;
    }

    public void updateManager(RtmpClientManager2 manager) {
        if (audioChannel != null) {
            audioChannel.updateManager(manager);
        }
        if (videoChannel != null) {
            videoChannel.updateManager(manager);
        }
    }

    public void stopChannel() {
        if (audioChannel != null) {
            audioChannel.stopChannel();
        }
        if (videoChannel != null) {
            videoChannel.stopChannel();
        }
    }
}
