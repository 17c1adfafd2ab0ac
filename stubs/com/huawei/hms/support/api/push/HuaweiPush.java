// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push), which no registry serves:
// a push service that is not rebuilt here. Asking for a token succeeds: the token made for this
// run is broadcast to the app's PushReceiver; no message arrives by itself.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class HuaweiPush {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";

    private static String sToken;

    private HuaweiPush() {
    }

    public static synchronized void getToken(Context context) {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString();
        }
        Intent intent = new Intent(ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushReceiver.EXTRA_TOKEN, sToken);
        context.sendBroadcast(intent);
    }

    public static synchronized void deleteToken(Context context) {
        sToken = null;
    }
}
