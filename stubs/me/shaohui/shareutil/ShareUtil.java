// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; isInstalled answers false and every share ends in shareFailure.
package me.shaohui.shareutil;

import android.content.Context;
import android.graphics.Bitmap;

import me.shaohui.shareutil.share.ShareListener;

public class ShareUtil {
    private ShareUtil() {
    }

    public static boolean isInstalled(int platform, Context context) {
        return false;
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
