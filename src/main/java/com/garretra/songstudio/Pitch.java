/*
 * Wraps a native pitch detector from the pitch library: the constructor creates a native instance
 * for the given format and keeps its handle, and each getPitch passes a byte or short buffer with
 * its full length to that instance.
 */
package com.garretra.songstudio;

public class Pitch {
	
	static {
		System.loadLibrary("pitch");
	}
	
	/**
	 * Handle from getInstance, passed back on every native call.
	 */
	long instance;
	
	public Pitch(int sampleRate, int sampleLength, int sampleSize, int channels) {
		instance = getInstance(sampleRate, sampleLength, sampleSize, channels);
	}
	
	public double getPitch(byte[] audio) {
		return getBAPitch(instance, audio, audio.length);
	}
	
	public double getPitch(short[] audio) {
		return getSAPitch(instance, audio, audio.length);
	}
	
	private short[] byteArr2shortArr(byte[] arr) {
		short[] ret = new short[arr.length];
		for (int i = 0; i < arr.length; i++) {
			ret[i] = (short)arr[i];
		}
		return ret;
	}
	
	public native long getInstance(double samplerate, int samplelen, int sampleSize, int channels);
	public native double getBAPitch(long instance, byte[] audio, int length);
	public native double getSAPitch(long instance, short[] audio, int length);
}
