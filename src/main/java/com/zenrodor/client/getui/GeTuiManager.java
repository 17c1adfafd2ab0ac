/*
 * Connects one push channel to the Getui SDK's PushManager singleton. registerPush initialises the
 * SDK with the application context, while unRegisterPush and disable turn push off. Aliases are
 * bound or unbound only when they are non-empty, and the tag calls do nothing. The provider from
 * setMessageProvider is kept in a public static field rather than on the instance.
 */
package com.zenrodor.client.getui;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
import com.igexin.sdk.PushManager;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;

/**
 * 注册个推推送, the channel for devices without a vendor channel of their own.
 */
public class GeTuiManager implements ZenroDorManager {

    public static final String NAME = "getui";

    /**
     * Shared by every instance and null until setMessageProvider is first called.
     */
    public static MixMessageProvider sMixMessageProvider;

    @Override
    public void registerPush(Context context) {
        // Passing the application context keeps the SDK from holding on to the calling Activity or
        // Service.
        PushManager.getInstance().initialize(context.getApplicationContext());
        LogUtil.d("getui push ========== 初始化push");
    }

    @Override
    public void unRegisterPush(Context context) {
        PushManager.getInstance().turnOffPush(context.getApplicationContext());
    }

    @Override
    public void setAlias(Context context, String alias) {
        // A null or empty alias is ignored. A bind failure is only logged.
        if (!TextUtils.isEmpty(alias) && !PushManager.getInstance().bindAlias(context, alias)) {
            LogUtil.d("getui push ========== 设置别名异常");
        }
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        if (!TextUtils.isEmpty(alias) && !PushManager.getInstance().unBindAlias(context, alias, true)) {
            LogUtil.d("getui push ========== 取消别名异常");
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
        // Null until the SDK has been initialised.
        return PushManager.getInstance().getClientid(context);
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        // A later call replaces the provider for all instances, since the field is static.
        sMixMessageProvider = messageProvider;
    }

    @Override
    public void disable(Context context) {
        /*解除注册，解除之后将无法继续推送*/
        unRegisterPush(context);
    }
}
