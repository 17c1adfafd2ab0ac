/*
 * Stand-in for the app's native key decoder (shaders, filter images, face resources). It decodes
 * nothing: the bytes come back as they are.
 */
package cn.symetix.gallavia.aichangkey;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Arrays;

public class ACkey {

    public static void initAckey(Context context) {
    }

    public static byte[] decodebyte(byte[] data) {
        return data;
    }

    public static byte[] decodebyte2(byte[] data, int length) {
        return data == null ? null : Arrays.copyOf(data, Math.min(length, data.length));
    }

    public static String urldecode(byte[] data) {
        return data == null ? null : new String(data, Charset.forName("UTF-8"));
    }
}
