// Stand-in for the Bytedance ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: an ad
// service that is not rebuilt here; every ad request ends in its "no ad" callback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER.setAppId(config.getAppId());
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
