/*
 * Shows a user profile page with a header (avatar, name, ID, signature, fan and following counts)
 * and a tabbed ViewPager of child pages, either for the logged-in user or for another user named
 * by uid. Each redraw compares the session user from SessionUtil with the shown user to choose the
 * owner layout (settings, local info, fans badge, record button) or the visitor layout (follow
 * button). updateUserInfo() decides which server queries to start. Their results land in
 * currentUser and relationShip, and every setter then calls updateTopUserInfoUI, which redraws the
 * header and builds the pager adapter whenever it is null. A local broadcast receiver registered
 * in onCreate and removed in onDestroy toggles the badges. Pull-to-refresh and tab reselection
 * forward refreshes to the visible page fragment.
 */
package com.gallavia.yage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.base.utils.UrlUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.FollowingListActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SermonRecordActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.SupportOfferActivity;
import com.gallavia.yage.ui.UserInfoActivity;
import com.gallavia.yage.ui.adapter.MainMyFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.utils.LoginUtil;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.manager.HttpProxyManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainMyPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {

    /**
     * Argument key for the uid of the profile to show; newInstance writes it and onActivityCreated
     * reads it back.
     */
    private static final String PARAM_UID = "PARAM_UID";

    /**
     * Uid of the shown profile. It may arrive empty when the fragment is used as a home tab, in
     * which case updateUserInfo() adopts the session user's uid.
     */
    private String uid;
    /**
     * User currently drawn in the header; null selects the logged-out layout in
     * updateTopUserInfoUI.
     */
    private KUser currentUser;
    /**
     * Setting this to null makes the next updateTopUserInfoUI build a fresh adapter with the
     * current uid, auth flag and owner flag, so the tabs match the new state.
     */
    private MainMyFragmentAdapter adapter;
    /**
     * True when the fragment is hosted on a standalone user page: the back arrow shows and the
     * login button is never shown.
     */
    private boolean isFromUserActivity;
    private static final String PARAM_FROM_USER_ACTIVITY = "PARAM_FROM_USER_ACTIVITY";
    /**
     * Collapse offset in pixels past which the toolbar title appears: 250dp for the user's own
     * profile and 150dp for anyone else.
     */
    private int topHeight;
    /**
     * Updated by setUserTopicCount and subUserTopicCount; the decrement never takes it below zero.
     */
    private int userTopicCount;
    /**
     * Last relationship result from the server. In the visitor layout, a non-null value decides
     * the follow button's label and click action.
     */
    private RespBody.QueryRelationShip relationShip;

    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.main_my_vp)
    ViewPager mainVp;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.user_info_ll)
    LinearLayout userInfoLL;
    @BindView(R.id.user_icon_iv)
    ImageView iconIv;
    @BindView(R.id.user_name_tv)
    TextView nameTv;
    @BindView(R.id.user_id_tv)
    TextView idTv;
    @BindView(R.id.user_sex_iv)
    ImageView userSexIv;
    @BindView(R.id.user_sign_tv)
    TextView signTv;
    @BindView(R.id.record_btn)
    Button recordBtn;
    @BindView(R.id.main_tl_rl)
    RelativeLayout mainTLRL;
    @BindView(R.id.local_info_ll)
    LinearLayout localInfoLL;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @BindView(R.id.user_fans_count_tv)
    TextView fansCountTv;
    @BindView(R.id.user_follower_count_tv)
    TextView followerCountTv;
    @BindView(R.id.user_follower_status_tv)
    TextView userFollowerStatusTv;
    @BindView(R.id.user_sermon_tag_iv)
    ImageView userSermonTagIv;
    @BindView(R.id.fans_info_rl)
    RelativeLayout fansInfoRl;
    @BindView(R.id.setting_tag_iv)
    ImageView settingTagIv;
    @BindView(R.id.hover_ll)
    LinearLayout hoverLL;
    @BindView(R.id.user_sermon_tag_ll)
    LinearLayout userSermonTagLL;
    @BindView(R.id.toolbar_rl)
    RelativeLayout toolbarRL;
    @BindView(R.id.support_tv)
    TextView supportTv;
    @BindView(R.id.setting_rl)
    RelativeLayout settingRL;
    @BindView(R.id.fans_tag_iv)
    ImageView fansTagIv;
    @BindView(R.id.fans_ll)
    LinearLayout fansLL;
    @BindView(R.id.following_ll)
    LinearLayout followingLL;
    /**
     * Handles ACTION_COMMON_NOTIFY. The fans badge follows PARAM_AMOUNT_FANS. The settings badge
     * shows if the session asks for notifications or PARAM_AMOUNT_INVITE is positive. Example:
     * fans 0 and invite 2 give a hidden fans badge and a visible settings badge.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_COMMON_NOTIFY":
                        boolean isShow = false;
                        int amountFans = intent.getIntExtra("PARAM_AMOUNT_FANS", 0);
                        MainMyPagerFragment.this.setShowFansTag(amountFans > 0);
                        KUser session = SessionUtil.getSession(context);
                        if (session != null && session.isShowNotify(context)) {
                            isShow = true;
                        }
                        int invite = intent.getIntExtra("PARAM_AMOUNT_INVITE", 0);
                        if (invite > 0) {
                            isShow = true;
                        }
                        // INVISIBLE rather than GONE keeps the badge's space in the layout, so
                        // toggling it does not shift neighbouring views.
                        MainMyPagerFragment.this.settingTagIv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                        break;
                }
            }
        }
    };


    public MainMyPagerFragment() {

    }

    /**
     * Factory for the standalone user page; the flag controls the back arrow and suppresses the
     * login button.
     */
    public static MainMyPagerFragment newInstance(String uid, boolean isFromUserActivity) {
        MainMyPagerFragment fragment = new MainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_FROM_USER_ACTIVITY, isFromUserActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for the home tab. PARAM_FROM_USER_ACTIVITY is absent, so getBoolean returns false
     * and the fragment behaves as the user's own tab.
     */
    public static MainMyPagerFragment newInstance(String uid) {
        MainMyPagerFragment fragment = new MainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // The filter admits only ACTION_COMMON_NOTIFY. The receiver stays registered from onCreate
        // until onDestroy, so badges keep updating while the page is off screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_COMMON_NOTIFY");

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, intentFilter);

        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my_pager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment must be created through
        // one of the newInstance factories.
        uid = getArguments().getString(PARAM_UID);
        isFromUserActivity = getArguments().getBoolean(PARAM_FROM_USER_ACTIVITY);

        // Only reselection does anything: tapping the already selected tab starts a
        // pull-to-refresh on the current page.
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });

        // The title threshold depends on whether the profile belongs to the session user.
        // updateUserInfo() later raises it to 250dp when it adopts the session uid.
        KUser user = SessionUtil.getSession(getActivity());
        if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(user.getUid())) {
            topHeight = DisplayUtil.dp2px(getActivity(), 250);
        } else {
            topHeight = DisplayUtil.dp2px(getActivity(), 150);
        }

        // verticalOffset is 0 when fully expanded and grows negative as the bar collapses. With
        // topHeight 500px, an offset of -520 shows the title and -100 hides it. The visibility
        // checks avoid repeating the same setVisibility on every scroll frame.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("verticalOffset :" + verticalOffset + "   topHeight:" + topHeight);
                if (verticalOffset <= -topHeight && toolbarTitleTv.getVisibility() != View.VISIBLE) {
                    toolbarTitleTv.setVisibility(View.VISIBLE);
                } else if (verticalOffset > -topHeight && toolbarTitleTv.getVisibility() == View.VISIBLE) {
                    toolbarTitleTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Draws the header from the session before any network reply arrives; server results
        // redraw it later through updateUserInfo(KUser, boolean).
        updateUserInfo();

        // Finds the visible page by the tag FragmentPagerAdapter gives it and asks it to refresh;
        // the page's onFinish callback closes the indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mainVp != null) {
                    // FragmentPagerAdapter tags its pages as "android:switcher:<viewId>:<position>"
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_my_vp + ":" + mainVp.getCurrentItem());
                    if (fragment != null && fragment instanceof RefreshBaseFragment) {
                        ((RefreshBaseFragment) fragment).onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                            @Override
                            public void onFinish() {
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                }
                // Runs right after the dispatch whether or not a page was found, so the indicator
                // also closes when no RefreshBaseFragment is current.
                refreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Guarded because the ViewPager is bound only after the view is created; earlier calls are
     * dropped.
     */
    public void setCurrentItem(int index) {
        if (mainVp != null) {
            mainVp.setCurrentItem(index);
        }
    }

    /**
     * Runs the refresh on a later main-thread message instead of inside setUserVisibleHint. It
     * redraws the header and asks MessageCenterService to run ACTION_NOTIFY_REFRESH.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when this page is the one visible in the parent pager, matching the
        // refresh in setUserVisibleHint.
        if (getUserVisibleHint()) {
            updateUserInfo();
            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface OnFragmentInteractionListener {

    }

    /**
     * Before starting the refresh it resets the AppBarLayout offset to 0, fully expanding the
     * header. For example, an offset of -300 returns to 0, so the refresh header sits at the top
     * when autoRefresh fires the listener set in onActivityCreated.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();

            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();

                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }

            refreshLayout.autoRefresh();
        }
    }

    /**
     * Routes the bound clicks. The following and fans lists open for the shown uid, not the
     * session user.
     */
    @OnClick({R.id.back_iv, R.id.login_btn, R.id.following_ll, R.id.fans_ll, R.id.support_tv, R.id.setting_rl, R.id.record_btn})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_iv:
                getActivity().finish();
                break;
            case R.id.login_btn:
                LoginActivity.open(getActivity(), LoginActivity.class);
                break;
            case R.id.following_ll:
                FollowingListActivity.open(getActivity(), uid);
                break;
            case R.id.fans_ll:
                FansListActivity.open(getActivity(), uid);
                break;
            case R.id.support_tv:
                SupportOfferActivity.open(getActivity());
                break;
            case R.id.accompany_download_btn:
                BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                break;
            case R.id.local_btn:
                MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                break;
            case R.id.record_btn:
                SermonRecordActivity.open(getActivity());
                break;
            case R.id.setting_rl:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            default:

                break;
        }
    }

    /**
     * Keeps a second download from starting while one is running; onError and onNext reset it.
     */
    boolean isDownloading = false;

    /**
     * Downloads the sermon accompaniment file only when it is not yet on disk and the URL key is
     * configured. The URL gets the extra parameter from UrlUtil and is routed through the
     * HttpProxyManager proxy. The reply is written to disk on an io thread.
     */
    private void downloadSermonBanzou() {
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        File file = FileUtil.getSermonRecordBanZouFile(getActivity());
        if (file != null && !file.exists()) {
            UrlManager urlManager = UrlManager.get();
            String url = urlManager.getUrlByKey("postor_pastor_banzou");
            if (!TextUtils.isEmpty(url)) {
                url = UrlUtil.addNoEncriptParam(url);
                url = HttpProxyManager.get().getProxyUrl(url);
                final File finalFile = file;
                // Both subscribe and observe run on Schedulers.io(), so the disk write in onNext
                // stays off the main thread.
                Subscription subscribe = NetClient.getDownloadApi(null).downloadContent(url).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isDownloading = false;
                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {
                        try {
                            // Unsuccessful HTTP replies write nothing, so the file stays missing
                            // and a later redraw tries again.
                            if (responseBodyResponse.isSuccessful()) {
                                // Removes a partly written file, so the next call's exists() check
                                // does not treat it as complete.
                                if (!writeResponseBodyToDisk(finalFile, responseBodyResponse.body())) {
                                    finalFile.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                        isDownloading = false;
                    }
                });
                mSubscriptions.add(subscribe);
            }
        }
    }

    /**
     * Copies the body to the file in 4096-byte chunks until read returns -1, then flushes. A
     * 10000-byte body is written as 4096, 4096 and 1808 bytes. An IOException is logged and yields
     * false.
     */
    private static boolean writeResponseBodyToDisk(File file, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.exception(e);
                // A return inside finally replaces the try block's true, so a failed close also
                // reports false and the caller deletes the file.
                return false;
            }
        }
    }

    /**
     * Chooses what to show from the session user, uid and isFromUserActivity. Local cases redraw
     * at once; the others start server queries whose results redraw the header later.
     */
    private void updateUserInfo() {
        KUser user1 = SessionUtil.getSession(getActivity());
        // No session on the home tab: shows the logged-out layout with the login button.
        if (user1 == null && !isFromUserActivity) {
            updateUserInfo(null, isFromUserActivity);
        } else if (TextUtils.isEmpty(uid)) {
            if (user1 == null) {
                updateUserInfo(null, isFromUserActivity);

            } else if (user1 != null && !isFromUserActivity) {
                // Dropping the adapter rebuilds the pager with the adopted uid, and the title
                // threshold switches to the own-profile height.
                adapter = null;
                uid = user1.getUid();
                updateUserInfo(user1, isFromUserActivity);
                if (getActivity() != null) {
                    topHeight = DisplayUtil.dp2px(getActivity(), 250);
                }
            }

        } else if (user1 != null && !TextUtils.isEmpty(user1.getUid()) && uid.equals(user1.getUid())) {
            updateUserInfo(user1, isFromUserActivity);
            queryUserInfoFromServer();
        } else if (user1 != null && !TextUtils.isEmpty(user1.getUid()) && !uid.equals(user1.getUid()) && !isFromUserActivity) {
            updateUserInfo(user1, isFromUserActivity);
            queryUserInfoFromServer();
        } else {
            queryUserInfoFromServer();
            queryRelationShipFromServer();
        }
    }

    /**
     * Decrements only while positive: 1 becomes 0, and later calls do nothing.
     */
    public void subUserTopicCount() {
        if (userTopicCount > 0) {
            userTopicCount--;
            updateTopUserInfoUI();
        }
    }

    /**
     * Stored by setShowEmptyTip, which then redraws the header.
     */
    private boolean isShowEmptyTip;

    public void setShowEmptyTip(boolean showEmptyTip) {
        isShowEmptyTip = showEmptyTip;
        updateTopUserInfoUI();
    }

    public void setUserTopicCount(int userTopicCount) {
        this.userTopicCount = userTopicCount;
        updateTopUserInfoUI();
    }

    /**
     * Entry point for server results: replaces the drawn user and the host flag, then redraws.
     */
    public void updateUserInfo(KUser user, boolean isFromUserActivity) {
        this.currentUser = user;
        this.isFromUserActivity = isFromUserActivity;
        updateTopUserInfoUI();

    }

    /**
     * Stores the follow state for the visitor layout and redraws so the button label updates.
     */
    public void updateRelationShip(RespBody.QueryRelationShip relationShip) {
        this.relationShip = relationShip;
        updateTopUserInfoUI();

    }

    private boolean isShowFansTag;

    /**
     * The receiver calls this on every broadcast; redrawing only on a real change avoids
     * rebuilding the header each time.
     */
    public void setShowFansTag(boolean showFansTag) {
        if (isShowFansTag != showFansTag) {
            isShowFansTag = showFansTag;
            updateTopUserInfoUI();
        }
    }

    /**
     * Redraws the header in one of three layouts: owner (session uid equals currentUser's uid),
     * visitor, or logged-out when currentUser is null. It also creates the pager adapter when it
     * is null and otherwise refreshes the current page.
     */
    public void updateTopUserInfoUI() {
        if (currentUser != null) {
            KUser user = SessionUtil.getSession(getActivity());
            if (user != null && !TextUtils.isEmpty(user.getUid()) && user.getUid().equals(currentUser.getUid())) {
                settingRL.setVisibility(View.VISIBLE);
                userFollowerStatusTv.setVisibility(View.GONE);
                localInfoLL.setVisibility(View.VISIBLE);
                fansTagIv.setVisibility(isShowFansTag ? View.VISIBLE : View.GONE);
                fansInfoRl.setVisibility(View.VISIBLE);
                // When the server's auth flag differs from the session, the auth value and icon
                // are copied into the saved session. The adapter is dropped so the pager is
                // rebuilt with the auth-dependent tabs.
                if (user.isAuth() != currentUser.isAuth()) {
                    user.setAuth(currentUser.getAuth());
                    user.setIcon(currentUser.getIcon());
                    SessionUtil.save(getActivity(), user);
                    adapter = null;
                }
                try {
                    // A new auth timestamp from the server is saved to the session and triggers
                    // ACTION_NOTIFY_REFRESH; any exception here is swallowed, so the redraw
                    // continues.
                    if (!TextUtils.isEmpty(currentUser.getLast_pastor_auth_ts()) && !currentUser.getLast_pastor_auth_ts().equals(user.getLast_pastor_auth_ts())) {
                        user.setLast_pastor_auth_ts(currentUser.getLast_pastor_auth_ts());
                        SessionUtil.save(getActivity(), user);
                        MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                    }
                } catch (Exception e) {

                }
                // Authorized owners start the accompaniment download on each redraw; the
                // isDownloading guard and the exists check stop repeats.
                if (user.isAuth()) {
                    downloadSermonBanzou();
                }
            } else {
                settingRL.setVisibility(View.GONE);

                fansTagIv.setVisibility(View.GONE);
                userFollowerStatusTv.setVisibility(View.VISIBLE);
                fansInfoRl.setVisibility(View.VISIBLE);
                localInfoLL.setVisibility(View.GONE);
                // Label from the relationship: following plus followed_by gives the mutual label,
                // following alone gives the followed label, and anything else gives the plain
                // follow label.
                if (relationShip != null) {
                    if (relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()) {
                        userFollowerStatusTv.setText("相互关注");
                    } else if (relationShip.getResult().getSource().isFollowing()) {
                        userFollowerStatusTv.setText("已关注");
                    } else {
                        userFollowerStatusTv.setText("关注");
                    }
                    userFollowerStatusTv.setVisibility(View.VISIBLE);
                    userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the relationShip field at click time, so a newer query result
                            // changes what the click does without re-binding.
                            MainMyPagerFragment.this.onFollow(relationShip.getResult().getSource().isFollowing());
                        }
                    });
                } else if (user == null) {
                    userFollowerStatusTv.setText("关注");
                    userFollowerStatusTv.setVisibility(View.VISIBLE);
                    userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainMyPagerFragment.this.onFollow(false);
                        }
                    });
                } else {
                    // With a session but no relationship yet, the button stays hidden until
                    // queryRelationShipFromServer delivers a result.
                    userFollowerStatusTv.setVisibility(View.GONE);
                }
            }


            userInfoLL.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            nameTv.setText(currentUser.getNickname());
            idTv.setText("ID : " + currentUser.getUserid());
            signTv.setText("签名 : " + currentUser.getSignature());
            mainVp.setVisibility(View.VISIBLE);
            // Gender "1" selects the boy icon; any other value selects the girl icon.
            userSexIv.setImageResource(currentUser.getGender().equals("1") ? R.drawable.zone_image_boy : R.drawable.zone_image_girl);
            fansCountTv.setText(StringUtil.parseNum(currentUser.getFans_count()));
            followerCountTv.setText(StringUtil.parseNum(currentUser.getFollow_count()));
            backIv.setVisibility(isFromUserActivity ? View.VISIBLE : View.GONE);
            toolbarTitleTv.setText(currentUser.getNickname());

            GlideApp.with(getActivity()).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption()).into(iconIv);
            if (currentUser.isAuth()) {
                userSermonTagLL.setVisibility(View.VISIBLE);
                GlideApp.with(getActivity()).load(currentUser.getIcon()).apply(new RequestOptions().centerCrop()).into(userSermonTagIv);
            } else {
                userSermonTagLL.setVisibility(View.GONE);
            }
            fansLL.setOnClickListener(this);
            followingLL.setOnClickListener(this);

            userInfoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });
            iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });

            recordBtn.setVisibility(currentUser.isAuth() ? View.VISIBLE : View.GONE);
            hoverLL.setVisibility(View.VISIBLE);

            // Built only when null. The owner flag passed in is settingRL's visibility, which the
            // branches above set to VISIBLE only for the session user's own profile.
            if (adapter == null) {
                adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, currentUser.isAuth(), settingRL.getVisibility() == View.VISIBLE);
                mainVp.setAdapter(adapter);
                mainTL.setupWithViewPager(mainVp);
                adapter.notifyDataSetChanged();

            } else {
                // With an existing adapter, the visible page is refreshed instead, found by the
                // same switcher tag used in the refresh listener.
                if(mainVp!=null) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_my_vp + ":" + mainVp.getCurrentItem());
                    if (fragment != null && fragment instanceof RefreshBaseFragment) {
                        ((RefreshBaseFragment) fragment).onRefresh();
                    }
                }
            }

        } else {
            // Logged-out layout: hides every user view and the pager. The login button appears
            // only on the home tab.
            recordBtn.setVisibility(View.GONE);
            hoverLL.setVisibility(View.GONE);
            userInfoLL.setVisibility(View.GONE);
            iconIv.setVisibility(View.GONE);
            userFollowerStatusTv.setVisibility(View.GONE);
            fansInfoRl.setVisibility(View.GONE);
            localInfoLL.setVisibility(View.GONE);
            settingRL.setVisibility(View.GONE);
            mainVp.setVisibility(View.GONE);
            if (!isFromUserActivity) {
                loginBtn.setVisibility(View.VISIBLE);
                backIv.setVisibility(View.GONE);
            }
        }

        // The support link shows exactly when the follow button is not visible: owner, logged-out
        // and visitor-without-relationship layouts.
        supportTv.setVisibility(userFollowerStatusTv.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);

    }

    /**
     * isFollow is the current following state: true means unfollow, which needs confirmation
     * first, while following is sent at once.
     */
    private void onFollow(boolean isFollow) {
        if (isFollow) {
            new AlertDialog.Builder(getActivity()).setMessage("确认取消关注？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFollowToServer(isFollow);
                }
            }).setNegativeButton("关闭", null).create().show();
        } else {
            sendFollowToServer(isFollow);
        }

    }

    /**
     * Opens the detail page for the user drawn in the header; ignored if detached or if no user is
     * drawn.
     */
    private void onUserInfoClick(KUser currentUser) {
        if (getActivity() != null && currentUser != null) {
            UserInfoActivity.open(getActivity(), currentUser);
        }
    }

    /**
     * Picks the unfollow or follow URL key from isFollow and sends the request on a new thread,
     * handling the reply on the main thread. On success it re-queries both the user, for fresh
     * counts, and the relationship, for the button label.
     */
    public void sendFollowToServer(final boolean isFollow) {
        if (LoginUtil.isLogin(getActivity(), true)) {
            UrlManager urlManager = UrlManager.get();
            String url = urlManager.getUrlByKey(isFollow ? "user_followdel" : "user_follownew");
            if (TextUtils.isEmpty(url)) {
                // A missing URL key shows an error toast and sends nothing.
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                KUser user = SessionUtil.getSession(getActivity());
                Subscription subscription = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {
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
                    public void onNext(BaseResp result) {
                        if (getActivity() != null) {
                            if (BaseResp.isSuccess(getActivity(), result)) {
                                MainMyPagerFragment.this.queryUserInfoFromServer();
                                queryRelationShipFromServer();
                                // The unfollow toast prefixes the same success text.
                                ToastUtil.toast(getActivity(), (isFollow ? "取消" : "") + "关注成功");

                            }
                        }
                    }
                });

                mSubscriptions.add(subscription);
            }
        }


    }

    /**
     * Skips silently when uid is empty or the URL key is missing; a successful reply redraws
     * through updateUserInfo with the current host flag.
     */
    private void queryUserInfoFromServer() {

        if (!TextUtils.isEmpty(uid)) {
            UrlManager urlManager = UrlManager.get();
            String url = urlManager.getUrlByKey("user_userinfo");

            if (!TextUtils.isEmpty(url)) {
                Subscription subscription = NetClient.getApi().queryUser(url, uid).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QueryUser>() {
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
                    public void onNext(RespBody.QueryUser result) {
                        if (result != null && result.isSuccess(getActivity())) {
                            if (result.getResult() != null) {
                                updateUserInfo(result.getResult(), isFromUserActivity);
                            }
                        }
                    }
                });
                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * Needs a session, because the request carries the session signature; without one the
     * relationship stays null.
     */
    private void queryRelationShipFromServer() {
        KUser user = SessionUtil.getSession(getActivity());
        if (user != null) {
            UrlManager urlManager = UrlManager.get();
            String url = urlManager.getUrlByKey("user_relationship");

            if (!TextUtils.isEmpty(url)) {
                Subscription subscription = NetClient.getApi().queryRelationShip(url, uid, user.getSig()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QueryRelationShip>() {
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
                    public void onNext(RespBody.QueryRelationShip result) {
                        if (result != null && result.isSuccess(getActivity())) {
                            if (result.getResult() != null) {
                                updateRelationShip(result);
                            }
                        }
                    }
                });
                mSubscriptions.add(subscription);
            }
        }
    }

    /**
     * Unregisters the receiver added in onCreate so the broadcast manager no longer holds this
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }
}
