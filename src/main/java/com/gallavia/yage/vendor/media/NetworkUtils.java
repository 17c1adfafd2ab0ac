package com.gallavia.yage.vendor.media;

import android.content.Context;

import com.gallavia.base.utils.SystemUtil;

/**
 * Network state for the players.
 */
public class NetworkUtils {

    /**
     * True when an active network is connected; tells the user nothing.
     */
    public static boolean isNetworkAvailable(Context context) {
        return SystemUtil.isNetworkReachable(context, false);
    }
}
