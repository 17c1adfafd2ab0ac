/*
 * Reads a whole text asset into a String, growing a byte buffer as chunks arrive.
 */
package com.gallavia.yage.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

public class AssetUtil {

    /**
     * Reads the asset in 1024-byte chunks until the end of the stream.
     */
    public static String getStringContent(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        byte[] buf = new byte[1024];
        byte[] tbuf = new byte[1024];
        int pos = 0;
        try (InputStream inputStream = assetManager.open(path)) {
            int r;
            do {
                r = inputStream.read(buf);
                if (r < 0) {
                    break;
                }
                // The buffer grows by exactly the chunk size when the next chunk would fill it.
                // For example, a first read of 1024 bytes at pos 0 gives 1024 >= 1024, so the
                // buffer grows to 2048 and pos becomes 1024; a following 500-byte read reaches
                // 1524 < 2048, so no growth is needed.
                if (pos + r >= tbuf.length) {
                    byte[] tmp = new byte[tbuf.length + r];
                    System.arraycopy(tbuf, 0, tmp, 0, tbuf.length);
                    tbuf = tmp;
                }
                System.arraycopy(buf, 0, tbuf, pos, r);
                pos += r;
            } while (r > 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bytes are decoded with the platform default charset. If opening or reading fails,
        // whatever was read so far is returned, which is an empty string when nothing was read.
        return new String(tbuf, 0, pos);
    }
}
