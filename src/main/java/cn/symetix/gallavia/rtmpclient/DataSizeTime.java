package cn.symetix.gallavia.rtmpclient;

/**
 * Result of RtmpClientManager2.pulldatatime: bytes pulled and their time stamp.
 */
public class DataSizeTime {
    public int size;
    public long time;
}
