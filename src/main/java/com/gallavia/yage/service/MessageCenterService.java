/*
 * Background service that polls a notify endpoint for unread counts and rebroadcasts them inside
 * the app. onCreate starts a main-thread handler loop that queries once at once and then
 * reschedules itself with a delay taken from the latest server response. Each query reads the last
 * seen ids from preferences and the session signature, and a result is sent as a local broadcast
 * with one extra per count. startCommand lets callers force a query or stop the loop; stop, also
 * run on destroy, cancels requests in flight and the pending loop step.
 */
package com.gallavia.yage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MessageCenterService extends Service {
    public static final String ACTION_COMMON_NOTIFY = "ACTION_COMMON_NOTIFY";//消息通用广播
    public static final String PARAM_AMOUNT_FRIEND_TOPIC = "PARAM_AMOUNT_FRIEND_TOPIC";//朋友动态数量
    public static final String PARAM_AMOUNT_REPLY = "PARAM_AMOUNT_REPLY";//回复数量
    public static final String PARAM_AMOUNT_SONG_REPLY = "PARAM_AMOUNT_SONG_REPLY";//好歌回复数量
    public static final String PARAM_AMOUNT_FANS = "PARAM_AMOUNT_FANS";//粉丝数量
    public static final String PARAM_AMOUNT_POSTOR_FRIEND_TOPIC = "PARAM_AMOUNT_POSTOR_FRIEND_TOPIC";//动态主动动态数量
    public static final String PARAM_AMOUNT_POSTOR_REPLY = "PARAM_AMOUNT_POSTOR_REPLY";//过来的回复数量
    public static final String PARAM_AMOUNT_INVITE = "PARAM_AMOUNT_INVITE";//是否有未读好友申请
    public static final String ACTION_NOTIFY_REFRESH = "ACTION_NOTIFY_REFRESH";//刷新
    public static final String ACTION_NOTIFY_STOP = "ACTION_NOTIFY_STOP";//停止
    private Runnable refreshRunnable;
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Seconds between polls, replaced by the server's value after each response. The first
     * reschedule happens before any response arrives, so the first gap is 100 seconds.
     */
    private int interval = 100;
    /**
     * Created during service construction on the main thread, so the loop and its reschedules run
     * there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("#### queryFriendsTopicUpdate " + System.currentTimeMillis() / 1000);
                queryFriendsTopicUpdate();
                // The delay is taken right after the request is sent, so a new server interval
                // applies from the next run. Example: 30 gives 30000 ms; 5 or less, including 0 or
                // a negative value, falls back to 10000 ms.
                mHandler.postDelayed(this, (interval > 5 ? interval : 10) * 1000);
            }
        };
        mHandler.post(refreshRunnable);
    }

    /**
     * 检测通知
     */
    private void queryFriendsTopicUpdate() {
        String lastFTid = ParseUtils.parseString(SPUtils.get(this, "LATELY_FRIEND_TID", ""));
        if (TextUtils.isEmpty(lastFTid)) lastFTid = "";
        String lastPTid = ParseUtils.parseString(SPUtils.get(this, "LATELY_POSTOR_FRIEND_TID", ""));
        if (TextUtils.isEmpty(lastPTid)) lastPTid = "";
        KUser user = SessionUtil.getSession(this);
        // Without a session no request is made this round, but the loop keeps running.
        if (user == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("common_notify");
        if (!TextUtils.isEmpty(url)) {
            final Subscription[] loginSubHolder = new Subscription[1];
            Subscription loginSub = NetClient.getApi().checkNotify(url, lastFTid, lastPTid, user.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.CheckNotify>() {
                        @Override
                        public void onCompleted() {
                            mSubscriptions.remove(loginSubHolder[0]);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mSubscriptions.remove(loginSubHolder[0]);
                        }

                        @Override
                        public void onNext(RespBody.CheckNotify respBody) {
                            if (respBody != null && respBody.getResult() != null) {
                                // The new interval is stored before the broadcast, so it holds
                                // even if building the broadcast throws.
                                interval = respBody.getResult().getInterval();
                                try {
                                    Intent intent = new Intent(ACTION_COMMON_NOTIFY);
                                    intent.putExtra(PARAM_AMOUNT_FRIEND_TOPIC, respBody.getResult().getFriend_topic());
                                    intent.putExtra(PARAM_AMOUNT_REPLY, respBody.getResult().getReply());
                                    intent.putExtra(PARAM_AMOUNT_SONG_REPLY, respBody.getResult().getSong_reply());
                                    intent.putExtra(PARAM_AMOUNT_FANS, respBody.getResult().getFans());
                                    intent.putExtra(PARAM_AMOUNT_POSTOR_FRIEND_TOPIC, respBody.getResult().getPostor_friend_topic());
                                    intent.putExtra(PARAM_AMOUNT_POSTOR_REPLY, respBody.getResult().getPostor_reply());
                                    intent.putExtra(PARAM_AMOUNT_INVITE, respBody.getResult().getInvite());
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                    // The invite flag also goes to preferences, as a string.
                                    SPUtils.put(getApplicationContext(), "INVITE_TAG_NOTIFY", "" + respBody.getResult().getInvite());
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
            loginSubHolder[0] = loginSub;
            // Tracking the request lets stop unsubscribe it while it is in flight.
            mSubscriptions.add(loginSub);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_NOTIFY_REFRESH:
                    queryFriendsTopicUpdate();
                    break;
                case ACTION_NOTIFY_STOP:
                    stop();
                    break;
            }
        }
        // The system will not recreate the service after killing it unless it is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    private void stop() {
        // clear unsubscribes every tracked request but keeps the composite usable, so a later
        // refresh still works; refresh does not restart the loop, though.
        if (mSubscriptions != null) mSubscriptions.clear();
        if (mHandler != null && refreshRunnable != null)
            mHandler.removeCallbacks(refreshRunnable);
    }

    public static void startCommand(Context context, String action) {
        try {
            // A null context falls back to ContextHolder. Any exception from starting the service
            // is swallowed.
            if (context == null) {
                context = ContextHolder.get().getContext();
            }
            if (context != null) {
                Intent intent = new Intent(context, MessageCenterService.class);
                intent.setAction(action);
                context.startService(intent);
            }
        } catch (Exception e) {

        }
    }
}
