// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; every sign-in ends in loginFailure.
package me.shaohui.shareutil;

import android.content.Context;

import me.shaohui.shareutil.login.LoginListener;

public class LoginUtil {
    private LoginUtil() {
    }

    public static void login(Context context, int platform, LoginListener listener, boolean fetchUserInfo) {
        if (listener != null) {
            listener.loginFailure(new Exception("platform app " + platform + " is not installed"));
        }
    }
}
