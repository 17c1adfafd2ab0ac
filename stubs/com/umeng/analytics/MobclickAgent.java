// Stand-in for Umeng analytics (com.umeng.analytics, com.umeng.commonsdk): an analytics service that is
// not rebuilt here. The served jars (com.umeng.umsdk:analytics 8.0.0, common 2.0.0) fail bytecode
// verification under Robolectric, so this plain stand-in accepts the calls and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode {
        AUTO,
        MANUAL
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
