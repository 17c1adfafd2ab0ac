/*
 * Shows one album category as a three-column grid that loads page by page from the server, keyed
 * by the type string passed to newInstance. On creation it draws the cached first page for that
 * type at once, then requests page 1. Pulling up for more increments pageNum and appends the next
 * page. Page 1 responses replace both the list and the cache. A parent refresh arrives through
 * onRefresh, whose listener is told when a load ends, and pageNum is rolled back when a later page
 * fails.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.adapter.MainRecommendRecyclerAdapter;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainHymnSongItemFragment extends RefreshBaseFragment {
    private static final String PARAM_TYPE = "PARAM_TYPE";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private MainRecommendRecyclerAdapter mainRecommendRecyclerAdapter;
    private List<KAlbum> albumList = new ArrayList<>();

    /**
     * Category key sent with each request and appended to the cache key; set only from the
     * arguments in onCreate.
     */
    private String type;
    /**
     * Last page requested: 1 after a refresh, one higher for each load-more.
     */
    private int pageNum;

    public static MainHymnSongItemFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE, type);
        MainHymnSongItemFragment fragment = new MainHymnSongItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(PARAM_TYPE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_hymn_song_item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRecommendRecyclerAdapter = new MainRecommendRecyclerAdapter(albumList);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mainRv.setHasFixedSize(true);
        mainRecommendRecyclerAdapter.setOnClickListener(new MainRecommendRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View iconView, KAlbum kalbum) {
                AlbumDetialActivity.open(getActivity(), iconView, kalbum);
            }
        });
        // Three columns with 4 dp gaps between items.
        mainRv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dp2px(getActivity(), 4), false, false));

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        mainRv.setAdapter(mainRecommendRecyclerAdapter);
        // The cached first page for this type is shown before the network refresh, so the grid is
        // not empty while it loads.
        RespBody.HotAlbumsCategory hotAlbums = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM" + type, RespBody.HotAlbumsCategory.class);
        if (hotAlbums != null) {
            updateHotAlbums(hotAlbums, 1);
        }
        refresh();
    }

    /**
     * Supplied by the parent when it refreshes, so it stays null for the first load from
     * onActivityCreated. Once set, it is also called after each successful load-more page.
     */
    private OnRefreshEventListener onRefreshListener;

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // Back to the first row, since page 1 will replace the whole list.
        mainRv.scrollToPosition(0);
        this.onRefreshListener = onRefreshListener;
        refresh();
    }

    /**
     * Page 1 replaces the list and rewrites this type's cache. A higher page ends the load-more
     * spinner and appends; with zero albums it shows a no-more-data toast and leaves the list
     * unchanged. A response with no result or album list changes nothing, and ends the load-more
     * spinner only for later pages.
     */
    private void updateHotAlbums(RespBody.HotAlbumsCategory hotAlbums, int pageNum) {
        if (hotAlbums == null || hotAlbums.getResult() == null || hotAlbums.getResult().getAlbums() == null) {
            if (pageNum != 1) {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        if (pageNum == 1) {
            CacheUtil.putCache(getActivity(), hotAlbums, "CACHE_RECOMAND_ALBUM" + type);
            albumList.clear();
        } else {
            refreshLayout.finishLoadMore();
            if (hotAlbums.getResult().getAlbums().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        albumList.addAll(hotAlbums.getResult().getAlbums());
        mainRecommendRecyclerAdapter.notifyDataSetChanged();
    }

    private void loadMore() {
        pageNum++;
        loadAlbum(pageNum);
    }

    private void refresh() {
        pageNum = 1;
        // Load-more is switched back on with each refresh.
        refreshLayout.setEnableLoadMore(true);
        loadAlbum(pageNum);
    }

    /**
     * pageNum is passed as a parameter so the callbacks know which page they answer, even if the
     * field has changed since the request.
     */
    private void loadAlbum(final int pageNum) {
        if (TextUtils.isEmpty(type)) {
            ToastUtil.toast(getActivity(), "专辑类型错误");
            return;
        }
        String url = UrlManager.get().getUrlByKey("hot_category_albums");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        Subscription subscribe = NetClient.getApi().hotAlbumCategory(url, type, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsCategory>() {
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
                        // Runs on the UI thread because it touches refresh state and views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pageNum == 1) {
                                    if (onRefreshListener != null) {
                                        onRefreshListener.onFinish();
                                    }
                                } else {
                                    // Rolls the counter back only if no later request has moved
                                    // it. If page 3 fails while the field is still 3, it drops to
                                    // 2, so the next load-more asks for page 3 again; if a refresh
                                    // has reset it to 1, it stays 1.
                                    if (MainHymnSongItemFragment.this.pageNum == pageNum) {
                                        MainHymnSongItemFragment.this.pageNum--;
                                    }
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsCategory resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (Resp.isSuccess(getActivity(), resp)) {
                            updateHotAlbums(resp, pageNum);
                            if (onRefreshListener != null) {
                                onRefreshListener.onFinish();
                            }
                        } else if (pageNum == 1) {
                            if (onRefreshListener != null) {
                                onRefreshListener.onFinish();
                            }
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

}
