/*
 * Shows a paged list of users for a given uid, fetched from the endpoint registered under the key
 * "user_follow". open() passes the uid as an intent extra. onCreate wires the adapter and both
 * refresh callbacks, then loads page 1. queryUser handles the initial load, pull-to-refresh (page
 * 1) and load-more (pageNext). Its callback finishes the refresh indicators, replaces or appends
 * rows in data, and switches the multi-state view. pageNext is the shared cursor between calls and
 * is rewritten from each response.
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

public class FollowingListActivity extends BaseSwipeBackActivity {
    private static final String PARAM_UID = "PARAM_UID";
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Whose list is loaded; read from the PARAM_UID extra in onCreate. When it is empty, queryUser
     * only stops the indicators and returns, so no request is ever made.
     */
    private String uid;
    private SearchUserListRecyclerAdapter adapter;
    /**
     * Next page to request on load-more. It starts at 1 and is overwritten by page_next from each
     * response that has a result. For example, if page 1 returns page_next 2, the next load-more
     * requests page 2.
     */
    private int pageNext = 1;
    /**
     * Rows handed to the adapter at construction. queryUser clears it on page 1 and appends to it
     * otherwise, then calls notifyDataSetChanged.
     */
    private List<KUser> data = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_following_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntentBundleString(savedInstanceState, PARAM_UID);
        adapter = new SearchUserListRecyclerAdapter(data);
        // mainRv and refreshLayout are used right after super.onCreate, so the views must already
        // be bound by then.
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SearchUserListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KUser user) {
                // Opens the profile screen for the tapped row's uid.
                UserActivity.open(FollowingListActivity.this, user.getUid());
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from page 1, which also clears the current rows.
                queryUser(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for whatever page the last response reported as next.
                queryUser(pageNext);
            }
        });
        queryUser(1);
    }

    /**
     * Fetches one page of 20 users. The page argument decides whether rows are replaced (1) or
     * appended (any other value), and which refresh indicator gets finished.
     */
    private void queryUser(int page) {
        if (TextUtils.isEmpty(uid)) {
            // Ends the matching indicator so the spinner the user triggered does not stay visible
            // when no request is sent.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_follow");
        // Without an endpoint the screen shows an error toast, switches the state view to state 1
        // and removes its retry listener.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        // The signature sent with the request falls back to an empty string when there is no
        // session or the session has no sig.
        KUser user = SessionUtil.getSession(this);
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        // The request runs on a new thread and results arrive on the main thread. The subscription
        // is added to mSubscriptions from the base class.
        Subscription subscribe = NetClient.getApi().queryFansOrFollowing(url, uid, page, 20, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryFansOrFollowing>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Posts the cleanup to the UI thread because it touches views and shows a
                        // toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                                // Page 1 may come from the first load or from pull-to-refresh, so
                                // both indicators are finished.
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                ToastUtil.toast(FollowingListActivity.this, "网络错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryFansOrFollowing result) {
                        DialogUtils.hideLoadingDialog();
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // A null result or a null result body leaves the rows and pageNext
                        // untouched; the indicators were already finished above.
                        if (result == null) {
                            return;
                        }
                        if (result.getResult() == null) {
                            return;
                        }
                        pageNext = result.getResult().getPage_next();
                        // A null users list leaves the rows and the state view as they were, even
                        // though pageNext has already been updated.
                        if (result.getResult() != null && result.getResult().getUsers() != null) {
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(result.getResult().getUsers());
                            adapter.notifyDataSetChanged();
                            // Only an empty first page switches to state 2 with a message. An
                            // empty later page keeps the existing rows and sets state 0.
                            if (result.getResult().getUsers().size() == 0 && page == 1) {
                                multiStateView.setViewState(2);
                                multiStateView.setStateMessage("没有此用户");
                            } else {
                                multiStateView.setViewState(0);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Starts this screen for the given uid. A null or empty uid makes every queryUser call return
     * without a request.
     */
    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, FollowingListActivity.class);
        intent.putExtra(PARAM_UID, uid);
        context.startActivity(intent);
    }
}
