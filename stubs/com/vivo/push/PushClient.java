// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves: a push service that is
// not rebuilt here. Every action succeeds (state 0, on the main thread) and no message arrives by
// itself.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        succeed(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        succeed(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        succeed(listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        succeed(listener);
    }

    private static void succeed(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
            }
        });
    }
}
