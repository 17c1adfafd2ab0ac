/*
 * Shows songs passed in through the intent so the user can add them to one local song sheet.
 * onCreate checks the extras, loads the sheet by id, marks songs the sheet already holds, sets the
 * title from the mode and fills the list; a missing extra, unknown mode or absent sheet closes the
 * screen. Taps are forwarded from the adapter to songSheet.addSong.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetChannelSongSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SongSheetChannelSongSelectActivity extends BaseSwipeBackActivity {

    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";
    public static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    public static final String PARAM_MODE = "PARAM_MODE";

    /**
     * Mode values sent by the source picker; 0 is the fallback when the extra is absent and is
     * rejected in onCreate.
     */
    public static final int MODE_RECENT_SONG_ADD = 1;
    public static final int MODE_DOWNLOAD_SONG_ADD = 2;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private SongSheetChannelSongSelectRecyclerAdapter songRecentRecyclerAdapter;
    /**
     * Same list instance the adapter is built with, so filling it and notifying the adapter
     * updates the view.
     */
    private List<KSong> songs = new ArrayList<>();
    private Long localSheetId;
    private KSongSheet songSheet;
    private int mode;

    @Override
    public int getContentView() {
        return R.layout.activity_songsheet_channel_song_select;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntentBundleInt(savedInstanceState, PARAM_MODE, 0);
        localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        List<KSong> songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        // Missing song data, a missing or -1 sheet id, or a mode of 0 end the screen before any
        // database work.
        if (songList == null || localSheetId == null || localSheetId == -1L || mode == 0) {
            finish();
            return;
        }
        try {
            // Looks the sheet up by _id and uses the first match; a query error is logged and
            // leaves songSheet null.
            List<SongSetSheet> list = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(localSheetId)).list();
            if (list != null && list.size() > 0) {
                songSheet = list.get(0).toKSongSheet();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (songSheet == null) {
            finish();
            return;
        }

        // Marks each incoming song whose mid equals that of a song already in the sheet; every
        // pair is compared, so 100 incoming songs against 20 sheet songs means 2000 comparisons.
        if (songSheet.getSong_details() != null && songSheet.getSong_details().size() > 0) {
            for (KSong song : songList) {
                for (KSong localSong : songSheet.getSong_details()) {
                    if (song.getMid().equals(localSong.getMid()))
                        song.isSelected = true;
                }
            }
        }

        ActionBar supportActionBar = getSupportActionBar();

        // Only modes 1 and 2 get a title; any other non-zero value, such as 3, passes the earlier
        // check and finishes here.
        switch (mode) {
            case MODE_RECENT_SONG_ADD:
                if (supportActionBar != null) {
                    supportActionBar.setTitle("最近播放");
                }
                break;
            case MODE_DOWNLOAD_SONG_ADD:
                if (supportActionBar != null) {
                    supportActionBar.setTitle("我的下载");
                }
                break;
            default:
                finish();
                return;
        }

        songRecentRecyclerAdapter = new SongSheetChannelSongSelectRecyclerAdapter(songs);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        // Each tap hands the song to the sheet object loaded above.
        songRecentRecyclerAdapter.setListener(new SongSheetChannelSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song) {
                if (songSheet != null) {
                    songSheet.addSong(song);
                }
            }
        });

        if (songList != null && songList.size() > 0) {
            // Added after the adapter is attached, so notifyDataSetChanged is needed for the rows
            // to appear.
            songs.addAll(songList);
            songRecentRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_songsheet_channel_add_song, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_finish:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Packs the song list, sheet id and mode under the keys onCreate reads; the list must be an
     * ArrayList of Parcelable songs for this extra.
     */
    public static void open(Activity activity, ArrayList<KSong> data, int mode, long localSheetId) {
        Intent intent = new Intent(activity, SongSheetChannelSongSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, data);
        intent.putExtra(PARAM_SONGSHEET_ID, localSheetId);
        intent.putExtra(PARAM_MODE, mode);
        activity.startActivity(intent);
    }

}
