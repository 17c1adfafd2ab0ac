/*
 * Schedules and persists a single one-shot pause timer. saveAlarmPauseTime turns minutes into an
 * absolute wall-clock target, stores "type:targetMillis" under "ALERM_PAUSE_TIME", and sets an
 * alarm that broadcasts ALARM_ACTION to AlarmReceiver. Every create and cancel rebuilds an
 * identical PendingIntent (same receiver, action and request code 0), so cancelAlarm matches the
 * alarm createAlarm set. Because saving always cancels first, at most one such alarm is pending.
 */
package com.gallavia.yage.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.receiver.AlarmReceiver;

import java.util.Calendar;

public class KAlarmManager {
    public static final String ALARM_ACTION = "com.gallavia.yage.action.alarmpause";
    public static boolean needCloseNext = false;

    private static class SingletonHolder {
        private static KAlarmManager instance = new KAlarmManager();
    }

    public static KAlarmManager get(){
        return SingletonHolder.instance;
    }

    /**
     * 创建定时器事件
     *
     * @param targetTime 关闭的时间
     */
    public void createAlarm(Context context, long targetTime) {
        // The same PendingIntent that cancelAlarm rebuilds, so a later cancel finds this alarm.
        PendingIntent sender = getIntent(context);
        if (sender == null) {
            return;
        }
        // 定义一个alarm时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(targetTime);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        // Uses the most exact scheduling call the API level offers: one that may fire while idle
        // on M and later, exact on KitKat and later, and plain set before that. All three use the
        // RTC wall clock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        } else {
            am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
        }

    }

    /**
     * 取消定时器事件
     */
    public void cancelAlarm(Context context) {
        // Cancelling matches by the equal PendingIntent from getIntent, so no reference to the
        // original is needed.
        PendingIntent sender = getIntent(context);
        if (sender != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }

    /**
     * 获取延迟Intent
     */
    private PendingIntent getIntent(Context context) {
        // The explicit receiver, the action and request code 0 make each call yield an equal
        // PendingIntent.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * 获取保存的定时器类型
     */
    public String getSaveAlarmPauseType(Context context) {
        // Expects the stored "type:millis" format: "a:5000" gives "a". A missing value, or one
        // that does not split into exactly two parts, gives "".
        String pauseTimeType = ParseUtils.parseString(SPUtils.get(context, "ALERM_PAUSE_TIME", ""));
        if (!TextUtils.isEmpty(pauseTimeType)) {
            String[] splteData = pauseTimeType.split(":");
            if (splteData != null && splteData.length == 2) {
                return splteData[0];
            }
        }
        return "";
    }

    /**
     * 获取保存的定时器时间
     */
    public long getSaveAlarmPauseTime(Context context) {
        // The value is the absolute target in epoch milliseconds, not minutes: "a:5000" gives
        // 5000. A missing or malformed value gives 0.
        String pauseTimeType = ParseUtils.parseString(SPUtils.get(context, "ALERM_PAUSE_TIME", ""));
        if (!TextUtils.isEmpty(pauseTimeType)) {
            String[] splteData = pauseTimeType.split(":");
            if (splteData != null && splteData.length == 2) {
                return ParseUtils.parseLong(splteData[1]);
            }
        }
        return 0;
    }

    /**
     * 保存定时器类型和时间
     *
     * @param time 分钟数
     */
    public long saveAlarmPauseTime(Context context, String type, long time) {
        // Cancelling first means replacing a timer never leaves the old alarm pending.
        cancelAlarm(context);
        // For example, time 30 gives now + 30 × 60 × 1000 = now + 1,800,000 ms.
        long targetTime = System.currentTimeMillis() + time * 60 * 1000;
        String pauseTimeStr = type + ":" + targetTime;
        // The record is stored even when time is 0, in which case the target is simply the current
        // time.
        SPUtils.put(context, "ALERM_PAUSE_TIME", pauseTimeStr);
        //0的时候是表示清空，停止设置闹钟
        if (time >= 1)
            createAlarm(context, targetTime);
        return targetTime;
    }


    /**
     * Cancels any alarm and stores "close:<now>" without scheduling a new one.
     */
    public void closeAlarmTime(Context context) {
        saveAlarmPauseTime(context, "close", 0);
    }

}
