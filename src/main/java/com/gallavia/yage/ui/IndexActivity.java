/*
 * Launch screen that decides where the app goes first. On create it handles an audio or video
 * share intent and sends it to the sermon recording editor, or to an application web page for
 * unauthorised users. Otherwise it tries a deep link with the app's own scheme. If neither
 * applies, it shows a splash ad from one of three ad SDKs chosen by a stored setting, or waits one
 * second. Ad failure, timeout, countdown and skip callbacks lead to jumpNextActivity, which asks
 * for privacy consent and then opens the login screen. The fields isAdClick, isPauseTimer,
 * countDownTimer and gdtTrck are shared by the ad callbacks, onResume and the skip button to
 * decide when to leave.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.MediaInfo;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.PushHelper;
import com.gallavia.yage.vendor.player.PlayerActivity;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexActivity extends BaseActivity {
    /**
     * Only URIs whose scheme equals this are treated as deep links by parseScheme. The paths below
     * are compared exactly against Uri.getPath(), so the leading slash matters and a trailing
     * slash does not match.
     */
    private static final String SCHEME = "yage";
    private static final String PATH_PLAYSONG = "/playsong";
    private static final String PATH_POSTPLAYER = "/postplayer";
    private static final String PATH_PASTOR = "/pastor";
    private static final String PATH_USERZONE = "/userzone";
    private static final String PATH_ALBUM = "/album";
    private static final String PATH_MESSAGE = "/message";

    private static final String WEB_HOST = "";

    @BindView(R.id.ad_parent_ll)
    LinearLayout adParentLL;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    @BindView(R.id.first_logo_iv)
    ImageView firstLogoIv;

    private CountDownTimer countDownTimer = null;
    /**
     * Set when the user taps an ad in any of the SDKs. onResume uses it to move on once the user
     * returns from the ad's landing page, and the GDT dismiss callback skips its own navigation
     * while it is set.
     */
    private boolean isAdClick = false;
    /**
     * Set by the skip button, so the Baidu countdown's onFinish does not navigate while the VIP
     * dialog is open; that dialog navigates by itself.
     */
    private boolean isPauseTimer = false;

    private SplashAD splashAD;
    /**
     * Last remaining-time value in milliseconds reported by the GDT tick callback. On dismissal, a
     * value above 1000 means the ad was closed with more than a second left.
     */
    private long gdtTrck;

    @Override
    public int getContentView() {
        return R.layout.activity_index;
    }


    /**
     * Both window calls precede super.onCreate because a window feature must be requested before
     * any content is added.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        firstLogoIv.setVisibility(View.INVISIBLE);

        hasShareFile = false;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("audio/")) {
                hasShareFile = true;
                shareType = "audio";
                shareFile = uri;
            } else if (type.startsWith("video/")) {
                hasShareFile = true;
                shareType = "video";
                shareFile = uri;
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> arrayList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("audio/")) {
                hasShareFile = true;
                shareType = "audio";
            } else if (type.startsWith("video/")) {
                hasShareFile = true;
                shareType = "video";
            }
            if (arrayList.size() > 0) {
                shareFile = arrayList.get(0);
                MediaInfo mediaInfo = FileUtil.getMediaInfo(this, shareFile);
                String mimeType = mediaInfo.getMimeType();
                if (mimeType != null) {
                    if (mimeType.startsWith("audio/")) {
                        hasShareFile = true;
                        shareType = "audio";
                    } else if (mimeType.startsWith("video/")) {
                        hasShareFile = true;
                        shareType = "video";
                    }
                }
            }
        }
        // Without a session the share is ignored, and launch continues as normal.
        if (hasShareFile && shareFile != null) {
            KUser user = SessionUtil.getSession(this);
            if (user != null) {
                if (user.isAuth()) {
                    SermonRecordEditActivity.openFormIntentShare(this, shareType, shareFile);
                } else {
                    String url = UrlManager.get().getUrlByKey("postor_pastor_apply");
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.toast(getActivity(), "接口地址错误");
                        return;
                    } else {
                        Map<String, String> params = new HashMap<>();
                        // The user's uid is encoded with QueryEnCode.base64_encode_xor and
                        // appended as a query parameter to the application page URL.
                        String src = String.format("", "uid", user.getUid());
                        String xor = QueryEnCode.base64_encode_xor(src, "");
                        params.put("", xor);
                        String requestUrl = StringUtil.urlAddParams(url, params);
                        // Stores the latest auth timestamp under LAST_AUTH_NOTIFY_TIME and asks
                        // MessageCenterService to refresh its notifications.
                        if (!TextUtils.isEmpty(user.getLast_pastor_auth_ts()) && user.isShowAuthNotify(this)) {
                            SPUtils.put(this, "LAST_AUTH_NOTIFY_TIME", user.getLast_pastor_auth_ts());
                            MessageCenterService.startCommand(this, "ACTION_NOTIFY_REFRESH");
                        }
                        H5Activity.open(this, requestUrl);
                    }
                }
                // Finishing here keeps the launch screen out of the back stack. The return skips
                // the deep-link and ad logic for a handled share.
                finish();
                return;
            }
        }

        // True means parseScheme has already navigated or started a song lookup that navigates by
        // itself. In that case config loading, ads and channel creation are all skipped.
        boolean isBreakJump = parseScheme();
        if (!isBreakJump) {
            UrlManager.get().loadUrlConfig();
            // The stored splash setting picks the ad provider. An empty or unmatched value shows
            // no ad and moves on after 1000 ms.
            String status = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_splash_screen2", ""));

            if (!TextUtils.isEmpty(status) && (status.equals("") || status.equals("") || status.equals(""))) {
                if (status.equals("")) {
                    showBaiduSplashAd();
                } else if (status.equals("")) {
                    showCSJAd();
                } else {
                    AdCode adsMap = ADManager.getAdCode(this, "");
                    showGDTSplashAD(this, adParentLL, adTime, adsMap.appid, adsMap.full_screen, 0);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        jumpNextActivity();
                    }
                }, 1000);
            }
            PushHelper.createNotificationChannel(this);
        }
    }

    /**
     * Consumes every key, including back, so the splash cannot be left by a key press; leaving
     * happens only through the ad and navigation callbacks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    /**
     * For Baidu, onAdDismissed does not navigate. Leaving is driven by the 5-second countdown
     * started in onAdPresent, by a click followed by onResume, or by the failure callback.
     */
    private void showBaiduSplashAd() {
        AdCode adsMap = ADManager.getAdCode(this, "");
        // 给广告设置APPSID
        SplashAd.setAppSid(IndexActivity.this, adsMap.appid);
        // 设置视频缓存大小
        SplashAd.setMaxVideoCacheCapacityMb(30);

        // 创建广告事件监听器
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                LogUtil.i("======= splash onAdDismissed");
            }

            @Override
            public void onAdFailed(String reason) {
                LogUtil.i("======= splash onAdFailed");
                // A failed load waits one second before moving on, matching the no-ad path.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        jumpNextActivity();
                    }
                }, 1000);
            }

            @Override
            public void onAdPresent() {
                LogUtil.i("======= splash onAdPresent");
                // Cancels any earlier timer so a second present callback does not leave two
                // countdowns running.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adTime.setVisibility(View.VISIBLE);
                countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds rounded up. For example, 4300 ms left gives 4300 /
                        // 1000 + 1 = 5, and 300 ms left gives 1.
                        adTime.setText(String.format(getString(R.string.ad_time_format), millisUntilFinished / 1000 + 1));
                    }

                    @Override
                    public void onFinish() {
                        if (!isPauseTimer) {
                            jumpNextActivity();
                        }
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onAdClick() {
                LogUtil.i("======= splash onAdClick");
                // The countdown is stopped so it cannot navigate while the landing page is open;
                // onResume moves on when the user comes back.
                countDownTimer.cancel();
                isAdClick = true;
            }
        };
        // 创建开屏广告实例，将广告内容展示在adParentLL上
        new SplashAd(IndexActivity.this, adParentLL, listener, adsMap.full_screen, true);
    }

    /**
     * The countdown label is passed to the SDK as the skip container, and onADTick keeps its text
     * current.
     */
    private void showGDTSplashAD(Activity activity, ViewGroup adsParent, View splashSkipContainer, String appId, String posId, int fetchDelay) {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                // A dismissal after a click is left to onResume, so navigation is not triggered
                // twice.
                if(!isAdClick){
                    // Closing with more than a second left first offers the VIP dialog. Either
                    // choice moves on, and buying then also starts UserVipActivity after the login
                    // screen.
                    if(gdtTrck>1000){
                        DialogUtil.showVipDialog(IndexActivity.this, new DialogUtil.OnVipBuyListener() {
                            @Override
                            public void onSubmit(boolean isBuy) {
                                jumpNextActivity();
                                if (isBuy) {
                                    UserVipActivity.open(IndexActivity.this);
                                }
                            }
                        });
                    }else{
                        jumpNextActivity();
                    }
                }
            }

            @Override
            public void onNoAD(AdError error) {
                jumpNextActivity();
            }

            @Override
            public void onADPresent() {
                adTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                isAdClick = true;
            }

            @Override
            public void onADTick(long tick) {
                gdtTrck = tick;
                // Rounds to the nearest second: 4499 ms gives 4, and 4500 ms gives 5.
                adTime.setText(String.format("", Math.round(tick / 1000f)));
            }

            @Override
            public void onADExposure() {
            }

        };
        splashAD = new SplashAD(activity, adsParent, splashSkipContainer, appId, posId, listener, fetchDelay);
    }


    /**
     * Requests a splash ad for the full_screen code, asking for 1080x1920 images, with 300 passed
     * as the load timeout. Errors and timeouts move on at once.
     */
    private void showCSJAd() {

        // 获取管理器
        TTAdManager mTTAdNative = TTAdSdk.getAdManager();
        // 创建广告位参数
        AdCode adsMap = ADManager.getAdCode(this, "");
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adsMap.full_screen).
                setSupportDeepLink(true).
                setImageAcceptedSize(1080, 1920).
                build();

        TTAdNative mTTAdNative2 = mTTAdNative.createAdNative(this);
        mTTAdNative2.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                jumpNextActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                jumpNextActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad != null) {
                    View view = ad.getSplashView();
                    // The SDK's view replaces whatever the container held before.
                    adParentLL.removeAllViews();
                    adParentLL.addView(view);
                    //设置开屏广告交互监听
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            isAdClick = true;
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onAdSkip() {
                            jumpNextActivity();
                        }

                        @Override
                        public void onAdTimeOver() {
                            jumpNextActivity();
                        }
                    });

                }
            }
        }, 300);
        // Called after the load request so the SDK can ask for any permissions it needs.
        mTTAdNative.requestPermissionIfNecessary(this);

    }




    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so a later resume does not navigate again.
        if (isAdClick) {
            isAdClick = false;
            jumpNextActivity();
        }
    }

    /**
     * Without stored privacy consent, the privacy dialog comes first. Confirming it, or confirming
     * the follow-up exit dialog after cancelling, stores consent, opens the login screen and
     * finishes. Cancelling the follow-up dialog takes no action here. With consent already stored,
     * the login screen opens at once.
     */
    public void jumpNextActivity() {
        if (!SharedPreferencesUtil.isPrivacyConfirmed(this)) {
            DialogUtil.showPrivacy(this, new DialogUtil.OnSubmitListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    DialogUtil.showBeforeExit(IndexActivity.this, new DialogUtil.OnSubmitListener() {
                        @Override
                        public void onCancel(Dialog dialog) {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                            dialog.dismiss();
                            LoginActivity.open(IndexActivity.this);
                            finish();
                        }
                    });
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                    dialog.dismiss();
                    LoginActivity.open(IndexActivity.this);
                    finish();
                }
            });
        } else {
            LoginActivity.open(this);
            finish();
        }
    }


    @Override
    @OnClick({R.id.ad_time_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_time_ll:
                // Stops the Baidu countdown from navigating; the VIP dialog navigates on either
                // choice, and a purchase opens the VIP page only when SessionUtil reports a login.
                isPauseTimer = true;

                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        jumpNextActivity();
                        if (isBuy) {
                            if (SessionUtil.isLogin(IndexActivity.this, false)) {
                                UserVipActivity.open(IndexActivity.this);
                            }
                        }
                    }
                });

            break;
        }
    }

    private boolean hasShareFile = false;
    private String shareType = "audio";
    private Uri shareFile = null;


    /**
     * Returns true only when it has started another screen and finished, or started a song lookup.
     * A path whose required query parameter is missing breaks out and returns false, so normal
     * launch continues.
     */
    private boolean parseScheme() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && SCHEME.equals(uri.getScheme())) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    switch (path) {
                        case PATH_PLAYSONG:
                            String songId = uri.getQueryParameter("");
                            if (!TextUtils.isEmpty(songId)) {
                                querySongAndPlay(songId);
                                return true;
                            }
                            break;
                        case PATH_POSTPLAYER:
                            String postorId = uri.getQueryParameter("");
                            String autoFocusStr = uri.getQueryParameter("autoFocus");
                            if (!TextUtils.isEmpty(postorId)) {
                                boolean autoFocus = false;
                                // The comparison ignores case: "Yes" turns focusing on, while "1"
                                // or a missing value leaves it off.
                                if (!TextUtils.isEmpty(autoFocusStr) && autoFocusStr.toLowerCase().equals("yes")) {
                                    autoFocus = true;
                                }
                                PlayerActivity.open(this, postorId, autoFocus);
                                finish();
                                return true;
                            }
                            break;
                        case PATH_MESSAGE:
                            // The message path needs no parameters.
                            MainActivity.clearAndOpenMessage(this);
                            finish();
                            return true;
                        case PATH_ALBUM:
                            String albumId = uri.getQueryParameter("");
                            if (!TextUtils.isEmpty(albumId)) {
                                KAlbum album = new KAlbum();
                                album.setMid(albumId);
                                AlbumDetialActivity.open(this, album);
                                finish();
                                return true;
                            }
                            break;
                        case PATH_PASTOR:
                            String sermonId = uri.getQueryParameter("");
                            if (!TextUtils.isEmpty(sermonId)) {
                                // The second parameter may be absent, in which case null is passed
                                // on.
                                String tid = uri.getQueryParameter("");
                                SermonPlayerActivity.open(this, sermonId, tid);
                                finish();
                                return true;
                            }
                            break;
                        case PATH_USERZONE:
                            String uid = uri.getQueryParameter("");
                            if (!TextUtils.isEmpty(uid)) {
                                UserActivity.open(this, uid);
                                finish();
                                return true;
                            }
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs on the deep-link branch, which skips loadUrlConfig, so the lookup depends on URL config
     * already held by UrlManager. An empty URL shows a toast and goes straight to jumpNextActivity
     * without ads.
     */
    private void querySongAndPlay(String songId) {
        final String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            jumpNextActivity();
        } else {
            DialogUtils.showLoadingDialog(this);
            // The request runs on a new thread and results arrive on the main thread. The
            // subscription is added to mSubscriptions alongside the activity's other
            // subscriptions.
            Subscription subscription = NetClient.getApi().songDetial(url, songId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.SongDetial>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The toast and log appear only for a non-null throwable; the loading
                            // dialog is hidden and navigation continues in either case.
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "");
                                LogUtil.exception(e);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.hideLoadingDialog();
                                    jumpNextActivity();
                                }
                            });

                        }

                        @Override
                        public void onNext(RespBody.SongDetial songDetial) {
                            DialogUtils.hideLoadingDialog();
                            // Only a successful response with a non-null result opens the audio
                            // player. Every other outcome falls back to the login flow.
                            if (Resp.isSuccess(getActivity(), songDetial)) {
                                if (songDetial != null && songDetial.getResult() != null) {
                                    AudioPlayerActivity.openAndStartSong(IndexActivity.this, songDetial.getResult());
                                    finish();
                                } else {
                                    jumpNextActivity();
                                }
                            } else {
                                jumpNextActivity();
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }


}
