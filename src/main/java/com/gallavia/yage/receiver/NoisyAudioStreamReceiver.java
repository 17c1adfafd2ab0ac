package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.gallavia.yage.service.AudioPlayer;

/**
 * Registered by AudioPlayer while a song plays: when the headphones are pulled out, playback
 * pauses instead of going on through the speaker.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            AudioPlayer.getInstance().pause();
        }
    }
}
