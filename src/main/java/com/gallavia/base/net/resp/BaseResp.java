package com.gallavia.base.net.resp;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.ToastUtil;

/**
 * The envelope of every reply: code 0 is success, and errmsg tells the user why a call failed.
 * Code 118 is a notice (for example a comment liked before): the call went through, and the
 * caller shows errmsg itself.
 */
public class BaseResp {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOTICE = 118;

    private int code;
    private String errmsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public boolean isError() {
        return code != CODE_SUCCESS && code != CODE_NOTICE;
    }

    /**
     * A failed reply shows its errmsg as a toast when a context is given.
     */
    public boolean isSuccess(Context context) {
        if (!isError()) {
            return true;
        }
        if (context != null && !TextUtils.isEmpty(errmsg)) {
            ToastUtil.toast(context, errmsg);
        }
        return false;
    }

    public static boolean isSuccess(Context context, BaseResp resp) {
        return resp != null && resp.isSuccess(context);
    }
}
