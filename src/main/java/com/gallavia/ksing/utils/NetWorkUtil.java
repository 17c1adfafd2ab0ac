/*
 * Queries the active network through ConnectivityManager and records the results in public static
 * flags shared by every caller. isSwitch3GNetwork compares the current type with the one stored in
 * preferences under "net_type" and updates that store, so its answer depends on earlier calls. The
 * other checks only read the current network, apart from updating NO_NETWORK, ONLYWAP and
 * networkType.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * Set true only by getNetWorkInfoType, for a mobile connection whose extra info is one of
     * three WAP access point names.
     */
    public static boolean ONLYWAP = false;
    /**
     * Starts true until a check finds an active network.
     */
    public static boolean NO_NETWORK = true;
    public static boolean MOBLE_NET = false;

    /**
     * Last active type seen by isSwitch3GNetwork. It is TYPE_WIFI until the first call.
     */
    public static int networkType = ConnectivityManager.TYPE_WIFI;


    public static NetworkInfo getNetworkInfo(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and every caller here
        // checks for that null.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 切换网络的监听
     *
     * @param context
     * @return
     */
    public static boolean isSwitch3GNetwork(Context context) {

        // True only when the type differs from the stored one and the new type is mobile. Example:
        // stored wifi (also the default), then mobile, gives true and stores mobile; the next call
        // on mobile gives false. An unavailable network returns false and leaves the store
        // unchanged.
        boolean result = false;
        NetworkInfo mNetworkInfo = getNetworkInfo(context);
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            int type = mNetworkInfo.getType();    //1（wifi）0(mobile)

            networkType = type;

            ULog.d("NetApnChangeReceiver", "type=" + type);
            ULog.d("NetApnChangeReceiver", "PreferencesUtils type=" + PreferencesUtils.loadPrefInt(context, "net_type", ConnectivityManager.TYPE_WIFI));
            if (type != PreferencesUtils.loadPrefInt(context, "net_type", ConnectivityManager.TYPE_WIFI)) {
                PreferencesUtils.savePrefInt(context, "net_type", type);
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    result = true;
                } else {
                    result = false;
                }
            } else {//相同网络的处理
                result = false;
            }
        } else {
            ULog.d("NetApnChangeReceiver", "has no Connectivity--not is available");
        }
        return result;
    }

    /**
     * 是否是3g用户登陆状态
     *
     * @param context
     * @return
     */
    public static boolean is3GNetwork(Context context) {

        boolean result = false;
        NetworkInfo mNetworkInfo = getNetworkInfo(context);
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            int type = mNetworkInfo.getType();    //1（wifi）0(mobile)
            // 0 is the value of TYPE_MOBILE, as the comment on the line above notes.
            if (type == 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            ULog.d("NetApnChangeReceiver", "has no Connectivity--not is available");
        }
        return result;
    }

    /**
     * 网络状态
     *
     * @param context 返回true--已联网
     *                false_未联网
     * @return
     */
    public static boolean isNetworkState(Context context) {

        boolean result;
        NetworkInfo networkinfo = getNetworkInfo(context);
        // Only checks that an active network object exists, not that it is connected.
        if (networkinfo == null) {
            result = false;
            NO_NETWORK = true;
        } else {
            NO_NETWORK = false;
            result = true;
        }

        return result;
    }

    /**
     * 获取网络信息类型
     *
     * @param context
     */
    public static void getNetWorkInfoType(Context context) {

        NetworkInfo networkinfo = getNetworkInfo(context);
        if (networkinfo != null) {
            NO_NETWORK = false;
            // ONLYWAP changes only for WIFI or MOBILE. Any other type keeps the previous value.
            if ("WIFI".equals(networkinfo.getTypeName())) {
                ONLYWAP = false;
            }
            if (networkinfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if ("cmwap".equalsIgnoreCase(networkinfo.getExtraInfo()) ||
                        "3gwap".equalsIgnoreCase(networkinfo.getExtraInfo()) ||
                        "ctwap".equalsIgnoreCase(networkinfo.getExtraInfo())) {

                    ONLYWAP = true;
                } else {
                    ONLYWAP = false;
                    //上网方式：net
                }
            }
        } else {
            System.out.println("无网络!");
            NO_NETWORK = true;
        }
    }

}
