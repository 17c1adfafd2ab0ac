/*
 * Lists recently played songs from the local database, newest first, with at most SAVE_MAX_SIZE
 * rows. Users can play from a tapped row, play everything, delete a row by long-pressing it, or
 * open multi-select management. songRecentSheetList backs the adapter. Both click paths turn it
 * into a fresh KSong list each time and flag every song with setNeedUpdateRecentPlaySheet(true).
 * The rows are loaded in onCreate and again on every onResume.
 */
package com.gallavia.yage.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongRecentRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    /**
     * The adapter holds this instance, so loads refill it in place.
     */
    private List<SongRecentPlaySheet> songRecentSheetList = new ArrayList<>();
    private SongRecentRecyclerAdapter songRecentRecyclerAdapter;
    @BindView(R.id.item_play_all_ll)
    LinearLayout playAllLL;
    /**
     * This is the query limit for loaded rows: with 150 stored rows, only the 100 with the newest
     * CreateAt are shown.
     */
    public static final int SAVE_MAX_SIZE = 100;

    @Override
    public int getContentView() {
        return R.layout.activity_recent_play;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songRecentRecyclerAdapter = new SongRecentRecyclerAdapter(songRecentSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        songRecentRecyclerAdapter.setOnClickListener(new SongRecentRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SongRecentPlaySheet songRecentSheet, int position) {
                // The songs are converted in the same order as the rows, so position indexes the
                // same song in the new list.
                List<KSong> songList = new ArrayList<>();
                for (SongRecentPlaySheet songRecentPlaySheet : songRecentSheetList) {
                    KSong song = songRecentPlaySheet.toKSong();
                    song.setNeedUpdateRecentPlaySheet(true);
                    songList.add(song);
                }
                AudioPlayerActivity.openAndStartSong(RecentPlayActivity.this, songList, position);
            }

            @Override
            public void onLongClick(SongRecentPlaySheet songRecentPlaySheet) {
                // The dialog has a single item, so which == 0 is the delete choice.
                new AlertDialog.Builder(RecentPlayActivity.this).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    // The database row is deleted before the adapter is updated.
                                    // If the delete throws, the adapter removal is skipped and a
                                    // failure toast is shown, so the row stays visible.
                                    DBManager.get().getSongRecentPlaySheetDao().delete(songRecentPlaySheet);
                                    songRecentRecyclerAdapter.remove(songRecentPlaySheet);
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(RecentPlayActivity.this, "删除失败");
                                }
                                break;
                        }
                    }
                }).create().show();
            }
        });
        loadSongRecentSheet();
    }


    private void loadSongRecentSheet() {
        // State 3 is set before the query and is always replaced below by 0 (rows found) or 2
        // (empty message).
        multiStateView.setViewState(3);
        List<SongRecentPlaySheet> songRecentSheets = null;
        try {
            //最近播放
            songRecentSheets = DBManager.get().getSongRecentPlaySheetDao()
                    .queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).limit(SAVE_MAX_SIZE).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // songRecentSheets stays null if the query threw, so a failure shows the same empty state
        // as having no rows.
        if (songRecentSheets != null && songRecentSheets.size() > 0) {
            songRecentSheetList.clear();
            songRecentSheetList.addAll(songRecentSheets);
            songRecentRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
            playAllLL.setVisibility(View.VISIBLE);
        } else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("最近没有播放赞美");
            playAllLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume reflects plays and deletions made on other screens.
        loadSongRecentSheet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_global_current_play, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAudioChange(KSong song) {
        songRecentRecyclerAdapter.notifyDataSetChanged();
        super.onAudioChange(song);
    }

    @OnClick({R.id.item_play_all_btn_ll, R.id.manager_song_iv})
    @Override
    public void onClick(View view) {

        // The song list is built once for both buttons. With no rows it returns early, so neither
        // the player nor multi-select is opened with an empty list.
        ArrayList<KSong> songList = new ArrayList<>();
        for (SongRecentPlaySheet songRecentPlaySheet : songRecentSheetList) {
            KSong song = songRecentPlaySheet.toKSong();
            song.setNeedUpdateRecentPlaySheet(true);
            songList.add(song);
        }

        if (songList.size() == 0) {
            return;
        }

        switch (view.getId()) {
            case R.id.item_play_all_btn_ll:
                //批量播放
                AudioPlayerActivity.openAndStartSong(this, songList, 0);
                break;

            case R.id.manager_song_iv:
                //歌单管理
                RecentSongMultSelectActivity.open(RecentPlayActivity.this, songList);
                break;

            default:
                break;
        }
    }


}
