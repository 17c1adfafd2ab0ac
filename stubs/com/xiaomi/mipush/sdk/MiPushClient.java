// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: a push
// service that is not rebuilt here. Registration succeeds with a reg id made for this run, alias
// calls are accepted, and no message arrives by itself.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {
    private static String sRegId;

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (sRegId == null) {
            sRegId = UUID.randomUUID().toString();
        }
    }

    public static synchronized void unregisterPush(Context context) {
        sRegId = null;
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static synchronized String getRegId(Context context) {
        return sRegId;
    }
}
