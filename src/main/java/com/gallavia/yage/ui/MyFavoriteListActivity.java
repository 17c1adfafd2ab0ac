/*
 * Shows the user's favorite songs, which are stored locally as the song sheet row with _id -999,
 * and keeps that row in sync with the server. Each onResume first renders the cached row, then
 * registers a listener on SongSheetAsynManager and starts its asyn run. When the listener reports
 * a worker count of 0, the favorite sheet detail is fetched from the server. That result is
 * written back under _id -999 with insertOrReplace, and the screen is rendered again from the
 * database. favoriteSongList is one shared list that the adapter, row taps and play-all all read,
 * so it is refilled in place. The listener is cleared in onDestroy.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.MyFavoriteRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.utils.SongSheetAsynManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFavoriteListActivity extends BaseSwipeBackActivity {


    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    /**
     * The adapter is built on this exact instance, so loads clear and refill it rather than assign
     * a new list.
     */
    private List<KSong> favoriteSongList = new ArrayList<>();
    private MyFavoriteRecyclerAdapter songRecentRecyclerAdapter;
    @BindView(R.id.item_count_tv)
    TextView countTv;
    @BindView(R.id.item_play_all_ll)
    LinearLayout playAllLL;

    @Override
    public int getContentView() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songRecentRecyclerAdapter = new MyFavoriteRecyclerAdapter(favoriteSongList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        songRecentRecyclerAdapter.setOnClickListener(new MyFavoriteRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song, int position) {
                // The player gets the whole favorite list plus the tapped index, so playback
                // starts at that row with the rest of the favorites alongside.
                AudioPlayerActivity.openAndStartSong(MyFavoriteListActivity.this, favoriteSongList, position);
            }

            @Override
            public void onLongClick(KSong song) {
            }
        });
    }


    /**
     * Only the first row matching _id -999 is used. A thrown exception, a null or empty query
     * result, or a sheet with no songs all fall through to the empty state at the bottom. On
     * success the count text is built from the list size, so 12 songs gives "共12首歌".
     */
    private void loadFavoriteFromLocal() {
        try {

            //获取缓存歌单
            List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao()
                    .queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999L)).list();

            if (songSetSheets != null && songSetSheets.size() > 0) {
                SongSetSheet songSetSheet = songSetSheets.get(0);
                KSongSheet songSheet = songSetSheet.toKSongSheet();
                List<KSong> songList = songSheet.getSong_details();
                if (songList != null && songList.size() > 0) {
                    // The list is cleared before adding, so a reload replaces the contents instead
                    // of appending to them.
                    favoriteSongList.clear();
                    favoriteSongList.addAll(songList);
                    songRecentRecyclerAdapter.notifyDataSetChanged();
                    // In this file, state 0 goes with a populated list and state 2 with the empty
                    // message.
                    multiStateView.setViewState(0);
                    playAllLL.setVisibility(View.VISIBLE);
                    countTv.setText("共" + songList.size() + "首歌");
                    // Returning here skips the empty-state fallback below.
                    return;
                }
            }

        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // Reached after any exception or when the cached sheet is missing or has no songs.
        playAllLL.setVisibility(View.GONE);
        multiStateView.setViewState(2);
        multiStateView.setStateMessage("没有喜欢的赞美");
    }


    /**
     * The cache is rendered before the sync starts, so stored favorites show while the sync runs.
     * The listener is registered before asyn is called.
     */
    private void refreshSong() {
        loadFavoriteFromLocal();
        SongSheetAsynManager.get().setListener(new SongSheetAsynManager.OnAsynListener() {
            @Override
            public void onSuccess( int workerCount) {
                LogUtil.d("workerCount =========== " + workerCount);
                // Only a worker count of 0 triggers the server fetch; any other count is just
                // logged. Failures are ignored, and the screen keeps whatever the cache showed.
                if (workerCount == 0) {
                    loadFavoriteSheetDetialFromServer();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
        SongSheetAsynManager.get().asyn(getApplicationContext());
    }

    private void loadFavoriteSheetDetialFromServer() {
        // The request is skipped unless the user is logged in and the network is reachable;
        // otherwise the cached view stays as rendered.
        if (LoginUtil.isLogin(this, true) && SystemUtil.isNetworkReachable(this, false)) {

            String url = UrlManager.get().getUrlByKey("songlist_favorite_detail");
            // If no URL is configured for this key, the user gets a toast and no request is made.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                return;
            }
            KUser user = SessionUtil.getSession(this);

            // The request runs on a new thread and its callbacks are delivered on the main thread,
            // so onNext can touch views directly.
            Subscription subscribe = NetClient.getApi().queryFavoriteSheetDetail(url, user.getSig()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QuerySongSheetDetail>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        LogUtil.exception(e);
                    }

                    // On the error path the exception is logged and the loading dialog is hidden
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.hideLoadingDialog();
                        }
                    });

                }

                @Override
                public void onNext(RespBody.QuerySongSheetDetail result) {

                    // A null result, a response that isSuccess rejects, or a null payload is
                    // ignored, and the current list is left unchanged.
                    if (result != null && result.isSuccess(MyFavoriteListActivity.this) && result.getResult() != null) {
                        try {
                            SongSetSheet updatedSongSet = result.getResult().toSongSetSheet();
                            if (updatedSongSet != null) {
                                // Forcing the id to -999 makes insertOrReplace overwrite the same
                                // row that loadFavoriteFromLocal queries.
                                updatedSongSet.set_id(-999L);
                                //本地保存一份喜欢的歌单
                                DBManager.get().getSongSetSheetDao().insertOrReplace(updatedSongSet);
                            }
                            // The list is re-read from the database even when the conversion
                            // yielded null, so the view always reflects what is stored.
                            loadFavoriteFromLocal();
                        } catch (Exception e) {
                            LogUtil.exception(e);
                        }
                    }
                }
            });

            // The subscription is kept in the base class's mSubscriptions collection.
            mSubscriptions.add(subscribe);
        }
    }


    /**
     * Reloading on every resume picks up changes made on the add-song or manage screens opened
     * from this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSong();
    }


    /**
     * All rows are redrawn when the playing song changes, and then the base handling runs.
     */
    @Override
    public void onAudioChange(KSong song) {
        songRecentRecyclerAdapter.notifyDataSetChanged();
        super.onAudioChange(song);
    }

    /**
     * Play-all starts the player at index 0 of the favorites. The add and manage screens both get
     * sheet id -999, the same id under which the favorite sheet is cached.
     */
    @OnClick({R.id.item_play_all_btn_ll, R.id.add_song_iv, R.id.manager_song_iv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_play_all_btn_ll:
                //批量播放
                AudioPlayerActivity.openAndStartSong(this, favoriteSongList, 0);
                break;

            case R.id.add_song_iv:
                //添加歌曲
                SongSheetChannelSelectActivity.open(this, -999L);
                break;

            case R.id.manager_song_iv:
                //歌单管理
                SongSheetManagerActivity.open(this, -999L);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This removes the listener from SongSheetAsynManager.get(), so the callback tied to this
        // activity is no longer registered after it is destroyed.
        SongSheetAsynManager.get().setListener(null);
        super.onDestroy();
    }
}
