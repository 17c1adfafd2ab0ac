package com.gallavia.base.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes query values for the server: the UTF-8 bytes are XORed with the key, repeated, and the
 * result is Base64 encoded (URL-safe, no padding or line breaks).
 */
public class QueryEnCode {

    public static String base64_encode_xor(String src, String key) {
        if (src == null) {
            return "";
        }
        Charset utf8 = Charset.forName("UTF-8");
        byte[] data = src.getBytes(utf8);
        byte[] k = key == null ? new byte[0] : key.getBytes(utf8);
        if (k.length > 0) {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ k[i % k.length]);
            }
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
