package com.gallavia.ksing.utils;

/**
 * Helpers for the live stream addresses.
 */
public class URLUtils {

	/**
	 * Splits an RTMP address at its last '/' into the connect URL (index 0, used by the client and
	 * the channel) and the stream name (index 1, used by the NetStream). For example
	 * "rtmp://host/live/abc" gives {"rtmp://host/live", "abc"}. Null, or an address with no stream
	 * part, gives null.
	 */
	public static String[] UrlProgress(String url) {
		if (url == null) {
			return null;
		}
		String u = url.trim();
		int scheme = u.indexOf("://");
		int slash = u.lastIndexOf('/');
		if (slash <= (scheme < 0 ? 0 : scheme + 2) || slash == u.length() - 1) {
			return null;
		}
		return new String[]{u.substring(0, slash), u.substring(slash + 1)};
	}
}
