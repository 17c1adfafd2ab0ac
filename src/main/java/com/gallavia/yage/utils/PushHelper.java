/*
 * Sets up push delivery through several vendor push channels via ZenroDorClient and posts local
 * notifications from incoming messages. A lazily created shared instance holds no state of its
 * own. init adds the vendor managers, intent service and selector, then registers the device;
 * after that the client ID and alias calls apply. sendNotification posts on the "normal" channel,
 * which on Android O and later createNotificationChannel has to create first or the notification
 * is not shown.
 */
package com.gallavia.yage.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.gallavia.base.bean.KGTMessage;
import com.gallavia.yage.R;
import com.gallavia.yage.service.PushIntentService;
import com.zenrodor.client.core.ZenroDorClient;
import com.zenrodor.client.core.ZenroDorManager;
import com.zenrodor.client.getui.GeTuiManager;
import com.zenrodor.client.huawei.HuaweiManager;
import com.zenrodor.client.mipush.MiPushManager;
import com.zenrodor.client.oppo.OppoManager;
import com.zenrodor.client.vivo.VivoPushManager;

import java.util.Map;

public class PushHelper {

    private static PushHelper instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static PushHelper shareInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }


    public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";


    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";



    /**
     * Managers, the intent service and the selector are all set before registerPush, so
     * registration sees every one of them.
     */
    public void init(Context context) {

        ZenroDorClient.addPushManager(new MiPushManager(MIPUSH_APP_ID, MIPUSH_APP_KEY));
        ZenroDorClient.addPushManager(new GeTuiManager());
        ZenroDorClient.addPushManager(new HuaweiManager());
        ZenroDorClient.addPushManager(new VivoPushManager());
        ZenroDorClient.addPushManager(new OppoManager(OPPO_APP_KEY, OPPO_APP_SECRET));
        ZenroDorClient.setPushIntentService(PushIntentService.class);
        // The selector is given the added managers keyed by name and the device brand; this one
        // returns the default choice unchanged.
        ZenroDorClient.setSelector(new ZenroDorClient.Selector() {
            @Override
            public String select(Map<String, ZenroDorManager> pushAdapterMap, String brand, Context context1) {
                return super.select(pushAdapterMap, brand, context1);

            }
        }, context);

        ZenroDorClient.setPushIntentService(PushIntentService.class);

        ZenroDorClient.registerPush(context);
    }

    public String getClientID(Context context) {
        return ZenroDorClient.getClientId(context);
    }

    public void bindAlias(Context context, String stationid) {
        // Attaches the given station id as this device's push alias; unBindAlias removes the same
        // alias.
        ZenroDorClient.setAlias(context, stationid);
    }

    public void unBindAlias(Context context, String stationid) {
        ZenroDorClient.unsetAlias(context, stationid);
    }

    /**
     * 发送本地通知
     *
     * @param context
     * @param kgtMessage
     */
    public void sendNotification(Context context, KGTMessage kgtMessage) {
        // A message missing its title, body or scheme is dropped silently, since the notification
        // needs all three.
        if (context == null || kgtMessage == null || kgtMessage.getAps() == null
                || kgtMessage.getAps().getAlert() == null || kgtMessage.getData() == null
                || TextUtils.isEmpty(kgtMessage.getAps().getAlert().getTitle())
                || TextUtils.isEmpty(kgtMessage.getAps().getAlert().getBody())
                || TextUtils.isEmpty(kgtMessage.getData().getScheme())) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens the message's scheme URI as a VIEW intent limited to this app's package,
        // so only the app's own activities can handle it.
        Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(kgtMessage.getData().getScheme()));
        mainIntent.setPackage(context.getPackageName());
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "normal")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentTitle(kgtMessage.getAps().getAlert().getTitle())
                .setContentText(kgtMessage.getAps().getAlert().getBody())
                .setContentIntent(mainPendingIntent);


        // The fixed notification id 0 means each new message replaces the one already shown
        // instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * 调用 创建并初始化 只用在 Android O Target API26以上需要做如下配置
     *
     * @param activity
     */
    public static void createNotificationChannel(Activity activity) {
        // Channels exist only from Android O. Creating a channel whose id already exists keeps the
        // single "normal" channel, so repeated calls are fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the "normal" channel used by sendNotification.
            String CHANNEL_ONE_ID = "normal";
            String CHANNEL_ONE_NAME = "通知消息";
            String description = "一般通知消息";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, importance);
            notificationChannel.setDescription(description);
            NotificationManager manager = activity.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }

}
