package com.gallavia.ksing.utils;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Text checks of the karaoke and comment screens.
 */
public class StringUtil {
	private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+$");

	/**
	 * Number of Chinese characters in the text. Callers add it to the length, so each such
	 * character weighs two.
	 */
	public static int getChineseCount(String text) {
		return com.gallavia.base.utils.StringUtil.getChineseCount(text);
	}

	/**
	 * A nickname holds only Chinese characters, letters, digits, '_' and '-'.
	 */
	public static boolean checkNickname(String nickname) {
		return nickname != null && NICKNAME.matcher(nickname).matches();
	}

	/**
	 * Like optString, but a missing key or a JSON null gives the fallback.
	 */
	public static String optStringFromJson(JSONObject obj, String key, String fallback) {
		if (obj == null || obj.isNull(key)) {
			return fallback;
		}
		return obj.optString(key, fallback);
	}
}
