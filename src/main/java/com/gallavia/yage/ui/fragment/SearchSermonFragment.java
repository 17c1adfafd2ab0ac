/*
 * Searches sermon albums page by page for the current query and shows them in a list with
 * load-more paging. firstQueryData and pageChange start a query at page 0, and the load-more
 * listener requests the next page. querySong runs the request on a new thread and delivers results
 * on the main thread. updateSearchData then clears or appends albumList and toggles load-more.
 * pageNum is shared between the listener and the callbacks, and it is rolled back when a load-more
 * request fails.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.SearchSermonRecyclerAdapter;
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

public class SearchSermonFragment extends BaseFragment implements SearchSongFragmentEventListener {
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    private SearchSermonRecyclerAdapter searchSermonRecyclerAdapter;
    /**
     * Passed to the adapter; updateSearchData clears or appends to it in place before notifying.
     */
    private List<KTopicAlbum> albumList = new ArrayList<>();
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Set in onAttach and cleared in onDetach; it is null-checked before use on scroll.
     */
    private SearchSongPageSongFragment.OnFragmentInteractionListener mListener;

    public static SearchSermonFragment newInstance() {
        Bundle args = new Bundle();
        SearchSermonFragment fragment = new SearchSermonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_search_sermon;
    }

    /**
     * Index of the last page requested. Page 0 replaces the list and later pages append to it.
     */
    private int pageNum = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchSermonRecyclerAdapter = new SearchSermonRecyclerAdapter(albumList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchSermonRecyclerAdapter);

        searchSermonRecyclerAdapter.setOnClickListener(new SearchSermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopicAlbum album) {
                if (album != null)
                    SermonPlayerActivity.open(getActivity(), album.getAid(), "");
            }

            @Override
            public void openUser(String uid) {
                if (!TextUtils.isEmpty(uid))
                    UserActivity.open(getActivity(), uid);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is advanced before the request; onError rolls it back if that request
                // fails.
                pageNum++;
                querySong(pageNum);
            }
        });


        // Any scroll state change, including a scroll start, asks the host to clear focus.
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


    private String mQuery;
    /**
     * Holds the latest request so that a new query can cancel it; older requests stay tracked only
     * in mSubscriptions.
     */
    private Subscription mSearchSubscription;

    @Override
    public void firstQueryData(String query) {
        // A new query restarts at page 0, which clears the list once results arrive. A request
        // still running for the old query is cancelled.
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
            // Cancelling a request drops its callbacks, so any running load-more indicator is
            // finished here instead.
            refreshLayout.finishLoadMore();
        }
        this.mQuery = query;
        pageNum = 0;
        querySong(pageNum);

    }

    @Override
    public void clearQueryData() {
        // Clears the list, disables load-more and shows the empty state with the feedback retry.
        updateSearchData(0, null);
    }

    /**
     * The pageNum parameter shadows the field; callbacks compare the two to check whether this
     * request is still the latest page.
     */
    private void querySong(final int pageNum) {

        // With no query yet, nothing is requested and the view state is left unchanged.
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }

        final String url = UrlManager.get().getUrlByKey("search_postoralbum");
        // A missing endpoint shows the error state with the retry listener cleared, so tapping
        // does nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            // error
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        // subscribeOn moves the network call to a new thread and observeOn delivers every callback
        // on the main thread, where views may be touched.
        Subscription subscribe = NetClient.getApi().searchSermonAlbum(url, mQuery, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchSermonAlbum>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path hides the loading dialog, toasts and ends a failed
                        // load-more, rolling its page back. The state view and the list are left
                        // as they were.
                        DialogUtils.hideLoadingDialogM();
                        // The page is rolled back only if no newer page was requested since. For
                        // example, if a load-more for page 2 fails while pageNum is still 2,
                        // pageNum returns to 1 and the next load-more requests page 2 again.
                        if (pageNum > 0 && SearchSermonFragment.this.pageNum == pageNum) {
                            refreshLayout.finishLoadMore();
                            SearchSermonFragment.this.pageNum--;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);

                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchSermonAlbum searchAlbum) {
                        // A response that is null or not successful takes the same rollback as
                        // onError, but shows no toast.
                        if (searchAlbum != null && searchAlbum.isSuccess(getActivity())) {
                            // A successful response without an album list shows the empty state on
                            // page 0, or ends the load-more. The list is left unchanged.
                            if (searchAlbum.getResult() != null && searchAlbum.getResult().getAlbum() != null && searchAlbum.getResult().getAlbum().getAlbums() != null) {
                                // content
                                multiStateView.setViewState(0);
                                List<KTopicAlbum> albums = searchAlbum.getResult().getAlbum().getAlbums();
                                // A non-null but empty album list still reaches updateSearchData,
                                // which shows the empty state on page 0 or the no-more-content
                                // toast on later pages.
                                updateSearchData(pageNum, albums);
                            } else if (pageNum == 0) {
                                // 数据已空
                                multiStateView.setViewState(2);
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                        } else if (pageNum > 0 && SearchSermonFragment.this.pageNum == pageNum) {
                            refreshLayout.finishLoadMore();
                            SearchSermonFragment.this.pageNum--;
                        }
                    }
                });

        // Adding the request to mSubscriptions lets the base fragment manage it along with its
        // other requests.
        mSubscriptions.add(subscribe);
        mSearchSubscription = subscribe;

    }

    public void updateSearchData(int pageNum, List<KTopicAlbum> albums) {
        // A first page of 20 or more albums enables load-more; for example, 20 enables it and 19
        // disables it, so a short first page ends the paging.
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

        // Albums are appended whenever some are returned. An empty later page toasts and returns
        // before notifying, leaving the list as it was. Only an empty page 0 shows the empty
        // state.
        if ((albums != null && albums.size() != 0) || pageNum != 0) {
            if (albums == null || albums.size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多内容");
                return;
            }

            albumList.addAll(albums);

        } else {
            // empty
            multiStateView.setViewState(2);
            // On the empty state, the retry action opens the feedback page instead of searching
            // again.
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("没有搜索到讲道,点击反馈");
        }

        // Reached on every path except the empty later-page return.
        searchSermonRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void notifyDataChange() {
        searchSermonRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageChange(String query) {
        // Searching again from page 0 happens only when no query is stored, the query differs, or
        // nothing is listed; otherwise the current results are kept.
        if (TextUtils.isEmpty(mQuery) || !mQuery.equals(query) || albumList == null || albumList.size() <= 0) {
            firstQueryData(query);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws.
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
        // Cleared on detach so that scroll callbacks never reach a detached activity.
        mListener = null;
    }
}
