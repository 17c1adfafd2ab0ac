package com.gallavia.ksing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings. The plain methods use the app's default preference file; the Writeable
 * methods use a second file kept for values other parts of the app share, so the two groups never
 * see each other's keys. Writes use apply().
 */
public class PreferencesUtils {
	private static final String WRITEABLE_NAME = "ksing_shared_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	private static SharedPreferences writeable(Context context) {
		return context.getSharedPreferences(WRITEABLE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean loadPrefBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void savePrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int loadPrefInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void savePrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static String loadPrefString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static boolean loadPrefBooleanWriteable(Context context, String key, boolean def) {
		return writeable(context).getBoolean(key, def);
	}

	public static void savePrefBooleanWriteable(Context context, String key, boolean value) {
		writeable(context).edit().putBoolean(key, value).apply();
	}

	public static long loadPrefLongWriteable(Context context, String key, long def) {
		return writeable(context).getLong(key, def);
	}

	public static void savePrefLongWriteable(Context context, String key, long value) {
		writeable(context).edit().putLong(key, value).apply();
	}

	public static void savePrefStringWriteable(Context context, String key, String value) {
		writeable(context).edit().putString(key, value).apply();
	}
}
