/*
 * Java handle on a byte buffer implemented in native code. The static block loads the three native
 * libraries before any native method runs. The constructor has init allocate the buffer natively,
 * and finalize frees it through dealloc.
 */
package com.garretra.songstudio;

public class AudioWrapBuffer {
    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ffmpeg_jni");
    }
    
    /**
     * Holds the requested size, not a value read back from native code.
     */
    int capacity;
    public int getCapacity(){
    	return capacity;
    }
    public AudioWrapBuffer(int size) {
        init(size);
        capacity = size;
    }
    public native int contentSize();
    public native int write(byte[] buffer, int size);
    public native int read(byte[] buffer, int size);
    public native int read(byte[] buffer, int pos, int len);
    public native int position();
    public native boolean mark(int sizeFromThisMark);
    public native int readFromMark(byte[] buffer, int size);
    public native void clear();
    private native void dealloc();
    private native void init(int size);
    
    @Override
    protected void finalize() throws Throwable {
    	 dealloc();
         super.finalize();
    }
}
