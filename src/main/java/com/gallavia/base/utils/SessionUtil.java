package com.gallavia.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.KUser;

/**
 * The signed-in user. It is kept as JSON in the settings file, so it survives a restart until
 * logout clears it.
 */
public class SessionUtil {

    private static final String KEY_SESSION_USER = "SESSION_USER";

    /**
     * Returns null when nobody is signed in or the stored session cannot be read.
     */
    public static KUser getSession(Context context) {
        if (context == null) {
            return null;
        }
        String json = ParseUtils.parseString(SPUtils.get(context, KEY_SESSION_USER, ""));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, KUser.class);
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        }
    }

    public static void save(Context context, KUser user) {
        if (context == null || user == null) {
            return;
        }
        SPUtils.put(context, KEY_SESSION_USER, GsonUtil.getGson().toJson(user));
    }

    /**
     * Saves a fresh login: the new-user flag and sig come with the login response, and isCodeLogin
     * tells a code login from a third-party one.
     */
    public static void save(Context context, KUser user, int isNew, String sig, boolean isCodeLogin) {
        if (user == null) {
            return;
        }
        user.setNew(isNew);
        user.setSig(sig);
        user.setIs_code_login(isCodeLogin);
        save(context, user);
    }

    public static boolean isLogin(Context context) {
        return isLogin(context, false);
    }

    public static boolean isLogin(Context context, boolean isShowToast) {
        boolean isLogin = getSession(context) != null;
        if (!isLogin && isShowToast) {
            ToastUtil.toast(context, "用户未登录");
        }
        return isLogin;
    }

    public static void logout(Context context) {
        SPUtils.put(context, KEY_SESSION_USER, null);
    }
}
