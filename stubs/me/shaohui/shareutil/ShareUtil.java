// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not rebuilt here; isInstalled asks the device's PackageManager and every share ends in shareFailure.
package me.shaohui.shareutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import me.shaohui.shareutil.share.ShareListener;

public class ShareUtil {
    private ShareUtil() {
    }

    /** Whether the platform's app is on the device: 1, 2 QQ; 3, 4 WeChat; 5 Weibo. */
    public static boolean isInstalled(int platform, Context context) {
        String pkg = platform == 1 || platform == 2 ? "com.tencent.mobileqq"
                : platform == 3 || platform == 4 ? "com.tencent.mm" : platform == 5 ? "com.sina.weibo" : null;
        try {
            return pkg != null && context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareAudio(Context context, int platform, String title, String summary, String audioUrl,
                                  String targetUrl, String thumbUrl, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  Bitmap thumb, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  String thumbUrl, ShareListener listener) {
        fail(platform, listener);
    }

    public static void shareImage(Context context, int platform, Bitmap bitmap, ShareListener listener) {
        fail(platform, listener);
    }

    private static void fail(int platform, ShareListener listener) {
        if (listener != null) {
            listener.shareFailure(new Exception("platform app " + platform + " is not installed"));
        }
    }
}
