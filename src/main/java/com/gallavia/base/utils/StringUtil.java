package com.gallavia.base.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    /**
     * Appends the params to the url's query, each value URL-encoded; null values are skipped.
     */
    public static String urlAddParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Splits "a=1&b=2" (a leading "?" or a whole url allowed) into a map with decoded values.
     */
    public static Map<String, String> parseQueryToMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        int start = query.indexOf('?');
        String q = start >= 0 ? query.substring(start + 1) : query;
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // keep the raw value
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Upload progress from the server's block report "received/total", as a percent from 0 to
     * 100. An unreadable report gives 0.
     */
    public static int getUploadPercent(String bank) {
        if (TextUtils.isEmpty(bank) || !bank.contains("/")) {
            return 0;
        }
        try {
            String[] parts = bank.trim().split("/");
            long received = Long.parseLong(parts[0].trim());
            long total = Long.parseLong(parts[1].trim());
            if (total <= 0) {
                return 0;
            }
            return (int) Math.max(0, Math.min(100, received * 100 / total));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Counts the Chinese characters, which the length limits count twice.
     */
    public static int getChineseCount(String str) {
        int count = 0;
        if (str == null) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                count++;
            }
        }
        return count;
    }

    /**
     * A count for display: below 10000 as it is, above as "1.2万" (one decimal, ".0" dropped).
     */
    public static String parseNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        long tenths = num / 1000;
        if (tenths % 10 == 0) {
            return tenths / 10 + "万";
        }
        return tenths / 10 + "." + tenths % 10 + "万";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
