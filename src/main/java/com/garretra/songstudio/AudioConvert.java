package com.garretra.songstudio;

/**
 * Native mp4 helpers of the ffmpeg library.
 */
public class AudioConvert {

    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
    }

    /**
     * Rewrites src into dst with the index at the front. Returns 0 on success.
     */
    public static native int mp4Optimize(String src, String dst);
}
