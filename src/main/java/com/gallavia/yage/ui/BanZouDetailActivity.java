/*
 * Shows one accompaniment passed in by open(). Its header holds the singer picture, a blurred copy
 * of that picture as background, and the song and singer names. A pitch tag appears only when
 * getLctpath is non-empty. Below the header is a paged, pull-to-refresh list of KTopic items for
 * the accompaniment's mid. onCreate reads the parcelable, fills the header, wires the adapter and
 * refresh listeners, and loads page 1. Later pages use the pageNext value returned by the server.
 * The blur work and the network calls are added to mSubscriptions, which BaseActivity clears in
 * onDestroy.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.BanZouDetailRecyclerAdapter;
import com.gallavia.yage.vendor.player.PlayerActivity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BanZouDetailActivity extends BaseSwipeBackActivity {
    /**
     * Extra key written by open() and read back in onCreate, from the intent or, after recreation,
     * from savedInstanceState.
     */
    private static final String PARAM_BANZOU = "PARAM_BANZOU";
    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.info_bg_iv)
    ImageView infoBgIv;
    @BindView(R.id.song_name_tv)
    TextView songNameTv;
    @BindView(R.id.singer_name_tv)
    TextView singerNameTv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.pitch_tag_iv)
    ImageView pitchTagIv;
    /**
     * Set once in onCreate; when it is null the activity finishes before any view is filled or
     * listener is wired.
     */
    private KBanZou mBanZou;
    private BanZouDetailRecyclerAdapter adapter;
    /**
     * Page requested on load-more; starts at 1 and is overwritten by getPage_next from each
     * successful response that has a result.
     */
    private int pageNext = 1;
    /**
     * The adapter is given this same list, so queryTopic mutates it in place and calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<KTopic> data = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_banzou_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a non-null savedInstanceState the value comes from that bundle and the intent is
        // not consulted.
        mBanZou = getIntentBundleParcelable(savedInstanceState, PARAM_BANZOU);
        if (mBanZou == null) {
            // Nothing below runs, so no header, listeners or first request exist for a missing
            // accompaniment.
            finish();
        } else {
            GlideApp.with(this).load(mBanZou.getSingerpic())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(iconIv);
            songNameTv.setText(mBanZou.getName());
            singerNameTv.setText(mBanZou.getSinger());
            // Loads the same picture a second time as a Bitmap so it can be blurred, because the
            // first load only targets the ImageView.
            GlideApp.with(this).asBitmap().load(mBanZou.getSingerpic())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap bitmap,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            // The blur is wrapped in an Observable so it runs off the main thread,
                            // and it joins mSubscriptions so onDestroy unsubscribes it.
                            mSubscriptions.add(Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    // The blur target is full screen width by 110dp, for example
                                    // 1080 by 330 px on a 1080-px-wide screen at density 3.
                                    int coverHeight = DisplayUtil.dp2px(BanZouDetailActivity.this, 110);
                                    int coverWidth = DisplayUtil.getScreenWidth(BanZouDetailActivity.this);

                                    Bitmap blurBmp = ImageUtils.blur(bitmap, coverWidth, coverHeight);
                                    subscriber.onNext(blurBmp);
                                }
                            }).subscribeOn(Schedulers.computation())//计算工作在计算线程中执行
                                    .observeOn(AndroidSchedulers.mainThread())//所得的结果在主线程中执行
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            // Only a non-null, unrecycled bitmap is applied;
                                            // otherwise the header background is left unchanged.
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                infoBgIv.setImageBitmap(bitmap);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // Without a blur result the header keeps its current
                                            // background.
                                        }
                                    }));
                        }
                    });
            // An empty or null getLctpath hides the pitch tag; any other value shows it.
            if (TextUtils.isEmpty(mBanZou.getLctpath())) {
                pitchTagIv.setVisibility(View.GONE);
            } else {
                pitchTagIv.setVisibility(View.VISIBLE);
            }
            adapter = new BanZouDetailRecyclerAdapter(data);
            mainRv.setLayoutManager(new LinearLayoutManager(this));
            mainRv.setAdapter(adapter);
            // A tapped row opens PlayerActivity with that row's topic.
            adapter.setOnClickListener(new BanZouDetailRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KTopic topic) {
                    PlayerActivity.launch(BanZouDetailActivity.this, topic);
                }
            });

            // Pull-down always restarts from page 1, while load-more continues from whatever
            // pageNext the last response set.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    queryTopic(1);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    queryTopic(pageNext);
                }
            });
            // First load, run once after all listeners are in place.
            queryTopic(1);
        }
    }

    /**
     * Requests one page of topics for mBanZou.getMid(). Page 1 replaces the list and later pages
     * append to it. Page 1 stops both the refresh and the load-more indicators because either may
     * be active, while other pages stop only load-more. If the url key is missing, only a toast is
     * shown and neither indicator is stopped.
     */
    private void queryTopic(final int page) {
        if (mBanZou == null) {
            if (page == 1) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else {
            // The endpoint comes from UrlManager under the key "topic_bzdetail" rather than a
            // fixed string.
            String url = UrlManager.get().getUrlByKey("topic_bzdetail");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
            } else {
                // The request runs on a new thread and its callbacks are delivered on the main
                // thread, so the list and indicators are touched on the UI thread.
                Subscription subscribe = NetClient.getApi()
                        .queryBanZouTopic(url, mBanZou.getMid(), page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.QueryBanZouTopic>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (page == 1) {
                                            refreshLayout.finishRefresh();
                                            refreshLayout.finishLoadMore();
                                        } else {
                                            refreshLayout.finishLoadMore();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNext(RespBody.QueryBanZouTopic result) {
                                DialogUtils.hideLoadingDialog();
                                // The old list is cleared only when a page-1 response arrives, so
                                // it stays visible during a refresh. It is cleared even when
                                // isSuccess then rejects the response.
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                if (result != null && result.isSuccess(BanZouDetailActivity.this)) {
                                    if (result.getResult() != null) {
                                        // pageNext is updated whenever a result exists, even if it
                                        // carries no topics.
                                        pageNext = result.getResult().getPage_next();
                                        if (result.getResult() != null) {
                                            if (result.getResult().getTopics() != null) {
                                                data.addAll(result.getResult().getTopics());
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                // Registering the request lets BaseActivity.onDestroy unsubscribe it, so callbacks
                // stop touching views after destruction.
                mSubscriptions.add(subscribe);
            }
        }
    }

    /**
     * Called for sing_btn through the binding's debounced listener; it hands the current
     * accompaniment to RecordFragmentActivity.
     */
    @Override
    @OnClick(R.id.sing_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sing_btn:
                RecordFragmentActivity.launch(getActivity(), mBanZou);
                break;
        }

    }

    /**
     * Entry point: puts the accompaniment under PARAM_BANZOU, which onCreate reads back; a null
     * banzou makes the new activity finish at once.
     */
    public static void open(Context context, KBanZou banzou) {
        Intent intent = new Intent(context, BanZouDetailActivity.class);
        intent.putExtra(PARAM_BANZOU, banzou);
        context.startActivity(intent);
    }
}
