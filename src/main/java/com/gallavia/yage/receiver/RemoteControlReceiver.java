/*
 * Turns media-button broadcasts, such as headset or remote keys, into playback commands on the
 * shared AudioPlayer instance. Play, pause, play/pause and headset-hook keys all toggle playback,
 * while the next and previous keys skip tracks.
 */
package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.gallavia.yage.service.AudioPlayer;

public class RemoteControlReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A key press arrives as ACTION_DOWN and then ACTION_UP, so acting only on the release
        // runs each command once per press rather than twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        // 播放/暂停事件
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                AudioPlayer.getInstance().playPause();
                break;
            // 下一首事件
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                AudioPlayer.getInstance().next();
                break;
            // 上一首事件
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                AudioPlayer.getInstance().prev();
                break;
            default:
                break;
        }
    }
}
