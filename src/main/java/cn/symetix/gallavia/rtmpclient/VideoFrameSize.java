package cn.symetix.gallavia.rtmpclient;

/**
 * What FileInStream reports with each frame: its time in ms, and isEnd = 1 on the closing frame.
 */
public class VideoFrameSize {
    public int width;
    public int height;
    public long mCurrent;
    public int isEnd;
}
