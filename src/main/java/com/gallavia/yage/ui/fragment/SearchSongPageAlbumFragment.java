/*
 * Shows album search results as a paged list. The host calls firstQueryData or pageChange with a
 * query. querySong then fetches pages of 20 albums off the main thread and passes each successful
 * page to updateSearchData, which replaces the list on page 0 and appends on later pages. Each
 * pull for more increments pageNum before its request, and a failed later page steps it back so
 * the same page is asked for again. Only the newest request is kept in mSearchSubscription, so a
 * new query can cancel it.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.adapter.SearchSongPageAlbumRecyclerAdapter;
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

/**
 * 专辑搜索结果页面
 */
public class SearchSongPageAlbumFragment extends BaseFragment implements SearchSongFragmentEventListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    /**
     * Set in onAttach from the host activity, which must implement the song page's interface, and
     * cleared in onDetach. The scroll listener uses it to have the host clear focus.
     */
    private SearchSongPageSongFragment.OnFragmentInteractionListener mListener;
    private SearchSongPageAlbumRecyclerAdapter searchAlbumRecyclerAdapter;
    /**
     * Shared with the adapter by reference, so it is changed in place and then redrawn with
     * notifyDataSetChanged.
     */
    private List<KAlbum> albumList = new ArrayList<>();
    /**
     * Index of the last page asked for. Example: after two load-mores it is 2; if page 3 then
     * fails, onError finds 3 == 3 and sets it back to 2.
     */
    private int pageNum = 0;
    private String mQuery;
    private Subscription mSearchSubscription;

    public static SearchSongPageAlbumFragment newInstance() {
        Bundle args = new Bundle();
        SearchSongPageAlbumFragment fragment = new SearchSongPageAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public SearchSongPageAlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_search_song_page_song;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchAlbumRecyclerAdapter = new SearchSongPageAlbumRecyclerAdapter(albumList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchAlbumRecyclerAdapter);
        searchAlbumRecyclerAdapter.setOnClickListener(new SearchSongPageAlbumRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum album) {
                if (album != null) {
                    AlbumDetialActivity.open(getActivity(), album);
                }
            }
        });

        // Load-more can only fire after page 0 returned at least 20 albums, because
        // updateSearchData turns it on or off from that count.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                querySong(pageNum);
            }
        });

        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListener != null) {
                    mListener.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void firstQueryData(String query) {
        // The old results stay visible until the page-0 response arrives, because updateSearchData
        // is what clears the list. A request still running for the old query is cancelled.
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
            // Stops a pending load-more animation, because the cancelled request's callbacks will
            // no longer end it.
            refreshLayout.finishLoadMore();
        }
        mQuery = query;
        pageNum = 0;
        querySong(pageNum);
    }

    /**
     * Takes the page-0 empty path of updateSearchData: the list is cleared, load-more is turned
     * off and the feedback prompt is shown. mQuery is kept, so a later pageChange with the same
     * query finds an empty list and searches again.
     */
    @Override
    public void clearQueryData() {
        updateSearchData(0, null);
    }


    /**
     * Does nothing while mQuery is empty. The parameter shadows the field, and the callbacks
     * compare the two to tell whether the failed page is still the newest before stepping the
     * field back.
     */
    private void querySong(final int pageNum) {
        if (!TextUtils.isEmpty(mQuery)) {
            // With no URL for the key, state 1 is shown with no retry action and no request is
            // sent.
            String url = UrlManager.get().getUrlByKey("search_album");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                multiStateView.setViewState(1);
                multiStateView.setOnRetryListener(null);
            } else {
                // Subscribed on a new thread and delivered on the Android main thread, so the
                // callbacks may touch views.
                Subscription subscribe = NetClient.getApi().searchAlbum(url, mQuery, pageNum, 20)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.SearchAlbum>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogUtils.hideLoadingDialogM();
                                // A page-0 failure leaves pageNum alone. A later page is stepped
                                // back only if no newer load-more has moved the field on.
                                if (pageNum > 0 && SearchSongPageAlbumFragment.this.pageNum == pageNum) {
                                    refreshLayout.finishLoadMore();
                                    SearchSongPageAlbumFragment.this.pageNum--;
                                }
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }

                            @Override
                            public void onNext(RespBody.SearchAlbum searchAlbum) {
                                if (searchAlbum != null && searchAlbum.isSuccess(getActivity())) {
                                    // A missing album block sets state 2 on page 0, or ends the
                                    // load-more, and leaves the list alone. An empty list still goes through updateSearchData.
                                    if (searchAlbum.getAlbum() == null || searchAlbum.getAlbum().getAlbums() == null) {
                                        if (pageNum == 0) {
                                            multiStateView.setViewState(2);
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                    } else {
                                        multiStateView.setViewState(0);
                                        List<KAlbum> albums = searchAlbum.getAlbum().getAlbums();
                                        updateSearchData(pageNum, albums);
                                    }
                                } else if (pageNum > 0 && SearchSongPageAlbumFragment.this.pageNum == pageNum) {
                                    refreshLayout.finishLoadMore();
                                    SearchSongPageAlbumFragment.this.pageNum--;
                                }
                            }
                        });
                // Kept in the base class's mSubscriptions and also as the current search, so
                // firstQueryData can cancel it.
                mSubscriptions.add(subscribe);
                mSearchSubscription = subscribe;
            }
        }
    }

    /**
     * 更新读取到的数据
     */
    public void updateSearchData(int pageNum, List<KAlbum> albums) {
        // Only page 0 decides load-more: 20 or more albums enable it, and fewer (for example 12)
        // disable it. Later pages just end the load-more animation.
        if (pageNum == 0) {
            albumList.clear();
            if (albums != null && albums.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }

        // An empty page 0 shows state 2, whose retry opens the feedback page. An empty later page
        // only toasts that there is no more content and returns without a redraw, since nothing
        // was added.
        if ((albums == null || albums.size() == 0) && pageNum == 0) {
            multiStateView.setViewState(2);
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("没有搜索到专辑,点击反馈");
        } else if (albums == null || albums.size() == 0) {
            ToastUtil.toast(getActivity(), "没有更多内容");
            return;
        } else {
            albumList.addAll(albums);
        }
        searchAlbumRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchSongPageSongFragment.OnFragmentInteractionListener) {
            mListener = (SearchSongPageSongFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void notifyDataChange() {
        searchAlbumRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageChange(String query) {
        // Searches again only when the query differs, no query is stored, or nothing is listed.
        // Coming back with the same query and results already loaded sends no request.
        if (TextUtils.isEmpty(mQuery) || !mQuery.equals(query) || albumList == null || albumList.size() <= 0) {
            firstQueryData(query);
        }
    }
}
