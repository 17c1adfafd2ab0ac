/*
 * Shows a list of recently played songs for multi-selection, letting the user delete the chosen
 * songs from the recent-play table in the database or pass them to the download manager. A caller
 * supplies the songs through open(), and onCreate reads them back, sets up the RecyclerView
 * adapter and starts with every song selected. Selection lives in each KSong's isSelected flag.
 * After any change, updateSelectMode refreshes the title and select-all label, updateBottomButton
 * refreshes the remove and download buttons, and notifyDataSetChanged redraws the rows.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetSongSelectRecyclerAdapter;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentSongMultSelectActivity extends BaseActivity {

    /**
     * Intent extra key used by both open() and onCreate, so the list one writes is the list the
     * other reads.
     */
    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    /**
     * The list must be non-empty, or onCreate closes the activity at once.
     */
    public static void open(Activity context, ArrayList<KSong> data) {
        Intent intent = new Intent(context, RecentSongMultSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, data);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_recent_song_mult_select;
    }

    @BindView(R.id.select_all_tv)
    TextView selectAllTv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.close_tv)
    TextView closeTv;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private SongSheetSongSelectRecyclerAdapter songRecentRecyclerAdapter;

    @BindView(R.id.remove_parent_ll)
    LinearLayout removeParentLL;
    @BindView(R.id.remove_iv)
    ImageView removeIv;
    @BindView(R.id.remove_desc_tv)
    TextView removeDescTv;


    @BindView(R.id.download_parent_ll)
    LinearLayout downloadParentLL;
    @BindView(R.id.download_iv)
    ImageView downloadIv;
    @BindView(R.id.download_desc_tv)
    TextView downloadDescTv;

    private List<KSong> songList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light-status-bar flag asks for dark icons on the white bar; on API 21 and 22 the
        // white set just below is replaced by black.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);//android6.0以后可以对状态栏文字颜色和图标进行修改
            }
        }

        songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        // A missing or empty list closes the screen, and the return matters because every later
        // step dereferences songList and the adapter.
        if (songList == null || songList.size() <= 0) {
            RecentSongMultSelectActivity.this.finish();
            return;
        }
        songRecentRecyclerAdapter = new SongSheetSongSelectRecyclerAdapter(songList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);

        // Each row tap re-reads the selection count from the adapter to refresh the title and both
        // bottom buttons.
        songRecentRecyclerAdapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song) {
                updateSelectMode();
                updateBottomButton();
            }
        });
        songRecentRecyclerAdapter.notifyDataSetChanged();
        // Starting with all songs selected means the remove and download buttons open enabled.
        selectAll();
    }

    /**
     * Marks every song selected, then refreshes the title, the buttons and the rows; it does
     * nothing for a null or empty list.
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
     * Clears every flag but, unlike selectAll, leaves the bottom buttons untouched, so every
     * caller follows it with updateBottomButton.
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

    private void updateSelectMode() {
        int count = songRecentRecyclerAdapter.getSelectedSongsCount();
        // With 3 songs selected the title reads 已选定3首; the label shows 全不选 when all songs are
        // selected and 全选 otherwise.
        titleTv.setText(String.format("已选定%d首", count));
        selectAllTv.setText(songRecentRecyclerAdapter.isSelectedAll() ? "全不选" : "全选");
    }

    /**
     * 更新底部按钮状态
     */
    private void updateBottomButton() {
        int selectCount = songRecentRecyclerAdapter.getSelectedSongsCount();
        // setSelected switches the icon and text appearance, while setEnabled on the parent layout
        // decides whether it takes clicks; with zero selected, both actions are disabled.
        if (selectCount == 0) {
            removeIv.setSelected(false);
            removeParentLL.setEnabled(false);
            removeDescTv.setSelected(false);

            downloadIv.setSelected(false);
            downloadParentLL.setEnabled(false);
            downloadDescTv.setSelected(false);
        } else {
            removeIv.setSelected(true);
            removeParentLL.setEnabled(true);
            removeDescTv.setSelected(true);

            downloadIv.setSelected(true);
            downloadParentLL.setEnabled(true);
            downloadDescTv.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    @OnClick({R.id.select_all_tv, R.id.close_tv, R.id.remove_parent_ll, R.id.download_parent_ll})
    public void onClick(View v) {

        switch (v.getId()) {
            //全选
            case R.id.select_all_tv:

                // Toggles between all and none; a partial selection does not count as all, so it
                // selects everything.
                if (songRecentRecyclerAdapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();

                break;

            case R.id.close_tv:
                RecentSongMultSelectActivity.this.finish();
                break;


            case R.id.remove_parent_ll: {
                final List<KSong> needAddSongList = songRecentRecyclerAdapter.getSelectedSongs();
                // Nothing to delete means the tap is ignored and no dialog opens.
                if (needAddSongList == null || needAddSongList.size() <= 0) {
                    return;
                }

                // Nothing is deleted until the user confirms; the message includes the count, e.g.
                // 4 for four selected songs.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("确认 " + needAddSongList.size() + " 首歌曲从最近播放列表删除？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // 从列表和数据库中删除选中的歌曲
                                    List<String> mids = new ArrayList<>();
                                    // Iterates a copy, so removing from songList inside the loop
                                    // never changes the list being walked, even if both are the
                                    // same instance.
                                    for (KSong song : new ArrayList<>(needAddSongList)) {
                                        mids.add(song.getMid());
                                        songList.remove(song);
                                    }
                                    // Each song's mid is the key passed to deleteByKeyInTx, which
                                    // removes the keys in a single transaction; any exception is
                                    // only logged, so no toast appears then.
                                    DBManager.get().getSongRecentPlaySheetDao().deleteByKeyInTx(mids);
                                    songRecentRecyclerAdapter.notifyDataSetChanged();
                                    unSelectAll();
                                    updateBottomButton();
                                    ToastUtil.toast(RecentSongMultSelectActivity.this, "已删除");
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }

                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.show();
                break;
            }
            case R.id.download_parent_ll:

                // With no reachable network the tap is ignored and the selection is left as it
                // was.
                final boolean connected = SystemUtil.isNetworkReachable(this, false);
                if (!connected) {
                    return;
                }

                List<KSong> needAddSongList = songRecentRecyclerAdapter.getSelectedSongs();
                if (needAddSongList == null || needAddSongList.size() <= 0) {
                    return;
                }
                DownloadManagerUtil.get().downloadSong(this,needAddSongList);

                // After the hand-off the selection is cleared and both buttons are disabled.
                unSelectAll();
                updateBottomButton();
                break;
        }
    }


}
