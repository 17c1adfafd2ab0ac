package cn.symetix.gallavia.rtmpclient;

/**
 * A frame size; RtmpClientManager2.getdata fills one for each frame it returns.
 */
public class VideoSize {
    public int width;
    public int height;

    public VideoSize() {
    }

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
