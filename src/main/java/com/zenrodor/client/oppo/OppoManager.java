/*
 * Adapts the Heytap push library to the ZenroDorManager interface. registerPush checks device
 * support and then registers with the app key and secret. The result arrives asynchronously in
 * mCallBackResult, which stores the register id on success and otherwise only logs. unRegisterPush
 * acts only after a successful registration on a supported device, and disable is an alias for it.
 * getClientId returns the stored register id.
 */
package com.zenrodor.client.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * OPPO
 */
public class OppoManager implements ZenroDorManager {


    public static final String NAME = "oppo";
    private String appKey;
    private String appSecret;

    /**
     * Null until onRegister reports code 0. The unregister, alias and tag methods require it to be
     * non-empty, and getClientId returns it, so the client id is null before registration.
     * unRegisterPush leaves it set.
     */
    private String registerId;

    /**
     * False until registerPush runs; it stays false if the support check throws.
     */
    private boolean isSupportPush = false;
    /**
     * Static, so it is shared by all instances, and the last setMessageProvider call wins.
     */
    public static MixMessageProvider sMixMessageProvider;

    public OppoManager(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Only onRegister changes this manager's state; the other callbacks just log their results.
     */
    private ICallBackResultService mCallBackResult = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String registerId) {
            // Code 0 means success. On failure, the second argument is logged as the message.
            if (code == 0) {
                LogUtil.d("注册成功" + "registerId:" + registerId);
                OppoManager.this.registerId = registerId;
            } else {
                LogUtil.d("注册失败" + "code=" + code + ",msg=" + registerId);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                LogUtil.d("注销成功" + "code=" + code );
            }else {
                LogUtil.d("注销失败" + "code=" + code);
            }
        }

        @Override
        public void onSetPushTime(int code, String msg) {
            LogUtil.d( "SetPushTime" + "code=" + code + ",result:" + msg);
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            // Status counts as normal only when both code and status are 0.
            if (code == 0 && status == 0) {
                LogUtil.d( "Push状态正常" + "code=" + code + ",status=" + status);
            } else {
                LogUtil.d( "Push状态错误" + "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            if (code == 0 && status == 0) {
                LogUtil.d( "通知状态正常" + "code=" + code + ",status=" + status);
            } else {
                LogUtil.d("通知状态错误" + "code=" + code + ",status=" + status);
            }

        }
    };

    @Override
    public void registerPush(Context context) {
        // The outer try covers the support check; the inner one covers registration. A failure in
        // either is only logged, and registerId is left as it was.
        try {
            isSupportPush = HeytapPushManager.isSupportPush();
            if (isSupportPush) {

                try {
                    HeytapPushManager.register(context, appKey, appSecret, mCallBackResult);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }else {
                LogUtil.d("oppo push not support =======");
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    @Override
    public void unRegisterPush(Context context) {
        // Before a successful registration callback, this does nothing at all.
        if (!TextUtils.isEmpty(registerId)) {
            try {
                if (isSupportPush) {
                    HeytapPushManager.unRegister();
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    @Override
    public void setAlias(Context context, final String alias) {
        if (!TextUtils.isEmpty(registerId)) {
            try {
                if (isSupportPush) {
                    List<String> list = new ArrayList<String>();
                    list.add(alias);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    @Override
    public void unsetAlias(Context context, final String alias) {
        if (!TextUtils.isEmpty(registerId)) {
            try {
                if (isSupportPush) {
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }


    @Override
    public void setTags(Context context, String... tags) {
        if (!TextUtils.isEmpty(registerId)) {
            try {
                if (isSupportPush) {
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        if (!TextUtils.isEmpty(registerId)) {
            try {
                if (isSupportPush) {
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getClientId(Context context) {
        return registerId;
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        sMixMessageProvider = messageProvider;
    }

    /**
     * Same as unRegisterPush, so it does nothing before registration has succeeded.
     */
    @Override
    public void disable(Context context) {
        /*解除注册，解除之后将无法继续推送*/
        unRegisterPush(context);
    }
}
