package com.gallavia.yage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.ui.view.Notifier;

/**
 * Hosts the song player in the background: sets up AudioPlayer, the playback notification and the
 * media session, hands its PlayBinder to the screens that bind it, and takes the stop command from
 * the notification's close button.
 */
public class AudioPlayerService extends Service {
    public static final String ACTION_STOP = "audioplayer.action.stop";

    private final PlayBinder binder = new PlayBinder();

    public class PlayBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudioPlayer.getInstance().init(this);
        Notifier.get().init(this);
        MediaSessionManager.get().init(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stop();
        }
        return START_NOT_STICKY;
    }

    /**
     * Stops playback and removes the notification; the service itself keeps running for the
     * screens bound to it.
     */
    private void stop() {
        AudioPlayer.getInstance().stop();
        Notifier.get().cancelAll();
    }

    @Override
    public void onDestroy() {
        AudioPlayer.getInstance().release();
        Notifier.get().cancelAll();
        super.onDestroy();
    }

    public static void startCommand(Context context, String action) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
