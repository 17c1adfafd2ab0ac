package com.gallavia.ksing.utils;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The karaoke folders on external storage and small shared helpers. getKshareRootPath has no
 * trailing separator; the sub-folders end with one, so callers append file names directly.
 */
public class CommonUtil {
	private static final String ROOT_NAME = "kshare";
	private static final String STATUS_FILE = "running.status";
	// Below this many free bytes the card counts as full.
	private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

	public static String getKshareRootPath() {
		File root = new File(Environment.getExternalStorageDirectory(), ROOT_NAME);
		if (!root.exists()) {
			root.mkdirs();
		}
		return root.getAbsolutePath();
	}

	public static String getModelsDir() {
		return subDir("FaceModels");
	}

	public static String getChangeFaceDir() {
		return subDir("changeface");
	}

	public static String getRecordSongDir() {
		return subDir("record");
	}

	public static String getSongsDir() {
		return subDir("songs");
	}

	private static String subDir(String name) {
		File dir = new File(getKshareRootPath(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 1 when external storage is mounted with enough free space, 0 when it is missing, 2 when it
	 * is nearly full.
	 */
	public static int getSDCardStatus() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			return free < MIN_FREE_BYTES ? 2 : 1;
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * Reads len bytes from offset; a negative len reads to the end. Null when the file can't be
	 * read.
	 */
	public static byte[] readFromFile(String path, int offset, int len) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(path, "r");
			long size = in.length();
			if (len < 0 || offset + len > size) {
				len = (int) (size - offset);
			}
			if (len < 0) {
				return null;
			}
			byte[] data = new byte[len];
			in.seek(offset);
			in.readFully(data);
			return data;
		} catch (IOException e) {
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

	/**
	 * Marks the karaoke part as running; deleteStatusFile clears the mark on a normal exit, so a
	 * mark left at the next start tells of an abnormal exit.
	 */
	public static void createStatusFile() {
		try {
			new File(getKshareRootPath(), STATUS_FILE).createNewFile();
		} catch (IOException e) {
			ULog.d("CommonUtil", "createStatusFile", e);
		}
	}

	public static void deleteStatusFile() {
		new File(getKshareRootPath(), STATUS_FILE).delete();
	}

	public static int dipToPixel(int dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
