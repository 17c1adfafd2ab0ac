/*
 * Java handle to a buffer held in native code: the constructor allocates it and keeps the returned
 * int tag, each read, write and seek passes that tag to the matching native call, and finalize
 * frees it. The static block loads the native libraries before any of these calls can run.
 */
package com.garretra.songstudio;

public class DBuffer {
    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
    }
    public DBuffer(int max_buffer_size) {
        tag = dbufferAlloc(max_buffer_size);
    }

    @Override
    protected void finalize() throws Throwable {
        dbufferFree(tag);
        super.finalize();
    }

    public int write(byte[] src_bytes, int data_size) {
        return dbufferWrite(tag, src_bytes, data_size);
    }

    public int read(byte[] des_bytes, int max_buffer_size) {
        return dbufferRead(tag, des_bytes, max_buffer_size);
    }

    public int seekTo(int position) {
        return dbufferSeekTo(tag, position);
    }

    /**
     * Identifies the native buffer in every call; it is set once in the constructor.
     */
    private int tag;
    private native int dbufferAlloc(int max_buffer_size);
    private native int dbufferRead(int tag, byte[] des_bytes, int max_buffer_size);
    private native void dbufferFree(int tag);
    private native int dbufferSeekTo(int tag, int position);
    private native int dbufferWrite(int tag, byte[] src_bytes, int data_size);
}
