/*
 * Shows one album's songs in a paged list with native ads mixed in, and plays the songs when a row
 * is tapped. The album comes in as an intent extra. `initView` wires the adapter, the click,
 * scroll, retry and load-more listeners, then starts the first page load and the ad fetch. Each
 * loaded page is appended to `songList`. `setAdData` then rebuilds the adapter's shared
 * `songAndAdList` from `songList` plus the fetched ads in `adList`. Tapping the header fetches the
 * whole album in one request and starts playback from the first song.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.adapter.AlbumSongListRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumDetialActivity extends BaseSwipeBackActivity{

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Read from the intent under `PARAM_ALBUM`. On page 1 its name, cover, description, singer and
     * song count are overwritten from the server response.
     */
    private KAlbum album;
    private static final String PARAM_ALBUM = "PARAM_ALBUM";
    private AlbumSongListRecyclerAdapter albumSongListRecyclerAdapter;
    /**
     * Songs requested per page for both the first load and each load-more.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Current page. Raised before a load-more and set back one if that load fails, so the next
     * attempt asks for the same page again.
     */
    private int pageNum = 1;
    private ActionBar actionBar;
    /**
     * The adapter's backing list, shared by reference. It is only changed in place (clear plus
     * addAll) and then the adapter is notified.
     */
    private List<KSong> songAndAdList = new ArrayList<>();
    /**
     * Only real songs, in server order. It is the input that `setAdData` rebuilds the displayed
     * list from.
     */
    private List<KSong> songList = new ArrayList<>();
    /**
     * Makes only the first successful ad batch trigger an immediate rebuild. Later batches just
     * wait in `adList` until the next page load calls `setAdData`.
     */
    private boolean initAdRefreshed;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @Override
    public int getContentView() {
        return R.layout.activity_album_detial;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = (KAlbum) getIntentBundleParcelable(savedInstanceState,PARAM_ALBUM);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        // Without an album nothing is bound or loaded, and the screen stays empty.
        if(album != null){
            actionBar = getSupportActionBar();
            albumSongListRecyclerAdapter = new AlbumSongListRecyclerAdapter(songAndAdList,album);
            mainRv.setLayoutManager(new LinearLayoutManager(this));
            mainRv.setAdapter(albumSongListRecyclerAdapter);
            albumSongListRecyclerAdapter.setOnClickListener(new AlbumSongListRecyclerAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, List<KSong> songAndAdList, int postion) {
                    // The position indexes the mixed list, so it may point at an ad row rather
                    // than a song.
                    KSong song = songAndAdList.get(postion);
                    if(song.nativeResponseAd == null) {
                        // The player gets a list with the ad rows removed, and the tapped position
                        // has to be mapped into that list. Example: rows [s0, s1, ad, s2] with
                        // position 3 give tmpSongList [s0, s1, s2] and postionNoAd 2.
                        List<KSong> tmpSongList = new ArrayList<>();
                        for(KSong item : songAndAdList ) {
                            if(item.nativeResponseAd == null){
                                tmpSongList.add(item);
                            }
                        }
                        int postionNoAd = tmpSongList.indexOf(song);
                        AudioPlayerActivity.openAndStartSong(AlbumDetialActivity.this,tmpSongList,postionNoAd);
                    }else{
                        // Only ads of type `NativeResponse` get their click handled here. Other ad
                        // objects do nothing on tap in this listener.
                        if( song.nativeResponseAd instanceof  NativeResponse){
                            ((NativeResponse)(song.nativeResponseAd)).handleClick(view);
                        }
                    }

                }

                @Override
                public void onHeaderClick(List<KSong> songAndAdList) {
                    loadAlbumAllSongs();
                }
            });
            refreshSong();
            // The action bar fades from clear to opaque over the first 200dp of scroll. Example:
            // with bannerHeight 600px and totalDy 300, alpha is 300 * 255 / 600 = 127 by integer
            // division.
            int bannerHeight = DisplayUtil.dp2px(this,200);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
            mainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Running sum of vertical scroll deltas. The listener keeps no other record of
                // scroll position.
                private int totalDy = 0;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    totalDy += dy;
                    if (totalDy < bannerHeight) {
                        int getAlpha = totalDy * 255 / bannerHeight;
                        colorDrawable.setAlpha(getAlpha);
                        actionBar.setBackgroundDrawable(colorDrawable);
                    }else {
                        // Once past the banner, the drawable is reset only if it isn't already
                        // fully opaque, which avoids resetting the background on every scroll
                        // event.
                        if(colorDrawable.getAlpha() != 255){
                            colorDrawable.setAlpha(255);
                            actionBar.setBackgroundDrawable(colorDrawable);
                        }
                    }
                }
            });
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    refreshSong();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // `pageNum` is advanced before the request. The failure paths in
                    // `loadAlbumDetial` roll it back.
                    pageNum++;
                    loadSongsMore(pageNum,PAGE_COUNT);
                }
            });
            fetchAd();
        }
    }

    private List<Object> adList = new ArrayList<>();
    /**
     * Asks `ADManager` for up to 10 album-detail ads, passing a status string stored in
     * preferences under "ad_album_detail2" (empty if unset). Results are ignored once the activity
     * is gone or finishing, and also when the list is empty.
     */
    public void fetchAd() {
        String adAlbumStatus = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_album_detail2", ""));
        ADManager.get().FetchAdData(getActivity(), adAlbumStatus, Ad.AdSubType.AD_ALBUM_DETAIL, 10, new ADManager.AdNetworkLoadListener() {
            @Override
            public void OnAdLoad(List ads) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (ads != null && ads.size() > 0) {
                        adList.addAll(ads);
                        if (!initAdRefreshed) {
                            initAdRefreshed = true;
                            setAdData();
                        }
                    }
                }
            }
        });
    }
    /**
     * Rebuilds the whole displayed list from `songList` on every call, starting again from the
     * first ad each time. An ad goes near each song at index 4, 14, 24 and so on. Returns early
     * with no songs, for example before the first page arrives.
     */
    private void setAdData() {
        if (getActivity() == null || getActivity().isFinishing() || (this.songList.size() == 0)) {
            return;
        }
        Random random = new Random();
        int adIndex = 0;
        ArrayList<KSong> songsWithAds = new ArrayList<>();
        for (int i = 0; i < this.songList.size(); i++) {
            // When no ad is left for this position, more ads are requested and the rest of the
            // songs are appended unchanged. With an empty `adList` this happens at i = 0, so the
            // list is shown without ads.
            if (this.adList == null || this.adList.size() == 0 || adIndex >= this.adList.size()) {
                //广告不够了，重新拉取广告
                fetchAd();
                songsWithAds.addAll(this.songList.subList(i, this.songList.size()));
                break;
            }
            int rand = random.nextInt(3);
            // `(i + 1) % 10 == 5` holds for i = 4, 14, 24 and so on. Example: 20 songs and 10 ads
            // place 2 ads and use `adList` entries 0 and 1.
            if (((i + 1) % 10 == 5) && this.adList != null && this.adList.size() > 0 && adIndex < this.adList.size()) {
                KSong song = new KSong();
                song.nativeResponseAd = this.adList.get(adIndex);
                // The ad lands 0 to 2 places before the current song. Example: at i = 4 with no
                // earlier ads, songsWithAds holds 4 songs, so rand = 2 puts the ad at index 2. The
                // index can never go below zero because at least 4 items come first.
                songsWithAds.add(songsWithAds.size() - rand, song);
                adIndex++;
            }
            // Song objects are reused across rebuilds. Clearing the ad reference keeps the click
            // handler, which tests `nativeResponseAd`, treating them as songs.
            this.songList.get(i).nativeResponseAd = null;
            songsWithAds.add(this.songList.get(i));
        }
        // The list is set to null in `onDestroy`, so a late rebuild after that changes nothing.
        if ((this.songAndAdList != null)) {
            this.songAndAdList.clear();
            this.songAndAdList.addAll(songsWithAds);
            this.albumSongListRecyclerAdapter.notifyDataSetChanged();
        }
    }
    private void loadSongsMore(int pageNum, int pageCount) {
        loadAlbumDetial(album.getMid(), pageNum, PAGE_COUNT);
    }

    /**
     * A refresh always restarts from page 1. The page 1 response clears `songList` before adding
     * to it.
     */
    private void refreshSong() {
        pageNum = 1;
        loadAlbumDetial(album.getMid(),1,PAGE_COUNT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return to the screen, and resumes the ads of type
        // `NativeUnifiedADData`, which are the ones paused and destroyed together with this
        // activity.
        if (this.albumSongListRecyclerAdapter != null) {
            this.albumSongListRecyclerAdapter.notifyDataSetChanged();
        }
        if (this.adList != null) {
            for (Object adobj : this.adList) {
                if (adobj instanceof NativeUnifiedADData) {//广点通广告
                    ((NativeUnifiedADData) adobj).resume();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_detail,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through `goBack` and share opens the share dialog for this album. Both return
        // true to mark the item handled. Other items go to the base class.
        switch (item.getItemId()){
            case android.R.id.home:
                goBack();
                break;
            case R.id.action_share:
                DialogUtils.showShareDialog(this,album);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void loadAlbumDetial(String albumId, int page, int pageCount)  {
        String url = UrlManager.get().getUrlByKey("search_album_detail");
        // A missing endpoint or album id stops the load before any request is made and puts the
        // state view into state 1.
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(this,"接口地址错误");
            multiStateView.setViewState(1);
            return;
        }
        if(TextUtils.isEmpty(albumId)){
            ToastUtil.toast(this,"专辑ID为空");
            multiStateView.setViewState(1);
            return;
        }
        // The request runs on a new thread, and its results are observed on the main thread. The
        // subscription is stored in `mSubscriptions` along with the activity's others.
        Subscription subscription =   NetClient.getApi().albumDetail(url,albumId,page,pageCount).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AlbumDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e != null) {
                            ToastUtil.toast(AlbumDetialActivity.this,"网络访问错误");
                            LogUtil.exception(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a load-more (page above 1) opened the footer spinner, so
                                // only then is it closed and `pageNum` rolled back. Example: page
                                // 3 fails, `pageNum` becomes 2, and the next load-more asks for 3
                                // again.
                                if(page != 1){
                                    pageNum = page - 1;
                                    refreshLayout.finishLoadMore();
                                }
                                multiStateView.setViewState(1);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.AlbumDetail kAlbumObjResp) {
                        // Both the static `Resp` check and the response's own `isSuccess` must
                        // pass. Otherwise control falls through to the failure handling at the end
                        // of the method.
                        if (Resp.isSuccess(getActivity(), kAlbumObjResp)) {
                            if ((kAlbumObjResp != null) && kAlbumObjResp.isSuccess(getActivity())) {
                                if (kAlbumObjResp.getResult() != null ) {
                                    // Page 1 is the only page that refreshes the album header data
                                    // and resets the song list. Later pages just append to it.
                                    if(page == 1) {
                                        album.setSongSize(kAlbumObjResp.getResult().getTotal());
                                        album.setName(kAlbumObjResp.getResult().getName());
                                        album.setCover(kAlbumObjResp.getResult().getCover());
                                        album.setDescription(kAlbumObjResp.getResult().getDescription());
                                        album.setSinger(kAlbumObjResp.getResult().getSinger());
                                        albumSongListRecyclerAdapter.setAlbum(album);
                                        songList.clear();
                                    }
                                    // An empty page keeps the current list and shows a toast.
                                    // `pageNum` is not rolled back here, so the next load-more
                                    // asks for the page after the empty one.
                                    if(kAlbumObjResp.getResult().getSongs().size() == 0){
                                        ToastUtil.toast(getActivity(),"没有更多内容");
                                    }else {
                                        songList.addAll(kAlbumObjResp.getResult().getSongs());
                                        setAdData();
                                    }
                                }
                                // A successful reply without a result still ends the load-more and
                                // shows state 0.
                                if(page != 1){
                                    refreshLayout.finishLoadMore();
                                }
                                multiStateView.setViewState(0);
                                return;
                            }
                        }
                        if(page != 1){
                            pageNum = page - 1;
                            refreshLayout.finishLoadMore();
                        }
                        multiStateView.setViewState(1);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        albumSongListRecyclerAdapter.notifyCurrentPlayID();
    }

    /**
     * Called from the header click. It loads the whole album in one request, separate from the
     * paged list, behind a loading dialog. The dialog is hidden on both error and reply.
     */
    private void loadAlbumAllSongs() {
        String url = UrlManager.get().getUrlByKey("search_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        if (album == null || TextUtils.isEmpty(album.getMid())) {
            ToastUtil.toast(this, "专辑ID为空");
            return;
        }
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi().albumDetailAllSongs(url, album.getMid()).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AlbumDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AlbumDetialActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.AlbumDetail kAlbumObjResp) {
                        DialogUtils.hideLoadingDialog();
                        if (Resp.isSuccess(getActivity(), kAlbumObjResp)) {
                            if ((kAlbumObjResp != null) && kAlbumObjResp.isSuccess(getActivity())) {
                                if (kAlbumObjResp.getResult() != null) {
                                    if (kAlbumObjResp.getResult().getSongs() != null) {
                                        // Play mode is set to LOOP in preferences before the
                                        // player opens with the full list at index 0. If the reply
                                        // fails its checks or has no songs, nothing more happens.
                                        SPUtils.put(AlbumDetialActivity.this, "PLAY_MODE", PlayModeEnum.LOOP.value());
                                        AudioPlayerActivity.openAndStartSong(AlbumDetialActivity.this, kAlbumObjResp.getResult().getSongs(), 0);
                                    }
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);



    }

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSong();
        }
    };

    @Override
    protected void onDestroy() {
        // On teardown the adapter is detached, the list is cleared and set to null, ads of type
        // `NativeUnifiedADData` are destroyed, and Glide's memory cache is cleared. All of this
        // happens before the base `onDestroy` runs.
        mHandler.removeCallbacks(mRunnable);
        mainRv.setAdapter(null);
        albumSongListRecyclerAdapter = null;
        if (this.songAndAdList != null) {
            this.songAndAdList.clear();
            this.songAndAdList = null;
        }
        if (this.adList != null) {
            for (Object adobj : this.adList) {
                if (adobj instanceof NativeUnifiedADData) {//广点通广告
                    ((NativeUnifiedADData) adobj).destroy();
                }
            }
            this.adList.clear();
        }
        GlideApp.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key is consumed and sent through `goBack`, the same path as the
            // action bar home button.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    void goBack() {
        // When this activity is the last in its task, `MainActivity` is started with CLEAR_TOP
        // first, so leaving the album lands on the main screen instead of closing the app.
        if (isTaskRoot()) {
            Intent home = new Intent(this, MainActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
        finish();
    }

    /**
     * Passes the album as the extra that `onCreate` reads back under `PARAM_ALBUM`.
     */
    public static void open(Activity mActivity, KAlbum album) {
        Intent intent = new Intent(mActivity, AlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM, album);
        mActivity.startActivity(intent);
    }

    /**
     * Builds the same intent as the two-argument overload. `sharedView` is not used.
     */
    public static void open(Activity mActivity, View sharedView, KAlbum album) {
        Intent intent = new Intent(mActivity, AlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM, album);
        mActivity.startActivity(intent);
    }

}
