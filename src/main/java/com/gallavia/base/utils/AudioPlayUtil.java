/*
 * Broadcasts an integer playback-control code through LocalBroadcastManager, so only receivers
 * registered in this app process for the control action get it.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class AudioPlayUtil {



    public static void sendControlExtra(Context context, int extra){

        Intent intent = new Intent("com.gallavia.yage.audioplayer.control");
        intent.putExtra("audioplayer.extra",extra);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
