package com.gallavia.ksing.utils;

/**
 * Text formatting for the recording and preview screens.
 */
public class TextUtil {

	/**
	 * Milliseconds as "mm:ss", e.g. 65000 gives "01:05". Negative times show as "00:00".
	 */
	public static String toTime(long ms) {
		if (ms < 0) {
			ms = 0;
		}
		long seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
