/*
 * Formats a millisecond count as zero-padded minutes and seconds for lyric times.
 */
package com.gallavia.yage.ui.view;

import java.util.Locale;

/**
 * 工具类，用以格式化时间，即将毫秒值转换成符合歌词输出格式的时间
 */
public class LrcUtils {

    /**
     * 将歌词时间转化为00:00类型
     *
     * @param milli 毫秒值
     */
    public static String formatTime(long milli) {
        // 125000 ms gives 2 and 5, so "02:05"; minutes are not wrapped, so one hour gives "60:00".
        int m = (int) (milli / (1000 * 60));
        int s = (int) ((milli / 1000) % 60);
        String mm = String.format(Locale.getDefault(),"%02d", m);
        String ss = String.format(Locale.getDefault(),"%02d", s);
        return mm + ":" + ss;
    }

}
