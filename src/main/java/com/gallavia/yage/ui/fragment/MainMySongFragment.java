/*
 * Shows a user's accompaniment items (KBanZou) in a vertical RecyclerView inside a
 * SmartRefreshLayout, loaded from the server for the uid passed to newInstance. initView wires the
 * adapter, its click callbacks and pull-to-refresh, then makes the first load. Each load path
 * shown here (first view, pull-to-refresh, onResume while visible) resets to page 1 and asks for
 * PAGE_COUNT items. The request runs on a new thread and its result is handled on the main thread,
 * which refills banzouList, notifies the adapter, ends the refresh indicators and toggles the
 * empty-state text. banzouList is shared with the adapter, so it is changed in place and never
 * replaced.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.adapter.MainMySongRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainMySongFragment extends RefreshBaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the uid and onCreate reads it back.
     */
    private static final String PARAM_UID = "PARAM_UID";
    /**
     * Set in onAttach only when the host context implements OnFragmentInteractionListener, and
     * cleared in onDetach so no reference to a detached host is kept.
     */
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initView over banzouList; every change made to that list is what the adapter
     * renders after notifyDataSetChanged.
     */
    private MainMySongRecyclerAdapter adapter;
    /**
     * Stays null when the fragment has no arguments; it is passed unchanged to the myBanZou
     * request.
     */
    private String uid;
    private static final int PAGE_COUNT = 20;
    /**
     * Page counter starting at 1; the no-argument loadAccompanyRecomandData resets it to 1 before
     * each request.
     */
    private int pageNum = 1;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    /**
     * Backing list for the adapter, only changed inside onNext, which runs on the main thread.
     */
    private List<KBanZou> banzouList = new ArrayList<KBanZou>();


    public MainMySongFragment() {
    }


    /**
     * Use this instead of the constructor: the uid travels in the arguments Bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static MainMySongFragment newInstance(String uid) {
        MainMySongFragment fragment = new MainMySongFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString(PARAM_UID);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my_song;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only warns; the load below is still attempted, and a failed request is reported through
        // onError.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        initView();
    }

    private void initView() {
        // Adapter and layout manager must be set before the first load, because onNext calls
        // adapter.notifyDataSetChanged.
        adapter = new MainMySongRecyclerAdapter(banzouList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);

        adapter.setOnClickListener(new MainMySongRecyclerAdapter.OnClickListener() {
            @Override
            public void onSing(KBanZou banZou) {
                RecordFragmentActivity.launch(getActivity(), banZou);
            }

            @Override
            public void onItemClick(KBanZou song) {
                BanZouDetailActivity.open(getActivity(), song);
            }
        });

        // A pull always reloads from page 1, dropping whatever was shown.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadAccompanyRecomandData();
            }
        });
        loadAccompanyRecomandData();
    }

    private void loadAccompanyRecomandData() {
        pageNum = 1;
        loadAccompanyRecomandData(pageNum, PAGE_COUNT);
    }

    /**
     * The final pageNum parameter shadows the field, so the callbacks below test the page
     * requested by this call; count is the page size, PAGE_COUNT = 20.
     */
    private void loadAccompanyRecomandData(final int pageNum, int count) {
        final String url = UrlManager.get().getUrlByKey("user_userbanzou");
        // An unknown key gives an empty URL; then only a toast is shown and no request is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // subscribeOn(newThread) keeps the network call off the main thread, and
        // observeOn(mainThread) delivers onNext and onError there, so views and banzouList can be
        // touched directly.
        Subscription subscribe = NetClient.getApi().myBanZou(url, uid,  pageNum, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.MyBanZou>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // getActivity() is null once the fragment is detached; in that case
                        // nothing is shown or changed.
                        if (getActivity() != null) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                            // Both indicators are ended because this one handler serves a refresh
                            // and a load-more alike.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(RespBody.MyBanZou hotBanzous) {
                        // The response is applied only while attached and when Resp.isSuccess
                        // accepts it; otherwise the else branch ends the indicators and shows the
                        // empty text.
                        if (getActivity() != null && Resp.isSuccess(getActivity(), hotBanzous)) {
                            if (hotBanzous != null && hotBanzous.getResult() != null) {
                                // On page 1 the old items are cleared first, so a refresh replaces
                                // the list; notifying at once keeps the adapter in step even when
                                // no items follow.
                                if (pageNum == 1) {
                                    banzouList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (hotBanzous.getResult() == null || hotBanzous.getResult().size() == 0
                                        ) {
                                    if (pageNum != 1) {
                                        ToastUtil.toast(getActivity(), "没有更多内容");
                                    }
                                } else {
                                    banzouList.addAll(hotBanzous.getResult());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // The empty text shows only when the first page leaves the list empty:
                            // page 1 with 0 items makes it VISIBLE, page 1 with 5 items makes it
                            // GONE.
                            if (pageNum == 1 && banzouList.size() == 0) {
                                emptyTv.setVisibility(View.VISIBLE);
                            } else {
                                emptyTv.setVisibility(View.GONE);
                            }
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            emptyTv.setVisibility(View.VISIBLE);
                        }

                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Jumps to the top first, so the refresh header that autoRefresh shows is in view.
        mainRv.scrollToPosition(0);
        // Starts the refresh animation; the listener set in initView then reloads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean getUserVisibleHint() {
        // Inside a MainSingPagerFragment this page counts as visible only when the parent and this
        // page both are, e.g. a hidden parent gives false even if this page's own hint is true;
        // other parents use the own hint alone.
        final Fragment parentFragment = getParentFragment();
        if (parentFragment == null || !(parentFragment instanceof MainSingPagerFragment))
            return super.getUserVisibleHint();

        return parentFragment.getUserVisibleHint()
                && super.getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each resume, but only while visible by getUserVisibleHint, so hidden
        // pager pages make no request.
        if (getUserVisibleHint()) {
            loadAccompanyRecomandData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract a host context may implement to be kept in mListener; it declares no methods.
     */
    public interface OnFragmentInteractionListener {
    }
}
