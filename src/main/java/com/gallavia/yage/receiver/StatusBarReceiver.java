/*
 * Handles taps on the playback notification's buttons. The string stored under EXTRA chooses next,
 * play/pause, previous or close: the first three call AudioPlayer directly, and close sends a stop
 * command to AudioPlayerService.
 */
package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;

public class StatusBarReceiver extends BroadcastReceiver {

    /**
     * Broadcast action for these button intents, although onReceive itself accepts any non-empty
     * action.
     */
    public static final String ACTION_STATUS_BAR = "com.gallavia.music.STATUS_BAR_ACTIONS";

    public final static String EXTRA = "extra";

    public final static String EXTRA_NEXT = "next";
    public final static String EXTRA_PLAY_PAUSE = "play_pause";
    public final static String EXTRA_CLOSE = "close";
    public final static String EXTRA_PRE = "pre";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("StatusBarReceiver = " + intent.getAction());
        if(null != intent && !TextUtils.isEmpty(intent.getAction())){
            // A missing or unrecognised extra matches no branch, so the broadcast is ignored.
            String nickname = intent.getStringExtra(EXTRA);
            if (TextUtils.equals(nickname, EXTRA_NEXT)) {
                //下一首
                AudioPlayer.getInstance().next();
            } else if (TextUtils.equals(nickname, EXTRA_PLAY_PAUSE)) {
                AudioPlayer.getInstance().playPause();
            } else if (TextUtils.equals(nickname, EXTRA_CLOSE)) {
                // Close goes through the service as a command string, unlike the other buttons,
                // which call the player directly.
                AudioPlayerService.startCommand(context, "audioplayer.action.stop");
            } else if(TextUtils.equals(nickname, EXTRA_PRE)){
                AudioPlayer.getInstance().prev();
            }

        }
    }

}
