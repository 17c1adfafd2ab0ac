package cn.symetix.gallavia.rtmpclient;

/**
 * Native mp4 muxing of the rtmp library. Both return 0 on success.
 */
public class Mp4Merge {

    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("rtmp_jni");
    }

    /**
     * Takes the audio track of audioFile and the video track of videoFile into outFile.
     */
    public native int mp4merge(String audioFile, String videoFile, String outFile);

    /**
     * Copies the audio track of videoFile into audioFile.
     */
    public native int mp4audio(String videoFile, String audioFile);
}
