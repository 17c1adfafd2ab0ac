/*
 * Shows a vertical list of topics fetched page by page from the address stored under
 * "hot_hot_postor_audio", with SmartRefreshLayout pull-to-refresh and load-more. loadRequest
 * resets pageNum to 1 and loadMore increments it; both call loadData. A result that passes
 * BaseResp.isSuccess goes to updateData, which replaces or extends the data list behind the
 * adapter. An empty address, a rejected response and a network error all reach finishLoading, so
 * the running animation ends. Tapping a topic opens SermonPlayerActivity, and tapping its author
 * opens UserActivity.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerAudioRecyclerAdapter;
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

public class MainSermonPagerAudioFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Holds the view returned by the base class's onCreateView.
     */
    private View rootView;
    /**
     * Page of the most recent request; 1 means a refresh, and higher values mean a load-more.
     */
    private int pageNum;
    /**
     * Handed to the adapter; updateData and refresh change it and then call notifyDataSetChanged.
     */
    private List<KTopic> data = new ArrayList<>();
    private MainSermonPagerAudioRecyclerAdapter adapter;
    @BindView(R.id.main_video_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    public MainSermonPagerAudioFragment() {
        // Required empty public constructor
    }

    public static MainSermonPagerAudioFragment newInstance() {
        MainSermonPagerAudioFragment fragment = new MainSermonPagerAudioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sermon_pager_audio;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MainSermonPagerAudioRecyclerAdapter(data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MainSermonPagerAudioRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {
                // A null topic or an empty album id skips the player; the tid is passed on as a
                // string built by concatenation.
                if (sermon != null && !TextUtils.isEmpty(sermon.getTid() + "") && !TextUtils.isEmpty(sermon.getAlbumid()))
                    SermonPlayerActivity.open(getActivity(), sermon.getAlbumid(), sermon.getTid() + "");
            }

            @Override
            public void openUser(String uid) {
                // An empty uid opens nothing.
                if(!TextUtils.isEmpty(uid))
                UserActivity.open(getActivity(),uid);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadRequest();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        // The first load runs once the listeners are attached, without the pull animation.
        loadRequest();
    }

    private void loadMore() {
        // Raised before the request; onError lowers it again if this page fails.
        pageNum++;
        loadData(pageNum);
    }

    private void loadRequest() {
        pageNum = 1;
        // Load-more is switched back on whenever the list restarts from page 1.
        refreshLayout.setEnableLoadMore(true);
        loadData(pageNum);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData(final int page) {
        String url = UrlManager.get().getUrlByKey("hot_hot_postor_audio");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            // Ends the animation that started this call, so the layout does not keep spinning when
            // no request is made.
            finishLoading(page);
            return;
        }
        Subscription subscription = NetClient.getApi().getHotSermon(url, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetHotSermon>() {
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
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 is never rolled back, and a later page is rolled back
                                // only while pageNum still points at it. Example: pageNum goes
                                // from 3 to 4 and page 4 fails, so pageNum returns to 3 and the
                                // next load-more asks for page 4 again.
                                if (page != 1 && pageNum == page) {
                                    pageNum--;
                                }
                                finishLoading(page);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.GetHotSermon res) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A response rejected by BaseResp.isSuccess leaves the list unchanged and
                        // ends only the matching animation.
                        if (BaseResp.isSuccess(getActivity(), res)) {
                            updateData(res, page);
                        } else {
                            finishLoading(page);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Ends the refresh animation for page 1 and the load-more animation for any other page; does
     * nothing once refreshLayout is unbound.
     */
    private void finishLoading(int page) {
        if (refreshLayout == null) {
            return;
        }
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Null result or null topics ends the animation and returns without changing the list.
     */
    private void updateData(RespBody.GetHotSermon res, int pageNum) {
        // The parameter pageNum is the page of this response and hides the field of the same name.
        if (res == null || res.getResult() == null || res.getResult().getTopics() == null) {
            finishLoading(pageNum);
            return;
        }
        // Page 1 replaces the whole list; later pages append to it.
        if (pageNum == 1) {
            data.clear();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
            // An empty later page shows the no-more-data toast and leaves the list as it is.
            if (res.getResult().getTopics().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        data.addAll(res.getResult().getTopics());
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Unlike loadRequest alone, this empties the list on screen at once instead of keeping the
        // old items until page 1 arrives.
        data.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadRequest();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (null != refreshLayout) {
            mainRv.scrollToPosition(0);
            // autoRefresh plays the refresh animation and fires the OnRefreshListener, which calls
            // loadRequest; scrolling first shows the top of the list.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
