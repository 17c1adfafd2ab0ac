package com.gallavia.ksing.utils;

/**
 * Rotation of I420 (YUV 4:2:0 planar) frames: a width*height Y plane followed by the U and V
 * planes of (width/2)*(height/2) each. The rotated frame is height wide and width high.
 */
public class YUVUtils {

	public static byte[] yuv_rotate_90(byte[] data, int width, int height) {
		return rotate(data, width, height, true);
	}

	public static byte[] yuv_rotate_270(byte[] data, int width, int height) {
		return rotate(data, width, height, false);
	}

	private static byte[] rotate(byte[] data, int width, int height, boolean clockwise) {
		byte[] out = new byte[width * height * 3 / 2];
		rotatePlane(data, 0, width, height, out, 0, clockwise);
		int cw = width / 2, ch = height / 2;
		int ySize = width * height;
		rotatePlane(data, ySize, cw, ch, out, ySize, clockwise);
		rotatePlane(data, ySize + cw * ch, cw, ch, out, ySize + cw * ch, clockwise);
		return out;
	}

	private static void rotatePlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff, boolean clockwise) {
		// The output plane is h wide and w high.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int nx = clockwise ? h - 1 - y : y;
				int ny = clockwise ? x : w - 1 - x;
				dst[dstOff + ny * h + nx] = src[srcOff + y * w + x];
			}
		}
	}
}
