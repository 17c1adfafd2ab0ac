/*
 * Adapts the Huawei push SDK to the ZenroDorManager contract. Registering asks the SDK for a
 * token, and unregistering and disabling both delete it. Alias and tag calls do nothing. The
 * message provider handed in is kept in a public static field, so every instance shares it and
 * code without an instance can read it.
 */
package com.zenrodor.client.huawei;

import android.content.Context;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;

/**
 * 注册华为推送. The token comes back to HUAWEIPushReceiver.
 */
public class HuaweiManager implements ZenroDorManager {

    public static final String NAME = "huawei";

    /**
     * The last provider set by any instance wins, and it stays null until setMessageProvider runs.
     */
    public static MixMessageProvider sMixMessageProvider;

    @Override
    public void registerPush(Context context) {
        HuaweiPush.getToken(context);
        LogUtil.d("huaweipush ========== 请求token");
    }

    @Override
    public void unRegisterPush(Context context) {
        HuaweiPush.deleteToken(context);
    }

    /**
     * Alias and tag calls have no effect for this provider.
     */
    @Override
    public void setAlias(Context context, String alias) {
    }

    @Override
    public void unsetAlias(Context context, String alias) {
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
        // The client id is the IMEI from SystemUtil, as for vivo.
        return SystemUtil.getIMEI(context);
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
