/*
 * Thin Java front for native code. Loading the class loads three native libraries in the listed
 * order. The constructors that take an argument pass a file path or a stream description to a
 * native init; the no-argument constructor runs no init at all.
 */
package com.garretra.songstudio;

public class AudioEigen {

    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
    }


    public AudioEigen() {
    }

    public AudioEigen(String file) {
        init(file);
    }

    public AudioEigen(StreamDescription stream) {
        init(stream);
    }

    public native int get();

    /**
     * add data in mic.
     * 
     * @param b
     *            current mic data
     * @param l
     *            length of b
     */
    public native void addSamples(byte[] b, int l);

    private native void init(String soundtouchData);

    private native void init(StreamDescription sd);

    public native int getAt(long time);

    public native boolean hasTone(long start, long end, long vice);

    public native int transfer(String filename, StreamDescription sd, String pcmfile);

}
