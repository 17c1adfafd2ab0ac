package com.gallavia.ksing.utils;

/**
 * Frame size of local video recording and whether face effects may run. The camera frame is
 * cropped to a square, so width and height are equal.
 */
public class VideoUtils {
	private static final int LOCAL_VIDEO_SIZE = 480;
	private static boolean sCanUseFace = false;

	public static int getLocalVideoWidth() {
		return LOCAL_VIDEO_SIZE;
	}

	public static int getLocalVideoHeight() {
		return LOCAL_VIDEO_SIZE;
	}

	public static boolean canUseFace() {
		return sCanUseFace;
	}

	public static void setCanUseFace(boolean canUseFace) {
		sCanUseFace = canUseFace;
	}
}
