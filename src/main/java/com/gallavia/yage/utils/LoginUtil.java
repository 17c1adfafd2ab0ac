/*
 * Checks login by whether a session is stored. When there is none, it can optionally show a toast
 * and open the login screen.
 */
package com.gallavia.yage.utils;

import android.content.Context;

import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.LoginActivity;

public class LoginUtil {

    public static boolean isLogin(Context context, boolean needGoLogin, boolean isShowToast) {
        boolean isLogin = true;
        if (SessionUtil.getSession(context) == null) {
            if (isShowToast) {
                ToastUtil.toast(context, "用户未登录");
            }
            if (needGoLogin) {
                LoginActivity.openAndLogin(context);
            }
            isLogin = false;
        }
        // True only when a session exists; the toast and the login screen are side effects of the
        // false case.
        return isLogin;
    }

    /**
     * 判断当前是否登录
     *
     * @return
     */
    public static boolean isLogin(Context context, boolean needGoLogin) {
        // This form always shows the not-logged-in toast when there is no session.
        return isLogin(context, needGoLogin, true);
    }
}
