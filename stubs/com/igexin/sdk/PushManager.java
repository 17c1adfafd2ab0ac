// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: a push service that is
// not rebuilt here. Initialising succeeds with a client id made for this run, aliases bind, and no
// message arrives by itself.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
    }

    public synchronized void turnOffPush(Context context) {
        clientId = null;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        return clientId != null;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean onlyThisClient) {
        return clientId != null;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
