/*
 * Declares one native method and loads three native libraries.
 */
package cn.symetix.gallavia.rtmpclient;

public class testrtmp {

	public native int nadd(int a, int b);

	static {
		System.loadLibrary("openh264");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("rtmp_jni");
	}
}
