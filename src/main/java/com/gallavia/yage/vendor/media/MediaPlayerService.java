package com.gallavia.yage.vendor.media;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * The video player's background service; KShareApplication stops it when the app closes. It also
 * names the callback through which IjkVideoView tells LttPlayer that playback paused or runs.
 */
public class MediaPlayerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public interface OnIjkVideoViewStatusListener {
        void pause();

        void playing();
    }
}
