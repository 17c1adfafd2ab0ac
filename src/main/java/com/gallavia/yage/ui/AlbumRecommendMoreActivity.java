/*
 * Shows a paged, scrollable list of recommended albums, fetched ten at a time from the endpoint
 * stored under "hot_more_album". Pull-to-refresh and the error view's retry both restart at page
 * 1, and load-more asks for the next page. Each reply either replaces the list (page 1) or appends
 * to it. The matching refresh or load-more spinner is closed, and the state view is set to 0 on
 * success or 1 on failure. Tapping an album opens `AlbumDetialActivity` for it.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.AlbumMoreRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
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

public class AlbumRecommendMoreActivity extends BaseSwipeBackActivity{

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Albums requested per page.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Page of the latest request. Raised before a load-more and set back one when that load fails.
     */
    private int pageNum = 1;
    private AlbumMoreRecyclerAdapter adapter;
    /**
     * The adapter's backing list. It is cleared on page 1 and appended to on later pages, with the
     * adapter notified each time.
     */
    private List<KAlbum> albumList = new ArrayList<>();

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_album_recommend_more;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AlbumMoreRecyclerAdapter(albumList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new AlbumMoreRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum album) {
                AlbumDetialActivity.open(AlbumRecommendMoreActivity.this,album);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshAlbum();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum ++;
                loadAlbumMore(pageNum,PAGE_COUNT);
            }
        });
        // The first load starts here, before the retry listener is set. Both run during
        // `onCreate`, so the order has no visible effect.
        refreshAlbum();
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshAlbum();
            }
        });
    }

    private void refreshAlbum() {
        pageNum = 1;
        loadAlbumMore(pageNum,PAGE_COUNT);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The parameters shadow the fields of the same names. Inside the callbacks, `pageNum` is the
     * page asked for, and `AlbumRecommendMoreActivity.this.pageNum` is the field rolled back on
     * failure.
     */
    private void loadAlbumMore(int pageNum,int PAGE_COUNT)  {
        String url = UrlManager.get().getUrlByKey("hot_more_album");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(this,"接口地址错误");
            multiStateView.setViewState(1);
            return;
        }
        Subscription subscription =   NetClient.getApi().hotAlbumMore(url,pageNum,PAGE_COUNT).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsMore>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e != null) {
                            ToastUtil.toast(AlbumRecommendMoreActivity.this,"网络访问错误");
                            LogUtil.exception(e);
                        }
                        // A failed page 1 only ends the pull-to-refresh. A failed later page also
                        // rolls the field back. Example: page 4 fails and the field becomes 3, so
                        // the next load-more asks for 4 again.
                        if(pageNum == 1){
                            refreshLayout.finishRefresh();
                        }else {
                            AlbumRecommendMoreActivity.this.pageNum = pageNum - 1;
                            refreshLayout.finishLoadMore();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                multiStateView.setViewState(1);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsMore hotAlbums) {
                        if ((hotAlbums != null) && hotAlbums.isSuccess(getActivity())) {
                           if(hotAlbums.getResult() != null){
                               // The adapter is notified right after clearing, so the old rows are
                               // gone even when the new page turns out empty.
                               if(pageNum == 1){
                                   albumList.clear();
                                   adapter.notifyDataSetChanged();
                               }
                               // A missing or empty album list only shows a toast. The page
                               // counter stays where it is.
                               if(hotAlbums.getResult().getAlbums() == null || hotAlbums.getResult().getAlbums().size() == 0){
                                   ToastUtil.toast(AlbumRecommendMoreActivity.this,"没有更多内容");
                               }else {
                                   albumList.addAll(hotAlbums.getResult().getAlbums());
                                   adapter.notifyDataSetChanged();
                               }
                           }
                            // After any successful reply the spinner that started this load is
                            // closed and the content state is shown.
                            if(pageNum == 1){
                                refreshLayout.finishRefresh();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                            multiStateView.setViewState(0);
                        }else {
                            // A reply that fails its success check is handled the same way as a
                            // network error: close the spinner, roll back a load-more page, and
                            // show state 1.
                            if(pageNum == 1){
                                refreshLayout.finishRefresh();
                            }else {
                                AlbumRecommendMoreActivity.this.pageNum = pageNum - 1;
                                refreshLayout.finishLoadMore();
                            }
                            multiStateView.setViewState(1);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared current-play menu.
        getMenuInflater().inflate(R.menu.menu_global_current_play,menu);
        return super.onCreateOptionsMenu(menu);
    }
}
