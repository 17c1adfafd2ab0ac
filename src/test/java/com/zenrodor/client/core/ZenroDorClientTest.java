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
import com.zenrodor.client.getui.GeTuiManager;
import com.zenrodor.client.huawei.HuaweiManager;
import com.zenrodor.client.mipush.MiPushManager;
import com.zenrodor.client.oppo.OppoManager;
import com.zenrodor.client.vivo.VivoPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.LinkedHashMap;
import java.util.Map;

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

        ShadowPendingIntent click = shadowOf(notification.contentIntent);
        Intent opened = click.getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("yage://album?id=7"), opened.getData());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertEquals("com.gallavia.yage.ui.IndexActivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void selectorPicksTheVendorChannelOfTheBrand() {
        Map<String, ZenroDorManager> managers = new LinkedHashMap<>();
        managers.put(MiPushManager.NAME, new MiPushManager("id", "key"));
        managers.put(GeTuiManager.NAME, new GeTuiManager());
        managers.put(HuaweiManager.NAME, new HuaweiManager());
        managers.put(VivoPushManager.NAME, new VivoPushManager());
        managers.put(OppoManager.NAME, new OppoManager("key", "secret"));
        ZenroDorClient.Selector selector = new ZenroDorClient.Selector();
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(MiPushManager.NAME, selector.select(managers, "Xiaomi", context));
        assertEquals(HuaweiManager.NAME, selector.select(managers, "HONOR", context));
        assertEquals(OppoManager.NAME, selector.select(managers, "OPPO", context));
        assertEquals(GeTuiManager.NAME, selector.select(managers, "samsung", context));
        // A vendor whose manager was not added falls back to GeTui.
        managers.remove(VivoPushManager.NAME);
        assertEquals(GeTuiManager.NAME, selector.select(managers, "vivo", context));
    }
}
