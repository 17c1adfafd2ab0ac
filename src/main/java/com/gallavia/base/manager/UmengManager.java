/*
 * Reports named analytics events through the Umeng SDK (MobclickAgent). init configures the SDK
 * once. Each reporting method fetches the application context from ContextHolder and returns
 * without reporting when it is null. The share methods turn a numeric platform code into an event
 * ID. EVENT holds the ID strings sent to MobclickAgent.onEvent.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengManager {

    public static UmengManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Page tracking is set to manual, SDK logging follows Const.D, and uncaught-exception capture
     * is turned off, so crashes are not collected by the SDK.
     */
    public void init(Context context) {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(Const.D);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    public void onEvent(String eventID) {
        // A null or empty ID is ignored instead of being passed to the SDK.
        if (TextUtils.isEmpty(eventID)) return;

        Context context = ContextHolder.get().getContext();
        if (context == null) return;

        MobclickAgent.onEvent(context, eventID);
    }

    public void onAudioPlayEvent() {
        Context context = ContextHolder.get().getContext();
        if (context == null) return;

        MobclickAgent.onEvent(context, EVENT.AUDIO_PLAY);
    }

    public void onAudioPlayALLEvent() {
        Context context = ContextHolder.get().getContext();
        if (context == null) return;

        MobclickAgent.onEvent(context, EVENT.AUDIO_PLAY_ALL);
    }

    public void onTopicPlayEvent() {
        // This is the only reporting method wrapped in a try; any exception from the context
        // lookup, the SDK or logging is discarded.
        try {
            Context context = ContextHolder.get().getContext();
            if (context == null) return;

            MobclickAgent.onEvent(context, EVENT.TOPIC_PLAY);
            LogUtil.d("onTopicPlayEvent == " + EVENT.TOPIC_PLAY);
        } catch (Exception e) {
        }
    }

    // type: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat timeline, 5 Weibo
    public void onTopicShareEvent(int type) {
        // The name starts empty, so a code outside 1–5 (for example 0 or 6) matches no case and is
        // dropped by the isEmpty check; type 3 reports SHARE_TOPIC_WX.
        String event = "";
        switch (type) {
            case 1:
                event = EVENT.SHARE_TOPIC_QQ;
                break;
            case 2:
                event = EVENT.SHARE_TOPIC_QZONE;
                break;
            case 3:
                event = EVENT.SHARE_TOPIC_WX;
                break;
            case 4:
                event = EVENT.SHARE_TOPIC_WX_TIMELINE;
                break;
            case 5:
                event = EVENT.SHARE_TOPIC_WEIBO;
                break;
        }

        if (TextUtils.isEmpty(event)) return;

        Context context = ContextHolder.get().getContext();
        if (context == null) return;

        MobclickAgent.onEvent(context, event);
        LogUtil.d("onTopicShareEvent == " + event);
    }

    // type: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat timeline, 5 Weibo
    public void onSongShareEvent(int type) {
        // Same mapping as the topic version but with the song IDs; type 5 reports
        // SHARE_SONG_WEIBO, and unknown codes report nothing.
        String event = "";
        switch (type) {
            case 1:
                event = EVENT.SHARE_SONG_QQ;
                break;
            case 2:
                event = EVENT.SHARE_SONG_QZONE;
                break;
            case 3:
                event = EVENT.SHARE_SONG_WX;
                break;
            case 4:
                event = EVENT.SHARE_SONG_WX_TIMELINE;
                break;
            case 5:
                event = EVENT.SHARE_SONG_WEIBO;
                break;
        }

        if (TextUtils.isEmpty(event)) return;

        Context context = ContextHolder.get().getContext();
        if (context == null) return;

        MobclickAgent.onEvent(context, event);
        LogUtil.d("onSongShareEvent == " + event);
    }

    /**
     * The holder class is public, but its instance is private, so get is the only way to reach it.
     */
    public static final class SingletonHolder {
        private static UmengManager instance = new UmengManager();
    }

    /**
     * Each ID's string value is the same as its constant name.
     */
    public static class EVENT {
        public static final String PLAY_WITH_CACHE = "PLAY_WITH_CACHE";
        public static final String PLAY_WITHOUT_CACHE = "PLAY_WITHOUT_CACHE";

        public static final String SING_START = "SING_START";
        public static final String SING_SAVE = "SING_SAVE";
        public static final String SING_RESTART = "SING_RESTART";
        public static final String SING_UPLOAD = "SING_UPLOAD";
        public static final String SING_FINISH = "SING_FINISH";

        public static final String AUDIO_PLAY = "AUDIO_PLAY";
        public static final String AUDIO_PLAY_ALL = "AUDIO_PLAY_ALL";
        public static final String TOPIC_PLAY = "TOPIC_PLAY";

        public static final String SERMON_PLAY_ALL = "SERMON_PLAY_ALL";
        public static final String SERMON_PLAY_AUDIO = "SERMON_PLAY_AUDIO";
        public static final String SERMON_PLAY_VIDEO = "SERMON_PLAY_VIDEO";

        /**
         * Listed in the same 1–5 order as the codes in onSongShareEvent.
         */
        public static final String SHARE_SONG_QQ = "SHARE_SONG_QQ";
        public static final String SHARE_SONG_QZONE = "SHARE_SONG_QZONE";
        public static final String SHARE_SONG_WX = "SHARE_SONG_WX";
        public static final String SHARE_SONG_WX_TIMELINE = "SHARE_SONG_WX_TIMELINE";
        public static final String SHARE_SONG_WEIBO = "SHARE_SONG_WEIBO";

        /**
         * Listed in the same 1–5 order as the codes in onTopicShareEvent.
         */
        public static final String SHARE_TOPIC_QQ = "SHARE_TOPIC_QQ";
        public static final String SHARE_TOPIC_QZONE = "SHARE_TOPIC_QZONE";
        public static final String SHARE_TOPIC_WX = "SHARE_TOPIC_WX";
        public static final String SHARE_TOPIC_WX_TIMELINE = "SHARE_TOPIC_WX_TIMELINE";
        public static final String SHARE_TOPIC_WEIBO = "SHARE_TOPIC_WEIBO";
    }
}
