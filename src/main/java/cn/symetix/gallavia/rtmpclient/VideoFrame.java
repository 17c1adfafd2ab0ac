/*
 * Pairs a frame's bytes with its size.
 */
package cn.symetix.gallavia.rtmpclient;

public class VideoFrame {
	public byte[] mData = null;
	public VideoFrameSize mSize;
	
	public VideoFrame(VideoFrameSize size, byte[] data) {
		this.mSize = size;
		this.mData = data;
	}
}
