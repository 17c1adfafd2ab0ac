package com.zenrodor.client.core;

import android.content.Context;

/**
 * What a manager calls when its vendor delivers a message. ZenroDorClient hands every manager one,
 * which passes the message on to the registered ZenroDorIntentService.
 */
public interface MixMessageProvider {

    void onReceivePassThroughMessage(Context context, ZenroDorMessage message);

    void onNotificationMessageClicked(Context context, ZenroDorMessage message);
}
