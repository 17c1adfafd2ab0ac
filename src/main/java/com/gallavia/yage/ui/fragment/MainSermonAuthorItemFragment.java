/*
 * Shows a three-column grid of users fetched page by page from the address stored under the key
 * "hot_hot_postor", with pull-to-refresh and load-more gestures from SmartRefreshLayout. Both
 * gestures lead to loadAlbum with a page number: refresh sets pageNum to 1, and load-more
 * increments it first. A response that passes BaseResp.isSuccess goes to updateAuthorData, which
 * replaces or extends albumList, refreshes the adapter and ends the matching animation. onError
 * ends the animation and undoes the increment. pageNum and isLoadAll are shared by these paths,
 * and tapping a user opens UserActivity for that user.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonAuthorRecyclerAdapter;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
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

public class MainSermonAuthorItemFragment extends RefreshBaseFragment {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Built in onActivityCreated around albumList, so it exists only after that callback has run.
     */
    private MainSermonAuthorRecyclerAdapter mainRecommendRecyclerAdapter;
    /**
     * Page of the latest request; 1 means a refresh, and any higher value means a load-more.
     */
    private int pageNum;
    /**
     * Set from each applied response: true when the result's page equals its page_next. The next
     * load-more response then shows the no-more-data toast instead of appending.
     */
    private boolean isLoadAll = false;
    /**
     * Passed to the adapter; updateAuthorData clears it or appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<KUser> albumList = new ArrayList<>();
    /**
     * Set by onRefresh(OnRefreshEventListener) and told onFinish after every successful response,
     * load-more pages included, since nothing clears it.
     */
    private OnRefreshEventListener onRefreshListener;


    public static MainSermonAuthorItemFragment newInstance() {
        Bundle args = new Bundle();

        MainSermonAuthorItemFragment fragment = new MainSermonAuthorItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MainSermonAuthorItemFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sermon_author_item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRecommendRecyclerAdapter = new MainSermonAuthorRecyclerAdapter(albumList);
        // Three columns, matching the span count given to GridSpacingItemDecoration below, which
        // adds 4dp gaps converted to pixels.
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mainRv.setHasFixedSize(true);
        mainRecommendRecyclerAdapter.setOnClickListener(new MainSermonAuthorRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View albumIconView, KUser album) {
                UserActivity.open(getActivity(), album);
            }
        });
        mainRv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dp2px(getActivity(), 4), false, false));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }

        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // The first refresh runs only once the listeners and adapter are in place, so the first
        // page can be shown as soon as it arrives.
        mainRv.setAdapter(mainRecommendRecyclerAdapter);
        refresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        if (null != refreshLayout) {
            mainRv.scrollToPosition(0);
            // autoRefresh starts the refresh animation and fires the OnRefreshListener set in
            // onActivityCreated, which calls refresh(); scrolling first puts the top of the grid
            // in view.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        if (null != refreshLayout) {
            mainRv.scrollToPosition(0);
            // Stored before autoRefresh, so the listener is already set when the response for this
            // refresh arrives.
            this.onRefreshListener = onRefreshListener;
            refreshLayout.autoRefresh();
        }

    }

    /**
     * Applies one page of users. Page 1 replaces the list and ends the refresh animation. Later
     * pages end the load-more animation and then append. A null result or null user list ends the
     * matching animation and returns.
     */
    private void updateAuthorData(RespBody.HotSermonPostor hotAlbums, int page) {
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        if (hotAlbums == null || hotAlbums.getResult() == null ||
                hotAlbums.getResult().getUsers() == null) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        if (page == 1) {
            albumList.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            // Uses isLoadAll from the previous response, so the page after the one reporting page
            // == page_next is discarded with a "no more data" toast.
            if (isLoadAll || hotAlbums.getResult().getUsers().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        // Example: a result with page 5 and page_next 5 sets isLoadAll, while page 5 and page_next
        // 6 clears it.
        if (hotAlbums.getResult().getPage() == hotAlbums.getResult().getPage_next()) {
            isLoadAll = true;
        } else {
            isLoadAll = false;
        }
        albumList.addAll(hotAlbums.getResult().getUsers());
        mainRecommendRecyclerAdapter.notifyDataSetChanged();

    }

    private void loadMore() {
        // Increments before the request; onError rolls it back if that request fails.
        pageNum++;
        loadAlbum(pageNum);
    }

    private void refresh() {
        if (getActivity() == null || refreshLayout == null) {
            return;
        }
        // Resetting to 1 makes updateAuthorData clear albumList when the response arrives, and
        // load-more is switched back on for the new list.
        pageNum = 1;
        refreshLayout.setEnableLoadMore(true);
        loadAlbum(pageNum);
    }

    private void loadAlbum(final int page) {
        String url = UrlManager.get().getUrlByKey("hot_hot_postor");
        // An empty address stops here with a toast, before any request is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The request runs on a new thread and its callbacks come back on the main thread, where
        // views can be touched.
        Subscription subscription = NetClient.getApi().hotSermonPostor(url, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotSermonPostor>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null || refreshLayout == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    // Undoes the increment from loadMore only if no newer request
                                    // has moved pageNum. Example: load-more raises pageNum from 2
                                    // to 3 and page 3 fails, so pageNum returns to 2 and the next
                                    // load-more asks for 3 again. If a refresh had reset it to 1
                                    // in the meantime, it stays 1.
                                    if (pageNum == page) {
                                        pageNum--;
                                    }
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotSermonPostor hotAlbums) {
                        if (getActivity() == null || refreshLayout == null) {
                            return;
                        }
                        // Only a response accepted by BaseResp.isSuccess updates the list and
                        // notifies the listener. Otherwise only the matching animation is ended.
                        if (BaseResp.isSuccess(getActivity(), hotAlbums)) {
                            updateAuthorData(hotAlbums,page);
                            if (onRefreshListener != null) {
                                onRefreshListener.onFinish();
                            }
                        } else if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
        // Kept in the base class's mSubscriptions along with this fragment's other requests.
        mSubscriptions.add(subscription);
    }



}
