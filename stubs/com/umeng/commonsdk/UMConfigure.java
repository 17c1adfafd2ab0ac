// Stand-in for Umeng analytics (com.umeng.analytics, com.umeng.commonsdk): an analytics service that is
// not rebuilt here. The served jars (com.umeng.umsdk:analytics 8.0.0, common 2.0.0) fail bytecode
// verification under Robolectric, so this plain stand-in accepts the calls and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
