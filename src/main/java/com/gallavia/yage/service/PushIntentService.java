/*
 * Handles push messages from the ZenroDor client. Pass-through messages are parsed from JSON into
 * KGTMessage and handed to PushHelper, which sends a notification. Clicked notification messages
 * are parsed the same way and, when the title, body and scheme are all present, open the scheme
 * URI as a view intent. Parse or launch failures are caught and dropped.
 */
package com.gallavia.yage.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gallavia.base.bean.KGTMessage;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.utils.PushHelper;
import com.google.gson.Gson;
import com.zenrodor.client.core.ZenroDorIntentService;
import com.zenrodor.client.core.ZenroDorMessage;

public class PushIntentService extends ZenroDorIntentService {
    @Override
    public void onReceivePassThroughMessage(ZenroDorMessage message) {
        LogUtil.d("收到透传消息 -> " + message.getPlatform());
        LogUtil.d("收到透传消息 -> " + message.getContent());
        handleTransMessage(message);
    }


    @Override
    public void onNotificationMessageClicked(ZenroDorMessage message) {
        LogUtil.d("通知栏消息点击 -> " + message.getPlatform());
        LogUtil.d("通知栏消息点击 -> " + message.getContent());
        handleMessage(message);
    }


    private void handleTransMessage(ZenroDorMessage message) {
        try {
            String msgJson = message.getContent();
            if (!TextUtils.isEmpty(msgJson)) {
                Gson gson = new Gson();
                KGTMessage gtStationMessage = gson.fromJson(msgJson, KGTMessage.class);
                if (gtStationMessage != null)
                    PushHelper.shareInstance().sendNotification(getApplicationContext(), gtStationMessage);
            }
        } catch (Exception e) {
        }
    }

    private void handleMessage(ZenroDorMessage message) {
        try {
            String msgJson = message.getContent();
            if (!TextUtils.isEmpty(msgJson)) {
                Gson gson = new Gson();
                KGTMessage gtStationMessage = gson.fromJson(msgJson, KGTMessage.class);
                // Each of these fields must be present and non-empty; otherwise the click does
                // nothing.
                if (gtStationMessage != null && gtStationMessage.getAps() != null && gtStationMessage.getAps().getAlert() != null
                        && gtStationMessage.getData() != null && !TextUtils.isEmpty(gtStationMessage.getAps().getAlert().getTitle()) && !TextUtils.isEmpty(gtStationMessage.getAps().getAlert().getBody())
                        && !TextUtils.isEmpty(gtStationMessage.getData().getScheme())
                ) {
                    Intent mainIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(gtStationMessage.getData().getScheme()));
                    // Limiting the intent to this app's package keeps the URI from resolving to
                    // another app.
                    mainIntent.setPackage(getApplicationContext().getPackageName());
                    // The flag is needed because the activity is started from a service rather
                    // than an activity context.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                }
            }
        } catch (Exception e) {
        }
    }

    private void openWebView(String url) {
        LogUtil.d("打开浏览器 -> " + url);
    }
}
