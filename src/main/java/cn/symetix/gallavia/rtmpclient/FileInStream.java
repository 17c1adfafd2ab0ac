package cn.symetix.gallavia.rtmpclient;

/**
 * Native reader of a local video file: startDecode opens it, readVideo hands back its frames in
 * order (null while none is ready) and ends with a frame whose size has isEnd = 1.
 */
public class FileInStream {

    static {
        System.loadLibrary("openh264");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("rtmp_jni");
    }

    private final String mPath;

    public FileInStream(String path) {
        mPath = path;
    }

    public void startDecode() {
        startDecode(mPath);
    }

    private native void startDecode(String path);

    public native VideoFrame readVideo();
}
