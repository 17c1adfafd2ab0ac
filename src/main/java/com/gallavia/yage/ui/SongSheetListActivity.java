package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetListRecyclerAdapter;
import com.gallavia.yage.utils.SongSheetAsynManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local song sheets under the favorites row. Opened with songs, a tap adds them to the
 * sheet (or to the favorites) and returns RESULT_CODE_ADD_SONG_SUCCESS; opened without, a tap
 * shows the sheet and a long press offers to delete it. Every change is left to
 * SongSheetAsynManager to send to the server.
 */
public class SongSheetListActivity extends BaseSwipeBackActivity {

    private static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";
    /**
     * Read by SongSheetSongSelectActivity.onActivityResult.
     */
    public static final int RESULT_CODE_ADD_SONG_SUCCESS = 2001;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private List<KSongSheet> data = new ArrayList<>();
    private SongSheetListRecyclerAdapter adapter;
    /**
     * Songs to add; null or empty means the screen only browses.
     */
    private ArrayList<KSong> songs;

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songs = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        adapter = new SongSheetListRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SongSheetListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSongSheet songSheet, int position) {
                if (isAddMode()) {
                    songSheet.addSongs(songs);
                    addFinish();
                } else {
                    SongSheetPreviewActivity.open(SongSheetListActivity.this, songSheet.get_id());
                }
            }

            @Override
            public void onLongClick(KSongSheet songSheet, int position) {
                if (!isAddMode()) {
                    showDeleteDialog(songSheet);
                }
            }

            @Override
            public void onViewClick(View view) {
                switch (view.getId()) {
                    case R.id.favorite_ll:
                        if (isAddMode()) {
                            SongSheetAsynManager.get().addFavoriteSongs(songs);
                            addFinish();
                        } else {
                            MyFavoriteListActivity.open(SongSheetListActivity.this, MyFavoriteListActivity.class);
                        }
                        break;
                    case R.id.add_song_sheet_iv:
                    case R.id.create_songsheet_ll:
                        SongSheetCreateActivity.open(SongSheetListActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a sheet created or edited meanwhile shows on return.
        loadSongSheets();
    }

    private boolean isAddMode() {
        return songs != null && songs.size() > 0;
    }

    /**
     * Local sheets other than the favorites row and those waiting for deletion. With a single song
     * to add, the sheets (and the favorites) that already hold it are marked.
     */
    private void loadSongSheets() {
        data.clear();
        try {
            List<SongSetSheet> list = DBManager.get().getSongSetSheetDao().queryBuilder()
                    .where(SongSetSheetDao.Properties._id.notEq(SongSetSheet.FAVORITE_ID),
                            SongSetSheetDao.Properties.AsynStatus.notEq(SongSetSheet.ASYN_STATUS_DELETE))
                    .list();
            KSong single = isAddMode() && songs.size() == 1 ? songs.get(0) : null;
            if (list != null) {
                for (SongSetSheet item : list) {
                    KSongSheet songSheet = item.toKSongSheet();
                    if (songSheet == null) continue;
                    if (single != null && !TextUtils.isEmpty(single.getMid()) && !TextUtils.isEmpty(songSheet.getSongs())) {
                        songSheet.isSelected = ("," + songSheet.getSongs().replace(" ", "") + ",").contains("," + single.getMid() + ",");
                    }
                    data.add(songSheet);
                }
            }
            adapter.updateHeader(single != null && SongSheetAsynManager.get().isFavorite(single));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        adapter.notifyDataSetChanged();
    }

    private void addFinish() {
        SongSheetAsynManager.get().asyn(getApplicationContext());
        ToastUtil.toast(this, "已添加到歌单");
        setResult(RESULT_CODE_ADD_SONG_SUCCESS);
        finish();
    }

    /**
     * A sheet the server never got is removed at once; one with a server id is marked for
     * deletion, which the next sync sends.
     */
    private void showDeleteDialog(final KSongSheet songSheet) {
        new AlertDialog.Builder(this).setMessage("确认删除歌单“" + songSheet.getName() + "”？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            SongSetSheet songSetSheet = songSheet.toSongSetSheet();
                            if (TextUtils.isEmpty(songSetSheet.getId())) {
                                DBManager.get().getSongSetSheetDao().delete(songSetSheet);
                            } else {
                                songSetSheet.setAsynStatus(SongSetSheet.ASYN_STATUS_DELETE);
                                DBManager.get().getSongSetSheetDao().update(songSetSheet);
                                SongSheetAsynManager.get().asyn(getApplicationContext());
                            }
                        } catch (Exception e) {
                            LogUtil.exception(e);
                        }
                        loadSongSheets();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    @Override
    public void onClick(View view) {
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SongSheetListActivity.class));
    }

    /**
     * Opens the list to add songs; the caller gets RESULT_CODE_ADD_SONG_SUCCESS for requestCode
     * once they are added.
     */
    public static void open(Activity activity, List<KSong> songs, int requestCode) {
        Intent intent = new Intent(activity, SongSheetListActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, new ArrayList<>(songs));
        activity.startActivityForResult(intent, requestCode);
    }
}
