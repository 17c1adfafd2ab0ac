/*
 * Plays the sermons of one album and shows the comments of the sermon that is playing. Creation or
 * a new intent reads the album id, an optional sermon id, a comment id and a seek time, and
 * initUI() then loads the album detail. Once the album arrives, updateUI() picks the current
 * sermon. play() logs the previous sermon, stops the player and runs fetchAd(), which either shows
 * a five-second native ad or goes straight to playSermon() and handlePlay(). The adapter holds the
 * shared state: the album, the current sermon and the comment list, which this class fills through
 * paged queries and edits after posting or deleting comments. Completion moves to the next sermon
 * with wrap-around, and quit() saves a history row, trims the history and releases the player.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SermonHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.SermonCommentRecyclerAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.ui.dialog.SermonPlayListDialog;
import com.gallavia.yage.ui.view.CustomLinearLayoutManager;
import com.gallavia.yage.utils.ADUtil;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.media.IjkVideoView;
import com.gallavia.yage.vendor.media.LttPlayer;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements LttPlayer.PlayerStateListener so that handlePlay() can register this activity for
 * player callbacks; of those shown here, only showBottomControl() acts on them.
 */
public class SermonPlayerActivity extends BaseActivity implements LttPlayer.PlayerStateListener {
    private static final String TAG = SermonPlayerActivity.class.getSimpleName();
    /**
     * Broadcast action that open() sends before starting a new instance; FinishUiReceiver finishes
     * any instance still registered for it, so an older player screen closes when a new one is
     * opened.
     */
    public static final String FINISH_SERMON_PLAY_UI = "com.symetix.sermon.finish";
    private static final String PARAM_ALBUM_MID = "PARAM_ALBUM_MID";
    private static final String PARAM_SONG_MID = "PARAM_SONG_MID";
    private static final String PARAM_COMMEND_ID = "PARAM_COMMEND_ID";
    private static final String PARAM_SEEK_TIME = "PARAM_SEEK_TIME";
    /**
     * Player view looked up in initUI(); releasePlayer() sets it to null, and the null checks
     * across the class turn later calls into no-ops after teardown.
     */
    private LttPlayer player;
    /**
     * Set once the player's backing service reports a connection; handlePlay() plays at once only
     * when this is true and otherwise defers play() to the connection callback.
     */
    private boolean isPlayerServiceConnected;
    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.top_rl)
    RelativeLayout topRL;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.speed_iv)
    ImageView speedIv;
    @BindView(R.id.msg_count_tv)
    TextView msgCountTv;
    @BindView(R.id.room_message_input)
    TextView roomMessageInput;
    private SermonCommentRecyclerAdapter adapter;
    private String albumMid;
    private String songTid;
    /**
     * Start offset passed by the four-argument open(); handlePlay() seeks to it once and then
     * resets it to zero, so later sermons start from the beginning.
     */
    private long seekTime = 0;
    private FinishUiReceiver mFinishUiReceiver;
    /**
     * Comment list handed to the adapter in initUI(); code here inserts and removes entries
     * directly and then notifies the adapter.
     */
    private List<KComment> data = new ArrayList<>();
    /**
     * Comment id the screen was opened at. A refresh starts its query from this id instead of the
     * newest comment, and a reply clears it so the next load starts from the top.
     */
    private String commenttid;
    private boolean isCommentMe = false;
    private MessageInputDialog messageInputDialog;
    private RespBody.QueryRelationShip mRelationShip;
    /**
     * Set by tryPausePlayer() before leaving for a user or album page, then read and cleared in
     * onResume(), so playback restarts only if it was running when the user left.
     */
    private boolean isNeedResumePlaying = false;
    /**
     * Tid of the sermon last handed to the player, used by play() to attribute listening time when
     * switching away; empty until handlePlay() first runs.
     */
    private String prePlayTid = "";
    @BindView(R.id.ad_layout)
    ViewGroup adLayout;
    @BindView(R.id.ad_content)
    ViewGroup adContent;
    @BindView(R.id.ad_image_view)
    ImageView adImageView;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    @BindView(R.id.ad_action_tv)
    TextView adAction;
    @BindView(R.id.cover_native_ad_container)
    NativeAdContainer nativeAdContainer;
    @BindView(R.id.native_ad_clickview)
    View nativeAdClickView;
    /**
     * Posts the donate prompt on the main thread after the delay set in onCreate(); onDestroy()
     * removes the pending callback so it does not run after destruction.
     */
    private Handler donateHandler = new Handler();
    private Runnable donateDialogShowRunable = new Runnable() {
        @Override
        public void run() {
            DialogUtil.showDonateDialog(SermonPlayerActivity.this, new DialogUtil.OnVipBuyListener() {
                @Override
                public void onSubmit(boolean isBuy) {
                    if (isBuy) {
                        SupportOfferActivity.open(SermonPlayerActivity.this);
                    }
                }
            });
        }
    };
    /**
     * Last ad object bound by setGDTAdView(); kept so onResume() can resume it, a newer ad can
     * replace it and onDestroy() can destroy it.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Speed picker opened from the speed button; kept so playNextSermon() can dismiss it when the
     * track changes.
     */
    private BottomSheetDialog speedBottomSheetDialog;

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_player;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A non-null player means a sermon is already loaded in this instance. It is torn down
            // the way quit() does it, without the history save and finish, so initUI() can rebuild
            // from scratch.
            if (player != null) {
                // 关闭音频悬浮窗
                sendBroadcast(new Intent("float_player_close"));
                // 关闭视频悬浮窗
                sendBroadcast(new Intent("ijk_videoview_close"));
                KShareApplication.getInstance().getPlaylist().removeAll();
                releasePlayer();

                unregisterReceiver();
            }

            // The new extras fully replace the previous state; an absent seek time falls back to
            // 0, which handlePlay() treats as no seek.
            commenttid = intent.getStringExtra(PARAM_COMMEND_ID);
            if (TextUtils.isEmpty(commenttid)) {
                isCommentMe = false;
            } else {
                isCommentMe = true;
            }
            albumMid = intent.getStringExtra(PARAM_ALBUM_MID);
            songTid = intent.getStringExtra(PARAM_SONG_MID);
            seekTime = intent.getLongExtra(PARAM_SEEK_TIME, 0);

            initUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the portrait, non-fullscreen state; switchFullScreen(true) is reached only
        // from the player's full-screen button.
        switchFullScreen(false);
        // Reads the same extras as onNewIntent(), but through the base-class helpers that also
        // receive the saved state.
        commenttid = getIntentBundleString(savedInstanceState, PARAM_COMMEND_ID);
        if (TextUtils.isEmpty(commenttid)) {
            isCommentMe = false;
        } else {
            isCommentMe = true;
        }
        albumMid = getIntentBundleString(savedInstanceState, PARAM_ALBUM_MID);
        songTid = getIntentBundleString(savedInstanceState, PARAM_SONG_MID);
        seekTime = getIntentBundleLong(savedInstanceState, PARAM_SEEK_TIME, 0L);
        initUI();

        // Logs the page visit only when a sermon id was passed; for a guest the user id is sent
        // empty.
        sendLogToServer();

        // The donate prompt is scheduled 3 * 60 * 1000 = 180000 ms after creation, and only when
        // ADUtil allows it for this context.
        if (ADUtil.isShowDonateRecDialog(this)) {
            donateHandler.postDelayed(donateDialogShowRunable, 3 * 60 * 1000);
        }
    }

    /**
     * Requests one loading ad for the sermon and falls through to playSermon() on every path
     * without an ad: an empty result, the error callback, or FetchAdData returning false when no
     * request was started. The ad slot id comes from preferences, with an empty default.
     */
    public void fetchAd(KTopic sermon) {
        String ad_mv_loading = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_mv_loading2", ""));
        boolean beginGetAd = ADManager.get().FetchAdData(this, ad_mv_loading, Ad.AdSubType.AD_MV_LOADING, 1, (List ads) -> {
            // The success callback can arrive after the user has left; a finishing activity
            // neither shows the ad nor starts playback.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (ads != null && ads.size() > 0) {
                    // Only the first ad is used, matching the count of 1 requested above.
                    setAdToView(ads.get(0), sermon);
                } else {
                    playSermon(sermon);
                }
            }
        }, (int code, String message) -> {
            playSermon(sermon);
        });

        if (!beginGetAd) {
            playSermon(sermon);
        }
    }

    /**
     * Routes the ad object by SDK type. A null or unknown type goes straight to playSermon().
     */
    private void setAdToView(Object nativeResponse, KTopic sermon) {
        if (nativeResponse == null) {
            playSermon(sermon);
        } else if (nativeResponse instanceof NativeResponse) {
            setAdView((NativeResponse) nativeResponse, sermon);
        } else if (nativeResponse instanceof TTFeedAd) {
            setCSJAdView((TTFeedAd) nativeResponse, sermon);
        } else if (nativeResponse instanceof NativeUnifiedADData) {
            setGDTAdView((NativeUnifiedADData) nativeResponse, sermon);
        } else {
            playSermon(sermon);
        }
    }

    /**
     * Shows the ad card with its image, title and a five-second countdown, then hides the card and
     * plays the sermon when the timer ends. isDownload only picks the action label. Each call
     * cancels the previous timer, so an earlier countdown cannot also start playback.
     */
    public void displayAdView(KTopic sermon, String imageUrl, String title, boolean isDownload, View.OnClickListener onClickListener) {
        adLayout.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.VISIBLE);
        // The container used by setGDTAdView() is hidden here; that method turns it back on after
        // this call returns.
        nativeAdContainer.setVisibility(View.GONE);
        GlideApp.with(SermonPlayerActivity.this).load(imageUrl).apply(GlideUtil.adRequestOption()).into(adImageView);
        adTitle.setText(title);
        // The label starts at 5 to match the 5000 ms timer created below.
        adTime.setText(String.format(getString(R.string.ad_time_format), 5));

        if (isDownload) {
            adAction.setText(R.string.down_ad);
        } else {
            adAction.setText(R.string.see_ad);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining seconds are rounded up by integer division plus one: 3400 ms left
                // shows 4, and 400 ms left shows 1.
                adTime.setText(String.format(getString(R.string.ad_time_format), (millisUntilFinished / 1000) + 1));
            }

            @Override
            public void onFinish() {
                adLayout.setVisibility(View.GONE);
                playSermon(sermon);
            }
        };
        countDownTimer.start();
        // A null listener leaves click handling to registerViewForInteraction() or bindAdToView(),
        // which the caller runs after this method.
        adLayout.setOnClickListener(onClickListener);
    }

    /**
     * Shows a NativeResponse ad only if it is still available and has an image; otherwise it plays
     * at once. A click passes the event to the ad, stops the countdown and starts playback right
     * away, and recordImpression() reports the display against the image view.
     */
    private void setAdView(NativeResponse nativeResponse, KTopic sermon) {
        if (nativeResponse == null
                || !nativeResponse.isAdAvailable(SermonPlayerActivity.this)
                || TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            playSermon(sermon);
            return;
        }
        displayAdView(sermon, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.isDownloadApp(), (View v) -> {
            nativeResponse.handleClick(v);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            adLayout.setVisibility(View.GONE);
            playSermon(sermon);
        });
        nativeResponse.recordImpression(adImageView);
    }

    /**
     * Uses the ad's icon image and description, and passes interaction type 4 as the download
     * flag. The whole ad layout is registered as both the click view and the creative view, and
     * only onAdClicked skips the countdown and starts playback.
     */
    private void setCSJAdView(TTFeedAd nativeResponse, KTopic sermon) {
        if (nativeResponse == null
                || nativeResponse.getIcon() == null
                || TextUtils.isEmpty(nativeResponse.getIcon().getImageUrl())) {
            playSermon(sermon);
            return;
        }
        displayAdView(sermon, nativeResponse.getIcon().getImageUrl(), nativeResponse.getDescription(), nativeResponse.getInteractionType() == 4, null);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adLayout);
        nativeResponse.registerViewForInteraction(adLayout, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adLayout.setVisibility(View.GONE);
                playSermon(sermon);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {

            }
        });
    }

    /**
     * Binds the ad to the ad container with nativeAdClickView as its only click view, after
     * displayAdView() has set up the card and the countdown. A click ends the countdown and plays;
     * the other ad events are ignored.
     */
    private void setGDTAdView(NativeUnifiedADData nativeResponse, KTopic sermon) {
        if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.getImgUrl())) {
            playSermon(sermon);
            return;
        }
        displayAdView(sermon, nativeResponse.getImgUrl(), nativeResponse.getTitle(), nativeResponse.isAppAd(), null);
        nativeAdContainer.setVisibility(View.VISIBLE);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(nativeAdClickView);
        nativeResponse.bindAdToView(SermonPlayerActivity.this, nativeAdContainer, null, clickViewList);
        nativeResponse.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

            }

            @Override
            public void onADClicked() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adLayout.setVisibility(View.GONE);
                playSermon(sermon);
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });

        // A different ad object left from an earlier sermon is destroyed before it is replaced;
        // the same object passed again is kept.
        if (nativeUnifiedADData != null && nativeUnifiedADData != nativeResponse) {
            nativeUnifiedADData.destroy();
        }
        nativeUnifiedADData = nativeResponse;
    }

    private void sendLogToServer() {
        if (!TextUtils.isEmpty(songTid)) {
            String uid = "";
            KUser session = SessionUtil.getSession(this);
            if (session != null && !TextUtils.isEmpty(session.getUid())) {
                uid = session.getUid();
            }
            LogUtil.sendLogToServerGet(uid, "sermon_page_enter", songTid);
        }
    }

    /**
     * Prepares the screen for the album in albumMid: closes floating players, clears the shared
     * playlist, fetches the album, and wires the comment list, refresh and load-more handlers. An
     * empty album id finishes the activity at once, before any listener or receiver is set.
     */
    private void initUI() {
        sendBroadcast(new Intent("float_player_close"));
        // 关闭视频悬浮窗
        sendBroadcast(new Intent("ijk_videoview_close"));
        // The ad layout is made visible with its content hidden; it stays that way until
        // displayAdView() fills it or playSermon() hides it.
        adLayout.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.GONE);
        KShareApplication.getInstance().getPlaylist().removeAll();
        // The view is looked up again on each call because releasePlayer(), run from
        // onNewIntent(), clears the field.
        player = (LttPlayer) findViewById(R.id.ltt_video);
        player.setFullBtnVisibility(true);
        if (TextUtils.isEmpty(albumMid)) {
            ToastUtil.toast(this, "专辑信息错误");
            finish();
        } else {
            player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                @Override
                public void serviceConnected() {
                    isPlayerServiceConnected = true;
                }
            });

            // The request is asynchronous and its result is delivered on the main thread, so the
            // adapter created just below exists before onNext passes the album to it.
            querySermonSetDetial();

            adapter = new SermonCommentRecyclerAdapter(data, songTid);
            mainRv.setLayoutManager(new CustomLinearLayoutManager(this));
            mainRv.setAdapter(adapter);
            // All item animation durations are set to zero and change animations are disabled, so
            // comment inserts, removals and refreshes redraw at once.
            mainRv.getItemAnimator().setAddDuration(0);
            mainRv.getItemAnimator().setChangeDuration(0);
            mainRv.getItemAnimator().setMoveDuration(0);
            mainRv.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) mainRv.getItemAnimator()).setSupportsChangeAnimations(false);
            adapter.setListener(new SermonCommentRecyclerAdapter.OnClickListener() {
                @Override
                public void onReply(View v, KComment item) {
                    // Clearing the anchor makes the reload start from the newest comment.
                    commenttid = "";
                    initDataCommentList(false);
                }

                @Override
                public void openUser(View v, String userId) {
                    if (userId != null) {
                        // Remembers whether the sermon was playing, so onResume() can restart it
                        // on return.
                        tryPausePlayer();
                        UserActivity.open(SermonPlayerActivity.this, userId);
                    }
                }

                @Override
                public void onHeaderListMore() {
                    // The playlist dialog needs the album's topics; before the album loads there
                    // is nothing to show.
                    if (adapter == null
                            || adapter.getSermonSet() == null
                            || adapter.getSermonSet().getTopics() == null) {
                        return;
                    }
                    new SermonPlayListDialog(SermonPlayerActivity.this, new SermonPlayListDialog.OnPlayChangeListener() {
                        @Override
                        public void onPlay(KTopic sermon) {
                            play(sermon);
                            adapter.setCurrentSermon(sermon);
                            adapter.notifyHeaderLayout(true);
                        }
                    }).show(adapter.getSermonSet().getTopics(), getCurrentSermon());
                }

                @Override
                public void onPlayCurrentPosition(int position) {
                    // Ignores a position that is out of range for the current list.
                    if (adapter.getCurrentPlayData() == null
                            || adapter.getCurrentPlayData().size() <= position) {
                        return;
                    }
                    KTopic sermon = adapter.getCurrentPlayData().get(position);
                    // Tapping the sermon already marked as selected does nothing; otherwise the
                    // selection is cleared on every item and set on this one before play().
                    if (sermon.isSelected) {
                        return;
                    }
                    for (KTopic item : adapter.getCurrentPlayData()) {
                        item.isSelected = false;
                    }
                    sermon.isSelected = true;
                    play(sermon);
                    adapter.notifyHeaderLayout(false);
                }

                @Override
                public void onLoadMore() {

                }

                @Override
                public void onItemLongClick(KComment comment) {

                    if (!LoginUtil.isLogin(SermonPlayerActivity.this, true)) {
                        return;
                    }
                    String[] replyItems = getResources().getStringArray(R.array.reply_item);
                    if (TextUtils.isEmpty(comment.getUid())
                            || SessionUtil.getSession(SermonPlayerActivity.this) == null) {
                        return;
                    }
                    // Only a comment whose uid matches the session uid, ignoring case, gets the
                    // menu: item 0 deletes the comment and item 1 opens a reply to it.
                    if (comment.getUid().equalsIgnoreCase(SessionUtil.getSession(SermonPlayerActivity.this).getUid())) {
                        String[] items = getResources().getStringArray(R.array.delete_and_reply_item);
                        KShareUtil.hideSoftInputFromActivity(SermonPlayerActivity.this);
                        new AlertDialog.Builder(SermonPlayerActivity.this).setItems(items,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton) {
                                            case 0:
                                                deleteTopicFromServer(comment.getTid(), true);
                                                break;
                                            case 1:
                                                sendMessageDialog("回复 " + comment.getNickname() + ":", null, comment);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).create().show();
                    }
                }

                @Override
                public void onFollow(String uid) {
                    sendFollowToServer(uid);
                }

                @Override
                public void openAlbum(KTopicAlbum topicAlbum) {
                    if (topicAlbum != null) {
                        tryPausePlayer();
                        TopicAlbumDetialActivity.open(SermonPlayerActivity.this, topicAlbum.getAid());
                    }
                }

                @Override
                public void onItemClick(KComment comment) {
                    // Tapping a comment opens a reply to its author, but only when the user is
                    // logged in and the comment has an author uid.
                    if (!LoginUtil.isLogin(SermonPlayerActivity.this, true)) {
                        return;
                    } else if (!TextUtils.isEmpty(comment.getUid())
                            && SessionUtil.getSession(SermonPlayerActivity.this) != null) {
                        sendMessageDialog("回复 " + comment.getNickname() + ":", null, comment);
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull to refresh reloads the first page, starting from the comment anchor if
                    // one is still set.
                    initDataCommentList(false);
                }
            });
            //加载更多
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Load-more pages from the last comment; with no comments, or a null last
                    // entry, the indicator is closed at once because there is no id to page from.
                    if (data == null
                            || data.size() <= 0
                            || data.get(data.size() - 1) == null) {
                        refreshLayout.finishLoadMore();
                        return;
                    }
                    initDataCommentList(true);
                }
            });

            // Registered only for a valid album; the helper skips registration when a receiver
            // already exists.
            initFinishPlayerReceiver();
        }
    }

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    /**
     * true hides the status bar, requests sticky immersive mode with the navigation bar hidden,
     * and asks for user-landscape orientation. false restores the status bar and asks for
     * user-portrait orientation.
     */
    private void switchFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only takes effect from API 23, so on API 21 and
                // 22 the white bar would keep its light icons; those versions get the primary
                // color instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }

    /**
     * Sizes the player container to the orientation: the full screen height in landscape and 224
     * dp in portrait, showing the full-screen button only in portrait. Any other orientation value
     * leaves the layout as it is.
     */
    private void switchFullScreenUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = recordPlayerRL.getLayoutParams();
            layoutParams.height = DisplayUtil.getScreenHeight(this);
            recordPlayerRL.setLayoutParams(layoutParams);
            if (player != null) {
                player.setFullBtnVisibility(false);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = recordPlayerRL.getLayoutParams();
            layoutParams.height = DisplayUtil.dp2px(SermonPlayerActivity.this, 224);
            recordPlayerRL.setLayoutParams(layoutParams);
            if (player != null) {
                player.setFullBtnVisibility(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is adjusted before the superclass handles the change.
        switchFullScreenUI();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showBottomControl(boolean show) {
        // The top bar follows whatever visibility the player reports for its controls.
        topRL.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onCompletion() {

    }

    /**
     * Registers once per instance, with a non-null mFinishUiReceiver marking it as registered. A
     * failed registration is swallowed and leaves the field set.
     */
    private void initFinishPlayerReceiver() {
        if (mFinishUiReceiver == null) {
            mFinishUiReceiver = new FinishUiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(FINISH_SERMON_PLAY_UI);
            try {
                registerReceiver(mFinishUiReceiver, filter);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called from quit(), onNewIntent() and onDestroy(); clearing the field makes a second call do
     * nothing, and unregister errors are swallowed.
     */
    private void unregisterReceiver() {
        try {
            if (mFinishUiReceiver != null) {
                unregisterReceiver(mFinishUiReceiver);
                mFinishUiReceiver = null;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Any FINISH_SERMON_PLAY_UI broadcast closes this instance, which is how open() replaces an
     * existing player screen.
     */
    private class FinishUiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Keep-screen-on is held only while the activity is resumed; onResume() adds it back.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        if (player != null) {
            ULog.d(TAG, "onPause: " + player.getCurrentPosition());
        }

        super.onPause();
    }

    /**
     * Records the playing state before pausing, so a sermon that was already paused stays paused
     * on return.
     */
    private void tryPausePlayer() {
        if (player != null) {
            isNeedResumePlaying = player.isPlaying();
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        // The bound ad is resumed along with the activity.
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.resume();
        }
        // Restarts only when tryPausePlayer() saw playback and a current sermon exists; the flag
        // is cleared in either case, so the restart happens at most once.
        if (isNeedResumePlaying) {
            if (getCurrentSermon() != null) {
                if (player != null && isNeedResumePlaying) {
                    player.start();
                }
            }
            isNeedResumePlaying = false;
        }
        // A reply dialog left over from before the pause is detached from its listener and closed,
        // so it no longer posts comments after the return.
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }
    }

    /**
     * Points the comment area at the adapter's current sermon: it sets the input hint from the
     * sermon's name, reloads the first comment page and refreshes the follow state for its author.
     * Called from playSermon() right after the current sermon is set.
     */
    private void updateCommentUI() {
        roomMessageInput.setHint("评论：" + adapter.getCurrentSermon().getkTopicContent().getName());
        initDataCommentList(false);
        queryRelationShipFromServer();
    }

    public void sendFeedBackToServer(String reason, KSongComment weibo) {
        if (!SystemUtil.isNetworkReachable(this, false)
                || weibo == null || TextUtils.isEmpty(weibo.getUid() + "")) {
            return;
        } else if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(user.getSig())) {
            return;
        }
        Subscription subscribe = NetClient.getApi()
                .report(url, weibo.getUid() + "", reason, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp.isSuccess(SermonPlayerActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Toggles following of the sermon's author. The loaded relationship picks the unfollow or
     * follow endpoint, and the method returns early when the user is not logged in or no
     * relationship is loaded. isFollowing is captured before the request, so the toast and the
     * flipped flag both refer to the state this request changed.
     */
    private void sendFollowToServer(String uid) {
        if (!LoginUtil.isLogin(this, true)
                || mRelationShip == null
                || mRelationShip.getResult() == null
                || mRelationShip.getResult().getSource() == null) {
            return;
        }

        boolean isFollowing = mRelationShip.getResult().getSource().isFollowing();
        String url = UrlManager.get().getUrlByKey(
                isFollowing ? "user_followdel" : "user_follownew");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        Subscription subscribe = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null && e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() != null
                                && baseResp != null
                                && baseResp.isSuccess(SermonPlayerActivity.this)) {
                            ToastUtil.toast(getActivity(), (isFollowing ? "取消" : "") + "关注成功");
                            if (mRelationShip != null
                                    && mRelationShip.getResult() != null
                                    && mRelationShip.getResult().getSource() != null) {
                                // The local relationship is flipped instead of being queried
                                // again, and then the follow button is updated.
                                mRelationShip.getResult().getSource().setFollowing(!isFollowing);
                                updateRelationShip();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Loads whether the user follows the author of the current sermon. It does nothing for guests
     * or when the sermon is the user's own, and in those cases mRelationShip keeps its earlier
     * value.
     */
    private void queryRelationShipFromServer() {
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KTopic currentSermon = adapter.getCurrentSermon();
        if (currentSermon == null || currentSermon.getUid().equals(user.getUid())) {
            return;
        }
        Subscription subscribe = NetClient.getApi()
                .queryRelationShip(url, currentSermon.getUid(), user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip relationShip) {
                        if (relationShip != null
                                && relationShip.isSuccess(getActivity())) {
                            mRelationShip = relationShip;
                            updateRelationShip();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Shows the follow button only to a logged-in user viewing another user's sermon whose
     * relationship is loaded and not yet followed. Uids are compared ignoring case, so a session
     * uid "a1" and a sermon uid "A1" count as the same user and the button stays hidden.
     */
    private void updateRelationShip() {
        KTopic currentSermon = adapter.getCurrentSermon();
        KUser session = SessionUtil.getSession(this);
        if (currentSermon == null || session == null) {
            adapter.setShowFollow(false);
        } else if (!TextUtils.isEmpty(currentSermon.getUid())
                && !session.getUid().equalsIgnoreCase(currentSermon.getUid())
                && mRelationShip != null) {
            if (!mRelationShip.getResult().getSource().isFollowing()) {
                adapter.setShowFollow(true);
            } else {
                adapter.setShowFollow(false);
            }
        } else {
            adapter.setShowFollow(false);
        }
    }

    private void deleteSongComment(KSongComment songComment) {
        if (songComment == null
                || !SystemUtil.isNetworkReachable(this, false)
                || !LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("sermontopic_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null || !user.getUid().equals(songComment.getUid())) {
            return;
        }
        Subscription subscribe = NetClient.getApi()
                .deleteComment(url, user.getSig(), songComment.getTid() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        if (result != null && result.isSuccess(getActivity())) {
                            if (data != null && data.size() > 0) {
                                int position = data.indexOf(songComment);
                                if (position >= 0 && position < data.size()) {
                                    data.remove(position);
                                    adapter.notifyItemRemoved(position + 1);
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Loads one page of comments for the current sermon, with id_max choosing where the page
     * starts. On load-more it is the last shown tid minus one, so a last tid of 1050 gives 1049.
     * On refresh it is the anchor comment id, or 0 when no anchor is set.
     */
    private void initDataCommentList(boolean isLoadMore) {
        String url = UrlManager.get().getUrlByKey("postor_topic_comments");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        long id_max = 0;
        if (isLoadMore) {
            // Only the refresh layout's load-more listener passes true, and it first checks that
            // data has a non-null last entry.
            KComment lastComment = data.get(data.size() - 1);
            if (lastComment != null) {
                id_max = lastComment.getTid() - 1;
            }
        } else {
            if (!TextUtils.isEmpty(commenttid)) {
                id_max = ParseUtils.parseLong(commenttid);
            }
        }
        KTopic currentTopic = getCurrentSermon();
        // With no album or sermon yet, both indicators are closed so neither spinner is left
        // running.
        if (currentTopic == null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            return;
        }
        Subscription subscribe = NetClient.getApi()
                .queryTopicComments(url, currentTopic.getTid() + "", id_max, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopicComments>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Closes whichever indicator matches this request, so a failed load does
                        // not leave it spinning.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLoadMore) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTopicComments albumDetail) {
                        if (albumDetail != null
                                && albumDetail.isSuccess(getActivity())
                                && albumDetail.getResult() != null) {
                            // A refresh replaces the list, sets the author uid and updates the
                            // total count; a load-more appends the page to the end.
                            if (!isLoadMore) {
                                adapter.setmRootUid(currentTopic.getUid());
                                adapter.refreshUI(albumDetail.getResult().getComments());
                                refreshLayout.finishRefresh();
                                // The top load-more flag toggles: if it is visible it is hidden,
                                // and otherwise it is shown when the list was loaded from an
                                // anchor comment.
                                if (adapter.isShowTopLoadMore()) {
                                    adapter.setShowTopLoadMore(false);
                                } else if (!TextUtils.isEmpty(commenttid)) {
                                    adapter.setShowTopLoadMore(true);
                                }
                                updateMsgCount(albumDetail.getResult().getTotal());
                            } else {
                                adapter.addItem(albumDetail.getResult().getComments());
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Posts either a comment on the topic or a reply to the comment whose id is totid. On success
     * the returned comment gets a local add time, the target nickname and the user's auth and
     * icon. It is then placed first in the list, and the view scrolls to it.
     */
    private void sendCommentToServer(String totid, String toUid, String toNickname, String message) {
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi()
                .sermonTopicReplyOrForward(url, "" + totid, toUid, message, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SermonTopicReplyOrForward>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SermonTopicReplyOrForward albumDetail) {
                        // Accepts the response for a reply, where both the target id and uid are
                        // set, or for a top-level comment, whose target id equals the current
                        // sermon's tid.
                        if (BaseResp.isSuccess(SermonPlayerActivity.this, albumDetail)

                                && adapter != null
                                && adapter.getCurrentSermon() != null
                                && ((!TextUtils.isEmpty(totid) && !TextUtils.isEmpty(toUid))
                                || (!TextUtils.isEmpty(totid)
                                && !TextUtils.isEmpty("" + adapter.getCurrentSermon().getTid())
                                && totid.equals("" + adapter.getCurrentSermon().getTid())))
                                && albumDetail != null
                                && albumDetail.getResult() != null) {
                            Toaster.showShort(SermonPlayerActivity.this, "评论成功");
                            // Milliseconds divided by 1000 give whole seconds, for example
                            // 123456789 becomes 123456.
                            albumDetail.getResult().setAddtime(System.currentTimeMillis() / 1000);
                            albumDetail.getResult().setTonickname(toNickname);
                            albumDetail.getResult().setAuth(user.getAuth());
                            albumDetail.getResult().setIcon(user.getIcon());
                            data.add(0, albumDetail.getResult());
                            adapter.notifyDataSetChanged();
                            // Scrolls to adapter position 1, where the newest comment lands; the
                            // message button uses the same target.
                            if (data.size() > 0) {
                                ((LinearLayoutManager) mainRv.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Deletes a post by tid. Only when isComment is true does a success also remove it from the
     * adapter, matched by the tid as a string.
     */
    private void deleteTopicFromServer(long tid, boolean isComment) {
        if (!SystemUtil.isNetworkReachable(this, false)
                || !LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        KUser user = SessionUtil.getSession(this);
        Subscription subscribe = NetClient.getApi()
                .deleteTopic(url, tid + "", user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null
                                && resp.isSuccess(SermonPlayerActivity.this)
                                && isComment) {
                            ToastUtil.toast(SermonPlayerActivity.this, "删除成功");
                            adapter.removeItem("" + tid);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Opens a new input dialog with the given hint. A sent message goes to the topic when topic is
     * set, with an empty target uid and nickname; otherwise it is a reply to comment. Empty text
     * only shows a toast.
     */
    private void sendMessageDialog(String hint, KTopic topic, KComment comment) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, hint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(SermonPlayerActivity.this, "评论内容不能为空");
                    return;
                }
                if (topic != null) {
                    sendCommentToServer(topic.getTid() + "", "", "", message);
                } else if (comment != null) {
                    sendCommentToServer(comment.getTid() + "", comment.getUid(), comment.getNickname(), message);
                }
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Runs after the album arrives. It finishes the activity if the album or the chosen sermon is
     * missing; otherwise it marks the sermon as current and starts play() after 500 ms.
     */
    private void updateUI() {
        if (adapter.getSermonSet() == null) {
            ToastUtil.toast(this, "专辑信息错误");
            finish();
            return;
        }
        KTopic currentSermon = getCurrentSermon();
        if (currentSermon == null) {
            ToastUtil.toast(this, "讲道已被删除");
            finish();
        } else {
            adapter.setCurrentSermon(currentSermon);
            adapter.notifyHeaderLayout(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    play(currentSermon);
                }
            }, 500);
        }
    }

    /**
     * Called when a track completes; a null next sermon means the album has no topics or no
     * current sermon, and playback then simply stops.
     */
    private void playNextSermon() {
        KTopic nextSermon = getNextSermon();
        if (nextSermon != null) {
            if (speedBottomSheetDialog != null && speedBottomSheetDialog.isShowing()) {
                speedBottomSheetDialog.dismiss();
            }
            play(nextSermon);
            adapter.notifyHeaderLayout(true);
        }
    }

    /**
     * Returns the topic after the current one and wraps to the first: with topics [A, B, C], B
     * gives C and C gives A. A current sermon that is not in the list has index -1 and also gives
     * the first.
     */
    private KTopic getNextSermon() {
        KTopic sermon = null;
        if (adapter.getSermonSet() == null
                || adapter.getSermonSet().getTopics() == null
                || adapter.getSermonSet().getTopics().size() == 0
                || adapter.getCurrentSermon() == null) {
            return sermon;
        }
        KTopic currentSermon = adapter.getCurrentSermon();
        int index = adapter.getSermonSet().getTopics().indexOf(currentSermon);
        if (index >= 0 && index < adapter.getSermonSet().getTopics().size() - 1) {
            sermon = adapter.getSermonSet().getTopics().get(index + 1);
        } else {
            sermon = adapter.getSermonSet().getTopics().get(0);
        }
        return sermon;
    }

    /**
     * Resolves the sermon in this order: the adapter's current sermon, then the topic whose tid
     * matches songTid as a string, then the first topic when songTid is empty. It returns null
     * before the album loads and when songTid matches no topic; updateUI() treats that as a
     * deleted sermon.
     */
    public KTopic getCurrentSermon() {
        KTopic sermon = null;
        if (adapter.getSermonSet() == null
                || adapter.getSermonSet().getTopics() == null
                || adapter.getSermonSet().getTopics().size() == 0) {
            return sermon;
        }
        if (adapter.getCurrentSermon() != null) {
            sermon = adapter.getCurrentSermon();
        } else {
            if (!TextUtils.isEmpty(songTid)) {
                for (KTopic sermonInSet : adapter.getSermonSet().getTopics()) {
                    if (sermonInSet != null && (sermonInSet.getTid() + "").equals(songTid)) {
                        sermon = sermonInSet;
                        break;
                    }
                }
            } else {
                sermon = adapter.getSermonSet().getTopics().get(0);
            }
        }
        return sermon;
    }

    /**
     * Fetches the album for albumMid and passes it to updateUI(). An unsuccessful or empty
     * response calls quit(), while a failure carrying an exception only shows a toast.
     */
    private void querySermonSetDetial() {
        String url = UrlManager.get().getUrlByKey("postor_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi()
                .getSermonSetDetial(url, albumMid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SermonSetDetial>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        quit();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNext(RespBody.SermonSetDetial res) {
                        if (getActivity() != null) {
                            if (BaseResp.isSuccess(getActivity(), res)
                                    && res.getResult() != null) {
                                adapter.setSermonSet(res.getResult());
                                updateUI();
                            } else {
                                quit();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Last step after the ad phase: hides the ad layout, makes the sermon current, reloads its
     * comments, then hands the play URL to handlePlay(). Without network it does nothing more, and
     * an empty URL finishes the activity.
     */
    private void playSermon(KTopic sermon) {
        if (player == null) {
            return;
        }
        adLayout.setVisibility(View.GONE);
        adapter.setCurrentSermon(sermon);
        updateCommentUI();
        if (sermon == null) {
            ToastUtil.toast(this, "讲道加载失败");

        } else {
            String mvPath = sermon.getPlayurl();

            if (SystemUtil.isNetworkReachable(this, false)) {
                if (TextUtils.isEmpty(mvPath)) {
                    ToastUtil.toast(this, "讲道加载失败");
                    finish();
                } else {
                    handlePlay(mvPath, sermon);
                }
            }
        }
    }

    /**
     * Switches to another sermon: reports how long the previous one played, stops the player, sets
     * the new current sermon and starts the ad phase through fetchAd().
     */
    private void play(KTopic sermon) {
        if (player != null) {
            int preduration = player.getCurrentPosition();
            // Only positions above 5000 are logged, in whole seconds: a position of 7300 is sent
            // as 7. Logging errors are ignored, so they cannot stop the switch.
            if (preduration > 5000 && !TextUtils.isEmpty(prePlayTid)) {
                try {
                    LogUtil.sendPlayLogToServer("sermon_play", prePlayTid, preduration / 1000, "");
                } catch (Exception e) {

                }
            }
            if (player.isPlaying()) {
                player.stop();
            }
            adapter.setCurrentSermon(sermon);
            fetchAd(sermon);
        }
    }

    /**
     * Configures the player for one sermon and starts it. The media value "v" selects video; any
     * other value, including an empty one, plays as audio with the cover image shown. The
     * completion listener moves to the next sermon only when the network is reachable.
     */
    public void handlePlay(String mvPath, KTopic sermon) {
        if (player != null) {
            player.setPlayerStateListener(this);
            player.setUrl(mvPath);
            player.setMediaType(!TextUtils.isEmpty(sermon.getMedia()) && sermon.getMedia().equals("v") ? MediaType.Video : MediaType.Audio);
            prePlayTid = "" + sermon.getTid();
            player.setLooping(false);
            player.setOnCompleteListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
                    if (SystemUtil.isNetworkReachable(SermonPlayerActivity.this)) {
                        playNextSermon();
                    } else {
                        ToastUtil.toast(getActivity(), "网络访问错误");
                    }
                }
            });
            player.setOnFullScreenListener(new LttPlayer.OnFullScreenListener() {
                @Override
                public void onFull() {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        switchFullScreen(true);
                    }
                }
            });

            if ("v".equals(sermon.getMedia())) {
                player.getPlayer_image_play().setVisibility(View.GONE);
                UmengManager.get().onEvent("SERMON_PLAY_VIDEO");
            } else {
                if (sermon != null && !TextUtils.isEmpty(sermon.getSermonCoverImageUrl())) {
                    Glide.with(ContextHolder.get().getContext())
                            .load(sermon.getSermonCoverImageUrl())
                            .into(player.getPlayer_image_play());
                }
                player.getPlayer_image_play().setVisibility(View.VISIBLE);
                UmengManager.get().onEvent("SERMON_PLAY_AUDIO");
            }

            UmengManager.get().onEvent("SERMON_PLAY_ALL");
            if (isPlayerServiceConnected) {
                // Buffer size is 2 * 60 * size / duration, but never below 20 * 1024 * 1024 =
                // 20971520. A size of 600000000 with a duration of 1800 gives 40000000, which is
                // used as is. A size of 60000000 with a duration of 3000 gives 2400000, which is
                // raised to the minimum. A missing size or duration also uses the minimum.
                if (sermon != null && sermon.getSize() > 0 && !TextUtils.isEmpty(sermon.getDuration())) {
                    long duration = ParseUtils.parseLong(sermon.getDuration());
                    if (duration > 0) {
                        long bufferSize = 2 * 60 * sermon.getSize() / duration;
                        bufferSize = Math.max(bufferSize, 20 * 1024 * 1024);
                        player.setBufferSize(bufferSize);
                    } else {
                        player.setBufferSize(20 * 1024 * 1024);
                    }
                } else {
                    player.setBufferSize(20 * 1024 * 1024);
                }
                player.play();
                // The seek runs once after play(); resetting seekTime keeps the next sermon from
                // jumping to the same spot.
                if (seekTime > 0) {
                    player.seekTo((int) seekTime, true);
                    seekTime = 0;
                }
                // The stored speed preference is reset to 1.0 for each new sermon; the separate
                // AudioPlayer is paused and its floating window is closed.
                SPUtils.put(SermonPlayerActivity.this, "SETTING_VIDEO_SPEED", 1.0f);
                AudioPlayer.getInstance().pause();
                sendBroadcast(new Intent("float_player_close"));
            } else {
                // Until the service connects, this listener replaces the one set in initUI(), and
                // when the connection arrives it calls play() and sets the flag.
                player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                    @Override
                    public void serviceConnected() {
                        player.play();
                        isPlayerServiceConnected = true;
                    }
                });
                ToastUtil.toast(this, "正在加载，请稍后...");
            }
        }
    }

    /**
     * Counts above 999 are capped, so 1500 shows "999+"; zero or a negative count hides the badge.
     */
    private void updateMsgCount(int msgCount) {
        if (msgCount > 0) {
            msgCountTv.setVisibility(View.VISIBLE);
            msgCountTv.setText(msgCount > 999 ? "999+" : msgCount + "");
        } else {
            msgCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.reply_parent_ll, R.id.back_iv, R.id.ad_time_tv, R.id.speed_iv, R.id.sermon_msg_btn, R.id.sermon_share_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply_parent_ll:
                // Comments on the current sermon; its content is needed for the hint.
                if (adapter == null
                        || adapter.getCurrentSermon() == null
                        || adapter.getCurrentSermon().getkTopicContent() == null) {
                    return;
                }
                String hint = "评论：" + adapter.getCurrentSermon().getkTopicContent().getName();
                sendMessageDialog(hint, adapter.getCurrentSermon(), null);
                break;
            case R.id.back_iv:
                quit();
                break;
            case R.id.ad_time_tv:
                // Tapping the countdown offers VIP. Whatever the choice, the countdown is stopped
                // and the current sermon plays right away; choosing to buy also opens the VIP
                // page.
                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy) {
                            UserVipActivity.open(SermonPlayerActivity.this);
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        adLayout.setVisibility(View.GONE);
                        playSermon(getCurrentSermon());
                    }
                });
                break;
            case R.id.speed_iv:
                // Kept in a field so playNextSermon() can close it; a chosen speed is applied
                // directly to the player.
                speedBottomSheetDialog = com.gallavia.ksing.utils.DialogUtil.showSpeedBottomDialog(this,
                        new com.gallavia.ksing.utils.DialogUtil.OnSpeedChangeListener() {
                    @Override
                    public void onChange(float speed) {
                        if (player != null) {
                            player.setSpeed(speed);
                        }
                    }
                });
                break;
            case R.id.sermon_msg_btn:
                if (data.size() > 0) {
                    ((LinearLayoutManager) mainRv.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                }
                break;
            case R.id.sermon_share_btn:
                // Sharing waits until the album has loaded.
                if (adapter.getSermonSet() != null) {
                    DialogUtils.showShareDialog(SermonPlayerActivity.this, adapter.getSermonSet(), adapter.getCurrentSermon());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is routed through quit(), which leaves landscape first before it closes
            // the screen.
            case KeyEvent.KEYCODE_BACK:
                quit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In landscape, back only returns to portrait. In portrait it saves the current sermon,
     * position and media to history and keeps only the 100 newest rows by creation time. It then
     * closes the floating players, clears the playlist, releases the player and finishes.
     */
    private void quit() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFullScreen(false);
        } else {
            if (adapter != null
                    && adapter.getSermonSet() != null
                    && adapter.getCurrentSermon() != null) {
                try {
                    int currentPosition = player.getCurrentPosition();
                    DBManager.get().getSermonHistorySheetDao().insertOrReplace(adapter.getSermonSet().toSermonHistorySheet(adapter.getCurrentSermon().getkTopicContent().getName(), "" + adapter.getCurrentSermon().getTid(), currentPosition, adapter.getCurrentSermon().getMedia()));
                    // orderDesc together with offset(100) selects every row after the newest 100,
                    // so with 103 rows the 3 oldest are deleted; the limit is set because SQLite
                    // accepts an offset only together with a limit.
                    List<SermonHistorySheet> needDeleteSermonHistorySheets = DBManager.get().getSermonHistorySheetDao().queryBuilder().orderDesc(SermonHistorySheetDao.Properties.CreateAt).offset(100).limit(Integer.MAX_VALUE).build().list();
                    if (needDeleteSermonHistorySheets != null && needDeleteSermonHistorySheets.size() > 0) {
                        DBManager.get().getSermonHistorySheetDao().deleteInTx(needDeleteSermonHistorySheets);
                    }

                } catch (Exception e) {
                    // A database error is logged and does not block leaving the screen.
                    LogUtil.exception(e);
                }
            }

            // 关闭音频悬浮窗
            sendBroadcast(new Intent("float_player_close"));
            // 关闭视频悬浮窗
            sendBroadcast(new Intent("ijk_videoview_close"));

            KShareApplication.getInstance().getPlaylist().removeAll();

            releasePlayer();

            unregisterReceiver();

            finish();
        }
    }

    @Override
    public void onAudioStart() {
        super.onAudioStart();
        // When this activity's audio starts, a broadcast asks the floating video view to pause.
        sendBroadcast(new Intent("ijk_videoview_pause"));
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending donate prompt, destroys the bound ad and unregisters the receiver
        // before the superclass runs; the player is released afterwards unless quit() has already
        // done it.
        donateHandler.removeCallbacks(donateDialogShowRunable);
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.destroy();
            nativeUnifiedADData = null;
        }
        unregisterReceiver();
        super.onDestroy();
        if (player != null) {
            ULog.d(TAG, "onDestroy: " + player.getCurrentPosition());
            releasePlayer();
        }
    }

    /**
     * Stops and destroys the player. Listeners are detached before stop and destroy so no player
     * callback reaches this activity during teardown.
     */
    private void releasePlayer() {
        if (player != null) {
            player.setOnCompleteListener(null);
            player.stop();
            player.setOnServiceConnectedListener(null);
            player.setPlayerStateListener(null);
            player.onDestroy();
            player = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            ULog.d(TAG, "onStop: " + player.getCurrentPosition());
        }
    }

    /**
     * Ad countdown shared by displayAdView() and every click path; the click paths cancel it so it
     * cannot also call playSermon() when it ends.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Sends the finish broadcast before starting, so an open player screen closes and the new one
     * takes its place.
     */
    public static void open(Activity activity, String albumMid, String songId) {
        activity.sendBroadcast(new Intent(FINISH_SERMON_PLAY_UI));
        Intent intent = new Intent(activity, SermonPlayerActivity.class);
        intent.putExtra(PARAM_ALBUM_MID, albumMid);
        intent.putExtra(PARAM_SONG_MID, songId);
        activity.startActivity(intent);
    }

    /**
     * Same as the three-argument open(), plus a start offset that handlePlay() seeks to once.
     */
    public static void open(Activity activity, String albumMid, String songId, long seeekTime) {
        activity.sendBroadcast(new Intent(FINISH_SERMON_PLAY_UI));
        Intent intent = new Intent(activity, SermonPlayerActivity.class);
        intent.putExtra(PARAM_ALBUM_MID, albumMid);
        intent.putExtra(PARAM_SONG_MID, songId);
        intent.putExtra(PARAM_SEEK_TIME, seeekTime);
        activity.startActivity(intent);
    }

}
