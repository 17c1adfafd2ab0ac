package com.gallavia.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    private static final int BLUR_SCALE = 8;
    private static final int BLUR_RADIUS = 8;

    /**
     * A blurred copy of the bitmap for backgrounds, sized width x height. The image is shrunk
     * before blurring and stretched back, which also softens it. The source is not changed.
     */
    public static Bitmap blur(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        int w = Math.max(1, width / BLUR_SCALE);
        int h = Math.max(1, height / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, BLUR_RADIUS);
        boxBlur(pixels, w, h, BLUR_RADIUS);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /** One horizontal and one vertical pass of a box blur over ARGB pixels. */
    private static void boxBlur(int[] pixels, int w, int h, int r) {
        int[] tmp = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                tmp[y * w + x] = average(pixels, y * w, 1, x, w, r);
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = average(tmp, x, w, y, h, r);
            }
        }
    }

    private static int average(int[] p, int base, int step, int i, int n, int r) {
        long a = 0, red = 0, g = 0, b = 0;
        int count = 0;
        for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
            int c = p[base + k * step];
            a += c >>> 24;
            red += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            count++;
        }
        return (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
    }

    /**
     * The bitmap as PNG bytes; needRecycle frees the bitmap afterwards.
     */
    public static byte[] compressBitmapToPngByte(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
