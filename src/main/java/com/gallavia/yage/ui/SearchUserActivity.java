/*
 * Searches users by ID: committing text in the search view requests the first page of matching
 * users and shows them in a list. Tapping a user opens that user's screen. Each response replaces
 * the list contents and picks the state view's message. The refresh layout is finished on every
 * path through queryUser except the missing-URL and error paths. Autocomplete suggestions are
 * turned off, so typing alone sends no request.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SearchUserListRecyclerAdapter;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchUserActivity extends BaseSwipeBackActivity {


    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private SearchUserListRecyclerAdapter adapter;
    private List<KUser> data = new ArrayList<>();
    private AutoCompleteSearchView searchView;
    private String mQuery;
    /**
     * Next page number reported by the server; updated on each successful response.
     */
    private int pageNext = 1;

    @Override
    public int getContentView() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SearchUserListRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SearchUserListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KUser user) {
                // Opens the tapped user's screen by uid.
                UserActivity.open(SearchUserActivity.this, user.getUid());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
        // Zero resource ids turn off the open transition animation.
        overridePendingTransition(0, 0);
    }

    @OnClick({})
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving, if the search view exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_song, menu);
        searchView = (AutoCompleteSearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("搜索用户ID");
        searchView.setActivity(this);
        // With autocomplete off, only onCommitSearch triggers a request.
        searchView.setUseAutoComplete(false);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                // Each commit restarts from page 1 with the new query.
                mQuery = query;
                queryUser(1);
                searchView.clearFocus();
            }

            @Override
            public void onTextChange(String text) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * page 1 finishes a refresh and any other page finishes a load-more, both here and after a
     * response. An empty query ends that gesture without a request.
     */
    private void queryUser(final int page) {
        if (TextUtils.isEmpty(mQuery)) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_search");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            // A missing URL shows view state 1 with no retry action.
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        DialogUtils.showLoadingDialog(this);
        // Requests 20 users per page; the loading dialog is hidden in both onNext and onError.
        Subscription subscribe = NetClient.getApi().searchUser(url, mQuery, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            if (e != null) {
                                ToastUtil.toast(SearchUserActivity.this.getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.hideLoadingDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchUser result) {
                        DialogUtils.hideLoadingDialog();
                        // Requires a non-null, successful response with a result before touching
                        // pageNext or the list.
                        if (result != null && result.isSuccess(SearchUserActivity.this) && result.getResult() != null) {
                            pageNext = result.getResult().getPage_next();
                            if (result.getResult() != null && result.getResult().getUsers() != null) {
                                // The list is replaced, not appended. Example: page 1 with zero
                                // users shows state 2 with a message, while any non-empty page
                                // shows state 0.
                                data.clear();
                                data.addAll(result.getResult().getUsers());
                                adapter.notifyDataSetChanged();
                                if (result.getResult().getUsers().size() == 0 && page == 1) {
                                    multiStateView.setViewState(2);
                                    multiStateView.setStateMessage("没有此用户");
                                } else {
                                    multiStateView.setViewState(0);
                                }
                            }
                        }
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchUserActivity.class);
        activity.startActivity(intent);
    }
}
