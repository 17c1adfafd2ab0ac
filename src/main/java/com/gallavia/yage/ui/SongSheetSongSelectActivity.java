/*
 * Shows a list of songs passed in by an intent, all selected at first, and lets the user change
 * the selection before acting on it in one of two modes. The mode sets the title, bottom icon and
 * label, and decides what the bottom button does: add mode opens SongSheetListActivity with the
 * selected songs for a result, and download mode hands them to DownloadManagerUtil. Each selection
 * change goes through updateSelectMode for the title and select-all label, and through
 * updateBottomButton for the enabled state. Both read the counts back from the adapter.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetSongSelectRecyclerAdapter;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongSheetSongSelectActivity extends BaseActivity {

    /**
     * Set once in onCreate from PARAM_MODE. Any value other than MODE_ADD_SONG or MODE_DOWNLOAD
     * makes the activity finish at once.
     */
    private int mode;
    public static final String PARAM_MODE = "PARAM_MODE";
    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    public static final int MODE_ADD_SONG = 1;
    public static final int MODE_DOWNLOAD = 2;


    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.bottom_parent_ll)
    LinearLayout bottomParentLL;
    @BindView(R.id.bottom_iv)
    ImageView bottomIv;
    @BindView(R.id.bottom_desc_tv)
    TextView bottomDescTv;


    /**
     * Backing list given to the adapter. After onCreate it holds the same KSong objects as
     * songList, so changing isSelected through songList changes what the adapter shows.
     */
    private List<KSong> songs = new ArrayList<>();
    /**
     * Songs read from the intent or saved state. It may be null, and both selection helpers treat
     * null as empty.
     */
    private List<KSong> songList;
    private SongSheetSongSelectRecyclerAdapter songRecentRecyclerAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_song_select;
    }

    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏黑字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            // The light-status-bar flag only takes effect from Android M, so older versions get a
            // black bar to keep the white status icons readable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        // A missing mode defaults to 0, which reaches the default branch below and ends the
        // activity before the adapter exists.
        mode = getIntentBundleInt(savedInstanceState, PARAM_MODE, 0);
        songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        switch (mode) {
            case MODE_ADD_SONG:
                titleTv.setText("批量操作");
                bottomIv.setImageResource(R.drawable.ic_songsheet_add_selector);
                bottomDescTv.setText("添加到");
                break;
            case MODE_DOWNLOAD:
                titleTv.setText("批量下载");
                bottomIv.setImageResource(R.drawable.ic_songsheet_download_selector);
                bottomDescTv.setText("下载");
                break;
            default:
                finish();
                return;
        }
        songRecentRecyclerAdapter = new SongSheetSongSelectRecyclerAdapter(songs);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        // Each tap on a song row refreshes the title count, the select-all label and the bottom
        // button.
        songRecentRecyclerAdapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong kSong) {
                updateSelectMode();
                updateBottomButton();
            }
        });
        // The adapter was built on the still-empty songs list, so notifyDataSetChanged is needed
        // for the rows to appear.
        if (songList != null && songList.size() > 0) {
            songs.addAll(songList);
            songRecentRecyclerAdapter.notifyDataSetChanged();
        }
        // Starts with every song selected. For example, five incoming songs replace the mode title
        // with "已选定5首", set the label to "全不选" and enable the bottom button.
        selectAll();
    }

    /**
     * With a null or empty list this returns before touching anything, so the mode title and the
     * layout's default bottom state stay as they are.
     */
    private void selectAll() {
        if (songList == null || songList.size() == 0) {
            return;
        }
        for (KSong song : songList) {
            song.isSelected = true;
        }
        updateSelectMode();
        updateBottomButton();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves the bottom button as it is; both callers run updateBottomButton right after.
     */
    private void unSelectAll() {
        if (songList == null || songList.size() == 0) {
            return;
        }
        for (KSong song : songList) {
            song.isSelected = false;
        }
        updateSelectMode();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Both modes show the selected count; for example, 3 of 5 selected shows "已选定3首". The label
     * reads "全不选" only when the adapter reports everything selected, and "全选" otherwise.
     */
    private void updateSelectMode() {
        int count = songRecentRecyclerAdapter.getSelectedSongsCount();
        switch (mode) {
            case MODE_ADD_SONG:
                titleTv.setText(String.format("已选定%d首", count));
                break;
            case MODE_DOWNLOAD:
                titleTv.setText(String.format("已选定%d首", count));
                break;
            default:
                break;
        }
        selectAllTv.setText(songRecentRecyclerAdapter.isSelectedAll() ? "全不选" : "全选");
    }

    /**
     * With zero selected songs the bottom row is disabled, and its icon and text lose the selected
     * state that the mode's selector drawables draw from. Any positive count reverses all three.
     */
    private void updateBottomButton() {
        int selectCount = songRecentRecyclerAdapter.getSelectedSongsCount();
        if (selectCount == 0) {
            bottomIv.setSelected(false);
            bottomParentLL.setEnabled(false);
            bottomDescTv.setSelected(false);
        } else {
            bottomIv.setSelected(true);
            bottomParentLL.setEnabled(true);
            bottomDescTv.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_SONG:
                // On success every song is deselected, and the count of zero then disables the
                // bottom button.
                if (resultCode == RESULT_CODE_ADD_SONG_SUCCESS) {
                    unSelectAll();
                    updateBottomButton();
                }
                break;
            default:
                break;
        }

    }

    @Override
    @OnClick({R.id.bottom_parent_ll, R.id.select_all_tv, R.id.close_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_tv:
                // Works as a toggle: a full selection is cleared, and anything less, including
                // none, becomes full.
                if (songRecentRecyclerAdapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
            case R.id.close_tv:
                finish();
                break;
            case R.id.bottom_parent_ll:
                List<KSong> needAddSongList = songRecentRecyclerAdapter.getSelectedSongs();
                if (needAddSongList != null && needAddSongList.size() > 0) {
                    if (mode == MODE_ADD_SONG) {
                        SongSheetListActivity.open(this, needAddSongList, REQUEST_CODE_ADD_SONG);
                    } else if (mode == MODE_DOWNLOAD) {
                        DownloadManagerUtil.get().downloadSong(this, needAddSongList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the songs as a parcelable list and the mode as an int. The activity is started
     * without a request code, so the caller gets no result.
     */
    public static void open(Activity activity, ArrayList<KSong> data, int mode) {
        Intent intent = new Intent(activity, SongSheetSongSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, data);
        intent.putExtra(PARAM_MODE, mode);
        activity.startActivity(intent);
    }


    public static final int REQUEST_CODE_ADD_SONG = 1001;
    private static final int RESULT_CODE_ADD_SONG_SUCCESS = 2001;
}
