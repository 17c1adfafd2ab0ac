package com.gallavia.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A play position or duration in ms as "mm:ss", or "h:mm:ss" from one hour on. Negative values
     * count as 0.
     */
    public static String timeFormat(long mills) {
        long totalSeconds = Math.max(0, mills) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A recording time in ms as "HH:mm:ss".
     */
    public static String timeFormatRecord(long mills) {
        long totalSeconds = Math.max(0, mills) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }

    /**
     * A post time shown relative to now. The server sends seconds; values already in ms (13
     * digits) are taken as they are. Under a minute "刚刚", then minutes, hours, "昨天", a date in
     * this year as "MM-dd", older ones as "yyyy-MM-dd".
     */
    public static String converTime(long time) {
        long mills = time < 100000000000L ? time * 1000 : time;
        long diff = System.currentTimeMillis() - mills;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 48 * 60 * 60 * 1000L) {
            return "昨天";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(mills);
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(mills));
    }

    /** A local recording's creation time (ms) as "yyyy-MM-dd HH:mm". */
    public static String formatMySongTime(long mills) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(mills));
    }

    /** A local sermon's creation time (ms) as "yyyy-MM-dd HH:mm". */
    public static String formatMySermonTime(long mills) {
        return formatMySongTime(mills);
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date());
    }

    public static String getCurrentWeek() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
