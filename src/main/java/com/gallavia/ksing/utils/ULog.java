package com.gallavia.ksing.utils;

import android.util.Log;

/**
 * Log front for the karaoke code. d/i go to logcat under the caller's tag; out logs under a fixed
 * tag for quick traces.
 */
public class ULog {
	private static final String OUT_TAG = "ULog";
	// Turns on debug-only notices, such as the audio setup toast of the recording screen.
	public static boolean showdebug = false;

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void out(Object msg) {
		Log.d(OUT_TAG, String.valueOf(msg));
	}
}
