/*
 * Runs the full-screen player screen for whatever song the shared AudioPlayer singleton holds. A
 * two-page ViewPager switches between a spinning album cover and a lyrics page, while the seek
 * bar, time labels and control buttons both show and command playback. Player callbacks are moved
 * onto the UI thread and lead into changeSongUI and updateCurrentProgressUI, which load lyrics
 * through setLrc and loadLrc and keep the one-line lyric under the cover current. Ads fetched
 * through ADManager fill a banner strip, which a Handler refreshes a few times, and briefly
 * replace the album cover until resoreAlbumIconRunable restores it. Handler callbacks and the
 * download and lyric listeners registered here are removed in onDestroy, so any new registration
 * needs a matching removal there.
 */
package com.gallavia.yage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.bean.KLyricSentence;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.lyric.LyricController;
import com.gallavia.yage.lyric.LyricHelper;
import com.gallavia.yage.lyric.LyricManager;
import com.gallavia.yage.lyric.LyricRender;
import com.gallavia.yage.lyric.LyricView;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.PlayPagerAdapter;
import com.gallavia.yage.ui.dialog.SongPlayListDialog;
import com.gallavia.yage.ui.view.AlbumCoverView;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.ui.view.MarqueTextView;
import com.gallavia.yage.utils.ADUtil;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.SongSheetAsynManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 歌曲播放详情页
 */
public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LrcView.OnPlayClickListener {


    /**
     * Elapsed-time label, rewritten on every progress update through TimeUtil.timeFormat.
     */
    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    /**
     * Primary progress holds the playback percentage (0 to 100) and secondary progress holds the
     * buffer percentage.
     */
    @BindView(R.id.current_seekbar)
    SeekBar currentSeekBar;
    @BindView(R.id.all_time_tv)
    TextView allTimeTv;
    /**
     * Shows the current play mode through its image level, which initPlayMode sets from the stored
     * mode value.
     */
    @BindView(R.id.play_mode_btn)
    AppCompatImageButton loopBtn;
    @BindView(R.id.pre_play_btn)
    AppCompatImageButton prePlayBtn;
    @BindView(R.id.play_pause_btn)
    AppCompatImageButton playPauseBtn;
    @BindView(R.id.next_play_btn)
    AppCompatImageButton nextPlayBtn;
    @BindView(R.id.song_list_btn)
    AppCompatImageButton songListBtn;
    /**
     * Selected state means the current song is already downloaded, and the download_rl click
     * handler checks that state to decide whether to start a download.
     */
    @BindView(R.id.download_iv)
    ImageView downloadIv;
    @BindView(R.id.bg_iv)
    ImageView bgIv;
    /**
     * Visible only while a download of the current song runs. downloadIv is hidden during that
     * time and shown again when the download finishes or fails.
     */
    @BindView(R.id.download_progressbar)
    ProgressBar downloadProgressbar;
    @BindView(R.id.song_stave_btn)
    ImageButton staveBtn;
    @BindView(R.id.song_mv_btn)
    ImageButton mvBtn;
    @BindView(R.id.play_favorite_btn)
    AppCompatImageButton favoriteBtn;
    @BindView(R.id.sing_btn)
    AppCompatImageButton singBtn;
    /**
     * Page 0 holds the cover view and page 1 the lyrics layout, in the order mViewPagerContent is
     * filled.
     */
    @BindView(R.id.player_vp)
    ViewPager playerVP;
    /**
     * Page indicator dots. changePage selects exactly one of the two for the visible page.
     */
    @BindView(R.id.pointer1_iv)
    ImageView pointer1Iv;
    @BindView(R.id.pointer2_iv)
    ImageView pointer2Iv;


    /**
     * View for LRCX lyrics. It is registered with LyricController in onStart and removed in
     * onStop, and dragging it seeks the player.
     */
    private LyricView lrcxView;
    /**
     * Holds plain TXT lyrics as one block of text, which getAllLyricSentence later splits on
     * newlines.
     */
    private TextView txtLyricView;
    private ScrollView txtLyricViewCon;
    /**
     * Shown only when loadLrc falls to its default branch, that is, when no lyrics could be
     * loaded.
     */
    private TextView emptyLyricTv;
    /**
     * View for LRC lyrics. Clicking a line comes back through onPlayClick to seek.
     */
    private LrcView lrcView;
    /**
     * The two ViewPager pages. Their order fixes the indexes that changePage switches on.
     */
    private List<View> mViewPagerContent;
    /**
     * Single current lyric line shown under the cover. updateLyric writes it only when the text
     * changes.
     */
    private TextView oneLineLyricTv;
    /**
     * Call-to-action label over a cover ad, set to the download or the view text depending on the
     * ad.
     */
    private TextView mAdActionTV;
    private AlbumCoverView mAlbumCoverView;
    private ImageView adCloseIv;
    /**
     * Container that the NativeUnifiedADData cover ad is bound into. It is hidden for the other ad
     * types and when the cover is restored.
     */
    private NativeAdContainer coverNativeAdContainer;
    private RelativeLayout coverParentView;
    /**
     * Last song whose cover, background and lyrics were loaded. changeSongUI compares mids against
     * it so repeated calls for the same song skip the heavy reload.
     */
    private KSong currentSong;
    /**
     * Cleared before a lyric download starts and set again in every loadLrc branch once the lyric
     * view is ready.
     */
    private boolean isLyricInited;
    /**
     * Current NativeUnifiedADData cover ad. A replacement destroys the previous one, it is resumed
     * in onResume and destroyed in onDestroy.
     */
    private NativeUnifiedADData adObject;
    private AdView adView;
    /**
     * Click target registered for the NativeUnifiedADData cover ad.
     */
    private View adClickView;
    /**
     * Starts true so changePage does not reveal an empty banner before any ad arrives.
     * displayAdBannerView clears it and closing the banner sets it again.
     */
    private boolean isBannerAdClose = true;
    /**
     * Counts scheduled banner refreshes. doFetchBannerDelay stops scheduling once it reaches
     * three.
     */
    private int bannerFetchNum = 0;
    /**
     * Posted at once from initView and later every 15 seconds by doFetchBannerDelay. Closing the
     * banner or destroying the activity removes pending posts.
     */
    private Runnable bannerAdChangeRunable = new Runnable() {
        @Override
        public void run() {
            fetchBannerAd();
        }
    };
    /**
     * Created during field initialisation, so it posts onto the thread that builds the activity,
     * which is the main thread.
     */
    private Handler bannerAdHandler = new Handler();
    @BindView(R.id.ad_tv)
    MarqueTextView adTv;
    /**
     * Current NativeUnifiedADData banner ad. It is kept so it can be resumed, replaced or
     * destroyed.
     */
    private NativeUnifiedADData bannerAdObject;
    private Handler donateHandler = new Handler();
    /**
     * Posted three minutes after onCreate when ADUtil allows it. A positive answer in the dialog
     * opens SupportOfferActivity.
     */
    private Runnable donateDialogShowRunable = new Runnable() {
        @Override
        public void run() {
            DialogUtil.showDonateDialog(AudioPlayerActivity.this, new DialogUtil.OnVipBuyListener() {
                @Override
                public void onSubmit(boolean isBuy) {
                    if (isBuy) {
                        SupportOfferActivity.open(AudioPlayerActivity.this);
                    }
                }
            });
        }
    };
    @BindView(R.id.main_rl)
    RelativeLayout mainLL;
    @BindView(R.id.ad_icon_iv)
    ImageView adIconIv;
    @BindView(R.id.native_ad_container)
    NativeAdContainer nativeAdContainer;
    @BindView(R.id.ad_parent_rl)
    RelativeLayout adParentRl;
    /**
     * Click target registered when a NativeUnifiedADData ad is bound into the banner container.
     */
    @BindView(R.id.native_ad_banner_clickview)
    View nativeBannerClickView;

    @Override
    public int getContentView() {
        return R.layout.activity_audio_player;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound views are used right after this call, so view binding must already be done
        // inside it.
        super.onCreate(savedInstanceState);
        // While the user drags, isDragingProgess stops updateCurrentProgressUI from moving the
        // thumb. On release the flag clears and the player seeks.
        currentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragingProgess = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragingProgess = false;
                // Passes the bar's progress value to the player unchanged.
                AudioPlayer.getInstance().seekTo(seekBar.getProgress());
            }
        });

        initView();

        // The download manager is a singleton with one listener, so this replaces any earlier one.
        // Each callback first checks that the reported id equals the current song's mid, so
        // downloads of other songs do not move this screen's bar.
        DownloadManagerUtil.get().setOnDownloadListener(new DownloadManagerUtil.OnDownloadListener() {

            @Override
            public void onStart(String downloadId) {
                final KSong song = AudioPlayer.getInstance().getCurrentMusic();
                if (song != null && !TextUtils.isEmpty(song.getMid()) && song.getMid().equals(downloadId)) {
                    // Download callbacks are switched onto the UI thread before they touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadIv.getVisibility() != View.GONE) {
                                downloadIv.setVisibility(View.GONE);
                            }
                            if (downloadProgressbar.getVisibility() != View.VISIBLE) {
                                downloadProgressbar.setVisibility(View.VISIBLE);
                            }
                            downloadProgressbar.setProgress(0);
                            ToastUtil.imageToast(AudioPlayerActivity.this, "已加入下载列表", R.drawable.ic_download_toast);
                        }
                    });
                }
            }

            @Override
            public void onProgress(String downloadId, final long currentBytes, final long totalBytes) {
                final KSong song = AudioPlayer.getInstance().getCurrentMusic();
                if (song != null && !TextUtils.isEmpty(song.getMid()) && song.getMid().equals(downloadId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Multiplies before dividing in long arithmetic. For example, 512000
                            // of 2048000 bytes gives 51200000 / 2048000 = 25 percent.
                            int percent = (int) (currentBytes * 100 / totalBytes);
                            if (downloadIv.getVisibility() != View.GONE) {
                                downloadIv.setVisibility(View.GONE);
                            }
                            if (downloadProgressbar.getVisibility() != View.VISIBLE) {
                                downloadProgressbar.setVisibility(View.VISIBLE);
                            }
                            downloadProgressbar.setProgress(percent);
                        }
                    });

                }
            }

            @Override
            public void onFinish(String downloadId) {
                final KSong song = AudioPlayer.getInstance().getCurrentMusic();
                if (song != null && !TextUtils.isEmpty(song.getMid()) && song.getMid().equals(downloadId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Fills the bar to 100 and then hides it, showing the download icon in
                            // its selected, downloaded state.
                            downloadProgressbar.setProgress(100);

                            if (downloadIv.getVisibility() != View.VISIBLE) {
                                downloadIv.setVisibility(View.VISIBLE);
                            }
                            if (downloadProgressbar.getVisibility() != View.GONE) {
                                downloadProgressbar.setVisibility(View.GONE);
                            }
                            ToastUtil.imageToast(AudioPlayerActivity.this, "下载完成", R.drawable.ic_download_toast);
                            // Marks the song as downloaded, so a later click on download_rl only
                            // shows the already-downloaded toast.
                            downloadIv.setSelected(true);
                        }
                    });

                }
            }

            @Override
            public void onError(String downloadId) {
                final KSong song = AudioPlayer.getInstance().getCurrentMusic();
                if (song != null && !TextUtils.isEmpty(song.getMid()) && song.getMid().equals(downloadId)) {
                    downloadProgressbar.setProgress(100);
                    downloadIv.setVisibility(View.VISIBLE);
                    downloadProgressbar.setVisibility(View.GONE);
                    ToastUtil.toast(AudioPlayerActivity.this, "下载错误");
                    // Clearing selection lets the user start the download again.
                    downloadIv.setSelected(false);
                }
            }
        });
        // 3 * 60 * 1000 is 180000 ms, so the donate dialog appears three minutes after the screen
        // opens.
        if (ADUtil.isShowDonateRecDialog(this)) {
            donateHandler.postDelayed(donateDialogShowRunable, 3 * 60 * 1000);
        }

    }

    /**
     * Builds both ViewPager pages by hand, wires their listeners and starts the two ad fetches. It
     * depends on the bound views from onCreate.
     */
    private void initView() {

        // Inflated without a parent because PlayPagerAdapter adds the page to the ViewPager
        // itself.
        View coverView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_cover, null);
        mAlbumCoverView = (AlbumCoverView) coverView.findViewById(R.id.album_cover_view);
        coverNativeAdContainer = (NativeAdContainer) coverView.findViewById(R.id.cover_native_ad_container);
        coverParentView = (RelativeLayout) coverView.findViewById(R.id.cover_parent_view);
        oneLineLyricTv = (TextView) coverView.findViewById(R.id.one_line_lyric_tv);
        mAdActionTV = (TextView) coverView.findViewById(R.id.ad_action_tv);
        adCloseIv = (ImageView) coverView.findViewById(R.id.ad_close_iv);
        adClickView = coverView.findViewById(R.id.ad_cover_clickview);
        // Stays hidden until a NativeUnifiedADData cover ad is shown.
        coverNativeAdContainer.setVisibility(View.GONE);

        // The close icon on a cover ad opens the VIP dialog. Whatever the answer, the cover is
        // restored at once.
        adCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showVipDialog(AudioPlayerActivity.this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy) {
                            UserVipActivity.open(AudioPlayerActivity.this);
                        }
                        // Removes the pending ten-second restore before posting an immediate one,
                        // so the restore does not run twice.
                        resoreAlbumIconHandler.removeCallbacks(resoreAlbumIconRunable);
                        resoreAlbumIconHandler.post(resoreAlbumIconRunable);
                    }
                });
            }
        });

        //lyric
        View lrcViewLayout = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_lrc, null);
        lrcView = (LrcView) lrcViewLayout.findViewById(R.id.lrc_view_full);
        lrcxView = (LyricView) lrcViewLayout.findViewById(R.id.lrcx_lyric_view);
        txtLyricView = (TextView) lrcViewLayout.findViewById(R.id.txt_lyric_view);
        txtLyricViewCon = (ScrollView) lrcViewLayout.findViewById(R.id.txt_lyric_sv);
        emptyLyricTv = (TextView) lrcViewLayout.findViewById(R.id.empty_lyric_tv);

        lrcView.setOnPlayClickListener(this);
        // Dragging the LRCX lyrics seeks the player to the chosen position.
        lrcxView.setSeekToCallback(new LyricRender.SeekToCallback() {
            @Override
            public void seekTo(long position) {
                AudioPlayer.getInstance().seekTo(position);
            }
        });

        // Index 0 is the cover and index 1 the lyrics, which matches the cases in changePage.
        mViewPagerContent = new ArrayList<>(2);
        mViewPagerContent.add(coverView);
        mViewPagerContent.add(lrcViewLayout);
        playerVP.setAdapter(new PlayPagerAdapter(mViewPagerContent));
        // Called by hand because the page listener is added afterwards and does not fire for the
        // first page.
        changePage(0);
        playerVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AudioPlayerActivity.this.changePage(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The cover ad is fetched once. The banner starts an immediate fetch that may schedule its
        // own refreshes.
        fetchAd();
        bannerAdHandler.post(bannerAdChangeRunable);
    }

    /**
     * 显示原生广告
     */
    private void setAdToBannerView(final Object adObject) {
        // Ad loads finish asynchronously and may arrive after the activity has started finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A null ad hides the whole banner strip.
        if (adObject == null) {
            adParentRl.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
            return;
        }

        // Each ad type needs its own click wiring. NativeResponse handles clicks through the
        // listener and records an impression, TTFeedAd registers the text and icon as click views,
        // and NativeUnifiedADData is bound into nativeAdContainer.
        if (adObject instanceof NativeResponse) {
            final NativeResponse nativeResponse = (NativeResponse) adObject;
            // When the ad is not available nothing changes, and any earlier banner stays on
            // screen.
            if (nativeResponse.isAdAvailable(this)) {
                // Banner text joins title and description with a "|" separator. For example,
                // "Title|Desc".
                displayAdBannerView(nativeResponse.getIconUrl(), nativeResponse.getTitle() + "|" + nativeResponse.getDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeResponse.handleClick(v);
                    }
                });

                //记录广告展示
                nativeResponse.recordImpression(adParentRl);
            }
        } else if (adObject instanceof TTFeedAd) {
            TTFeedAd ttFeedAd = (TTFeedAd) adObject;
            // The listener passed is null, which clears any click listener left by a previous
            // NativeResponse banner. TTFeedAd handles clicks through registerViewForInteraction
            // instead.
            displayAdBannerView(ttFeedAd.getIcon().getImageUrl(), ttFeedAd.getTitle() + "|" + ttFeedAd.getDescription(), null);
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(adTv);
            clickViewList.add(adIconIv);
            ttFeedAd.registerViewForInteraction(adParentRl, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }
            });
        } else if (adObject instanceof NativeUnifiedADData) {
            NativeUnifiedADData adData = (NativeUnifiedADData) adObject;
            displayAdBannerView(adData.getIconUrl(), adData.getTitle() + "|" + adData.getDesc(), null);
            // Must come after displayAdBannerView, which hides this container for every ad type.
            nativeAdContainer.setVisibility(View.VISIBLE);
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(nativeBannerClickView);
            adData.bindAdToView(this, nativeAdContainer, null, clickViewList);
            // Destroys the previous banner ad before keeping the new one, so only one is held at a
            // time.
            if (bannerAdObject != null) {
                bannerAdObject.destroy();
                bannerAdObject = null;
            }
            bannerAdObject = adData;
        }
    }

    /**
     * Shows the banner strip with an icon and text and sets the given click listener on both. A
     * null listener removes earlier ones.
     */
    private void displayAdBannerView(String imageUrl, String desc, View.OnClickListener clickListener) {
        // Clearing the flag lets changePage hide and show the banner again when the user moves
        // between pages.
        isBannerAdClose = false;
        adParentRl.setVisibility(View.VISIBLE);
        nativeAdContainer.setVisibility(View.GONE);
        GlideApp.with(this).load(imageUrl).into(adIconIv);
        adTv.setSelected(true);
        adTv.setText(desc);
        adTv.setOnClickListener(clickListener);
        adIconIv.setOnClickListener(clickListener);
    }

    /**
     * The post-increment lets counts 0, 1 and 2 through, so at most three refreshes are scheduled.
     * Together with the first fetch that makes at most four banner fetches.
     */
    private void doFetchBannerDelay() {
        if (bannerFetchNum++ < 3) {
            bannerAdHandler.postDelayed(bannerAdChangeRunable, 15 * 1000);
        }
    }

    /**
     * Reads the stored "ad_disc_banner2" string and passes it to ADManager for the banner slot,
     * asking for one ad.
     */
    public void fetchBannerAd() {
        String discBannerStatus = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_disc_banner2", ""));
        ADManager.get().FetchAdData(getActivity(), discBannerStatus, Ad.AdSubType.AD_DISC_BANNER, 1, new ADManager.AdNetworkLoadListener() {
            @Override
            public void OnAdLoad(List ads) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only the first ad is used. An empty or null result schedules no refresh, which
                // ends the refresh chain.
                if (ads != null && ads.size() > 0) {
                    setAdToBannerView(ads.get(0));
                    doFetchBannerDelay();
                }
            }
        });
    }

    /**
     * Sends the cover ad to the setter for its type. Unknown types and null are ignored.
     */
    private void setAdToView(Object adObject) {
        if (adObject == null) return;
        if (adObject instanceof NativeResponse) {
            setAdView((NativeResponse) adObject);
        } else if (adObject instanceof TTFeedAd) {
            setCSJAdView((TTFeedAd) adObject);
        } else if (adObject instanceof NativeUnifiedADData) {
            setGDTAdView((NativeUnifiedADData) adObject);
        }
    }

    /**
     * Reads the stored "ad_disc2" string and requests one cover ad. Unlike the banner, this is
     * fetched only once per screen.
     */
    public void fetchAd() {
        String discStatus = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_disc2", ""));
        ADManager.get().FetchAdData(getActivity(), discStatus, Ad.AdSubType.AD_DISC, 1, new ADManager.AdNetworkLoadListener() {
            @Override
            public void OnAdLoad(List ads) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (ads != null && ads.size() > 0) {
                    setAdToView(ads.get(0));
                }
            }
        });
    }

    /**
     * Shows a NativeUnifiedADData ad on the cover. Ads without an image URL are skipped.
     */
    public void setGDTAdView(final NativeUnifiedADData nativeResponse) {
        if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.getImgUrl())) {
            return;
        }
        // The container is shown right away, but the ad image and click binding only arrive when
        // Glide delivers the bitmap.
        coverNativeAdContainer.setVisibility(View.VISIBLE);
        GlideApp.with(this)
                .asBitmap()
                .load(nativeResponse.getImgUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The circle-cropped ad image replaces the album cover, which is then
                        // paused so the ad stays still and readable.
                        mAlbumCoverView.setCoverBitmap(bitmap);
                        //因为有广告 ，所以要暂停 转盘 使之显示 广告 。
                        mAlbumCoverView.pause();
                        List<View> clickViewList = new ArrayList<>();
                        clickViewList.add(adClickView);
                        nativeResponse.bindAdToView(AudioPlayerActivity.this, coverNativeAdContainer, null, clickViewList);
                        nativeResponse.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() { }

                            @Override
                            public void onADClicked() {
                                // After a click the ad overlay, close icon and container are
                                // hidden, and the cover stays until the restore runs.
                                mAdActionTV.setVisibility(View.GONE);
                                adCloseIv.setVisibility(View.GONE);
                                coverNativeAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onADError(AdError adError) { }

                            @Override
                            public void onADStatusChanged() { }
                        });
                        // Restores the album cover ten seconds after the ad image appears.
                        resoreAlbumIconHandler.postDelayed(resoreAlbumIconRunable, 10 * 1000);
                    }
                });
        mAdActionTV.setVisibility(View.VISIBLE);
        adCloseIv.setVisibility(View.VISIBLE);
        // App-install ads get the download label and other ads the view label.
        if (nativeResponse.isAppAd()) {
            mAdActionTV.setText(R.string.down_ad);
        } else {
            mAdActionTV.setText(R.string.see_ad);
        }
        // The field adObject holds the previous cover ad, which is destroyed before the new one is
        // kept.
        if (adObject != null) {
            adObject.destroy();
        }
        adObject = nativeResponse;
    }

    /**
     * Shows a TTFeedAd icon on the cover. Ads without an icon URL are skipped.
     */
    public void setCSJAdView(final TTFeedAd nativeResponse) {
        if (null == nativeResponse || null == nativeResponse.getIcon() || TextUtils.isEmpty(nativeResponse.getIcon().getImageUrl())) {
            return;
        }
        // Hidden because this ad type registers clicks on the cover itself, not on the
        // NativeUnifiedADData container.
        coverNativeAdContainer.setVisibility(View.GONE);
        GlideApp.with(this)
                .asBitmap()
                .load(nativeResponse.getIcon().getImageUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        mAlbumCoverView.setCoverBitmap(bitmap);
                        //因为有广告 ，所以要暂停 转盘 使之显示 广告 。
                        mAlbumCoverView.pause();
                        List<View> clickViewList = new ArrayList<>();
                        clickViewList.add(mAlbumCoverView);
                        // Registers coverParentView as the ad container and the cover view as its
                        // click target.
                        nativeResponse.registerViewForInteraction(coverParentView, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                mAdActionTV.setVisibility(View.GONE);
                                adCloseIv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                            }

                            @Override
                            public void onAdShow(TTNativeAd ttNativeAd) {

                            }
                        });
                        resoreAlbumIconHandler.postDelayed(resoreAlbumIconRunable, 10 * 1000);
                    }
                });
        mAdActionTV.setVisibility(View.VISIBLE);
        adCloseIv.setVisibility(View.VISIBLE);
        // 4: 下载类广告
        if (nativeResponse.getInteractionType() == 4) {
            mAdActionTV.setText(R.string.down_ad);
        } else {
            mAdActionTV.setText(R.string.see_ad);
        }
    }

    /**
     * Shows a NativeResponse ad on the cover. Ads without an image URL are skipped.
     */
    public void setAdView(final NativeResponse nativeResponse) {
        if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            return;
        }
        coverNativeAdContainer.setVisibility(View.GONE);
        GlideApp.with(this)
                .asBitmap()
                .load(nativeResponse.getImageUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        mAlbumCoverView.setCoverBitmap(bitmap);
                        mAlbumCoverView.pause();
                        // This click listener stays on the cover until resoreAlbumIconRunable
                        // replaces it with a listener that does nothing.
                        mAlbumCoverView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeResponse.handleClick(v);
                                mAdActionTV.setVisibility(View.GONE);
                                adCloseIv.setVisibility(View.GONE);
                            }
                        });
                        resoreAlbumIconHandler.postDelayed(resoreAlbumIconRunable, 10 * 1000);
                    }
                });
        // The impression is recorded at once, before Glide has delivered the ad image.
        nativeResponse.recordImpression(mAlbumCoverView);
        mAdActionTV.setVisibility(View.VISIBLE);
        adCloseIv.setVisibility(View.VISIBLE);
        if (nativeResponse.isDownloadApp()) {
            mAdActionTV.setText(R.string.down_ad);
        } else {
            mAdActionTV.setText(R.string.see_ad);
        }
    }


    /**
     * Updates the page dots and shows the banner only on the cover page. isBannerAdClose keeps a
     * closed or never-filled banner hidden on both pages.
     */
    private void changePage(int position) {
        switch (position) {
            case 0: // 进入封面
                pointer1Iv.setSelected(true);
                pointer2Iv.setSelected(false);
                if (adParentRl != null && adParentRl.getVisibility() == View.GONE && !isBannerAdClose) {
                    adParentRl.setVisibility(View.VISIBLE);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 1:  // 进入歌词
                pointer1Iv.setSelected(false);
                pointer2Iv.setSelected(true);
                if (adParentRl != null && adParentRl.getVisibility() == View.VISIBLE && !isBannerAdClose) {
                    adParentRl.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * A null song changes nothing. Play state, progress, download, favourite, stave and MV buttons
     * refresh on every call, but cover, background, title, sing button and lyrics reload only when
     * the song's mid differs from currentSong.
     */
    private void changeSongUI(final KSong song) {
        if (song != null) {
            initState();
            updateCurrentProgressUI();
            downloadProgressbar.setProgress(0);
            downloadIv.setVisibility(View.VISIBLE);
            downloadProgressbar.setVisibility(View.GONE);
            downloadIv.setSelected(false);
            boolean isFavorite = SongSheetAsynManager.get().isFavorite(song);

            favoriteBtn.setSelected(isFavorite);
            boolean isSongDownload = false;
            try {
                // If the download check throws, the error is logged and the song is treated as not
                // downloaded.
                isSongDownload = DownloadManagerUtil.get().checkMidDownload(song.getMid());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            if (isSongDownload) {
                downloadIv.setSelected(true);
            } else {
                downloadIv.setSelected(false);
            }

            // Stave and MV buttons show only when the flag equals 1. Any other value hides them.
            staveBtn.setVisibility(song.getHasstaff() == 1 ? View.VISIBLE : View.GONE);
            mvBtn.setVisibility(song.getHasmv() == 1 ? View.VISIBLE : View.GONE);

            // Reloads when there is no previous song, when either mid is empty, or when the mids
            // differ. A song without a mid therefore reloads on every call, including each
            // onResume.
            if (currentSong == null || TextUtils.isEmpty(currentSong.getMid()) ||
                    TextUtils.isEmpty(song.getMid()) || !song.getMid().equals(currentSong.getMid())) {
                currentSong = song;
                // Runs once per song change, not on every call for the same song.
                song.checkAndUpdateRecentPlaySheet();

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(song.getName());
                }

                // Builds the blurred background from the full cover. The blur runs on the
                // computation scheduler and the result is set on the main thread.
                GlideApp.with(this).asBitmap().load(song.getAlbum_cover()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Skips the blur for an empty bitmap or when the activity is finishing.
                        if (bitmap.getWidth() > 0 && !isFinishing()) {
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    // Blurs to the screen's width and height so the background
                                    // fills the screen.
                                    int systemWidth = DisplayUtil.getScreenWidth(AudioPlayerActivity.this);
                                    int systemHeith = DisplayUtil.getScreenHeight(AudioPlayerActivity.this);
                                    Bitmap blurBmp = ImageUtils.blur(bitmap, systemWidth, systemHeith);
                                    subscriber.onNext(blurBmp);
                                }
                            }).subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            // Ignores a null or recycled result so the background
                                            // is never set to an unusable bitmap.
                                            if (null != bitmap && !bitmap.isRecycled()) {
                                                bgIv.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                        }

                    }
                });

                GlideApp.with(this)
                        .asBitmap()
                        .load(song.getAlbum_cover())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                if (bitmap != null && bitmap.getWidth() > 0) {
                                    mAlbumCoverView.setCoverBitmap(bitmap);
                                }
                            }
                        });
                // Preloads the small cover into Glide's disk cache. Nothing here displays it.
                GlideApp.with(this).load(song.getAlbum_cover_s()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload();
                // The cover only starts spinning if the player is already playing, and otherwise
                // initState has left it paused.
                if (AudioPlayer.getInstance().isPlaying()) {
                    mAlbumCoverView.start();
                }
                // The sing button and lyrics use the player's current song, not the song passed
                // in.
                KSong song2 = AudioPlayer.getInstance().getCurrentMusic();
                if (null != song2 && !TextUtils.isEmpty(song2.getBanzou_mid())) {
                    // A song with an accompaniment id gets a fully opaque sing button. Without one
                    // the button is dimmed to 0.3, though it can still be clicked.
                    singBtn.setAlpha(1.0f);
                } else {
                    singBtn.setAlpha(0.3f);
                }

                //加载歌词
                setLrc(song2);
                if (null != currentSeekBar) {
                    // Seeds the buffer display, because buffer callbacks only report changes.
                    int percent = AudioPlayer.getInstance().getBufferPercent();
                    currentSeekBar.setSecondaryProgress(percent);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        // Refreshes the screen from the player before super.onResume, since the song may have
        // changed while the screen was hidden.
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        changeSongUI(song);
        super.onResume();
        initPlayMode();
        // Ad objects are resumed each time the screen returns to the foreground.
        if (null != adObject) {
            adObject.resume();
        }
        if (null != bannerAdObject) {
            bannerAdObject.resume();
        }
        try {
            // Keeps the screen on only while this activity is resumed. onPause clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Loads the lyric file for the song asynchronously through LyricDownloadManager and passes the
     * result to loadLrc. A null song does nothing.
     */
    private void setLrc(final KSong song) {
        if (null != song) {
            String songPath = song.getLrcpathWithCacheParam();

            // Without a lyric type or path there is nothing to download, so the empty state is
            // shown at once.
            if (TextUtils.isEmpty(song.getLrctype()) || TextUtils.isEmpty(songPath)) {
                loadLrc(LyricType.NONE, null);
                return;
            }

            isLyricInited = false;

            // The download manager is a singleton with one listener, so each call replaces the
            // previous listener. onDestroy clears it.
            LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                @Override
                public void onLoadSuccess(File localFile) {
                    try {
                        byte[] lyricContentArray = FileUtils.getFileBytes(localFile.getAbsolutePath());
                        // The downloaded file is encoded and must go through ACDec.decodeLyric
                        // before parsing. If reading or decoding throws, the empty-lyrics state is
                        // shown.
                        String plainContent = ACDec.decodeLyric(lyricContentArray);
                        // The decoded text is shown in the format the song declares through
                        // getLyricType.
                        loadLrc(song.getLyricType(), plainContent);
                    } catch (Exception e) {
                        LogUtil.exception(e);
                        loadLrc(LyricType.NONE, null);
                    }
                }

                @Override
                public void onLoadFail(String msg) {
                    if (!SystemUtil.isNetworkReachable(AudioPlayerActivity.this, false)) {
                    }
                    // Any load failure falls back to the empty-lyrics state.
                    loadLrc(LyricType.NONE, null);
                    isLyricInited = true;

                    updateCurrentProgressUI();
                }
            });
            LyricDownloadManager.get().loadLyricFromUrl(songPath);
        }
    }

    /**
     * Makes exactly one of the four lyric views visible, the one for the given type, and hides the
     * other three. Every branch ends by setting isLyricInited and refreshing progress, either at
     * once or after an asynchronous step.
     */
    private void loadLrc(LyricType type, String lyric) {
        switch (type) {
            case TXT:
                if (txtLyricViewCon.getVisibility() != View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.VISIBLE);
                }
                // TXT lyrics are plain text with no timing, so they are only placed in the scroll
                // view.
                txtLyricView.setText(lyric);

                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (lrcxView.getVisibility() == View.VISIBLE) {
                    lrcxView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }

                isLyricInited = true;
                updateCurrentProgressUI();
                break;
            case LRC:
                if (lrcView.getVisibility() != View.VISIBLE) {
                    lrcView.setVisibility(View.VISIBLE);
                }

                // LRC parsing finishes in a callback, and the progress refresh waits for it so the
                // highlighted line matches the position.
                lrcView.loadLrc(lyric, new LrcView.OnLyricLoadListener() {
                    @Override
                    public void onLoadFinish() {
                        isLyricInited = true;

                        updateCurrentProgressUI();
                    }
                });

                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                if (lrcxView.getVisibility() == View.VISIBLE) {
                    lrcxView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }
                break;
            case LRCX:
                if (lrcxView.getVisibility() != View.VISIBLE) {
                    lrcxView.setVisibility(View.VISIBLE);
                }
                // If LyricManager rejects the lyric, no render is bound but the LRCX view still
                // stays visible.
                boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyric, null);
                if (isSuccess) {
                    bindLyricRender();
                }

                // Posting to the view delays the progress refresh until the view has been laid
                // out.
                lrcxView.post(new Runnable() {
                    @Override
                    public void run() {
                        isLyricInited = true;
                        updateCurrentProgressUI();
                    }
                });

                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }
                break;
            // Covers LyricType.NONE and any type without its own case, and shows the empty-lyrics
            // text.
            default:
                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }

                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (lrcxView.getVisibility() == View.VISIBLE) {
                    lrcxView.setVisibility(View.GONE);
                }

                if (emptyLyricTv.getVisibility() != View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.VISIBLE);
                }
                isLyricInited = true;
                updateCurrentProgressUI();
                break;
        }
    }

    /**
     * 绑定歌词
     */
    private void bindLyricRender() {
        // Sends the lyric held by LyricManager to LyricController and redraws the LRCX view.
        if (lrcxView != null) {
            LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
            lrcxView.postInvalidate();
            LyricController.getInstance().updateByTime(10000);
        }
    }


    /**
     * Copies the player's playing state onto the play button and the cover spin.
     */
    private void initState() {
        if (AudioPlayer.getInstance().isPlaying()) {
            playPauseBtn.setSelected(true);
            mAlbumCoverView.start();
        } else {
            playPauseBtn.setSelected(false);
            mAlbumCoverView.pause();
        }
    }

    /**
     * One handler serves every bottom and side control, bound by id through ButterKnife.
     */
    @OnClick({R.id.play_pause_btn, R.id.next_play_btn, R.id.pre_play_btn,
            R.id.song_list_btn, R.id.play_mode_btn, R.id.sing_btn,
            R.id.play_favorite_btn, R.id.download_rl,
            R.id.song_stave_btn, R.id.song_mv_btn, R.id.message_btn,
            R.id.song_share_btn, R.id.close_iv_btn})
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.song_stave_btn:
                KSong song3 = AudioPlayer.getInstance().getCurrentMusic();
                SongStaffActivity.open(this, song3);
                break;
            case R.id.song_mv_btn:
                MVPlayerActivity.open(this, AudioPlayer.getInstance().getCurrentMusic());
                break;
            // Whatever the answer in the VIP dialog, the banner is hidden, marked closed and its
            // pending refresh removed, so it stays gone for this screen.
            case R.id.close_iv_btn:
                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy) {
                            UserVipActivity.open(AudioPlayerActivity.this);
                        }
                        adParentRl.setVisibility(View.GONE);
                        nativeAdContainer.setVisibility(View.GONE);
                        isBannerAdClose = true;
                        if (bannerAdHandler != null && bannerAdChangeRunable != null) {
                            bannerAdHandler.removeCallbacks(bannerAdChangeRunable);
                        }
                    }
                });
                break;
            case R.id.sing_btn:
                // When the network check fails nothing happens and no message is shown.
                if (SystemUtil.isNetworkReachable(getActivity(), false)) {
                    final KSong song1 = AudioPlayer.getInstance().getCurrentMusic();
                    if (null != song1 && !TextUtils.isEmpty(song1.getBanzou_mid())) {
                        DialogUtils.showLoadingDialog(this);
                        // The accompaniment query is asynchronous. The loading dialog is hidden in
                        // both outcomes, and playback pauses before the recording screen opens.
                        song1.queryBanZou(new KSong.OnBanZouQueryFinishListener() {
                            @Override
                            public void onFinish(KBanZou banZou) {
                                DialogUtils.hideLoadingDialog();
                                AudioPlayer.getInstance().pause();
                                RecordFragmentActivity.launch(AudioPlayerActivity.this, banZou);
                            }

                            @Override
                            public void onError(String msg) {
                                DialogUtils.hideLoadingDialog();
                                ToastUtil.toast(AudioPlayerActivity.this, "获取伴奏失败");
                                LogUtil.e(msg);
                            }
                        });
                    } else {
                        ToastUtil.toast(this, "此歌曲没有伴奏");
                    }
                }
                break;
            case R.id.play_mode_btn: // 切换播放模式
                switchPlayMode();
                break;
            case R.id.pre_play_btn:  // 上一首
                // Any cover ad overlay is hidden on a track change, but a pending cover restore
                // still runs at its time.
                AudioPlayer.getInstance().prev();
                if (null != mAdActionTV && mAdActionTV.getVisibility() == View.VISIBLE) {
                    mAdActionTV.setVisibility(View.GONE);
                    adCloseIv.setVisibility(View.GONE);
                }
                break;
            case R.id.play_pause_btn: // 播放/暂停 ，
                // The button's selected state is not changed here. It follows the player through
                // onAudioStart and onAudioPause.
                AudioPlayer.getInstance().playPause();
                break;
            case R.id.next_play_btn: // 下一首吧
                AudioPlayer.getInstance().next();
                if (null != mAdActionTV && mAdActionTV.getVisibility() == View.VISIBLE) {
                    mAdActionTV.setVisibility(View.GONE);
                    adCloseIv.setVisibility(View.GONE);
                }

                break;
            case R.id.song_list_btn: // 播放列表
                // The playlist dialog can close this screen or change the play mode, and the mode
                // icon is then re-read.
                new SongPlayListDialog(this, new SongPlayListDialog.OnActivityCloseListener() {
                    @Override
                    public void onClose() {
                        AudioPlayerActivity.this.finish();
                    }

                    @Override
                    public void onChangePlayMode() {
                        initPlayMode();
                    }
                }).show();
                break;
            case R.id.play_favorite_btn: // 收藏
                if (SessionUtil.isLogin(this, true)) {
                    // The button's selected state decides the action. Removing asks for
                    // confirmation first, adding happens at once.
                    boolean isFavorite = view.isSelected();
                    if (isFavorite) {
                        new AlertDialog.Builder(this)
                                .setMessage("确定从我喜欢移除该歌曲？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                                        SongSheetAsynManager.get().removeFavorite(currentMusic);
                                        view.setSelected(false);
                                        ToastUtil.toast(AudioPlayerActivity.this, "已取消收藏");
                                    }
                                }).setNegativeButton("取消", null)
                                .create().show();

                    } else {
                        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                        SongSheetAsynManager.get().addFavorite(currentMusic);
                        view.setSelected(true);
                        ToastUtil.toast(AudioPlayerActivity.this, "已收藏到我喜欢");
                    }
                }
                break;

            case R.id.download_rl: // 下载按钮
                // A selected icon means the song is already downloaded, so no second download
                // starts.
                if (downloadIv.isSelected()) {
                    ToastUtil.imageToast(this, "歌曲已下载", R.drawable.ic_download_toast);
                } else {
                    if (SystemUtil.isNetworkReachable(this, false)) {
                        // Requests storage write permission before downloading. Permission errors
                        // go to an empty error handler.
                        TedRxPermission.with(this).setDeniedMessage("您拒绝了SD卡访问权限，无法下载，请在【设置】中开启").setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭")
                                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request().subscribe(new Action1<TedPermissionResult>() {

                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                if (tedPermissionResult.isGranted()) {
                                    // A visible progress bar means a download of this song is
                                    // already running, so no second download is started.
                                    if (downloadProgressbar.getVisibility() != View.VISIBLE) {
                                        KSong song = AudioPlayer.getInstance().getCurrentMusic();
                                        DownloadManagerUtil.get().downloadSong(AudioPlayerActivity.this, song);
                                    }
                                } else {
                                    ToastUtil.toast(AudioPlayerActivity.this, "SD卡权限获取失败");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });

                    }
                }
                break;
            case R.id.song_share_btn:
                KSong song2 = AudioPlayer.getInstance().getCurrentMusic();
                if (song2 != null) {
                    DialogUtils.showShareDialog(this, song2);
                }
                break;
            case R.id.message_btn:
                AudioPlayCommentActivity.open(this, AudioPlayer.getInstance().getCurrentMusic());
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_play, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home uses the same back path as the hardware key. The alarm item opens a bottom menu for
        // a sleep timer, adding to a song sheet, or sharing lyrics.
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.action_alarm_close:
                KMenu alarmCloseMenu = new KMenu(R.id.menu_1, "定时关闭", null);
                KMenu addMenu = new KMenu(R.id.menu_2, "添加到歌单", null);
                List<KMenu> kMenus = new ArrayList<>();
                kMenus.add(alarmCloseMenu);
                kMenus.add(addMenu);
                kMenus.add(new KMenu(R.id.menu_3, "分享歌词", null));
                com.gallavia.ksing.utils.DialogUtil.showBottomMenuDialog(getActivity(), kMenus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.menu_1) {
                            AlarmCloseActivity.open(AudioPlayerActivity.this);
                        } else if (id == R.id.menu_2) {
                            List<KSong> songs = new ArrayList<KSong>();
                            final KSong song = AudioPlayer.getInstance().getCurrentMusic();
                            songs.add(song);
                            SongSheetListActivity.open(AudioPlayerActivity.this, songs, 1001);
                        } else if (id == R.id.menu_3) {
                            // Passes all lyric lines with the current one flagged.
                            // getAllLyricSentence returns null when no song is playing.
                            LyricSelectShareActivity.open(AudioPlayerActivity.this, getAllLyricSentence(), AudioPlayer.getInstance().getCurrentMusic());
                        }
                    }
                });
                break;
        }
        // Falls through to super for every item, including after opening the bottom menu.
        return super.onOptionsItemSelected(item);
    }

    private void switchPlayMode() {
        // Reads the stored mode (default 0) and moves it one step around the cycle LOOP, SHUFFLE,
        // SINGLE, LOOP, then shows the new mode's name, stores it and updates the icon.
        int playMode = (int) SPUtils.get(this, "PLAY_MODE", 0);
        PlayModeEnum mode = PlayModeEnum.valueOf(playMode);
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                break;
        }
        ToastUtil.toast(this, mode.nameResource());
        SPUtils.put(this, "PLAY_MODE", mode.value());
        initPlayMode();
    }

    private void initPlayMode() {
        // The stored mode number is used directly as the icon's image level, so the drawable's
        // levels must match the mode values.
        int mode = (int) SPUtils.get(this, "PLAY_MODE", 0);
        loopBtn.setImageLevel(mode);
    }

    /**
     * True while the user holds the seek bar thumb, which stops progress updates from moving it.
     */
    private boolean isDragingProgess;


    /**
     * 显示当前实际歌词内容
     *
     * @param position 当前歌曲播放位置
     */
    private String getCurrntLyricContent(final long position) {
        // Returns null when no song is playing or the type is TXT, and updateLyric then leaves the
        // old line in place.
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        String currntLyric = null;
        if (song == null) {
            currntLyric = null;
        } else {
            switch (song.getLyricType()) {
                case TXT:
                    // 暂不支持
                    break;
                case LRC:
                    if (lrcView != null && lrcView.hasLrc()) {
                        // Moves the LRC view to the position before reading its current line, so
                        // the line matches the time passed in.
                        lrcView.updateTime(position);
                        currntLyric = lrcView.getCurrentLineContent();
                    }
                    break;
                case LRCX:
                    // Updates the controller at once and again after the view's pending work, then
                    // reads the sentence the LRCX view now holds.
                    LyricController.getInstance().updateByTime(position);
                    lrcxView.post(new Runnable() {
                        @Override
                        public void run() {
                            LyricController.getInstance().updateByTime(position);
                        }
                    });
                    if (lrcxView != null) {
                        currntLyric = lrcxView.getCurrentSentenceContent();
                    }
                    break;
            }
        }
        return currntLyric;
    }

    /**
     * 获取歌词内容
     */
    private ArrayList<KLyricSentence> getAllLyricSentence() {
        // Returns null when no song is playing. Otherwise it returns a list that may be empty,
        // with the playing line flagged for LRC and LRCX.
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        ArrayList<KLyricSentence> lyricSentences = null;
        if (song == null) {
            lyricSentences = null;
        } else {
            lyricSentences = new ArrayList<>();
            switch (song.getLyricType()) {
                case TXT:
                    if (txtLyricView != null) {
                        // TXT lyrics become one sentence per newline-separated line, none of them
                        // flagged as current.
                        String[] sentences = txtLyricView.getText().toString().split("\n");
                        if (sentences != null && sentences.length > 0) {
                            for (String item : sentences) {
                                lyricSentences.add(new KLyricSentence(item));
                            }
                        }
                    }
                    break;
                case LRC:
                    if (lrcView != null && lrcView.hasLrc() && lrcView.getLyricSentences() != null) {
                        List<LrcEntry> lrcEntries = lrcView.getLyricSentences();
                        int currentIndex = lrcView.getCurrentLineIndex();
                        int len = lrcEntries.size();
                        for (int i = 0; i < len; i++) {
                            LrcEntry item = lrcEntries.get(i);
                            if (item != null) {
                                // Flags the entry at the view's current index. For example, with
                                // current index 2 of five entries, only the third is true.
                                if (currentIndex == i) {
                                    lyricSentences.add(new KLyricSentence(item.getText(), true));
                                } else {
                                    lyricSentences.add(new KLyricSentence(item.getText(), false));
                                }
                            }
                        }
                    }
                    break;
                case LRCX:
                    if (lrcxView != null && lrcxView.getAllRealSentences() != null) {
                        List<LyricHelper.LyricSentence> allRealSentences = lrcxView.getAllRealSentences();
                        int currentPlayIndex = lrcxView.getCurrentLineIndex();
                        int len = allRealSentences.size();
                        for (int i = 0; i < len; i++) {
                            LyricHelper.LyricSentence item = allRealSentences.get(i);
                            if (item != null) {
                                // Null entries are skipped but still counted in the index, so the
                                // flag stays aligned with the view's own line numbering.
                                if (currentPlayIndex == i) {
                                    lyricSentences.add(new KLyricSentence(item.getContent(), true));
                                } else {
                                    lyricSentences.add(new KLyricSentence(item.getContent(), false));
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return lyricSentences;
    }


    private void updateLyric(long position) {
        String text = getCurrntLyricContent(position);
        // Null leaves the previous line on screen, and an identical line is not set again.
        if (text != null && !text.equals(oneLineLyricTv.getText().toString())) {
            oneLineLyricTv.setText(text);
        }
    }

    /*
    ===================AudioService state change callback===============================
     */

    @Override
    public void onAudioChange(final KSong song) {
        // Player callbacks are moved onto the UI thread, whichever thread reports them, before
        // views are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSongUI(song);
            }
        });

    }

    @Override
    public void onAudioStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPauseBtn.setSelected(true);
                mAlbumCoverView.start();
            }
        });

    }

    @Override
    public void onAudioPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPauseBtn.setSelected(false);
                mAlbumCoverView.pause();
            }
        });
    }

    @Override
    public void onAudioProgerss(final long position, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCurrentProgressUI(position, duration);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The LRCX view is registered as a render only while the screen is visible. onStop removes
        // it.
        LyricController.getInstance().addRender(lrcxView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LyricController.getInstance().removeRender(lrcxView);
    }

    /**
     * Reads position and duration from the player, for callers that do not get them in a callback.
     */
    public void updateCurrentProgressUI() {
        long position = AudioPlayer.getInstance().getCurrentPosition();
        long duration = AudioPlayer.getInstance().getDuration();
        updateCurrentProgressUI(position, duration);
    }

    /**
     * Writes both time labels, moves the seek bar unless the user is dragging it, and updates the
     * one-line lyric.
     */
    public void updateCurrentProgressUI(long position, long duration) {
        String currentTime = TimeUtil.timeFormat(position);
        String allTime = TimeUtil.timeFormat(duration);
        if (currentTimeTv != null) {
            currentTimeTv.setText(currentTime);
        }
        if (allTimeTv != null) {
            allTimeTv.setText(allTime);
        }
        // A zero duration, for example before the player is ready, sets progress to 0 and avoids
        // dividing by zero.
        if (duration == 0) {
            if (!isDragingProgess && currentSeekBar != null) {
                currentSeekBar.setProgress(0);
            }
        } else {
            // Multiplies before dividing in long arithmetic. For example, position 90000 and
            // duration 240000 give 9000000 / 240000 = 37 percent.
            int percent = (int) (100 * position / duration);
            if (!isDragingProgess && currentSeekBar != null) {
                currentSeekBar.setProgress(percent);
            }
        }
        updateLyric(position);
    }

    @Override
    public void onAudioBufferingUpdate(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != currentSeekBar) {
                    LogUtil.d("onAudioBufferingUpdate : " + percent);
                    // The buffer percentage goes on the secondary progress, so it never moves the
                    // user's thumb.
                    currentSeekBar.setSecondaryProgress(percent);
                }
            }
        });
    }


    @Override
    public boolean onPlayClick(long time) {
        // Seeks to the time the LRC view reports for the tapped line.
        AudioPlayer.getInstance().seekTo(time);
        return true;
    }

    /**
     * Posts the cover restore, ten seconds after an ad image appears or at once when the ad is
     * closed.
     */
    private Handler resoreAlbumIconHandler = new Handler();

    /**
     * Removes every cover ad overlay, loads the current song's circle-cropped cover again and
     * restarts the spin if the player is playing.
     */
    public Runnable resoreAlbumIconRunable = new Runnable() {
        @Override
        public void run() {
            final KSong song = AudioPlayer.getInstance().getCurrentMusic();
            mAdActionTV.setVisibility(View.GONE);
            adCloseIv.setVisibility(View.GONE);
            coverNativeAdContainer.setVisibility(View.GONE);
            GlideApp.with(AudioPlayerActivity.this)
                    .asBitmap()
                    .load(song.getAlbum_cover())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (null != bitmap && bitmap.getWidth() > 0) {
                                mAlbumCoverView.setCoverBitmap(bitmap);
                            }

                            if (AudioPlayer.getInstance().isPlaying()) {
                                mAlbumCoverView.start();
                            }
                        }
                    });
            // Replaces any ad click handler on the cover with one that does nothing.
            mAlbumCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    };


    @Override
    protected void onDestroy() {
        // All pending Handler callbacks and singleton listeners are removed before
        // super.onDestroy, so none runs against the destroyed activity.
        if (resoreAlbumIconHandler != null) {
            resoreAlbumIconHandler.removeCallbacks(resoreAlbumIconRunable);
        }
        // Both managers are singletons, so clearing their listeners stops them from holding this
        // activity.
        LyricDownloadManager.get().setOnLoadListener(null);
        DownloadManagerUtil.get().setOnDownloadListener(null);
        bannerAdHandler.removeCallbacks(bannerAdChangeRunable);
        donateHandler.removeCallbacks(donateDialogShowRunable);
        //销毁广告对象
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }
        //销毁广告对象
        if (bannerAdObject != null) {
            bannerAdObject.destroy();
            bannerAdObject = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back goes through goBack instead of the default handling.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    void goBack() {
        // As the task root, this screen first starts MainActivity with CLEAR_TOP, so finishing it
        // still leaves the main screen in the task.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, AudioPlayerActivity.class);
        activity.startActivity(intent);
    }

    public static void openAndStartSong(Activity activity, List<KSong> songList, int position) {
        // Queues the list and starts the song at that index before the screen opens, so
        // changeSongUI in onResume finds it playing.
        AudioPlayer.getInstance().addAndPlayList(songList, position);
        Intent intent = new Intent(activity, AudioPlayerActivity.class);
        activity.startActivity(intent);
    }

    public static void openAndStartSong(Activity activity, KSong song) {
        // Wraps a single song in a one-item list and starts it at index 0.
        List<KSong> songs = new ArrayList<>();
        songs.add(song);
        AudioPlayer.getInstance().addAndPlayList(songs, 0);
        open(activity);
    }

}
