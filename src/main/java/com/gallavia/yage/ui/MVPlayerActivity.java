/*
 * Plays one song's MV in a full-screen activity, after an optional five-second native ad. onCreate
 * reads the KSong and calls play(). play() picks a source path and hands it to the LttPlayer view,
 * but it does not start playback. When the player's service connects, the background AudioPlayer
 * and this player are paused and fetchAd() asks ADManager for one MV-loading ad. The no-ad, error,
 * unusable-ad, countdown-finished, skip-dialog and post-click paths then call player.play() to
 * start the MV. The fields countDownTimer, nativeUnifiedADData and isAdClicked carry ad state
 * between callbacks and lifecycle methods, and onDestroy releases them.
 */
package com.gallavia.yage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MvDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.vendor.media.IjkVideoView;
import com.gallavia.yage.vendor.media.LttPlayer;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MVPlayerActivity extends BaseSwipeBackActivity implements LttPlayer.PlayerStateListener {
    /**
     * Extra key: open() stores the song under it and onCreate reads the song back with it.
     */
    private static final String PARAM_SONG = "PARAM_SONG";
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.ad_layout)
    ViewGroup adLayout;
    @BindView(R.id.ad_content)
    ViewGroup adContent;
    @BindView(R.id.ad_image_view)
    ImageView adImageView;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.ad_action_tv)
    TextView adAction;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    @BindView(R.id.native_ad_clickview)
    View nativeAdClickView;
    @BindView(R.id.cover_native_ad_container)
    NativeAdContainer nativeAdContainer;
    /**
     * Set once in onCreate; play() and the download button read its paths and mid.
     */
    private KSong mSong;
    private LttPlayer player;
    /**
     * Set by the NativeResponse click listener, so that onResume starts the MV once the user comes
     * back from the ad.
     */
    private boolean isAdClicked = false;
    /**
     * The GDT ad that is bound now. It is kept so onResume can resume it, and so a replacement or
     * onDestroy can destroy it.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * The ad countdown. At most one runs, because displayAdView cancels the old timer before it
     * starts a new one.
     */
    CountDownTimer countDownTimer = null;

    @Override
    public int getContentView() {
        return R.layout.activity_mv_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSong = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        // A song with no remote mvpath is rejected here, even one that has a local file. The
        // activity shows an error toast and closes.
        if (null == mSong || TextUtils.isEmpty(mSong.getMvpath())) {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
        } else {
            titleTv.setText(mSong.getName());
            // play() only prepares the player; the ad flow decides when the MV starts.
            play();
        }
    }

    private void fetchAd() {
        // The ad status string is kept in SharedPreferences under "ad_mv_loading2", with empty as
        // the default. It is passed to ADManager unchanged.
        String status = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_mv_loading2", ""));
        // One ad of the MV-loading type is requested. The first lambda gets the loaded ads, and
        // the second gets an error code and message.
        boolean isHasAd = ADManager.get().FetchAdData(this, status, Ad.AdSubType.AD_MV_LOADING, 1, nativeResponseList -> {
            // The callbacks can run after the user has closed the activity. Returning early keeps
            // them from touching the views or the player of a finishing activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (nativeResponseList != null && nativeResponseList.size() > 0) {
                // Only the first entry is shown; the request asked for one.
                setAdToView(nativeResponseList.get(0));
            } else {
                //没广告播放MV
                player.play();
            }
        }, (code, message) -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            adLayout.setVisibility(View.GONE);
            player.play();
        });
        // A false result means no ad will be shown, so the MV starts at once.
        if (!isHasAd) {
            adLayout.setVisibility(View.GONE);
            player.play();
        }
    }

    /**
     * Chooses the binder by the ad's runtime type. An object of any other type matches no branch.
     */
    private void setAdToView(Object ad) {
        if (null == ad) {
            adLayout.setVisibility(View.GONE);
            player.play();
        }
        if (ad instanceof TTFeedAd) {
            setCSJAdView((TTFeedAd) ad);
        } else if (ad instanceof NativeResponse) {
            this.setAdView((NativeResponse) ad);
        } else if (ad instanceof NativeUnifiedADData) {
            this.setGDTAdView((NativeUnifiedADData) ad);
        }
    }

    /**
     * Fills the shared ad layout with the icon, title and action label, and runs a 5-second
     * countdown that hides the layout and plays the MV when it ends. The CSJ and GDT binders pass
     * a null listener because those SDKs register their own click handling.
     */
    public void displayAdView(String iconUrl, String titleText, boolean isDownloadApp, View.OnClickListener listener) {
        adLayout.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.VISIBLE);
        nativeAdContainer.setVisibility(View.GONE);
        GlideApp.with(this).load(iconUrl).apply(GlideUtil.adRequestOption()).into(adImageView);
        adTitle.setText(titleText);
        // The label starts at 5 before the first tick arrives.
        adTime.setText(String.format(getString(R.string.ad_time_format), 5));
        if (isDownloadApp) {
            adAction.setText(R.string.down_ad);
        } else {
            adAction.setText(R.string.see_ad);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is rounded up so the label counts 5 down to 1. For example,
                // 4998 ms gives 4 + 1 = 5, and 900 ms gives 0 + 1 = 1.
                adTime.setText(String.format(getString(R.string.ad_time_format), millisUntilFinished / 1000 + 1L));
            }

            @Override
            public void onFinish() {
                // For an ad the user does not click, the end of the countdown is how the MV takes
                // over.
                adLayout.setVisibility(View.GONE);
                player.play();
            }
        };
        countDownTimer.start();
        adLayout.setOnClickListener(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setAdView(NativeResponse nativeResponse) {
        // An ad that is null, that isAdAvailable rejects, or that has no image URL is skipped, and
        // the MV plays directly.
        if (nativeResponse == null || !nativeResponse.isAdAvailable(this) || TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            adLayout.setVisibility(View.GONE);
            player.play();
        } else {
            displayAdView(nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.isDownloadApp(), v -> {
                // The click goes to the SDK first. Then the ad is hidden and isAdClicked is
                // raised, so onResume plays the MV on return.
                nativeResponse.handleClick(v);
                adLayout.setVisibility(View.GONE);
                isAdClicked = true;
            });
            // The impression is reported against the image view that shows the ad.
            nativeResponse.recordImpression(adImageView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setCSJAdView(TTFeedAd nativeResponse) {
        if (nativeResponse == null || nativeResponse.getIcon() == null || TextUtils.isEmpty(nativeResponse.getIcon().getImageUrl())) {
            adLayout.setVisibility(View.GONE);
            player.play();
        } else {
            // interaction type 4: download ad
            displayAdView(nativeResponse.getIcon().getImageUrl(), nativeResponse.getDescription(), nativeResponse.getInteractionType() == 4, null);
            // adLayout is registered both as a click view and as a creative view, so a tap
            // anywhere on the ad reaches the SDK.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(adLayout);
            nativeResponse.registerViewForInteraction(adLayout, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    // A click only hides the ad here.
                    adLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    public void setGDTAdView(NativeUnifiedADData nativeResponse) {
        if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.getImgUrl())) {
            adLayout.setVisibility(View.GONE);
            player.play();
        } else {
            displayAdView(nativeResponse.getImgUrl(), nativeResponse.getTitle(), nativeResponse.isAppAd(), null);
            // displayAdView hides this container, so it is shown again because GDT binds the ad
            // inside it.
            nativeAdContainer.setVisibility(View.VISIBLE);
            List<View> clickableViews = new ArrayList<>();
            // Only nativeAdClickView is registered as clickable for the GDT ad.
            clickableViews.add(nativeAdClickView);
            nativeResponse.bindAdToView(this, nativeAdContainer, null, clickableViews);
            nativeResponse.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {

                }

                @Override
                public void onADStatusChanged() {

                }

                @Override
                public void onADError(AdError adError) {
                }

                @Override
                public void onADClicked() {
                    adLayout.setVisibility(View.GONE);
                    player.play();
                }
            });
            // The previous GDT ad is destroyed before the field is replaced, so only one stays
            // bound.
            if (nativeUnifiedADData != null) {
                nativeUnifiedADData.destroy();
            }
            nativeUnifiedADData = nativeResponse;
        }
    }

    private void play() {
        // The player is looked up here and not bound by ButterKnife. Every ad callback uses it, so
        // play() has to run first.
        player = findViewById(R.id.ltt_video);
        if (mSong == null) {
            ToastUtil.toast(this, "MV加载失败");
            finish();
            return;
        }
        // The source is chosen in this order: the song's own local path, then the local path of
        // the first MvDownloadSheet row with the same mid, then the remote mvpath.
        String path = null;
        if (!TextUtils.isEmpty(mSong.getMvlocalpath())) {
            path = mSong.getMvlocalpath();
        }
        if (TextUtils.isEmpty(path)) {
            try {
                MvDownloadSheet mvDownloadSheet;
                // Any database failure is swallowed, and the code falls back to the network path.
                List<MvDownloadSheet> list = DBManager.get().getMvDownloadSheetDao().queryBuilder().where(MvDownloadSheetDao.Properties.Mid.eq(mSong.getMid())).build().list();
                if (list != null && list.size() > 0 &&
                        (mvDownloadSheet = list.get(0)) != null &&
                        !TextUtils.isEmpty(mvDownloadSheet.getMvlocalpath())) {
                    path = mvDownloadSheet.getMvlocalpath();
                }
            } catch (Exception ignored) {
            }
        }

        //无网络
        if (TextUtils.isEmpty(path) && !SystemUtil.isNetworkReachable(this, false)) {
            // With no local file and no network, the activity closes without a message.
            finish();
            return;
        }

        if (TextUtils.isEmpty(path)) {
            path = mSong.getMvpath();
        }
        // This is the final guard for when none of the three sources gave a path.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.toast(this, "MV加载失败");
            finish();
            return;
        }
        player.setUrl(path);
        player.setPlayerStateListener(this);
        player.setMediaType(MediaType.Video);
        // The player's own play image is hidden because the ad flow starts playback.
        player.getPlayer_image_play().setVisibility(View.GONE);
        // Ads are fetched only after the player's service connects. Pausing first stops background
        // audio and the MV before the ad is shown, and the broadcast closes the floating player.
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                AudioPlayer.getInstance().pause();
                player.pause();

                fetchAd();
                sendBroadcast(new Intent("float_player_close"));
            }
        });
    }


    @Override
    @OnClick({R.id.back_iv, R.id.ad_time_tv, R.id.download_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Tapping the countdown opens the VIP dialog. Either answer stops the timer, hides the
            // ad and plays the MV, and buying also opens UserVipActivity.
            case R.id.ad_time_tv:
                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy) {
                            UserVipActivity.open(MVPlayerActivity.this);
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        adLayout.setVisibility(View.GONE);
                        player.play();
                    }
                });
                break;
            case R.id.download_btn:
                // A download needs network, a mid that is not already downloaded, and a granted
                // WRITE_EXTERNAL_STORAGE permission. Errors from the permission request are
                // ignored.
                if (SystemUtil.isNetworkReachable(this, false)) {
                    boolean isSongDownload = DownloadMvManagerUtil.get().checkMidDownload(
                            mSong.getMid());
                    if (isSongDownload) {
                        ToastUtil.imageToast(MVPlayerActivity.this, "MV已下载", R.drawable.ic_download_toast);
                    } else {
                        if (SystemUtil.isNetworkReachable(this, false)) {
                            TedRxPermission.with(MVPlayerActivity.this)
                                    .setDeniedMessage("您拒绝了SD卡访问权限，无法下载，请在【设置】中开启").setGotoSettingButtonText("设置")
                                    .setDeniedCloseButtonText("关闭").setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).request()
                                    .subscribe(tedPermissionResult -> {
                                        if (tedPermissionResult.isGranted()) {
                                            DownloadMvManagerUtil.get().downloadSong(mSong);
                                        } else {
                                            ToastUtil.toast(MVPlayerActivity.this, "SD卡权限获取失败");
                                        }
                                    }, throwable -> {
                                    });
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped so that AUDIO_SERVICE comes from the application context,
        // while every other service comes from the normal context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The screen is kept on while the activity is resumed; onPause clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
        if (nativeUnifiedADData != null) {
            // The GDT SDK is told the host has resumed.
            nativeUnifiedADData.resume();
        }
        if (isAdClicked) {
            if (player != null) {
                // The flag is cleared before play(), so later resumes do not restart playback.
                isAdClicked = false;
                player.play();
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void showBottomControl(boolean isShow) {
        // The back button is shown and hidden together with the player's bottom controls.
        backIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAudioStart() {
        super.onAudioStart();
        // When audio starts, an ijk_videoview_pause broadcast is sent.
        sendBroadcast(new Intent("ijk_videoview_pause"));
    }

    @Override
    public void onCompletion() {
    }

    @Override
    protected void onDestroy() {

        // Teardown closes the floating player and other players by broadcast and empties the
        // application playlist. It then releases the timer, the player and the GDT ad.
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("com.symetix.finish"));
        sendBroadcast(new Intent("ijk_videoview_close"));
        KShareApplication.getInstance().getPlaylist().removeAll();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (player != null)
            player.onDestroy();
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.destroy();
            nativeUnifiedADData = null;
        }
        super.onDestroy();
    }


    /**
     * Starts the activity with the song as an intent extra under PARAM_SONG.
     */
    public static void open(Activity activity, KSong song) {
        Intent intent = new Intent(activity, MVPlayerActivity.class);
        intent.putExtra(PARAM_SONG, song);
        activity.startActivity(intent);
    }

}
