package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.service.AudioPlayer;

/**
 * Fires when the sleep timer set by KAlarmManager runs out. It pauses playback, or, when the user
 * chose to finish the current song, makes AudioPlayer pause as the next song starts. The saved
 * timer is then cleared.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !KAlarmManager.ALARM_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean untilSongFinish = ParseUtils.parseBool(SPUtils.get(context, "ALARM_UNTIL_SONE_FINISH", false));
        if (untilSongFinish && AudioPlayer.getInstance().isPlaying()) {
            KAlarmManager.needCloseNext = true;
        } else {
            AudioPlayer.getInstance().pause();
        }
        KAlarmManager.get().closeAlarmTime(context);
    }
}
