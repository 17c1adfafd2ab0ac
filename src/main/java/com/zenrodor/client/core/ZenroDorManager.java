package com.zenrodor.client.core;

import android.content.Context;

/**
 * One push channel (a vendor SDK). ZenroDorClient keeps the managers by getName and drives the one
 * its selector picks for the device.
 */
public interface ZenroDorManager {

    void registerPush(Context context);

    void unRegisterPush(Context context);

    void setAlias(Context context, String alias);

    void unsetAlias(Context context, String alias);

    void setTags(Context context, String... tags);

    void unsetTags(Context context, String... tags);

    String getName();

    String getClientId(Context context);

    /**
     * The provider the manager hands each message it receives to.
     */
    void setMessageProvider(MixMessageProvider messageProvider);

    void disable(Context context);
}
