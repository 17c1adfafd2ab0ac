/*
 * Shows a paged list of users for the uid passed through open. The list is filled from the
 * "user_fans" endpoint, and tapping a row opens UserActivity for that user. queryUser is the
 * single entry point: onCreate, pull-to-refresh and load-more all call it, and it always reports
 * back to the shared refreshLayout, data list and pageNext. A request for page 1 replaces the
 * list, while any later page appends to it. Subscriptions go into mSubscriptions so the base
 * activity can manage them.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.adapter.SearchUserListRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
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

public class FansListActivity extends BaseSwipeBackActivity {

    /**
     * Intent extra key under which open stores the uid and onCreate reads it back.
     */
    private static final String PARAM_UID = "PARAM_UID";
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    /**
     * Next page to ask for on load-more. It starts at 1 and is then replaced by page_next from
     * each successful response, e.g. a reply carrying page_next 3 makes the next load-more request
     * page 3.
     */
    private int pageNext = 1;
    private SearchUserListRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter. queryUser changes it in place and then notifies the
     * adapter.
     */
    private List<KUser> data = new ArrayList<>();

    private String uid;

    @Override
    public int getContentView() {
        return R.layout.activity_following_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uid may be empty. queryUser then only stops the refresh indicators and never hits the
        // network.
        uid = getIntentBundleString(savedInstanceState, PARAM_UID);
        adapter = new SearchUserListRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SearchUserListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KUser user) {
                UserActivity.open(FansListActivity.this, user.getUid());
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, which clears the current list when the
                // response arrives.
                queryUser(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryUser(pageNext);
            }
        });
        // Initial load, made after the adapter and listeners are set up so the first response has
        // somewhere to go.
        queryUser(1);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Requests one page of 20 users for uid. The page value is captured by the callbacks so they
     * know whether to replace or append.
     */
    private void queryUser(final int page) {
        // With no uid, the indicator for this kind of request is stopped so the layout does not
        // keep spinning.
        if (TextUtils.isEmpty(uid)) {
            if (page == 1) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }

        String url = UrlManager.get().getUrlByKey("user_fans");
        // With no configured URL, an error toast is shown and multiStateView is set to state 1
        // with no retry listener.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // An absent session or an empty signature sends "" as sig.
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }

        // Network work runs on a new thread and results come back on the main thread, so onNext
        // may touch views directly.
        Subscription subscription = NetClient.getApi().queryFansOrFollowing(url, uid, page, 20, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryFansOrFollowing>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The indicators are stopped and a toast shown on error; the list and
                        // pageNext stay as they were.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                ToastUtil.toast(FansListActivity.this, "网络错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryFansOrFollowing result) {
                        // The list is cleared only once a response arrives, so a refresh keeps
                        // showing the old rows while the request is in flight.
                        DialogUtils.hideLoadingDialog();
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            data.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (result != null && result.isSuccess(FansListActivity.this) && result.getResult() != null) {
                            // pageNext moves forward only on a successful, non-null result. A
                            // failed response leaves it unchanged, so the same page is asked for
                            // again.
                            pageNext = result.getResult().getPage_next();
                            if (result.getResult() != null && result.getResult().getUsers() != null) {
                                FansListActivity.this.data.addAll(result.getResult().getUsers());
                                adapter.notifyDataSetChanged();
                                // An empty first page switches to state 2 with a message. An empty
                                // later page keeps state 0 and the rows already loaded.
                                if (result.getResult().getUsers().size() == 0 && page == 1) {
                                    multiStateView.setViewState(2);
                                    multiStateView.setStateMessage("没有此用户");
                                } else {
                                    multiStateView.setViewState(0);
                                }
                            }
                            // After a successful response, MessageCenterService is started with
                            // ACTION_NOTIFY_REFRESH.
                            MessageCenterService.startCommand(FansListActivity.this, "ACTION_NOTIFY_REFRESH");
                        }
                    }
                });
        // Registered with the base activity's subscription set so it can be handled with the
        // others.
        mSubscriptions.add(subscription);
    }

    /**
     * Entry point for starting this screen. The uid goes in as an extra under PARAM_UID.
     */
    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra(PARAM_UID, uid);
        context.startActivity(intent);
    }

}
