/*
 * Small system queries: network state with an optional toast when offline, the channel meta-data
 * value, a device identifier with a fallback, and copying text to the clipboard. Each method reads
 * its answer from a system service or the package manager of the given context and keeps no state.
 */
package com.gallavia.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemUtil {

    public static boolean isNetworkReachable(Context context) {
        // The one-argument form always shows the toast when offline.
        return isNetworkReachable(context, true);
    }

    /**
     * True when an active network is connected. Without one, isShowToast tells the user.
     */
    public static boolean isNetworkReachable(Context context, boolean isShowToast) {
        if (context == null) {
            return false;
        }
        boolean reachable = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network gives null info, which counts as unreachable, just like a network
            // that is present but not connected.
            reachable = info != null && info.isConnected();
        }
        if (!reachable && isShowToast) {
            ToastUtil.toast(context, "网络不可用，请检查网络设置");
        }
        return reachable;
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, or "" when it is not set.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // The value is converted with toString because a numeric value in the manifest is
                // read back as a number, not a string.
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return "";
    }

    /**
     * The device IMEI where the system still hands it out, else the Android ID.
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can throw a SecurityException without the phone-state permission,
                // and the catch turns that into the fallback.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no permission, or not allowed on newer systems
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Falling back to the Android ID, and then to "", means callers never get null.
        return imei == null ? "" : imei;
    }

    public static void setClipboardData(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
