/*
 * All state is static and shared by the whole process. The managers live in the map, the chosen
 * name is cached in sUsePushName, and the service class is kept for delivery. Managers must be
 * added before the first register, alias or client-id call, because that call picks a name once
 * and keeps it. setPushIntentService must run before a vendor delivers, or deliver drops the
 * message.
 */
package com.zenrodor.client.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gallavia.base.utils.LogUtil;
import com.zenrodor.client.getui.GeTuiManager;
import com.zenrodor.client.huawei.HuaweiManager;
import com.zenrodor.client.mipush.MiPushManager;
import com.zenrodor.client.oppo.OppoManager;
import com.zenrodor.client.vivo.VivoPushManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the push managers by name and drives the one the selector picks for this device's brand:
 * registering, unregistering and the alias go to it. Every manager gets the same MixMessageProvider,
 * which passes what it receives on to the registered ZenroDorIntentService subclass.
 */
public class ZenroDorClient {

    /**
     * Keyed by getName, so adding a second manager with the same name replaces the first.
     */
    private static final Map<String, ZenroDorManager> sPushManagerMap = new LinkedHashMap<>();
    /**
     * Replaced by setSelector, which also recomputes the chosen name at once.
     */
    private static Selector sSelector = new Selector();
    /**
     * Stays null until setSelector or the first getPushManager call. After that it is never
     * recomputed on its own.
     */
    private static String sUsePushName;
    private static Class<? extends ZenroDorIntentService> sPushIntentServiceClass;

    /**
     * Tags each callback with the type constant that ZenroDorIntentService.onHandleIntent matches
     * to pick its handler.
     */
    private static final MixMessageProvider sMessageProvider = new MixMessageProvider() {
        @Override
        public void onReceivePassThroughMessage(Context context, ZenroDorMessage message) {
            deliver(context, ZenroDorIntentService.TYPE_PASS_THROUGH, message);
        }

        @Override
        public void onNotificationMessageClicked(Context context, ZenroDorMessage message) {
            deliver(context, ZenroDorIntentService.TYPE_NOTIFICATION_CLICKED, message);
        }
    };

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ZenroDorClient() {
    }

    /**
     * Picks the manager to use: the vendor's own channel on its phones, GeTui elsewhere.
     */
    public static class Selector {
        /**
         * Example: brand "Redmi" lowercases to "redmi" and picks MiPushManager.NAME. A null brand
         * becomes "" and falls through to GeTui.
         */
        public String select(Map<String, ZenroDorManager> pushAdapterMap, String brand, Context context) {
            String name = GeTuiManager.NAME;
            String lower = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
            if (lower.contains("xiaomi") || lower.contains("redmi")) {
                name = MiPushManager.NAME;
            } else if (lower.contains("huawei") || lower.contains("honor")) {
                name = HuaweiManager.NAME;
            } else if (lower.contains("vivo")) {
                name = VivoPushManager.NAME;
            } else if (lower.contains("oppo") || lower.contains("realme") || lower.contains("oneplus")) {
                name = OppoManager.NAME;
            }
            // If no manager is added under the vendor name, GeTui's name is returned instead. That
            // name may also be absent from the map, in which case getPushManager returns null.
            return pushAdapterMap.containsKey(name) ? name : GeTuiManager.NAME;
        }
    }

    public static void addPushManager(ZenroDorManager manager) {
        sPushManagerMap.put(manager.getName(), manager);
        // Every manager gets the same provider, so all vendors funnel into deliver.
        manager.setMessageProvider(sMessageProvider);
    }

    public static void setPushIntentService(Class<? extends ZenroDorIntentService> serviceClass) {
        sPushIntentServiceClass = serviceClass;
    }

    public static void setSelector(Selector selector, Context context) {
        sSelector = selector;
        // Build.MANUFACTURER is the brand string the selector matches.
        sUsePushName = selector.select(sPushManagerMap, Build.MANUFACTURER, context);
    }

    /**
     * The manager picked for this device, or null while none is added under the picked name.
     */
    private static ZenroDorManager getPushManager(Context context) {
        if (sUsePushName == null) {
            // Lazy first pick; managers added after this call cannot change the result.
            sUsePushName = sSelector.select(sPushManagerMap, Build.MANUFACTURER, context);
        }
        return sPushManagerMap.get(sUsePushName);
    }

    public static void registerPush(Context context) {
        ZenroDorManager manager = getPushManager(context);
        if (manager == null) {
            LogUtil.d("zenrodor push ========== no manager named " + sUsePushName);
            return;
        }
        // Only the chosen manager is registered; other managers in the map stay idle.
        manager.registerPush(context);
    }

    public static void unRegisterPush(Context context) {
        ZenroDorManager manager = getPushManager(context);
        if (manager != null) {
            manager.unRegisterPush(context);
        }
    }

    public static void setAlias(Context context, String alias) {
        ZenroDorManager manager = getPushManager(context);
        if (manager != null) {
            manager.setAlias(context, alias);
        }
    }

    public static void unsetAlias(Context context, String alias) {
        ZenroDorManager manager = getPushManager(context);
        if (manager != null) {
            manager.unsetAlias(context, alias);
        }
    }

    public static String getClientId(Context context) {
        ZenroDorManager manager = getPushManager(context);
        // Null both when no manager is chosen and when the manager has no id yet.
        return manager == null ? null : manager.getClientId(context);
    }

    /**
     * Starts the registered service with the message; without one the message is dropped.
     */
    private static void deliver(Context context, String type, ZenroDorMessage message) {
        // A null context or message is dropped the same way as a missing service class.
        if (sPushIntentServiceClass == null || context == null || message == null) {
            LogUtil.d("zenrodor push ========== no service for message " + type);
            return;
        }
        Intent intent = new Intent(context, sPushIntentServiceClass);
        intent.putExtra(ZenroDorIntentService.EXTRA_TYPE, type);
        // Passed as a Serializable extra, which ZenroDorIntentService reads back with
        // getSerializableExtra.
        intent.putExtra(ZenroDorIntentService.EXTRA_MESSAGE, message);
        context.startService(intent);
    }
}
