/*
 * Keeps one lazily created, process-wide record of device and app identifiers in public string
 * fields. The build fields are read when the instance is created. init must be called with a
 * context to fill the device id, version and channel, which stay empty strings until then.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts sent along with requests. Filled by init; before that the build facts are
 * set and the app ones are empty.
 */
public class SystemDevice {

    public String DEVICE_ID = "";
    public String BRAND = Build.BRAND;
    public String SDK_VERSION = String.valueOf(Build.VERSION.SDK_INT);
    public String PRODUCT = Build.PRODUCT;
    public String MODEL = Build.MODEL;
    public String HARDWARE = Build.HARDWARE;
    public String ID = Build.ID;
    public String MANUFACTURER = Build.MANUFACTURER;
    public String VERSION_CODE = "";
    public String VERSION_NAME = "";
    public String CHANNEL = "";

    /**
     * The holder class is loaded on the first get(), so the instance is created lazily and only
     * once, made thread-safe by class initialization.
     */
    private static class SingletonHolder {
        private static final SystemDevice instance = new SystemDevice();
    }

    public static SystemDevice get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DEVICE_ID = androidId == null ? "" : androidId;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VERSION_CODE = String.valueOf(info.versionCode);
            VERSION_NAME = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        CHANNEL = SystemUtil.getUmengChannel(context);
    }
}
