package cn.symetix.gallavia.rtmpclient;

/**
 * A view that shows YUV 4:2:0 frames.
 */
public interface VideoPlayerInterface {

    int getwidth();

    int getheight();

    void drawFrame(int width, int height, byte[] yuv420data);
}
