package com.zenrodor.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gallavia.yage.service.PushIntentService;
import com.gallavia.yage.utils.PushHelper;
import com.zenrodor.client.vivo.VivoPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The push job: PushHelper.init registers the managers and the service; a pass-through message a
 * vendor hands to a manager's provider reaches PushIntentService, which posts a notification whose
 * click opens the message's scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenroDorClientTest {

    @Test
    public void passThroughMessageBecomesNotificationOpeningItsScheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushHelper.shareInstance().init(app);
        // This device is no vendor's phone, so GeTui is the channel, and it registered.
        assertNotNull(PushHelper.shareInstance().getClientID(app));

        // App.onCreate started its own services; only what the message starts counts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        String json = "{\"aps\":{\"alert\":{\"title\":\"New hymn\",\"body\":\"Listen now\"}},"
                + "\"data\":{\"scheme\":\"yage://album?id=7\"}}";
        VivoPushManager.sMixMessageProvider.onReceivePassThroughMessage(app,
                new ZenroDorMessage(VivoPushManager.NAME, json));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(PushIntentService.class, started).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals("New hymn", shadowOf(notification).getContentTitle().toString());
        // On API 26 and later a notification without a channel is dropped.
        assertEquals("normal", notification.getChannelId());

        ShadowPendingIntent click = shadowOf(notification.contentIntent);
        Intent opened = click.getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("yage://album?id=7"), opened.getData());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertEquals("com.gallavia.yage.ui.IndexActivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
