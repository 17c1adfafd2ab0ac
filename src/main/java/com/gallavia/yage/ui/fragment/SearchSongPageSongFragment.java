/*
 * Shows song search results as a paged list, and declares the focus-clearing callback that the
 * host activity must implement for both search pages. firstQueryData starts a search at page 0.
 * querySong requests pages of 20 songs on a background thread and passes each successful page to
 * updateSearchData on the main thread. A load-more raises pageNum before its request, and a
 * failure on that page lowers it again. mSearchSubscription holds only the latest request, so a
 * new query can cancel it before starting.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.adapter.SearchSongListRecyclerAdapter;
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
 * 歌曲搜索结果页面
 */
public class SearchSongPageSongFragment extends BaseFragment implements SearchSongFragmentEventListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;


    /**
     * Comes from the host activity in onAttach and is cleared in onDetach. Scrolling calls
     * clearFocus on it.
     */
    private OnFragmentInteractionListener mListener;
    private SearchSongListRecyclerAdapter searchSongListRecyclerAdapter;
    /**
     * The adapter reads this same list object, so it is only cleared or appended to, never
     * replaced.
     */
    private List<KSong> songList = new ArrayList<>();
    /**
     * Last page requested, counting from 0. Example: a load-more from 1 makes it 2; if page 2
     * fails, the callback sees the field still equal to 2 and lowers it to 1.
     */
    private int pageNum = 0;
    private String mQuery;
    /**
     * Latest request only; earlier ones stay in the base class's mSubscriptions.
     */
    private Subscription mSearchSubscription;


    public static SearchSongPageSongFragment newInstance() {
        Bundle args = new Bundle();
        SearchSongPageSongFragment fragment = new SearchSongPageSongFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public SearchSongPageSongFragment() {
        // Required empty public constructor
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_search_song_page_song;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchSongListRecyclerAdapter = new SearchSongListRecyclerAdapter(songList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchSongListRecyclerAdapter);
        searchSongListRecyclerAdapter.setOnClickListener(new SearchSongListRecyclerAdapter.OnClickListener() {
            // Receives the list and the tapped position and passes both to the player, which
            // starts playback from that position.
            @Override
            public void onItemClick(List<KSong> songList, int position) {
                AudioPlayerActivity.openAndStartSong(getActivity(), songList, position);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The field is raised before the request, so a quick second pull asks for the next
                // page; the failure handlers undo the step only for the newest page.
                pageNum++;
                querySong(pageNum);
            }
        } );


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
            // Ends a load-more animation that the cancelled request can no longer finish.
            refreshLayout.finishLoadMore();
        }
        mQuery = query;
        pageNum = 0;
        querySong(pageNum);
    }

    @Override
    public void clearQueryData() {
        // Clears the list and shows the empty-result feedback state, but keeps mQuery, so
        // pageChange with the same query sees an empty list and searches again.
        updateSearchData(0, null);
    }


    /**
     * Skipped entirely when mQuery is empty. The final parameter is the page this request is for,
     * and the callbacks compare it with the field.
     */
    private void querySong(final int pageNum) {
        if (!TextUtils.isEmpty(mQuery)) {
            // A missing URL for this key shows state 1 with no retry action.
            String url = UrlManager.get().getUrlByKey("search_song");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                multiStateView.setViewState(1);
                multiStateView.setOnRetryListener(null);
            } else {
                // Asks for 20 songs per page; the page-0 result size decides in updateSearchData
                // whether more pages can be loaded.
                Subscription subscribe = NetClient.getApi().searchSong(url, mQuery, pageNum, 20)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.SearchSong>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogUtils.hideLoadingDialogM();
                                // Only a later page that is still the newest is rolled back; a
                                // page-0 failure keeps the current list and state.
                                if (pageNum > 0 && SearchSongPageSongFragment.this.pageNum == pageNum) {
                                    refreshLayout.finishLoadMore();
                                    SearchSongPageSongFragment.this.pageNum--;
                                }
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }

                            @Override
                            public void onNext(RespBody.SearchSong searchSong) {
                                if (searchSong != null && searchSong.isSuccess(getActivity())) {
                                    // A missing song block sets state 2 on page 0, or ends the
                                    // load-more, and leaves the list alone.
                                    // An empty list still goes through updateSearchData.
                                    if (searchSong.getSong() == null || searchSong.getSong().getSongs() == null) {
                                        if (pageNum == 0) {
                                            multiStateView.setViewState(2);
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                    } else {
                                        multiStateView.setViewState(0);
                                        List<KSong> songs = searchSong.getSong().getSongs();
                                        updateSearchData(pageNum, songs);
                                    }
                                } else if (pageNum > 0 && SearchSongPageSongFragment.this.pageNum == pageNum) {
                                    refreshLayout.finishLoadMore();
                                    SearchSongPageSongFragment.this.pageNum--;
                                }
                            }
                        });
                mSubscriptions.add(subscribe);
                mSearchSubscription = subscribe;
            }
        }
    }

    /**
     * 更新读取到的数据
     */
    public void updateSearchData(int pageNum, List<KSong> songs) {
        // On page 0 the old list is dropped here. Load-more is enabled only for a full page: 20
        // songs enable it, and 7 disable it. Later pages leave that setting as it is.
        if (pageNum == 0) {
            songList.clear();
            if (songs != null && songs.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }

        // Nothing on page 0 shows state 2, with a retry that opens feedback and a message saying
        // no songs were found. Nothing on a later page only toasts that there is no more content
        // and skips the redraw.
        if ((songs == null || songs.size() == 0) && pageNum == 0) {
            multiStateView.setViewState(2);
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("没有搜索到歌曲,点击反馈");
        } else if (songs == null || songs.size() == 0) {
            ToastUtil.toast(getActivity(), "没有更多内容");
            return;
        } else {
            songList.addAll(songs);
        }
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface fail here with a RuntimeException.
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
        mListener = null;
    }


    @Override
    public void notifyDataChange() {
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageChange(String query) {
        // Returning with the same query and songs already listed keeps them; otherwise a new
        // page-0 search is started.
        if (TextUtils.isEmpty(mQuery) || !mQuery.equals(query) || songList == null || songList.size() <= 0) {
            firstQueryData(query);
        }
    }

    /**
     * Implemented by the host activity of both search pages so that scrolling a result list can
     * clear focus elsewhere.
     */
    public interface OnFragmentInteractionListener {
        void clearFocus();
    }
}
