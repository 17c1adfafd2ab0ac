/*
 * Lets the user pick a source of songs, recent plays or downloads, to add to one local song sheet
 * whose id arrives through open(). onCreate styles the status bar, reads the sheet id and shows
 * the row count of each of the two tables. Tapping a row queries that table newest first, turns
 * each row into a KSong and hands the list, a mode constant and the sheet id to
 * SongSheetChannelSongSelectActivity.open.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;

import java.util.ArrayList;
import java.util.List;

public class SongSheetChannelSelectActivity extends BaseActivity {

    /**
     * Extra key under which open() stores the sheet id and onCreate reads it back.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    @BindView(R.id.download_count_tv)
    TextView downloadCountTv;
    @BindView(R.id.recent_count_tv)
    TextView recentCountTv;
    /**
     * Id of the target song sheet; -1L (the fallback when none is supplied) or null makes onClick
     * return early.
     */
    private Long localSheetId;

    @Override
    public int getContentView() {
        return R.layout.activity_songsheet_channel_select;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag only takes effect from API 23, so on API 21 and 22 the bar is
        // set black instead of white, keeping the light system icons visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        // Counts are loaded only here; onResume does not reload them, so they reflect the tables
        // as they were when the screen was created.
        loadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both rows share this handler; each builds a song list from its own table and opens the song
     * picker in the matching mode, or shows a toast when the table is empty.
     */
    @OnClick({R.id.download_ll, R.id.recent_play_ll})
    @Override
    public void onClick(View view) {
        if (localSheetId == null || localSheetId == -1L) {
            return;
        }
        switch (view.getId()) {
            case R.id.recent_play_ll:
                try {
                    // Recent plays are capped at the 100 newest by CreateAt, while the download
                    // query below has no limit, so a table of 150 recent rows yields 100 songs.
                    List<SongRecentPlaySheet> songRecentSheets = DBManager.get().getSongRecentPlaySheetDao().queryBuilder()
                            .orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).limit(100).build().list();
                    if (songRecentSheets != null && songRecentSheets.size() > 0) {
                        ArrayList<KSong> songList = new ArrayList<>();
                        for (SongRecentPlaySheet item : songRecentSheets) {
                            if (item != null) {
                                songList.add(item.toKSong());
                            }
                        }
                        SongSheetChannelSongSelectActivity.open(this, songList, SongSheetChannelSongSelectActivity.MODE_RECENT_SONG_ADD, localSheetId);
                    } else {
                        ToastUtil.toast(this, "歌曲列表为空");
                    }
                } catch (Exception e) {
                    // A query or conversion failure is only logged; no screen opens and no toast
                    // appears.
                    LogUtil.exception(e);
                }
                break;
            case R.id.download_ll:
                try {
                    List<SongDownloadSheet> songDownloadSheets = DBManager.get().getSongDownloadSheetDao().queryBuilder()
                            .orderDesc(SongDownloadSheetDao.Properties.CreateAt).build().list();
                    if (songDownloadSheets != null && songDownloadSheets.size() > 0) {
                        ArrayList<KSong> songList = new ArrayList<>();
                        for (SongDownloadSheet item : songDownloadSheets) {
                            if (item != null) {
                                songList.add(item.toKSong());
                            }
                        }
                        SongSheetChannelSongSelectActivity.open(this, songList, SongSheetChannelSongSelectActivity.MODE_DOWNLOAD_SONG_ADD, localSheetId);
                    } else {
                        ToastUtil.toast(this, "歌曲列表为空");
                    }
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                break;
        }
    }

    /**
     * Counts every row in both tables, not the capped 100 used by onClick, so the recent label can
     * read 150 while only 100 songs are offered.
     */
    private void loadCount() {
        try {
            long recentCount = DBManager.get().getSongRecentPlaySheetDao().queryBuilder().count();
            long downloadCount = DBManager.get().getSongDownloadSheetDao().queryBuilder().count();
            // Each label is the count followed by a unit character, for example 12 rows gives 12首.
            recentCountTv.setText(recentCount + "首");
            downloadCountTv.setText(downloadCount + "首");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song_sheet_add_song, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The finish action just closes this screen; nothing is saved here.
            case R.id.action_finish:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the sheet id as a long extra for onCreate to read.
     */
    public static void open(Activity activity, long localSheetId) {
        Intent intent = new Intent(activity, SongSheetChannelSelectActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, localSheetId);
        activity.startActivity(intent);
    }

}
