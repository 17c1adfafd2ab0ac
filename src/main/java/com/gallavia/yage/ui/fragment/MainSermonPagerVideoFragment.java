/*
 * Shows a pull-to-refresh, paged feed of sermon topics from the "hot_hot_postor_video" endpoint,
 * with native ads mixed in. Topic pages arrive through loadData and updateData, which build up
 * topicdata, while fetchAd fills the adList pool in the background. setAdData then rebuilds
 * topicAndAddata, the adapter's list, by weaving pooled ads between topics. Both paths call
 * setAdData, so whichever finishes last decides the rows shown. pageNum is shared by refresh,
 * load-more and the error handler, and placed ads are tracked so onDestroy can release them along
 * with the unused pool.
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

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerVideoRecyclerAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainSermonPagerVideoFragment extends RefreshBaseFragment implements View.OnClickListener {
    @BindView(R.id.main_video_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private View rootView;

    private MainSermonPagerVideoRecyclerAdapter adapter;
    /**
     * Rows the adapter renders: topics plus wrapper KTopic objects that carry an ad. setAdData
     * rebuilds it in full; nothing appends to it directly.
     */
    private List<KTopic> topicAndAddata = new ArrayList<>();
    /**
     * Topics only, from every page loaded since the last page-1 response; setAdData uses it as its
     * source.
     */
    private List<KTopic> topicdata = new ArrayList<>();
    /**
     * Last page requested. loadMore raises it before the request, and onError lowers it again if
     * that request fails.
     */
    private int pageNum;
    /**
     * The first non-empty ad batch clears this, so only that batch rebuilds the list at once;
     * later batches just wait in the pool for the next rebuild.
     */
    private boolean isFirstLoadAd = true;
    /**
     * Pool of loaded ads not yet placed; setAdData takes ads from the front.
     */
    private List<Object> adList = new ArrayList<>();
    /**
     * Ads taken from the pool by setAdData, kept so they can be destroyed with the fragment.
     */
    private List<Object> placedAdList = new ArrayList<>();

    public MainSermonPagerVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MainSermonPagerVideoFragment.
     */
    public static MainSermonPagerVideoFragment newInstance() {
        MainSermonPagerVideoFragment fragment = new MainSermonPagerVideoFragment();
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

    //请求广告
    public void fetchAd() {
        // The stored ad provider setting is read from preferences, or an empty string if unset,
        // and passed to ADManager; loaded ads come back through OnAdLoad.
        String adSermonFeedStatus = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_sermon_feeds2", ""));
        ADManager.get().FetchAdData(getContext(), adSermonFeedStatus, Ad.AdSubType.AD_SERMON_FEEDS, 10, new ADManager.AdNetworkLoadListener() {
            @Override
            public void OnAdLoad(List ads) {
                // The callback can arrive after the fragment has lost its activity or while the
                // activity is finishing; in those cases the batch is dropped.
                if (getActivity() == null) {
                    return;
                }

                if (getActivity().isFinishing()) {
                    return;
                }

                // A null or empty batch neither fills the pool nor clears isFirstLoadAd, so a
                // later batch can still trigger the first rebuild.
                if (ads != null && ads.size() > 0) {
                    adList.addAll(ads);
                    if (isFirstLoadAd) {
                        isFirstLoadAd = false;
                        setAdData();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sermon_pager_video;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds topicAndAddata itself, so each rebuild needs only a
        // notifyDataSetChanged.
        adapter = new MainSermonPagerVideoRecyclerAdapter(topicAndAddata);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);

        adapter.setOnClickListener(new MainSermonPagerVideoRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {
                // The player opens only for a non-null topic with a non-empty album id; the topic
                // id is passed as text.
                if (sermon != null && !TextUtils.isEmpty("" + sermon.getTid()) && !TextUtils.isEmpty(sermon.getAlbumid())) {
                    SermonPlayerActivity.open(getActivity(), sermon.getAlbumid(), "" + sermon.getTid());
                }
            }

            @Override
            public void openUser(View v, String uid) {
                UserActivity.open(getActivity(), uid);
            }
        });
        // Load-more asks for the next page, and pull-to-refresh below restarts at page 1; both end
        // in loadData.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRequest();
            }
        });
        // Ads and the first page are requested together. setAdData runs when each arrives, so
        // either order ends with the mixed list.
        fetchAd();
        loadRequest();

    }

    /**
     * For example, with pageNum 2 this requests page 3.
     */
    private void loadMore() {
        pageNum++;
        loadData(pageNum);
    }

    private void loadRequest() {
        pageNum = 1;
        loadData(pageNum);
    }

    private void loadData(final int page) {
        // No request is made while refreshLayout is unset, and an empty URL only shows a toast.
        if (refreshLayout != null) {
            String url = UrlManager.get().getUrlByKey("hot_hot_postor_video");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                return;
            }
            // The request runs on a new thread and is observed on the main thread; the
            // subscription is kept in the inherited mSubscriptions.
            Subscription subscribe = NetClient.getApi().getHotSermon(url, page)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.GetHotSermon>() {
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
                                        // A page-1 failure only stops the refresh indicator. For a
                                        // later page, pageNum is lowered only if it still equals
                                        // the failed page, so a newer request's number is kept.
                                        // For example, page 3 failing with pageNum 3 sets it to 2,
                                        // and the next load-more asks for page 3 again.
                                        if (page == 1) {
                                            if (refreshLayout != null)
                                                refreshLayout.finishRefresh();
                                        } else {
                                            if (pageNum == page)
                                                pageNum--;
                                            if (refreshLayout != null)
                                                refreshLayout.finishLoadMore();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(RespBody.GetHotSermon res) {
                            if (getActivity() != null) {
                                // The indicator is finished whether or not the response counts as
                                // a success.
                                if (BaseResp.isSuccess(getActivity(), res)) {
                                    updateData(res, page);
                                }
                                if (refreshLayout != null) {
                                    if (page == 1)
                                        refreshLayout.finishRefresh();
                                    else
                                        refreshLayout.finishLoadMore();
                                }
                            }
                        }
                    });
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * Each call rebuilds the rows from all of topicdata and takes fresh ads from the pool for
     * every ad slot. Ads placed by earlier calls stay in placedAdList only.
     */
    private void setAdData() {
        // With no topics the list is emptied, and ads stay pooled until a page arrives.
        if (topicdata.size() == 0) {
            topicAndAddata.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        String adSermonFeedStatus = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_sermon_feeds2", ""));

        // With no stored provider setting the feed shows topics only.
        if (TextUtils.isEmpty(adSermonFeedStatus)) {
            topicAndAddata.clear();
            topicAndAddata.addAll(topicdata);
            adapter.notifyDataSetChanged();
            return;
        }

        // Only the values bd, csj and gdt turn on mixing; any other setting also gives a
        // topics-only list.
        if (!adSermonFeedStatus.equals("bd") && !adSermonFeedStatus.equals("csj") && !adSermonFeedStatus.equals("gdt")) {
            topicAndAddata.clear();
            topicAndAddata.addAll(topicdata);
            adapter.notifyDataSetChanged();
            return;
        }

        // Example with 12 topics and enough ads: at i=4, topicsWithAds holds 4 topics and an ad goes to
        // index 4 or 3. At i=9 it holds 10 items and an ad goes to index 10 or 9. That gives 14
        // rows in all.
        List<KTopic> topicsWithAds = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < topicdata.size(); i++) {
            // When the pool runs dry, a new fetch starts and the remaining topics are appended
            // without ads. Since isFirstLoadAd is already false, that batch waits in the pool
            // until the next page or refresh calls setAdData.
            if (adList.size() == 0) {
                fetchAd();
                topicsWithAds.addAll(topicdata.subList(i, topicdata.size()));
                break;
            }

            // every fifth topic, insert an ad at the end or one position before it
            int rand = random.nextInt(2);
            // rand is drawn for every topic but used only at these slots: 0 puts the ad after the
            // previous topic, 1 puts it one row earlier.
            if ((i + 1) % 5 == 0 && topicsWithAds.size() > 3) {
                // An otherwise empty KTopic serves as the ad row, with the ad object in
                // nativeResponseAd.
                KTopic adTopic = new KTopic();
                Object ad = adList.remove(0);
                placedAdList.add(ad);
                adTopic.nativeResponseAd = ad;
                topicsWithAds.add(topicsWithAds.size() - rand, adTopic);
            }
            topicsWithAds.add(topicdata.get(i));
        }
        topicAndAddata.clear();
        topicAndAddata.addAll(topicsWithAds);
        adapter.notifyDataSetChanged();


    }

    /**
     * A response with no result or no topics changes nothing. Page 1 replaces topicdata. A later
     * page with no topics shows a toast and leaves the list as it is; otherwise its topics are
     * appended and the mixed list is rebuilt.
     */
    private void updateData(RespBody.GetHotSermon res, int page) {
        if (res != null && res.getResult() != null && res.getResult().getTopics() != null && refreshLayout != null) {
            if (page == 1) {
                topicdata.clear();
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                if (res.getResult().getTopics().size() == 0) {
                    ToastUtil.toast(getActivity(), "没有更多数据");
                    return;
                }
            }
            topicdata.addAll(res.getResult().getTopics());
            adapter.notifyDataSetChanged();
            setAdData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The topics are cleared first, but the adapter's rows stay until the page-1 response rebuilds
     * them.
     */
    public void refresh() {
        topicdata.clear();
        loadRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // autoRefresh fires the OnRefreshListener set in onActivityCreated, which reloads page 1
        // after the list has scrolled to the top.
        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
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
        // Only ads still in the pool are resumed; ads already placed sit in placedAdList and are
        // not touched here.
        if(adList != null) {
            for (Object object : adList) {
                if (object != null) {
                    if (object instanceof NativeUnifiedADData) {
                        NativeUnifiedADData resultBean = (NativeUnifiedADData) object;
                        resultBean.resume();
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pooled and placed NativeUnifiedADData ads are destroyed and the pool emptied, so late ad callbacks land
     * in an empty list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(adList != null) {
            // Placed ads are merged back into the pool so one loop can destroy both sets.
            adList.addAll(placedAdList);
            placedAdList.clear();
            for (Object object : adList) {
                if (object != null) {
                    if (object instanceof NativeUnifiedADData) {
                        NativeUnifiedADData resultBean = (NativeUnifiedADData) object;
                        resultBean.destroy();
                    }
                }
            }
            adList.clear();
        }
    }


}
