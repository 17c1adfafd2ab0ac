package com.zenrodor.client.core;

import android.app.IntentService;
import android.content.Intent;

/**
 * Receives the messages ZenroDorClient passes on and hands each to onReceivePassThroughMessage or
 * onNotificationMessageClicked, on the service's worker thread. The app registers its subclass
 * with ZenroDorClient.setPushIntentService and declares it in the manifest.
 */
public abstract class ZenroDorIntentService extends IntentService {

    static final String EXTRA_TYPE = "zenrodor.type";
    static final String EXTRA_MESSAGE = "zenrodor.message";
    static final String TYPE_PASS_THROUGH = "pass_through";
    static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";

    public ZenroDorIntentService() {
        super("ZenroDorIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(message instanceof ZenroDorMessage)) {
            return;
        }
        if (TYPE_PASS_THROUGH.equals(intent.getStringExtra(EXTRA_TYPE))) {
            onReceivePassThroughMessage((ZenroDorMessage) message);
        } else if (TYPE_NOTIFICATION_CLICKED.equals(intent.getStringExtra(EXTRA_TYPE))) {
            onNotificationMessageClicked((ZenroDorMessage) message);
        }
    }

    public abstract void onReceivePassThroughMessage(ZenroDorMessage message);

    public abstract void onNotificationMessageClicked(ZenroDorMessage message);
}
