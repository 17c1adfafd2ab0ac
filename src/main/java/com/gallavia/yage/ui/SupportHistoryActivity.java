/*
 * Shows the user's past orders in a paged, pull-to-refresh list. onCreate wires the
 * SmartRefreshLayout's refresh and load-more gestures to refresh() and loadMore(). Both set
 * pageNum and call loadHistoryOrderList, which requests one page over RxJava and hands the result
 * to updateOrderList. updateOrderList either replaces or appends to orderList, the list the
 * adapter shares. pageNum and isLoadAll are shared across these calls: pageNum is the last page
 * requested, and isLoadAll records whether the server reported no further page.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KOrder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.HistoryOrderRecyclerAdapter;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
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

public class SupportHistoryActivity extends BaseSwipeBackActivity {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Last page requested, starting at 1. loadMore increments it before the request, and onError
     * rolls it back when a load-more fails.
     */
    private int pageNum;
    /**
     * Set when the server's page equals its page_next, meaning the loaded page has no successor. A
     * later load-more then stops with a toast instead of appending.
     */
    private boolean isLoadAll = false;
    private RefreshBaseFragment.OnRefreshEventListener onRefreshListener;
    /**
     * The same list instance is passed to the adapter, so it is only cleared and refilled in
     * place, never reassigned.
     */
    private List<KOrder> orderList = new ArrayList<>();
    private HistoryOrderRecyclerAdapter mAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_support_history;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is given orderList itself, so changes to the list appear after
        // notifyDataSetChanged.
        mAdapter = new HistoryOrderRecyclerAdapter(orderList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SupportHistoryActivity.this.refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                SupportHistoryActivity.this.loadMore();
            }
        });
        // Loads page 1 at once, so the list fills without a pull gesture.
        refresh();
    }

    /**
     * Merges one page of results into the list. Page 1 clears the existing rows first and ends the
     * refresh animation; later pages end the load-more animation. The first guard returns when the
     * activity or the bound layout is already gone.
     */
    private void updateOrderList(RespBody.OrderList orderList, int page) {
        if (getActivity() == null || refreshLayout == null)
            return;
        // A missing body, result or orders list still ends the matching animation, so the spinner
        // does not stay up. The list is left unchanged.
        if (orderList == null || orderList.getResult() == null || orderList.getResult().getOrders() == null) {
            if (page == 1) refreshLayout.finishRefresh(); else refreshLayout.finishLoadMore();
            return;
        }
        if (page == 1) {
            this.orderList.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            // Nothing is appended when the previous page was already the last or this page is
            // empty, and isLoadAll keeps its value.
            if (isLoadAll || orderList.getResult().getOrders().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }

        // For example, page 3 with page_next 3 means there is no page 4, so isLoadAll becomes
        // true. Page 3 with page_next 4 clears it.
        if (orderList.getResult().getPage() == orderList.getResult().getPage_next()) {
            isLoadAll = true;
        } else {
            isLoadAll = false;
        }
        this.orderList.addAll(orderList.getResult().getOrders());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * pageNum is advanced before the request, so the page sent equals the new value. onError
     * undoes this if the request fails.
     */
    private void loadMore() {
        pageNum++;
        loadHistoryOrderList(pageNum);
    }

    private void refresh() {
        if (getActivity() == null || refreshLayout == null) return;
        pageNum = 1;
        // Load-more is switched back on each time the list restarts from page 1.
        refreshLayout.setEnableLoadMore(true);
        loadHistoryOrderList(pageNum);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Requests one page of the history from the URL stored under the key pay_user_order. An empty
     * URL only shows a toast: no request is made and no animation is ended. The session sig is
     * sent when present, otherwise an empty string.
     */
    private void loadHistoryOrderList(int page) {
        String urlBase = UrlManager.get().getUrlByKey("pay_user_order");
        if (TextUtils.isEmpty(urlBase)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
        } else {
            KUser user = SessionUtil.getSession(getActivity());
            String sig = "";
            if (user != null && !TextUtils.isEmpty(user.getSig())) {
                sig = user.getSig();
            }
            // The request runs on a new thread and its results are delivered on the main thread.
            // The subscription is kept in mSubscriptions.
            Subscription subscription = NetClient.getApi().historyOrderList(urlBase, page, sig).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.OrderList>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getActivity() != null && refreshLayout != null) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed page 1 only ends the refresh. A failed later
                                        // page rolls pageNum back only if pageNum still equals
                                        // this page, so a newer request is not undone. For
                                        // example, if pages 2 and 3 are requested and page 2
                                        // fails, pageNum stays at 3.
                                        if (page == 1) {
                                            refreshLayout.finishRefresh();
                                        } else {
                                            if (pageNum == page) pageNum--;
                                            refreshLayout.finishLoadMore();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(RespBody.OrderList result) {
                            // Only a response accepted by BaseResp.isSuccess reaches
                            // updateOrderList and the onRefreshListener callback. Any other
                            // response just ends the matching animation.
                            if (getActivity() != null && refreshLayout != null && BaseResp.isSuccess(getActivity(), result)) {
                                updateOrderList(result, page);
                                if (onRefreshListener != null) onRefreshListener.onFinish();
                            } else if (getActivity() != null && refreshLayout != null) {
                                if (page == 1) refreshLayout.finishRefresh(); else refreshLayout.finishLoadMore();
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }
}
