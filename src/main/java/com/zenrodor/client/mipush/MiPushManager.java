/*
 * Adapts the Xiaomi push SDK to the ZenroDorManager contract, registering with the app id and key
 * given at construction. Aliases go to the SDK only when non-empty, and tags are ignored. The
 * client id is whatever reg id the SDK holds. Unregistering, and so disabling, calls unsetAlias
 * before the SDK's unregister. The message provider is kept in a static field that every instance
 * shares.
 */
package com.zenrodor.client.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;

/**
 * 注册小米推送
 */
public class MiPushManager implements ZenroDorManager {

    public static final String NAME = "mipush";

    public static MixMessageProvider sMixMessageProvider;

    private String appId;
    private String appKey;

    /**
     * Keeps the credentials for registerPush; nothing reaches the SDK until that is called.
     */
    public MiPushManager(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void registerPush(Context context) {
        MiPushClient.registerPush(context, appId, appKey);
        LogUtil.d("mipush ========== 注册push");
    }

    @Override
    public void unRegisterPush(Context context) {
        // Passes null, which the empty check in unsetAlias turns into a no-op, so no alias is
        // removed here.
        unsetAlias(context, null);
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        // A null or empty alias is ignored.
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.setAlias(context, alias, null);
        }
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.unsetAlias(context, alias, null);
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
        // Null until registration has given a reg id.
        return MiPushClient.getRegId(context);
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        sMixMessageProvider = messageProvider;
    }

    @Override
    public void disable(Context context) {
        /*解除注册，解除之后将无法继续推送*/
        unRegisterPush(context);
    }
}
