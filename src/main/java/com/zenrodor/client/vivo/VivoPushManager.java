/*
 * Adapts the vivo push library to the ZenroDorManager interface. Registering initializes the
 * client and turns push on, unregistering unbinds an alias and turns push off, and the alias
 * methods bind or unbind a non-empty alias. Every library result arrives asynchronously and is
 * only logged, so this class keeps no state besides the static message provider. The client id
 * comes from SystemUtil.getIMEI rather than from the push library.
 */
package com.zenrodor.client.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * 注册VIVO推送
 */

public class VivoPushManager implements ZenroDorManager {

    public static final  String NAME = "vivo";

    /**
     * Static, so it is shared by all instances, and the last setMessageProvider call wins.
     */
    public static MixMessageProvider sMixMessageProvider;

    @Override
    public void registerPush(Context context) {
        // initialize runs before turnOnPush on the client instance obtained from the same context.
        PushClient.getInstance(context).initialize();
        // State 0 means success and any other value a failure; either way it is only logged.
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // 0代表成功，其他代码失败。
                if (state != 0) {
                    LogUtil.d("vivo push ========== 打开push异常["+state+"]");
                } else {
                    LogUtil.d("vivo push ========== 打开push成功");
                }
            }
        });


    }

    @Override
    public void unRegisterPush(Context context) {
        // Passing null makes unsetAlias skip the unbind through its empty check, so in practice
        // only turnOffPush runs.
        unsetAlias(context, null);
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // 0代表成功，其他代码失败。
                if (state != 0) {
                    LogUtil.d("vivo push ========== 关闭push异常["+state+"]");
                } else {
                    LogUtil.d("vivo push ========== 关闭push成功");
                }
            }
        });
    }

    @Override
    public void setAlias(Context context, String alias) {
        // A null or empty alias is ignored without any library call.
        if (!TextUtils.isEmpty(alias)) {
            PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        LogUtil.d("vivo push ========== 设置别名异常["+state+"]");
                    } else {
                        LogUtil.d("vivo push ========== 设置别名成功");
                    }
                }
            });
        }
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        // Skips null or empty aliases, so the call from unRegisterPush never reaches unBindAlias.
        if (!TextUtils.isEmpty(alias)) {
            PushClient.getInstance(context).unBindAlias(alias, new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        LogUtil.d("vivo push ========== 取消别名异常["+state+"]");
                    } else {
                        LogUtil.d("vivo push ========== 取消别名成功");
                    }
                }
            });
        }
    }

    @Override
    public void setTags(Context context, String... tags) {
    }

    @Override
    public void unsetTags(Context context, String... tags) {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getClientId(Context context) {
        // The id comes from the device's IMEI helper, not from a push registration, so it does not
        // depend on registerPush having run.
        return SystemUtil.getIMEI(context);
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        sMixMessageProvider = messageProvider;
    }

    /**
     * Same as unRegisterPush: push is turned off, and no alias is unbound.
     */
    @Override
    public void disable(Context context) {
        /*解除注册，解除之后将无法继续推送*/
        unRegisterPush(context);
    }
}
