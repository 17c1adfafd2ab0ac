/*
 * Shows recommended accompaniment tracks from the "hot_hot_banzou" endpoint, PAGE_COUNT per page,
 * with pull-to-refresh, load-more, a retry view and header shortcuts to downloads, local
 * recordings and openEasySing. Startup shows the cached first page. onResume then reloads page 1
 * while this fragment, and a MainSingPagerFragment parent if there is one, are both visible. Each
 * page-1 response replaces banzouList and the cache, and later pages append to it. openEasySing
 * launches the recorder with a track kept in preferences, fetching and storing it when none is
 * stored. The host context must implement OnFragmentInteractionListener.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.adapter.AccompanyRecomandRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.google.gson.Gson;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainSingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainSingFragment extends RefreshBaseFragment implements View.OnClickListener {
    /**
     * Item count sent with every page request.
     */
    private static final int PAGE_COUNT = 20;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    private OnFragmentInteractionListener mListener;

    private AccompanyRecomandRecyclerAdapter adapter;
    /**
     * Last page requested. The error handler lowers it again after a failed load-more.
     */
    private int pageNum = 1;
    /**
     * The adapter holds this list itself, so changes need only a notifyDataSetChanged.
     */
    private List<KBanZou> banzouList = new ArrayList<>();

    public MainSingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MainSingFragment.
     */
    public static MainSingFragment newInstance() {
        MainSingFragment fragment = new MainSingFragment();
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

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An unreachable network only shows a toast; the view is still set up and any cache is
        // still shown.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        initView();
    }

    private void initView() {
        adapter = new AccompanyRecomandRecyclerAdapter(banzouList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new AccompanyRecomandRecyclerAdapter.OnClickListener() {
            @Override
            public void onSing(KBanZou song) {
                RecordFragmentActivity.launch(getActivity(), song);
            }

            @Override
            public void onItemClick(KBanZou song) {
                BanZouDetailActivity.open(getActivity(), song);
            }

            @Override
            public void onHeaderButtonClick(View v) {
                // Only these three header ids are handled; any other id does nothing.
                switch (v.getId()) {
                    case R.id.accompany_download_btn:
                        BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                        break;
                    case R.id.local_btn:
                        MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                        break;
                    case R.id.eazy_sing_btn:
                        openEasySing();
                        break;
                }
            }
        });
        // Refresh restarts at page 1, load-more raises pageNum before asking for the next page,
        // and retry behaves like refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadAccompanyRecomandData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                loadAccompanyRecomandData(pageNum, PAGE_COUNT);
            }
        });
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadAccompanyRecomandData();
            }
        });
        // This is the page-1 response cached by loadAccompanyRecomandData. If it holds songs, they
        // are shown and the view goes to state 0. If there is no cache, the view goes to state 1.
        // A cached response without songs leaves the list and the state as they were.
        RespBody.HotBanZou cacheResp = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_BANZOU", RespBody.HotBanZou.class);
        if (cacheResp != null) {
            if (cacheResp.getResult() != null && cacheResp.getResult().getSongs() != null && cacheResp.getResult().getSongs().size() > 0) {
                banzouList.clear();
                banzouList.addAll(cacheResp.getResult().getSongs());
                adapter.notifyDataSetChanged();
                multiStateView.setViewState(0);
            }
        } else {
            multiStateView.setViewState(1);
        }
    }

    public void openEasySing() {


        // Any parse failure is swallowed, and like an empty string or a null result it falls
        // through to the network path.
        try {
            Gson gson = GsonUtil.getGson();
            String jsonStr = ParseUtils.parseString(SPUtils.get(getActivity(), "EASY_SING_JSON", ""));
            if (!TextUtils.isEmpty(jsonStr)) {
                KBanZou banZou = gson.fromJson(jsonStr, KBanZou.class);
                if (banZou != null) {
                    // Playback is paused before the recorder starts.
                    AudioPlayer.getInstance().pause();
                    RecordFragmentActivity.launch(getActivity(), banZou);
                    return;
                }
            }
        } catch (Exception e) {

        }

        // Without a reachable network nothing more happens.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("search_banzou_detail");
        // An empty URL ends here quietly, before the loading dialog appears.
        if (TextUtils.isEmpty(url)) return;
        DialogUtils.showLoadingDialog(getActivity());
        Subscription easySingSubscription = NetClient.getApi().banzouDetial(url, "7b6f22ac0234b2d6").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is hidden by a post to the main looper, so it closes on the
                        // main thread.
                        ToastUtil.toast(getActivity(), "清唱伴奏获取失败");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial songDetial) {
                        // The dialog is hidden before the success check, so a failed response also
                        // closes it.
                        DialogUtils.hideLoadingDialog();
                        if (songDetial.isSuccess(getActivity())) {
                            // The track is saved as JSON under EASY_SING_JSON, so later taps
                            // launch from preferences without the network. A failure to serialise
                            // is ignored because the recorder has already started.
                            if (songDetial != null && songDetial.getResult() != null) {
                                DialogUtils.hideLoadingDialog();
                                AudioPlayer.getInstance().pause();
                                RecordFragmentActivity.launch(getActivity(), songDetial.getResult());
                                try {
                                    Gson gson = GsonUtil.getGson();
                                    String jsonStr = gson.toJson(songDetial.getResult());
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        SPUtils.put(getActivity(), "EASY_SING_JSON", jsonStr);
                                    }
                                } catch (Exception e) {

                                }


                            } else {
                                ToastUtil.toast(getActivity(), "清唱伴奏获取失败");
                            }
                        }
                    }
                });
        mSubscriptions.add(easySingSubscription);
    }

    private void loadAccompanyRecomandData() {
        pageNum = 1;
        loadAccompanyRecomandData(pageNum, PAGE_COUNT);
    }

    /**
     * The parameter shadows the field of the same name, so the field is reached as
     * MainSingFragment.this.pageNum. An empty URL shows a toast and sets the view to state 1.
     */
    private void loadAccompanyRecomandData(final int pageNum, int count) {
        String url = UrlManager.get().getUrlByKey("hot_hot_banzou");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setViewState(1);
            return;
        }
        Subscription subscribe = NetClient.getApi().hotBanZou(url, pageNum, count)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotBanZou>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For a later page, the field is lowered only if it still
                                    // equals the failed page. For example, page 4 failing with the
                                    // field at 4 sets it to 3, so the next load-more asks for page
                                    // 4 again.
                                    if (pageNum == 1) {
                                        refreshLayout.finishRefresh();
                                    } else {
                                        if (MainSingFragment.this.pageNum == pageNum) {
                                            MainSingFragment.this.pageNum--;
                                        }
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(RespBody.HotBanZou hotBanzous) {
                        if (getActivity() != null) {
                            if (Resp.isSuccess(getActivity(), hotBanzous)) {
                                if (hotBanzous != null && hotBanzous.getResult() != null) {
                                    // Only page-1 responses are cached and clear the list, so a
                                    // refresh replaces the rows instead of appending to them.
                                    if (pageNum == 1) {
                                        CacheUtil.putCache(getActivity(), hotBanzous, "CACHE_RECOMAND_BANZOU");
                                        banzouList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // A page with no songs shows a toast and keeps the rows
                                    // already shown.
                                    if (hotBanzous.getResult().getSongs() == null || hotBanzous.getResult().getSongs().size() == 0) {
                                        ToastUtil.toast(getActivity(), "没有更多内容");
                                    } else {
                                        banzouList.addAll(hotBanzous.getResult().getSongs());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // State 0 is set on any successful response, even one with no
                                // songs.
                                multiStateView.setViewState(0);
                            }
                            // The indicator is finished whether or not the response counts as a
                            // success.
                            if (pageNum == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();

    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // This page reloads from its own refresh layout only, so the pager's refresh ends at once.
        onRefreshListener.onFinish();
    }

    @Override
    public boolean getUserVisibleHint() {
        // Inside a MainSingPagerFragment, this counts as visible only if the parent is visible as
        // well.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof MainSingPagerFragment) {
            return parentFragment.getUserVisibleHint() && super.getUserVisibleHint();
        }
        return super.getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while visible resets pageNum to 1 and reloads the first page, replacing any
        // later pages already loaded.
        if (getUserVisibleHint()) {
            loadAccompanyRecomandData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws at once.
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
        // The host reference is released so the detached fragment no longer holds it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
