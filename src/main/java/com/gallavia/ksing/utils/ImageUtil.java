package com.gallavia.ksing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.gallavia.ksing.KShareApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.symetix.gallavia.aichangkey.ACkey;

/**
 * Bitmap saving, watermarking and loading of the app's encoded raw images.
 */
public class ImageUtil {

	/**
	 * Folder for saved pictures, with no trailing separator.
	 */
	public static String getSavePath() {
		File dir = new File(CommonUtil.getKshareRootPath(), "pictures");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as JPEG; false for a null bitmap or a failed write.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * A copy of src with the watermark drawn in its bottom-right corner. A null watermark gives
	 * src itself.
	 */
	public static Bitmap createWaterBitmap(Bitmap src, Bitmap watermark) {
		if (src == null || watermark == null) {
			return src;
		}
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - 5, src.getHeight() - watermark.getHeight() - 5, null);
		return out;
	}

	/**
	 * Reads a raw resource stored in the app's encoded form, hands the bytes to ACkey to decode,
	 * and makes a bitmap of the result. Null when the resource can't be read or decoded.
	 */
	public static Bitmap decodeFromRawDecode(int rawId, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = KShareApplication.getInstance().getResources().openRawResource(rawId);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			byte[] data = bos.toByteArray();
			byte[] decoded = ACkey.decodebyte2(data, data.length);
			if (decoded == null) {
				return null;
			}
			return BitmapFactory.decodeByteArray(decoded, 0, decoded.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
