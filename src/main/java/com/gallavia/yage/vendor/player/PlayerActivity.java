/*
 * Shows one posted song or video topic: it loads the topic by id, builds a player header and a
 * topic-info header above a paged comment list, and offers follow, comment, reply, share, report,
 * privacy, cover-change and delete actions. Control starts in onCreate, which reads the topic id
 * and an optional comment id from the intent and calls queryTopicFromUser. The first successful
 * load runs initUI, which builds views, the player and the receivers; later pull-to-refresh loads
 * rerun only initData. The loaded KTopic in weibo is shared state that most requests and views
 * read, so it must be set before any UI method runs. Other player screens are closed through the
 * FINISH_PLAY_UI broadcast sent before each launch, and the caller gets back RESULT_CODE_REFRESH
 * or RESULT_CODE_DELETE with the topic attached.
 */
package com.gallavia.yage.vendor.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.player.Playlist;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.DialogManager;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.view.OneLineLyricView;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.media.IjkVideoView;
import com.gallavia.yage.vendor.media.LttPlayer;
import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.TedPermissionResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LttPlayer.PlayerStateListener {
    /**
     * Broadcast action sent before a player screen opens; a PlayerActivity whose isRunningBg flag
     * is set finishes when it receives it.
     */
    public static final String FINISH_PLAY_UI = "com.symetix.finish";
    /**
     * Extra key under which the topic is returned to the caller in the result intent.
     */
    public static final String PARAM_TOPIC = "PARAM_TOPIC";
    /**
     * Boolean extra; when true, the screen follows the topic's author once the relationship query
     * shows they are not yet followed.
     */
    public static final String PARAM_AUTO_FOCUS = "PARAM_AUTO_FOCUS";
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    /**
     * Extra carrying a comment id to open the list at; a non-empty value switches on comment mode
     * (see isCommentMe).
     */
    private static final String PARAM_COMMEND_ID = "PARAM_COMMEND_ID";
    private static final String TAG = PlayerActivity.class.getName();
    ImageView videoBgIv;
    /**
     * Static flag shared by all instances; set to true when the player is built and on every
     * header button tap.
     */
    public static boolean isPlay = true;


    /**
     * Request code used by entryPlayer and open(BaseFragment, ...) so the caller receives the
     * result codes below.
     */
    public static final int REQUEST_CODE_NORMAL = 20;
    /**
     * Result set after the topic itself has been deleted.
     */
    public static final int RESULT_CODE_DELETE = 50;
    /**
     * Result set by goBack, carrying the possibly refreshed topic.
     */
    public static final int RESULT_CODE_REFRESH = 51;
    private RelativeLayout mMidPlayContent;
    private RelativeLayout rl_small_video;
    private PlayerFragmentAdapter mAdapter;
    private MessageInputDialog messageInputDialog;
    private Handler mHandler = new Handler();
    /**
     * Checked in the list's onScroll before a playing video is moved between the header view and
     * the small corner window.
     */
    private boolean isEnableScrollChangeVideo = true;
    /**
     * True when a comment id came with the intent; the player then starts hidden behind the start
     * button and waits for a tap instead of starting on its own.
     */
    private boolean isCommentMe = false;
    private DialogManager.DialogInfo dialogInfo;
    private Timer timer;


    /**
     * Set in onResume; FinishUiReceiver finishes this screen only while it is true.
     */
    protected boolean isRunningBg = false;//判断当前Activity是否在运行
    /**
     * Created in beginPlayer and inserted at index 1 of mMidPlayContent; doFinish relies on that
     * index to remove it.
     */
    private LttPlayer player;
    /**
     * One-shot follow request from PARAM_AUTO_FOCUS; cleared before the follow call so a later
     * relationship query does not send it again.
     */
    private boolean isAutoFocus = false;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;


    private RelativeLayout topicInfoLayout;
    private TextView headTitle2;

    private ListView mListView;


    private TextView headTitle;
    private View headLayout;

    private LinearLayout app_video_start_play;
    /**
     * Current topic; replaced on each successful load and read by most methods.
     */
    public KTopic weibo;
    private TextView followTv;
    /**
     * Last follow-state response for the topic's author; sendFollowToServer reads it to choose
     * follow or unfollow and does nothing until it has arrived.
     */
    private RespBody.QueryRelationShip mRelationShip;
    private TextView topLoadTv;
    /**
     * Handles header and bottom buttons: reply opens the comment dialog after a login check,
     * forward opens sharing, the more button opens the context menu, and any other id goes through
     * a login check first.
     */
    private View.OnClickListener mHeadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPlay = true;
            switch (v.getId()) {
                case R.id.playmusic_weibo_reply:
                    if (LoginUtil.isLogin(PlayerActivity.this, true)) {
                        sendMessageDialog(weibo, null);
                    }
                    break;
                case R.id.playmusic_weibo_forward:
                    DialogUtils.showShareDialog(PlayerActivity.this, weibo);
                    break;
                case R.id.head_more_btn:  //更多按钮点击
                    showContextDialog();
                    break;
                default:
                    // Login is checked once here for every remaining button, so each case below
                    // can assume a session.
                    if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.follow_btn:   //关注
                            // Follow state must be known first; without it the tap is ignored
                            // rather than guessing between follow and unfollow.
                            if (mRelationShip != null) {
                                sendFollowToServer(weibo.getUid());
                            }
                            break;
                    }
                    break;
            }
        }
    };
    private Button mReply, mForward;
    private View topVideoLayout;
    private ViewPager topVideoBgPager;
    private RelativeLayout miniVideoAndTitleLayout;
    private RelativeLayout miniVideoParentRL;
    private String topicId;
    /**
     * Created in initView; the click handlers index into it after subtracting the list's header
     * rows.
     */
    private PlayerCommentAdapter commentListAdapter;

    /**
     * Reads the comment row index from the clicked view's tag and skips indexes at or past the
     * adapter's current count.
     */
    private View.OnClickListener replyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_reply:
                    int index = (Integer) v.getTag();
                    if (index < commentListAdapter.getCount()) {
                        KTopic commentWeiBo = (KTopic) commentListAdapter.getItem(index);
                        // The reply is still posted to the topic itself, since sendMessageDialog
                        // sends to weibo's tid; only the hint names the comment author.
                        sendMessageDialog(weibo, "回复 " + commentWeiBo.getNickname() + ":");
                    }
                    break;
            }
        }
    };

    /**
     * Opens the player only when the topic's fanchang topic exists and is not deleted; otherwise
     * only a toast is shown. Same as the three-argument form with an empty comment id.
     */
    public static void launch(Context c, KTopic weibo) {
        KTopic fanchang = weibo.getFanchangWeibo();
        if (fanchang != null && !fanchang.isDeleted()) {
            entryPlayer(c, weibo, "");
        } else {
            Toaster.showShortToast(R.string.default_fanchang_delete);
        }
    }

    /**
     * Like launch(Context, KTopic) but passes tid as the comment to open the list at.
     */
    public static void launch(Context c, KTopic weibo, String tid) {
        KTopic fanchang = weibo.getFanchangWeibo();
        if (fanchang != null && !fanchang.isDeleted()) {
            entryPlayer(c, weibo, tid);
        } else {
            Toaster.showShortToast(R.string.default_fanchang_delete);
        }
    }

    /**
     * Broadcasts FINISH_PLAY_UI first so any open player screen closes, then passes both ids as
     * strings. From an Activity it uses startActivityForResult so the caller can receive
     * RESULT_CODE_REFRESH or RESULT_CODE_DELETE; from any other Context it starts without a
     * result.
     */
    private static void entryPlayer(Context c, KTopic weibo, String commenttid) {
        c.sendBroadcast(new Intent(FINISH_PLAY_UI));
        Intent intent = new Intent(c, PlayerActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, "" + weibo.getTid());
        intent.putExtra(PARAM_COMMEND_ID, commenttid);
        if (c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, REQUEST_CODE_NORMAL);
        } else {
            c.startActivity(intent);
        }
    }

    /**
     * Fragment variant of entryPlayer with the same check and broadcast; the result goes to the
     * fragment c, while context only builds and broadcasts the intents.
     */
    public static void open(BaseFragment c, Context context, KTopic weibo, String commenttid) {
        KTopic fanchang = weibo.getFanchangWeibo();
        if (fanchang != null && !fanchang.isDeleted()) {
            context.sendBroadcast(new Intent(FINISH_PLAY_UI));
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra(PARAM_TOPIC_ID, "" + weibo.getTid());
            intent.putExtra(PARAM_COMMEND_ID, commenttid);
            c.startActivityForResult(intent, REQUEST_CODE_NORMAL);
        } else {
            Toaster.showShortToast(R.string.default_fanchang_delete);
        }
    }

    /**
     * Opens by id alone, skipping the fanchang check, and always with startActivity so no result
     * comes back; isAutoFocus is forwarded as PARAM_AUTO_FOCUS.
     */
    public static void open(Context context, String topicId, boolean isAutoFocus) {
        context.sendBroadcast(new Intent(FINISH_PLAY_UI));
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, "" + topicId);
        intent.putExtra(PARAM_AUTO_FOCUS, isAutoFocus);
        context.startActivity(intent);
    }


    @Override
    public int getContentView() {
        return R.layout.activity_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN keeps the layout size fixed when the keyboard opens and pans the window
        // instead of resizing the list and player.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A non-empty comment id read here switches on comment mode for beginPlayer and the first
        // comment load.
        commenttid = getIntentBundleString(savedInstanceState, PARAM_COMMEND_ID);
        if (TextUtils.isEmpty(commenttid)) {
            isCommentMe = false;
        } else {
            isCommentMe = true;
        }

        topicId = getIntentBundleString(savedInstanceState, PARAM_TOPIC_ID);

        isAutoFocus = getIntentBundleBoolean(savedInstanceState, PARAM_AUTO_FOCUS, false);

        // When opened from a notification, other player screens are told to close; this screen's
        // own receiver is registered later in initUI.
        Boolean launchByNotifaction = getIntentBundleBoolean(savedInstanceState, "launchByNotifaction", false);
        if (launchByNotifaction) {
            sendBroadcast(new Intent(FINISH_PLAY_UI));
        }

        // Pull-to-refresh reloads the topic with isRefresh true, which reruns initData only, so
        // views and the player are not rebuilt.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryTopicFromUser(topicId, true);
            }
        });
        // Load-more fetches comments older than the last one loaded.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initDataCommentList(true);
            }
        });

        // First load with isRefresh false; its success path runs initUI.
        queryTopicFromUser(topicId, false);
    }


    /**
     * Builds the screen after the topic arrives. Order matters: initWeiBo replaces weibo with a
     * copy or its to_topics, initView needs that topic for the comment adapter and title and
     * creates mMidPlayContent and the start button that beginPlayer uses, and initData fills the
     * views initView made.
     */
    private void initUI() {
        initWeiBo(weibo);

        mAdapter = new PlayerFragmentAdapter(getSupportFragmentManager(), weibo);
        mAdapter.setSeekToCallback(mSeekToCallback);
        initView();
        topVideoBgPager.setAdapter(mAdapter);
        beginPlayer();
        initData();
        // mPlayerPhotoFragment can be null, so song data is passed only when it exists.
        if (mAdapter.mPlayerPhotoFragment != null) {
            mAdapter.mPlayerPhotoFragment.initSongData(weibo);
        }

        registerBroadcastReceiver();
        initFinishPlayerReceiver();
    }


    /**
     * Fetches a topic by id. An empty id or missing URL shows a failure toast and leaves through
     * goBack at once. On success the result is stored in weibo; isRefresh true updates text and
     * comments through initData, false builds the whole screen through initUI. An error or
     * unsuccessful response also leaves the screen.
     */
    private void queryTopicFromUser(String topicId, final boolean isRefresh) {
        if (TextUtils.isEmpty(topicId)) {
            ToastUtil.toast(getActivity(), "动态获取失败");
            goBack();
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "动态获取失败");
            goBack();
            return;
        }
        DialogUtils.showLoadingDialog(this);
        // The request runs on a new thread and delivers on the main thread; the subscription is
        // kept in mSubscriptions.
        mSubscriptions.add(NetClient.getApi().queryTopic(url, topicId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<RespBody.QueryTopic>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Hides the loading dialog and leaves, posted through runOnUiThread so it
                        // runs on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                                ToastUtil.toast(getActivity(), "动态获取失败");
                                goBack();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTopic queryTopic) {
                        // Hidden before validation so the dialog is gone on both the failure and
                        // the success path.
                        DialogUtils.hideLoadingDialog();
                        if (queryTopic == null || !queryTopic.isSuccess(PlayerActivity.this) || queryTopic.getResult() == null) {
                            ToastUtil.toast(getActivity(), "动态获取失败");
                            goBack();
                            return;
                        }
                        // Replaces the shared topic; on refresh, views built by initUI stay and
                        // read from this new object.
                        weibo = queryTopic.getResult();
                        if (isRefresh) {
                            initData();
                        } else {
                            initUI();
                        }
                    }
                }));
    }

    //开始播放
    private void beginPlayer() {
        // Builds the player only when the topic has a media URL and there is either no player or
        // one without a URL, so a second call does not add a second player. inPlayList is captured
        // now for the service callback, which runs later.
        if (weibo != null && !TextUtils.isEmpty(weibo.getSongBaseUrl()) && (player == null || TextUtils.isEmpty(player.getUrl()))) {
            final Playlist mPlaylist = KShareApplication.getInstance().getPlaylist();
            final boolean inPlayList = mPlaylist.hasInPlayList(weibo);

            // In comment mode the start button shows and the player view is hidden, so playback
            // waits for a tap; otherwise the player is visible and the button gone.
            app_video_start_play.setVisibility(isCommentMe ? View.VISIBLE : View.GONE);
            player = new LttPlayer(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(params);
            player.setLooping(true);
            String mvPath = weibo.getSongBaseUrl();
            player.setUrl(mvPath);
            player.setPlayerStateListener(this);

            player.setVisibility(isCommentMe ? View.GONE : View.VISIBLE);
            player.setMediaType(weibo.getMediaType());
            if (!TextUtils.isEmpty(weibo.getCoverImageUrl())) {
                player.setImageView(weibo.getCoverImageUrl());
            }
            // Video topics hide the image view; other media types show it filled from the topic,
            // and RoomBroadcastReceiver reloads it on network changes.
            if (weibo.getMediaType() == MediaType.Video) {
                player.getPlayer_image_play().setVisibility(View.GONE);
            } else {
                player.getPlayer_image_play().initData(weibo);
                player.getPlayer_image_play().setVisibility(View.VISIBLE);
            }
            //播放
            player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                @Override
                public void serviceConnected() {
                    // Checked because the service may connect after the screen started finishing.
                    // A topic already in the playlist continues playing; a new one is added and
                    // played only outside comment mode, after the floating player is told to
                    // close. In comment mode a new topic waits for the start button.
                    if (!isFinishing()) {
                        if (inPlayList) {
                            app_video_start_play.setVisibility(View.GONE);
                            player.setVisibility(View.VISIBLE);
                            player.continuePlay();
                        } else if (!isCommentMe) {
                            mPlaylist.addPlaylistEntry(weibo);
                            sendBroadcast(new Intent("float_player_close"));
                            player.play();
                        }
                    }
                }
            });
            // Tap on the start button reveals the player, closes the floating player, adds the
            // topic to the playlist and starts playback.
            app_video_start_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFinishing()) {
                        app_video_start_play.setVisibility(View.GONE);
                        player.setVisibility(View.VISIBLE);
                        sendBroadcast(new Intent("float_player_close"));
                        mPlaylist.addPlaylistEntry(weibo);
                        player.play();

                    }
                }
            });
            // Index 1 puts the player after the first child of mMidPlayContent, so it draws over
            // it; doFinish removes the view at this same index.
            mMidPlayContent.addView(player, 1);
            isPlay = true;
        }
    }

    /**
     * Releases the screen wake lock when the screen leaves the foreground; nulling it lets
     * onResume acquire a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Held only between onResume and onPause.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onResume() {
        super.onResume();
        // A comment dialog still open when the screen was left is dropped on return; its listener
        // is detached before it is cancelled.
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; it is acquired without a
        // timeout and released in onPause.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
        // Follow state may have changed while the screen was away, for example after a login, so
        // it is rechecked on each resume.
        updateRelationShip();
        isRunningBg = true;
    }

    @SuppressLint("NewApi")
    protected void initView() {
        topVideoLayout = View.inflate(this, R.layout.layout_player_top_video, null);
        videoBgIv = (ImageView) topVideoLayout.findViewById(R.id.video_bg);
        miniVideoAndTitleLayout = (RelativeLayout) View.inflate(this, R.layout.player_head_title_and_minivideo, null);
        topicInfoLayout = (RelativeLayout) View.inflate(this, R.layout.layout_player_topic_info, null);
        topLoadTv = (TextView) topicInfoLayout.findViewById(R.id.top_load_tv);
        // Tapping the top loader drops the locked comment id and reloads comments from the newest;
        // the response handler then hides this loader.
        topLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topLoadTv.setText("加载中...");
                commenttid = "";
                initDataCommentList(false);
            }
        });
        miniVideoParentRL = (RelativeLayout) miniVideoAndTitleLayout.findViewById(R.id.mini_video_parent_rl);

        topVideoBgPager = (ViewPager) topVideoLayout.findViewById(R.id.top_video_bg_pager);
        app_video_start_play = (LinearLayout) topVideoLayout.findViewById(R.id.app_video_start_play);
        rl_small_video = (RelativeLayout) findViewById(R.id.rl_small_video);
        mMidPlayContent = (RelativeLayout) topVideoLayout.findViewById(R.id.playmusic_mid_content);
        headLayout = findViewById(R.id.head_layout);

        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle2 = (TextView) findViewById(R.id.head_title2);
        followTv = (TextView) topicInfoLayout.findViewById(R.id.follow_btn);
        followTv.setOnClickListener(mHeadClick);
        mReply = (Button) findViewById(R.id.playmusic_weibo_reply);
        mForward = (Button) findViewById(R.id.playmusic_weibo_forward);
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.head_more_btn).setOnClickListener(mHeadClick);

        mReply.setOnClickListener(mHeadClick);
        mForward.setOnClickListener(mHeadClick);

        ViewGroup.LayoutParams rl_headview_1_parent_params = miniVideoParentRL.getLayoutParams();
        rl_headview_1_parent_params.height = DisplayUtil.getScreenWidth(this);
        miniVideoParentRL.setLayoutParams(rl_headview_1_parent_params);
        miniVideoParentRL.addView(topVideoLayout);

        //获取小窗口
        ViewGroup.LayoutParams rl_small_video_params = rl_small_video.getLayoutParams();
        // Chained assignment sets width and height to the same value, making the small window
        // square.
        rl_small_video_params.height = rl_small_video_params.width = DisplayUtil.getScreenWidth(this) / 3;

        mListView = (ListView) findViewById(R.id.main_lv);
        mListView.setSelector(android.R.color.transparent);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll start shows the more-button layout, hides the keyboard and recolours
                // the header bar.
                findViewById(R.id.player_more_btn_layout).setVisibility(View.VISIBLE);
                KShareUtil.hideSoftInputFromActivity(PlayerActivity.this);
                if (headLayout != null) {
                    changeColorToHead();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // During a scroll the header colour is updated only after the first header has
                // moved more than 100 px; onScrollStateChanged covers smaller moves.
                if (headLayout != null && Math.abs(miniVideoAndTitleLayout.getY()) > 100) {
                    changeColorToHead();
                }
                //大小视屏切屏
                if (weibo.getMediaType() == MediaType.Video && isEnableScrollChangeVideo) {
                    // Only a playing, visible video moves: once the topic info header is more than
                    // 10 px above the top it goes to the small window, otherwise back to the
                    // header. Audio and image topics never move.
                    if (player != null) {
                        if (player.isPlaying() && player.getVisibility() != View.GONE) {
                            if (topicInfoLayout.getY() < -10) {
                                player.changeVideoViewSmall(rl_small_video);
                            } else {
                                player.changeVideoViewBig(rl_small_video);
                            }
                        }
                    }
                }
            }
        });

        // Passes the author uid to the adapter; showWeiboInfoView updates it with setPlayUid after
        // each refresh.
        commentListAdapter = new PlayerCommentAdapter(this, replyOnClickListener, weibo.getUid());

        mListView.setAdapter(commentListAdapter);
        // One handler class serves both short and long clicks.
        mListView.setOnItemClickListener(new CommentListViewOnItemClick());
        mListView.setOnItemLongClickListener(new CommentListViewOnItemClick());

        // Adding these two headers makes the header count two, which the item click handler
        // subtracts and setSelectionFromTop(2, ...) uses to reach the first comment.
        mListView.addHeaderView(miniVideoAndTitleLayout);
        mListView.addHeaderView(topicInfoLayout);

        headTitle.setText(weibo.getkTopicContent().getName());
        headTitle2.setVisibility(View.GONE);

        // mMidPlayContent, which hosts the player, is also made square at screen width.
        ViewGroup.LayoutParams params = mMidPlayContent.getLayoutParams();
        params.height = DisplayUtil.getScreenWidth(this);
        mMidPlayContent.setLayoutParams(params);
    }

    /**
     * Only the back arrow is handled: the player view is detached and the screen closes without
     * setting a result, unlike goBack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back: // 返回上一页
                doFinish();
                finish();
                break;
            default:
                break;
        }
    }

    //关注/取消关注
    private void sendFollowToServer(String uid) {
        // Toggles the follow state of uid: follows when the last relationship says not following,
        // unfollows otherwise. Needs a login and a loaded relationship; on success it toasts and
        // calls updateRelationShip so the button text comes from a fresh server answer.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        if (mRelationShip == null || mRelationShip.getResult() == null || mRelationShip.getResult().getSource() == null) {
            return;
        }
        // Captured as final so the success toast matches the request that was actually sent.
        final boolean isFollowing = mRelationShip.getResult().getSource().isFollowing();
        String url = UrlManager.get().getUrlByKey(isFollowing ? "user_followdel" : "user_follownew");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        mSubscriptions.add(NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<BaseResp>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Toasts only when getActivity() returns a value and an error was given.
                        if (getActivity() != null && e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() == null || baseResp == null || !baseResp.isSuccess(PlayerActivity.this)) {
                            return;
                        }
                        // An unfollow adds a prefix to the success text; a follow uses the plain
                        // text.
                        ToastUtil.toast(getActivity(), (isFollowing ? "取消" : "") + "关注成功");
                        updateRelationShip();
                    }
                }));
    }


    /**
     * Fades the header bar in as the first list header scrolls up: alpha is |y| / screen height *
     * 512, clamped to 20..255, over the colour 282828. For example y = -500 on a 2000 px screen
     * gives 128, hex 80, so #80282828. The clamp keeps the hex at two digits (20 is 14, 255 is
     * ff). At y exactly 0 the bar gets the bg_room_head drawable instead.
     */
    @SuppressLint("NewApi")
    private void changeColorToHead() {
        if (miniVideoAndTitleLayout == null) {
            return;
        }
        int color = 0;
        if (Math.abs(miniVideoAndTitleLayout.getY()) >= 0) {
            color = (int) (Math.abs(miniVideoAndTitleLayout.getY()) / DisplayUtil.getScreenHeight(this) * 512f);
        }

        if (color > 255) {
            color = 255;
        }
        if (color <= 20) {
            color = 20;
        }
        String hexString = Integer.toHexString(color);
        String strColor = "#" + hexString + "282828";
        headLayout.setVisibility(View.VISIBLE);
        headLayout.setBackgroundColor(Color.parseColor(strColor));

        if (Math.abs(miniVideoAndTitleLayout.getY()) == 0) {
            headLayout.setBackgroundResource(R.drawable.bg_room_head);
        }
    }

    /**
     * Flips the topic's privacy. isPublic is the current state passed from showContextDialog: true
     * sends the topic_set_private request and on success sets is_private to 1, false sends
     * topic_set_public and sets it to 0, so the next menu shows the opposite label. Returns
     * without sending when offline or not logged in.
     */
    private void setPrivateOrPublicToServer(String fcid, final boolean isPublic) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey(isPublic ? "topic_set_private" : "topic_set_public");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        mSubscriptions.add(NetClient.getApi().setPrivateOrPublic(url, fcid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp == null || !resp.isSuccess(PlayerActivity.this)) {
                            return;
                        }
                        ToastUtil.toast(PlayerActivity.this, isPublic ? "已设置为私密" : "已设置为公开");
                        weibo.setIs_private(isPublic ? 1 : 0);
                    }
                }));
    }

    /**
     * 删除接口
     *
     * @param tid 微博id
     */
    private void deleteTopicFromServer(long tid, final boolean isComment) {
        // isComment tells what tid names. Deleting a comment reloads the topic so the list and
        // reply count update. Deleting the topic closes the floating player, other player screens
        // and the video view, empties the playlist and finishes with RESULT_CODE_DELETE carrying
        // the topic, so the caller can drop it.
        if (!SystemUtil.isNetworkReachable(this, false)) {

            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);

        mSubscriptions.add(NetClient.getApi().deleteTopic(url, tid + "", user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<BaseResp>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp == null || !resp.isSuccess(PlayerActivity.this)) {
                            return;
                        }
                        if (isComment) {
                            ToastUtil.toast(PlayerActivity.this, "删除成功");
                            queryTopicFromUser(topicId, true);
                        } else {
                            sendBroadcast(new Intent("float_player_close"));
                            sendBroadcast(new Intent(PlayerActivity.FINISH_PLAY_UI));
                            sendBroadcast(new Intent("ijk_videoview_close"));
                            KShareApplication.getInstance().getPlaylist().removeAll();
                            ToastUtil.toast(PlayerActivity.this, "删除成功");
                            Intent intent = new Intent();
                            intent.putExtra(PARAM_TOPIC, weibo);
                            setResult(RESULT_CODE_DELETE, intent);
                            finish();
                        }
                    }
                }));
    }

    private void initData() {
        // Fills the topic info header from weibo and reloads the first comment page; it runs on
        // the first load and on every refresh, so it only updates views that already exist.
        headTitle2.setText(weibo.getNickname());
        ((TextView) topicInfoLayout.findViewById(R.id.player_user_nickname)).setText(weibo.getNickname());
        ((TextView) topicInfoLayout.findViewById(R.id.player_weibo_signature)).setText(weibo.getkTopicContent().getReal());
        ((TextView) topicInfoLayout.findViewById(R.id.weibo_time)).setText(TimeUtil.converTime(weibo.getAddtime()));
        ((TextView) topicInfoLayout.findViewById(R.id.weibo_listen_num)).setText("收听  " + weibo.getListen_count());

        showWeiboInfoView();
        initDataCommentList(false);
        String coverPath = weibo.getCoverImageUrl();
        // The cover goes into the player's image view only when a player exists and a cover URL is
        // set.
        if (player != null && !TextUtils.isEmpty(coverPath)) {
            Glide.with(ContextHolder.get().getContext()).load(coverPath).into(player.getPlayer_image_play());
        }

    }

    /**
     * Set from the intent and cleared by the top loader, after which first-page loads start from
     * the newest comment.
     */
    private String commenttid;//锁定的评论ID

    /**
     * Loads one comment page. id_max picks the start: 0 for the newest, the locked comment id on a
     * first load in comment mode, or one below the last loaded comment's tid for load-more. For
     * example last tid 1200 gives 1199, and comment id "987" gives 987. First-page results replace
     * the adapter's list and load-more results are appended; each outcome ends the matching
     * refresh or load-more animation.
     */
    private void initDataCommentList(final boolean isLoadMore) {
        String url = UrlManager.get().getUrlByKey("topic_topic_comments");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        long id_max = 0;
        if (isLoadMore) {
            KComment lastComment = commentListAdapter.getLastItem();
            if (lastComment != null) {
                id_max = lastComment.getTid() - 1;
            }
        } else {
            if (!TextUtils.isEmpty(commenttid)) {
                id_max = ParseUtils.parseLong(commenttid);
            }
        }
        mSubscriptions.add(NetClient.getApi().queryTopicComments(url, weibo.getTid() + ""
                , id_max, 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<RespBody.QueryTopicComments>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Posted to the main looper before refreshLayout is touched.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isLoadMore){
                                    refreshLayout.finishLoadMore();
                                }else{
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.QueryTopicComments albumDetail) {
                        if (albumDetail == null || !albumDetail.isSuccess(getActivity()) || albumDetail.getResult() == null){
                            if(isLoadMore){
                                refreshLayout.finishLoadMore();
                            }else{
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                        // First-page path, where topLoadTv visibility acts as a toggle. If the
                        // loader was showing, the user tapped it to load from the top, so it is
                        // hidden. Otherwise, in comment mode, it is shown and the list jumps to
                        // position 2, the first row after the two headers, 50 dp from the top,
                        // with an opaque header bar because the player header is scrolled away.
                        if(!isLoadMore){
                            commentListAdapter.refreshUI(albumDetail.getResult().getComments());
                            refreshLayout.finishRefresh();
                            if (topLoadTv.getVisibility() == View.VISIBLE) {
                                topLoadTv.setVisibility(View.GONE);
                            } else {
                                if (!TextUtils.isEmpty(commenttid)) {
                                    topLoadTv.setVisibility(View.VISIBLE);
                                    mListView.setSelectionFromTop(2, DisplayUtil.dp2px(PlayerActivity.this, 50));
                                    if (headLayout != null) {
                                        headLayout.setBackgroundColor(Color.parseColor("#282828"));
                                    }
                                }
                            }
                        }else{
                            commentListAdapter.addItem(albumDetail.getResult().getComments());
                            refreshLayout.finishLoadMore();
                        }
                    }
                }));
    }

    /**
     * 显示评论数及关注按钮
     */
    private void showWeiboInfoView() {
        // Skipped once the activity is finishing, since this only updates views.
        if (isFinishing()) {
            return;
        }
        // The reply button shows the reply count as its text.
        mReply.setText(weibo.getReplys() + "");
        commentListAdapter.setPlayUid(weibo.getUid());
        updateRelationShip();
    }

    /**
     * Decides the follow button: with no session it is shown, and a tap then goes through the
     * login check in mHeadClick; on one's own topic it is hidden; for any other user a server
     * query sets its text. Returns early when no topic or author uid is known.
     */
    private void updateRelationShip() {
        if (weibo == null || TextUtils.isEmpty(weibo.getUid())) {
            return;
        }

        if (SessionUtil.getSession(PlayerActivity.this) == null) {
            followTv.setVisibility(View.VISIBLE);
        } else if (SessionUtil.getSession(PlayerActivity.this) != null &&
                SessionUtil.getSession(PlayerActivity.this).getUid().equalsIgnoreCase(weibo.getUid())) {
            followTv.setVisibility(View.GONE);
        } else if (SessionUtil.getSession(PlayerActivity.this) != null &&
                !SessionUtil.getSession(PlayerActivity.this).getUid().equalsIgnoreCase(weibo.getUid())) {
            queryRelationShipFromServer();
        } else {
            topicInfoLayout.findViewById(R.id.follow_btn).setVisibility(View.GONE);
        }
    }

    private void queryRelationShipFromServer() {
        // Asks whether the current user follows the topic's author. A successful answer is stored
        // in mRelationShip and sets the button text. When not followed and isAutoFocus is still
        // set, the flag is cleared first and a follow is sent; that follow's success calls
        // updateRelationShip, which ends up here again with the flag already false.
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        mSubscriptions.add(NetClient.getApi().queryRelationShip(url, weibo.getUid(), user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<RespBody.QueryRelationShip>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip relationShip) {
                        if (relationShip == null || !relationShip.isSuccess(getActivity())) {
                            return;
                        }
                        mRelationShip = relationShip;
                        if (relationShip.getResult() != null) {
                            if (relationShip.getResult().getSource().isFollowing()) {
                                followTv.setText("已关注");
                            } else {
                                followTv.setText("关注");
                                if (isAutoFocus) {
                                    isAutoFocus = false;
                                    sendFollowToServer(weibo.getUid());
                                }
                            }
                            followTv.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    /**
     * 点击顶部-右侧▼弹出的菜单
     */
    public void showContextDialog() {
        // is_private 0 means the topic is public.
        final boolean isPublic = weibo.getIs_private() == 0 ? true : false;
        // Owner check: the session uid equals the author uid, ignoring case.
        final boolean isSelf = weibo != null && !TextUtils.isEmpty(weibo.getUid())
                && SessionUtil.getSession(this) != null && SessionUtil.getSession(this).getUid().equalsIgnoreCase(weibo.getUid());


        //举报
        KMenu reportPoliticsMenu = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
        KMenu reportSourceMenu = new KMenu(R.id.menu_report_source, "歌曲来源（引用原唱，非手机录制）", null);
        KMenu reportTortMenu = new KMenu(R.id.menu_report_tort, "侵权（盗用他人作品和肖像）", null);
        KMenu reportPersenalAttackMenu = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
        KMenu reportGarbageCommentMenu = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
        KMenu reportOtherMenu = new KMenu(R.id.menu_report_other, "其他", null);

        List<KMenu> feedbackMenus = new ArrayList<>();
        feedbackMenus.add(reportPoliticsMenu);
        feedbackMenus.add(reportSourceMenu);
        feedbackMenus.add(reportTortMenu);
        feedbackMenus.add(reportPersenalAttackMenu);
        feedbackMenus.add(reportGarbageCommentMenu);
        feedbackMenus.add(reportOtherMenu);

        // The six report reasons form a submenu under the report item; their ids are matched in
        // the click handler below.
        KMenu feedbackMenu = new KMenu(R.id.menu_feedback, "举报", feedbackMenus);

        List<KMenu> kMenus = new ArrayList<>();
        // Only the owner sees change cover, the privacy toggle and delete; everyone sees report.
        // Menu order is cover, privacy, report, delete.
        if (isSelf) {
            kMenus.add(new KMenu(R.id.menu_change_cover, "更换封面", null));
        }

        if (isSelf) {
            kMenus.add(new KMenu(R.id.menu_set_private, isPublic ? "设为私密" : "设为公开", null));
        }

        kMenus.add(feedbackMenu);

        if (isSelf) {
            kMenus.add(new KMenu(R.id.menu_topic_del, "删除", null));
        }

        // Clicks from both menu levels are matched by view id. The first five reasons send a fixed
        // text; the last asks for free text through showOtherReportDialog.
        DialogUtil.showBottomMenuDialog(getActivity(), kMenus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.menu_change_cover) {
                    createUploadDialog();
                } else if (i == R.id.menu_set_private) {
                    setPrivateOrPublicToServer(weibo.getFcid(), isPublic);
                } else if (i == R.id.menu_topic_del) {
                    // Login is checked again before the confirm dialog opens.
                    if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                        return;
                    }
                    showDeleteWeiBoDialog();
                } else if (i == R.id.menu_report_politics) {
                    sendFeedBackToServer("政治或色情内容");
                } else if (i == R.id.menu_report_source) {
                    sendFeedBackToServer("歌曲来源（引用原唱，非手机录制）");
                } else if (i == R.id.menu_report_tort) {
                    sendFeedBackToServer("侵权（盗用他人作品和肖像）");
                } else if (i == R.id.menu_report_persenal_attack) {
                    sendFeedBackToServer("人身攻击.辱骂类文字");
                } else if (i == R.id.menu_report_garbage_comment) {
                    sendFeedBackToServer("发表垃圾评论进行骚扰");
                } else if (i == R.id.menu_report_other) {
                    showOtherReportDialog();
                }
            }
        });
    }


    /**
     * 其他类型的举报，需要用户自己输入内容
     */
    private void showOtherReportDialog() {
        @SuppressLint("InflateParams")
        View layout = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
        final EditText reportEditText = (EditText) layout.findViewById(R.id.dialog_et);
        String hint = "输入举报内容...";
        reportEditText.setHint(hint);

        // The positive button is built with a null listener and rebound in onShow, because a
        // DialogInterface button listener would dismiss the dialog on every tap; the custom
        // listener dismisses only when the text passes validation, so the dialog stays open to
        // correct it.
        final AlertDialog reportDialog = new AlertDialog.Builder(this)
                .setView(layout)
                .setTitle("请输入举报内容")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).create();

        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only after the dialog is shown, which is why this
                // runs in onShow.
                Button button = reportDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String signStr = reportEditText.getText().toString();
                            if (TextUtils.isEmpty(signStr)) {
                                ToastUtil.toast(PlayerActivity.this, "举报内容不能为空");
                                return;
                            } else if (signStr.length() + StringUtil.getChineseCount(signStr) > 255) {
                                ToastUtil.toast(PlayerActivity.this, "举报内容过长");
                                return;
                            }
                            sendFeedBackToServer(signStr);
                            reportDialog.dismiss();
                        }
                    });
                }
            }
        });
        reportDialog.show();
    }

    /**
     * 提交用户选择的举报内容
     *
     * @param reason 举报内容
     */
    public void sendFeedBackToServer(String reason) {
        // Files a report with the given reason against the topic's author uid. Each failed
        // precondition (network, author uid, login, URL, session signature) returns without
        // sending; only a successful response shows a toast.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        if (weibo == null || TextUtils.isEmpty("" + weibo.getUid())) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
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
        mSubscriptions.add(NetClient.getApi().report(url, "" + weibo.getUid(), reason, user.getSig())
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
                        if (resp.isSuccess(PlayerActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                }));
    }


    /**
     * 删除动态的提示框
     */
    private void showDeleteWeiBoDialog() {
        // Confirm dialog for deleting the whole topic; only the confirm button has an action, and
        // it deletes with isComment false.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("确定删除？")
                .setMessage("您确定删除该歌曲吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTopicFromServer(weibo.getTid(), false);
                    }
                });
        builder.create().show();
    }


    @Override
    public void onDestroy() {
        // Cleanup runs only if a topic was loaded, since the receivers, player and headers are set
        // up after that. All steps sit in one try whose exceptions are ignored, so a failing step
        // skips the ones after it. Order: detach the engine listener, unregister both receivers,
        // destroy the player, unhook the seek callback, then remove and empty the list headers.
        super.onDestroy();
        try {
            if (weibo != null) {
                KShareApplication.getInstance().setPlayerEngineListener(null);
                unregisterBroadcastReceiver();
                unregisterReceiver();
                if (player != null)
                    player.onDestroy();
                player = null;
                if (mAdapter != null) {
                    mAdapter.setSeekToCallback(null);
                    mSeekToCallback = null;
                    mAdapter = null;
                }
                mListView.removeHeaderView(miniVideoAndTitleLayout);
                mListView.removeHeaderView(topicInfoLayout);
                if (miniVideoAndTitleLayout != null)
                    miniVideoAndTitleLayout.removeAllViews();
                miniVideoAndTitleLayout = null;
                if (topicInfoLayout != null)
                    topicInfoLayout.removeAllViews();
                topicInfoLayout = null;
                topVideoLayout = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the player from its header slot, index 1 as set in beginPlayer, and clears the
     * small window, which may hold the video after a scroll. Both exit paths call it before
     * finishing.
     */
    public void doFinish() {
        if (mMidPlayContent != null)
            mMidPlayContent.removeViewAt(1);
        if (rl_small_video != null)
            rl_small_video.removeAllViews();
    }

    /**
     * Sets weibo to a clone of the given topic, or of the playlist's selected track when given
     * null; when the clone has to_topics, that linked topic is used instead. A failed clone
     * finishes the screen, and a null from both sources leaves weibo as it was.
     */
    private void initWeiBo(KTopic wei) {
        if (wei == null)
            wei = KShareApplication.getInstance().getPlaylist().getSelectedTrack();
        if (wei != null) {
            try {
                KTopic w = (KTopic) wei.clone();
                if (w.getTo_topics() == null) {
                    weibo = w;
                } else {
                    weibo = w.getTo_topics();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    //相册 & 照相
    private File cameraFile, scrolFile; // 照相得到的图片

    /**
     * Handles the cover-change flow. Camera or album results go through CameraUtil together with
     * the camera file saved by selectCameraPic; a non-null result is kept in scrolFile and
     * weibo.uploadImg. A later PHOTORESOULT with RESULT_OK and a non-empty scrolFile uploads that
     * file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CameraUtil.CAMERA_PIC:
            case CameraUtil.ALBUM_PIC:
                File file = CameraUtil.onActivityResult(requestCode, resultCode, data, this.cameraFile, PlayerActivity.this);
                if (file != null) {
                    scrolFile = file;
                    weibo.uploadImg = scrolFile.getPath();
                }
                break;
            case CameraUtil.PHOTORESOULT:
                if (scrolFile != null && scrolFile.length() > 0) {
                    if (resultCode == Activity.RESULT_OK) {
                        String imagePath = scrolFile.getPath();
                        updateCoverToServer(imagePath, weibo.getFcid());
                    }
                }
                break;

        }
    }

    //封面点击监听事件
    private void createUploadDialog() {
        // Item 0 opens the camera and item 1 the album; both ask for permissions first.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        selectCameraPic();
                        break;
                    case 1:
                        selectAlbumPic();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Requests camera and storage permission; on grant it starts the system camera and keeps the
     * returned file in cameraFile, which onActivityResult passes back to CameraUtil. A denial only
     * toasts.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(PlayerActivity.this);
                        } else {
                            ToastUtil.toast(PlayerActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The album needs only storage permission; the picked image comes back through
     * onActivityResult.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            CameraUtil.gotoSysPic(PlayerActivity.this);
                        } else {
                            ToastUtil.toast(PlayerActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    //更换封面
    private void updateCoverToServer(String imagePath, String fcid) {
        // Uploads a new cover for fcid as a multipart request: the signature as a text part and
        // the image as part upfile, included only when the path names an existing file, otherwise
        // null is passed. On success it waits 1000 ms, then calls autoRefresh, whose refresh
        // listener reloads the topic so the new cover shows.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_fc_addcover");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        MultipartBody.Part partCoverImageFile = null;
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            File coverImageFile = new File(imagePath);
            partCoverImageFile = MultipartBody.Part.createFormData("upfile", coverImageFile.getName(),
                    RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), coverImageFile));
        }
        mSubscriptions.add(NetClient.getApi().changeCover(
                url, fcid,
                RequestBody.create(okhttp3.MediaType.parse("text/plain"), user.getSig()),
                partCoverImageFile).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<RespBody.ChangeCover>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                            ToastUtil.toast(PlayerActivity.this, "封面修改失败");
                        }
                    }

                    @Override
                    public void onNext(RespBody.ChangeCover result) {
                        if (!BaseResp.isSuccess(PlayerActivity.this, result) || result == null) {
                            return;
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                                ToastUtil.toast(PlayerActivity.this, "封面修改成功");
                            }
                        }, 1000);
                    }
                }));
    }

    /**
     * Cancels a pending dismissViewTask and nulls it, so a second call does nothing.
     */
    private void removeCallbacks() {
        if (dismissViewTask != null) {
            mHandler.removeCallbacks(dismissViewTask);
            dismissViewTask = null;
        }
    }

    /**
     * Hides the header bar after cancelling any pending hide.
     */
    public void dismissView() {
        removeCallbacks();
        if (headLayout != null) {
            headLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers FinishUiReceiver once; the null check prevents a second registration and
     * registration errors are ignored.
     */
    private void initFinishPlayerReceiver() {
        if (mFinishUiReceiver == null) {
            mFinishUiReceiver = new FinishUiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(PlayerActivity.FINISH_PLAY_UI);
            try {
                registerReceiver(mFinishUiReceiver, filter);
            } catch (Exception ex) {
            }
        }

    }

    private FinishUiReceiver mFinishUiReceiver;

    private void unregisterReceiver() {
        try {
            if (mFinishUiReceiver != null) {
                unregisterReceiver(mFinishUiReceiver);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finishes this screen on FINISH_PLAY_UI while isRunningBg is set.
     */
    private class FinishUiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRunningBg) {
                PlayerActivity.this.finish();
            }
        }
    }

    /**
     * Scrolls the comment list back to its first row, the player header.
     */
    public void setListViewToTop() {
        mListView.setSelection(0);
    }

    public RoomBroadcastReceiver mBroadcastReceiver;


    /**
     * Listens for connectivity changes with the filter priority set to Integer.MAX_VALUE;
     * registered in initUI and removed in onDestroy.
     */
    public void registerBroadcastReceiver() {
        mBroadcastReceiver = new RoomBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Nulls the receiver after unregistering so a second call does nothing.
     */
    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }


    @Override
    public void onProgress(long millisecond) {
        // Drives the lyric display from the playback position. Without a cut range, lyrics follow
        // the position directly. With cut start and end both above 0, LYRIC_SEEK_TIME is lowered
        // to cut start if it is larger, and the lyric time is cut start plus how far playback is
        // past LYRIC_SEEK_TIME, never below cut start. For example, cut start 30000 and seek time
        // 10000: position 5000 shows 30000, position 12000 shows 32000.
        long cut_start_time = ParseUtils.parseLong(weibo.getCut_start_time());
        long cut_end_time = ParseUtils.parseLong(weibo.getCut_end_time());
        if (cut_start_time > 0 && cut_end_time > 0) {
            // LYRIC_SEEK_TIME is static on KShareApplication, so this change is seen by every
            // other reader of it.
            if (cut_start_time < KShareApplication.LYRIC_SEEK_TIME) {
                KShareApplication.LYRIC_SEEK_TIME = cut_start_time;
            }
            if (millisecond - KShareApplication.LYRIC_SEEK_TIME < 0) {
                LyricController.getInstance().updateByTime(cut_start_time, false);
            } else {
                LyricController.getInstance().updateByTime(cut_start_time + millisecond - KShareApplication.LYRIC_SEEK_TIME, false);
            }
        } else {
            LyricController.getInstance().updateByTime(millisecond, false);
        }

    }

    @Override
    public void showBottomControl(boolean show) {
        // Mirrors the player controls on the header bar: showing makes it visible, while hiding
        // happens only when the list is at the very top.
        if (headLayout != null) {
            if (show) {
                headLayout.setVisibility(View.VISIBLE);
            } else {
                if (miniVideoAndTitleLayout != null && Math.abs(miniVideoAndTitleLayout.getY()) == 0) {
                    headLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        // When playback completes, the video returns from the small window to the header.
        if (player != null)
            player.changeVideoViewBig(rl_small_video);
    }

    //评论弹窗
    private void sendMessageDialog(final KTopic weiBo, String hint) {
        // 实例化评论对话框
        messageInputDialog = null;
        // Opens a comment dialog for the topic with the given hint, or one naming the topic when
        // the hint is empty. Sent text goes to the topic's tid with an empty reply-to uid.
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, TextUtils.isEmpty(hint) ? "评论:" + weiBo.getkTopicContent().getName() : hint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                sendCommentToServer(weiBo.getTid(), "", message);
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
    }

    //对评论回复
    private void sendCommentMessageDialog(final KComment comment, String hint) {
        // 实例化评论对话框
        messageInputDialog = null;
        // Same dialog for replying to a comment: the text is sent to the comment's tid with its
        // author's uid, and the default hint names the author.
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, TextUtils.isEmpty(hint) ? "评论:" + comment.getNickname() : hint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                sendCommentToServer(comment.getTid(), comment.getUid(), message);
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
    }

    //发送评论到服务器
    private void sendCommentToServer(long totid, String toUid, String message) {

        // Posts message as a reply to totid, naming toUid when replying to a comment. Needs
        // network, login and the URL; on success it toasts and reloads the topic with isRefresh
        // true, which refreshes the reply count and the first comment page.
        if (!SystemUtil.isNetworkReachable(getActivity(), false))
            return;
        KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        mSubscriptions.add(NetClient.getApi().topicReplyOrForward(url, "" + totid, toUid, message, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<RespBody.TopicReplyOrForward>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.TopicReplyOrForward albumDetail) {
                        if (albumDetail == null || !albumDetail.isSuccess(PlayerActivity.this)) {
                            return;
                        }
                        Toaster.showShort(PlayerActivity.this, "评论成功");
                        queryTopicFromUser(topicId, true);
                    }
                }));
    }


    private long period = 1000;
    private long mTotalListen = 0;
    /**
     * Task that hides the header bar; removeCallbacks nulls it once cancelled.
     */
    private Runnable dismissViewTask = new Runnable() {
        @Override
        public void run() {
            dismissView();
        }
    };


    /**
     * Handles taps and long presses on comment rows. List positions include the two header rows,
     * so they are subtracted first: position 5 becomes comment 3.
     */
    private class CommentListViewOnItemClick implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        WeiBo.WeiBoType type = null;

        private void onClick(AdapterView<?> parent, View view, int position, long id, boolean isLong) {
            position -= mListView.getHeaderViewsCount();
            // Header rows and positions past the adapter's list are ignored.
            if (position < 0 || position >= commentListAdapter.mList.size()) {
                return;
            }
            if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                return;
            }
            String[] items1 = getResources().getStringArray(R.array.reply_item);
            // This local weibo is the comment; PlayerActivity.this.weibo is the topic.
            final KComment weibo = commentListAdapter.mList.get(position);

            // 长按出现操作浮层
            if (isLong && !TextUtils.isEmpty(PlayerActivity.this.weibo.getUid()) && SessionUtil.getSession(PlayerActivity.this) != null && (weibo.getUid().equalsIgnoreCase(SessionUtil.getSession(PlayerActivity.this).getUid()) || PlayerActivity.this.weibo.getUid().equalsIgnoreCase(SessionUtil.getSession(PlayerActivity.this).getUid()))) {
                type = WeiBo.WeiBoType.WriteComment;
                items1 = getResources().getStringArray(R.array.delete_and_reply_item);
                KShareUtil.hideSoftInputFromActivity(PlayerActivity.this);
                findViewById(R.id.player_more_btn_layout).setVisibility(View.VISIBLE);
                new AlertDialog.Builder(PlayerActivity.this)
                        .setItems(items1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        deleteTopicFromServer(weibo.getTid(), true);
                                        break;
                                    case 1:
                                        sendCommentMessageDialog(weibo, "回复 " + weibo.getNickname() + ":");
                                        break;
                                }
                            }
                        }).create().show();
            } else {
                sendCommentMessageDialog(weibo, "回复 " + weibo.getNickname() + ":");
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClick(parent, view, position, id, false);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns true so the long press is consumed and no click follows it.
            onClick(parent, view, position, id, true);
            return true;
        }
    }

    /**
     * The back key goes through goBack so the caller gets RESULT_CODE_REFRESH instead of the
     * default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 结束播放页面，并把当前动态作为结果返回
     */
    void goBack() {
        // Detaches the player first. If this is the only activity in its task, MainActivity is
        // started so the app stays open. Lyric rendering is cleared only when the adapter exists,
        // that is after initUI ran.
        doFinish();
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        if (mAdapter != null) {
            mAdapter.setSeekToCallback(null);
            mAdapter.setOnClickListener(null);
            LyricController.getInstance().clearRender();
        }
        Intent intent = new Intent();
        intent.putExtra(PARAM_TOPIC, weibo);
        setResult(RESULT_CODE_REFRESH, intent);
        finish();
    }


    /**
     * On a connectivity change with both mobile and wifi info present and one of them connected,
     * non-video topics reload the lyric fragment data and the player's image view.
     */
    public class RoomBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetInfo != null && mobNetInfo != null && (mobNetInfo.isConnected() || wifiNetInfo.isConnected())) {
                    if (weibo.getMediaType() != MediaType.Video) {    //多媒体类型为图片时，切换wifi和4g模式重新加载图片
                        if (mAdapter.mPlayerLyricFragment != null) {
                            mAdapter.mPlayerLyricFragment.resetData(weibo);
                        }

                        if (player != null) {
                            player.getPlayer_image_play().initData(weibo);
                            player.getPlayer_image_play().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Lets the lyric view seek playback; set on the adapter in initUI and cleared in goBack and
     * onDestroy.
     */
    private OneLineLyricView.SeekToCallback mSeekToCallback = new OneLineLyricView.SeekToCallback() {
        @Override
        public void seekTo(int mills) {
            if (player != null) {
                player.seekTo(mills, true);
            }
        }
    };

}
