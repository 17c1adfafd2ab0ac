/*
 * Stand-in for the app's native content decoder (lyric, pitch and accompaniment files). It
 * decodes nothing: the bytes or the file come back as they are, which fits the plain data the
 * backend stand-in serves.
 */
package cn.symetix.gallavia.aichangkey;

import android.content.Context;

import java.nio.charset.Charset;

public class ACDec {

    public static void initAcDec(Context context) {
    }

    /**
     * The file at src is left unchanged at dst. Returns 0.
     */
    public static int decodeSong(String src, String dst) {
        if (src != null && dst != null && !src.equals(dst)) {
            try {
                java.nio.file.Files.copy(new java.io.File(src).toPath(), new java.io.File(dst).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                return -1;
            }
        }
        return 0;
    }

    public static String decodeLyric(byte[] data) {
        return data == null ? null : new String(data, Charset.forName("UTF-8"));
    }
}
