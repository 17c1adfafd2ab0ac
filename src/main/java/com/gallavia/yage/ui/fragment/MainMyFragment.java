/*
 * Shows a user's profile header and a three-column grid of that user's uploaded topics, with
 * pull-to-refresh and load-more paging. onCreate registers a local broadcast receiver.
 * onActivityCreated reads the arguments, builds the adapter and grid, and loads the first page;
 * onResume then fills in the uid from the session and refreshes the header. Every server call runs
 * on a new thread, delivers on the main thread and is added to the inherited mSubscriptions.
 * Results land in the shared data list and the adapter, while uid decides which user is queried
 * and whether the header starts from the session copy.
 */
package com.gallavia.yage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.FollowingListActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.UserInfoActivity;
import com.gallavia.yage.ui.adapter.SongUploadedRecyclerAdapter;
import com.gallavia.yage.ui.view.KGridSpacingItemDecoration;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.player.PlayerActivity;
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

//我的作品
public class MainMyFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Argument key for the id of the user whose works are shown; it may be empty, in which case
     * onResume later takes the id from the logged-in session.
     */
    private static final String PARAM_UID = "PARAM_UID";
    /**
     * Argument key for the flag handed to the adapter at construction and to every updateUserInfo
     * call.
     */
    private static final String PARAM_FROM_USER_ACTIVITY = "PARAM_FROM_USER_ACTIVITY";
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Backing list for the grid, passed to the adapter when it is built; queryTopics clears it on
     * a fresh load, appends to it on load-more, and then notifies the adapter.
     */
    private List<KTopic> data = new ArrayList<>();
    private SongUploadedRecyclerAdapter adapter;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private boolean isFromUserActivity;
    private OnFragmentInteractionListener mListener;
    /**
     * Id of the user being shown; when it is empty, queryTopics and queryUserInfoFromServer return
     * without making a request.
     */
    private String uid;

    public MainMyFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle so they survive fragment re-creation;
     * onActivityCreated reads them back.
     */
    public static MainMyFragment newInstance(String uid, boolean isFromUserActivity) {
        MainMyFragment fragment = new MainMyFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_FROM_USER_ACTIVITY, isFromUserActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the flag out of the bundle, so getBoolean in onActivityCreated reads it as false.
     */
    public static MainMyFragment newInstance(String uid) {
        MainMyFragment fragment = new MainMyFragment();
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

        // The receiver is registered here against the host activity's LocalBroadcastManager and
        // unregistered in onDestroy; if there is no activity at this point, it is never
        // registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_COMMON_NOTIFY");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read here rather than in onCreate, and the adapter below needs the
        // flag when it is constructed.
        uid = getArguments().getString(PARAM_UID);
        isFromUserActivity = getArguments().getBoolean(PARAM_FROM_USER_ACTIVITY);

        adapter = new SongUploadedRecyclerAdapter(data, isFromUserActivity);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // View types other than 1 take one of the three columns; for example, a header at
                // position 0 followed by two topics lays out as one full row, then a row holding
                // two cells.
                int spanSize = 1;
                switch (adapter.getItemViewType(position)) {
                    // header spans the full row
                    case 1:
                        spanSize = 3;
                        break;
                    default:
                        break;
                }

                return spanSize;
            }
        });
        mainRv.setLayoutManager(gridLayoutManager);

        // Adapter callbacks cover topic taps, header view clicks, follow toggling and opening a
        // user's info page.
        adapter.setOnClickListener(new SongUploadedRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View albumIconView, KTopic topic) {
                // Opens the player for the tapped topic with this fragment as the caller, so a
                // delete or edit result comes back through onActivityResult.
                PlayerActivity.open(MainMyFragment.this, getActivity(), topic,"");
            }

            @Override
            public void onClick(View v) {
                // Dispatches clicks from header views inside the adapter by view id; ids not
                // listed here are ignored.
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
                    case R.id.accompany_download_btn:
                        BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                        break;
                    case R.id.local_btn:
                        MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                        break;
                    case R.id.setting_rl:
                        startActivity(new Intent(getActivity(), SettingsActivity.class));
                        break;
                }
            }

            @Override
            public void onFollow(boolean isFollow) {
                // isFollow is passed on unchanged; sendFollowToServer decides which endpoint it
                // maps to.
                sendFollowToServer(isFollow);
            }

            @Override
            public void onUserInfoClick(KUser currentUser) {
                // A detached fragment or a null user opens nothing.
                if (getActivity() != null && currentUser != null) {
                    UserInfoActivity.open(getActivity(), currentUser);
                }
            }
        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);
        // A pull reloads the first page and the header user info together, while load-more below
        // fetches only the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryTopics(false);
                queryUserInfoFromServer();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTopics(true);
            }
        });

        // Initial load; when uid is empty this only ends the refresh state, and onResume later
        // supplies the id from the session.
        queryTopics(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top before autoRefresh so the refresh header is visible; autoRefresh
        // fires the OnRefreshListener set in onActivityCreated.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * 关注取关
     */
    public void sendFollowToServer(final boolean isFollow) {
        // isLogin is called with true, so a logged-out user sends nothing from here; the session
        // user below is read only after this check passes.
        if (LoginUtil.isLogin(getActivity(), true)) {
            // A true isFollow selects the "user_followdel" key and a false one selects
            // "user_follownew"; the same flag adds the prefix to the success toast.
            String url = UrlManager.get().getUrlByKey(isFollow ? "user_followdel" : "user_follownew");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                KUser user = SessionUtil.getSession(getActivity());

                // The user being followed or unfollowed is uid, and the session user's sig goes
                // with the call.
                Subscription subscription = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BaseResp>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() == null || e == null) {
                                    return;
                                }
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }

                            @Override
                            public void onNext(BaseResp result) {
                                if (getActivity() == null || !BaseResp.isSuccess(getActivity(), result)) {
                                    return;
                                }

                                // After a successful change, both the header info and the
                                // relationship state are reloaded from the server rather than
                                // edited locally.
                                queryUserInfoFromServer();
                                queryRelationShipFromServer();

                                ToastUtil.toast(getActivity(), (isFollow ? "取消" : "") + "关注成功");
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }

    }


    /**
     * Fetches one page of topics for uid; isLoadMore chooses between replacing the list and
     * appending to it, and which refresh-layout indicator gets finished.
     */
    private void queryTopics(final boolean isLoadMore) {
        // Every exit path has to finish the matching indicator, or the refresh or load-more
        // spinner stays on.
        if (TextUtils.isEmpty(uid)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else {

            String url = UrlManager.get().getUrlByKey("topic_user_topic");
            if (TextUtils.isEmpty(url)) {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                KUser user = SessionUtil.getSession(getActivity());
                // A missing session or an empty sig sends an empty sig, so the list can still be
                // queried while logged out.
                String sig = "";
                if (user != null && !TextUtils.isEmpty(user.getSig())) {
                    sig = user.getSig();
                }
                // Paging cursor: -1 on a fresh load, otherwise one below the tid of the last item
                // held. For example, if the last loaded topic has tid 120, the next request asks
                // with id_max 119, so that topic is not fetched again.
                long id_max = -1;
                if (isLoadMore && data != null && data.size() > 0 && data.get(data.size()-1) != null) {
                    id_max = data.get(data.size()-1).getTid() - 1;
                }

                Subscription subscription = NetClient.getApi().queryUserTopic(url, uid, id_max, 0, sig)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.QueryUserTopic>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }

                                // Ends the indicator on the main looper, so the spinner stops
                                // whether or not an exception object was supplied.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isLoadMore) {
                                            refreshLayout.finishRefresh();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNext(RespBody.QueryUserTopic queryUserTopic) {
                                // A fragment that is no longer attached drops the response without
                                // touching the views.
                                if (getActivity() == null) {
                                    return;
                                }

                                // A fresh load clears the list only after a successful response
                                // that carries a topic list, so a failed refresh leaves the old
                                // items on screen.
                                if (queryUserTopic != null && queryUserTopic.getResult() != null && queryUserTopic.isSuccess(getActivity())) {
                                    if (queryUserTopic.getResult().getTopics() != null) {
                                        if (!isLoadMore) {
                                            data.clear();
                                            refreshLayout.finishRefresh();
                                            // The server total feeds the header count; load-more
                                            // pages leave the count unchanged.
                                            adapter.setUserTopicCount(queryUserTopic.getResult().getTotal());
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }

                                        // An empty page appends nothing.
                                        if (queryUserTopic.getResult().getTopics() != null
                                                && queryUserTopic.getResult().getTopics().size() != 0) {
                                            data.addAll(queryUserTopic.getResult().getTopics());
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                // Runs for every response that gets past the attachment check,
                                // including unsuccessful ones, so the indicator ends either way.
                                if (!isLoadMore) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }

                                // The empty tip follows the list as it stands after this response,
                                // so a failed first load with nothing held still shows the tip.
                                if (data == null || data.size() == 0) {
                                    adapter.setShowEmptyTip(true);
                                } else {
                                    adapter.setShowEmptyTip(false);
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            // With no uid from the arguments, the logged-in user's id is adopted and the first
            // page is loaded; with no session, both stay as they were.
            if (TextUtils.isEmpty(uid)) {
                KUser user = SessionUtil.getSession(getActivity());
                if (user != null) {
                    uid = user.getUid();
                    queryTopics(false);
                }
            }
            updateUserInfo();

            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
        }
    }

    /**
     * Chooses how to fill the header. An empty uid clears it. A uid equal to the session user
     * shows the cached session user at once and then reloads it. Any other uid loads that user
     * plus the viewer's relationship to them.
     */
    private void updateUserInfo() {
        KUser sessionUser = SessionUtil.getSession(getActivity());
        if (TextUtils.isEmpty(uid)) {
            adapter.updateUserInfo(null, isFromUserActivity);
        } else if (sessionUser != null && !TextUtils.isEmpty(sessionUser.getUid()) && uid.equals(sessionUser.getUid())) {
            adapter.updateUserInfo(sessionUser, isFromUserActivity);
            queryUserInfoFromServer();
        } else {
            queryUserInfoFromServer();
            queryRelationShipFromServer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode and does not check requestCode, so any result carrying these
        // codes is handled.
        switch (resultCode) {
            case PlayerActivity.RESULT_CODE_DELETE://删除作品
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    // The deleted topic is removed locally and the header count is lowered by one,
                    // without a reload.
                    adapter.removeItem(topic);
                    adapter.subUserTopicCount();
                }
                break;
            case PlayerActivity.RESULT_CODE_REFRESH://更改作品
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    // An edited topic is fetched again by its tid, and queryTopicInfo replaces it
                    // in the adapter.
                    queryTopicInfo(topic.getTid() + "");
                }
                break;
        }
    }

    /**
     * 查询作品信息
     */
    private void queryTopicInfo(String tid) {
        // Returns silently when tid is empty or the endpoint key has no URL; no toast is shown in
        // either case.
        if (TextUtils.isEmpty(tid)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }

        Subscription subscription = NetClient.getApi().queryTopicOwner(url, tid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || e == null) {
                            return;
                        }
                        ToastUtil.toast(getActivity(), "网络访问错误");
                        LogUtil.exception(e);
                    }

                    @Override
                    public void onNext(RespBody.QueryTopic queryTopic) {
                        // Only a successful response with a result changes the adapter, through
                        // refreshItem.
                        if (queryTopic != null && queryTopic.isSuccess(getActivity()) && queryTopic.getResult() != null) {
                            adapter.refreshItem(queryTopic.getResult());
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * get用户信息
     */
    private void queryUserInfoFromServer() {
        // Does nothing when uid is empty or the "user_userinfo" key has no URL; this query carries
        // no sig.
        if (!TextUtils.isEmpty(uid)) {
            String url = UrlManager.get().getUrlByKey("user_userinfo");
            if (!TextUtils.isEmpty(url)) {
                Subscription subscription = NetClient.getApi().queryUser(url, uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.QueryUser>() {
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
                                        // The fetched user replaces the header user, using the
                                        // same flag the adapter was constructed with.
                                        adapter.updateUserInfo(result.getResult(), isFromUserActivity);
                                    }
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }
        }

    }

    /**
     * get与该用户的关系
     */
    private void queryRelationShipFromServer() {
        // Needs a logged-in session for its sig; without one, no relationship is queried.
        KUser user = SessionUtil.getSession(getActivity());
        if (user == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (!TextUtils.isEmpty(url)) {
            Subscription subscription = NetClient.getApi().queryRelationShip(url, uid, user.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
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
                                    // The whole response object is handed to the adapter, not only
                                    // its result.
                                    adapter.updateRelationShip(result);
                                }
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attaching throw a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach keeps the fragment from holding on to the activity
        // afterwards.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate and runs before super.onDestroy; both the activity
        // and the receiver are checked first.
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Created by the field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_COMMON_NOTIFY":
                        // A missing extra counts as 0, which hides the fans tag; any positive
                        // count shows it.
                        int fansAmount = intent.getIntExtra("PARAM_AMOUNT_FANS", 0);
                        adapter.setShowFansTag(fansAmount > 0);
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * Marker interface with no methods; onAttach only requires that the host activity implements
     * it.
     */
    public interface OnFragmentInteractionListener {

    }
}
