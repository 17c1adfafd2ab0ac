/*
 * Lets the user reorder, multi-select, delete and queue downloads for the songs of one stored song
 * sheet. onCreate reads the sheet id from the intent or saved state, wires up the list, its drag
 * helper and its item listener, then loads the sheet's songs from the database into data. data
 * backs the adapter, and reorders and deletions are written back to songSheet through
 * updateSongsData. Selection is kept on each KSong's isSelected flag. updateSelectMode and
 * updateBottomButton turn the adapter's selected count into the title, the select-all label and
 * the enabled state of the delete and download buttons.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetManagerRecyclerAdapter;
import com.gallavia.yage.ui.draglist.ItemTouchHelperCallback;
import com.gallavia.yage.utils.SongSheetAsynManager;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class SongSheetManagerActivity extends BaseActivity {

    /**
     * Intent and saved-state key for the sheet id. open writes it and onCreate reads it back.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private SongSheetManagerRecyclerAdapter adapter;
    /**
     * Song list given to the adapter. loadSongRecentSheet refills it with clear and addAll rather
     * than assigning a new list, so the object the adapter received stays the one being changed.
     */
    private List<KSong> data = new ArrayList<>();

    /**
     * Null or -1 means no sheet was passed, and onCreate then closes the screen.
     */
    private Long localSheetId;

    private ItemTouchHelperCallback dragSortCallback;
    private ItemTouchHelper mItemTouchHelper;


    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_manager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets a white status bar with dark icons. The light-status-bar flag only takes effect
        // from Android 6.0 (M), so on 5.x the icons stay light and the bar is switched to black to
        // keep them readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏白底黑字
            window.setStatusBarColor(Color.WHITE);// 设置状态栏颜色
            //android 6.0 改变状态栏字体颜色
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //设置状态栏颜色
                window.setStatusBarColor(Color.BLACK);
            }
        }


        // -1 is the default when the key is absent. The check below treats it, and null, as a
        // missing sheet: it shows a toast and finishes before any list setup.
        localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        if (localSheetId == null || localSheetId == -1) {
            ToastUtil.toast(this, "歌单内容为空");
            finish();
            return;
        }

        // The adapter must exist before the drag callback and the item listener below, because
        // both call into it.
        adapter = new SongSheetManagerRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);

        // On each drag step the adapter swaps the two items, the RecyclerView animates the move,
        // and the new order is pushed into songSheet. If loading found no sheet, songSheet stays
        // null and moves only change the on-screen list.
        dragSortCallback = new ItemTouchHelperCallback(new SongSheetManagerRecyclerAdapter.OnItemSortListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                adapter.swapped(fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                if (songSheet != null) {
                    songSheet.updateSongsData(data);
                }
            }
        });
        mItemTouchHelper = new ItemTouchHelper(dragSortCallback);
        mItemTouchHelper.attachToRecyclerView(mainRv);

        // Drags are started by hand through the helper when an item asks for one. Each item click
        // refreshes the title, the select-all label and the bottom buttons.
        adapter.setListener(new SongSheetManagerRecyclerAdapter.OnItemListener() {
            @Override
            public void onStartDrags(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }

            @Override
            public void onItemClick(KSong data) {
                updateSelectMode();
                updateBottomButton();
            }
        });

        // Loads synchronously on the main thread after the adapter is attached, so the
        // notifyDataSetChanged inside has a list to refresh.
        loadSongRecentSheet(localSheetId);
    }


    /*
    更新下载删除按钮的状态，只有开启时下载和删除才是可用地状态
    用于多选操作
     */
    private void updateBottomButton() {
        // With zero selected, or no adapter, the icons and labels lose their selected look and
        // both containers are disabled so they ignore taps. Any selection turns all six back on.
        if (adapter == null || adapter.getSelectedSongsCount() == 0) {
            downloadIconIv.setSelected(false);
            deleteIconIv.setSelected(false);
            downloadLL.setEnabled(false);
            deleteLL.setEnabled(false);
            deleteTextTv.setSelected(false);
            downloadTextTv.setSelected(false);
        } else {
            downloadIconIv.setSelected(true);
            deleteIconIv.setSelected(true);
            downloadLL.setEnabled(true);
            deleteLL.setEnabled(true);
            deleteTextTv.setSelected(true);
            downloadTextTv.setSelected(true);
        }
    }


    /**
     * Sheet loaded from the database. It is null until loadSongRecentSheet finds a row, which is
     * why the drag and delete handlers check it before writing back.
     */
    private KSongSheet songSheet;

    private void loadSongRecentSheet(Long id) {
        //从数据库读取歌单
        if (id != null) {
            try {
                // Queries by the _id column and uses only the first match. If no row matches,
                // nothing changes. An exception is logged and whatever was loaded before it is
                // kept.
                List<SongSetSheet> recentSheet = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(id)).list();
                if (recentSheet != null && recentSheet.size() > 0) {
                    SongSetSheet local = recentSheet.get(0);
                    songSheet = local.toKSongSheet();
                    // A sheet without song details still becomes songSheet, but the list stays
                    // empty.
                    if (songSheet != null && songSheet.getSong_details() != null) {
                        data.clear();
                        data.addAll(songSheet.getSong_details());
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

            } catch (Exception e) {
                LogUtil.exception(e);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @BindView(R.id.delete_icon_iv)
    ImageView deleteIconIv;
    @BindView(R.id.delete_text_tv)
    TextView deleteTextTv;
    @BindView(R.id.delete_ll)
    LinearLayout deleteLL;
    @BindView(R.id.download_icon_iv)
    ImageView downloadIconIv;
    @BindView(R.id.download_text_tv)
    TextView downloadTextTv;
    @BindView(R.id.download_ll)
    LinearLayout downloadLL;

    /**
     * Sets every song's flag and redraws all rows. On an empty list it returns before
     * updateSelectMode, so the title and label stay as they were.
     */
    private void selectAll() {
        if (data == null || data.size() == 0)
            return;
        for (KSong selectSong : data) {
            selectSong.isSelected = true;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    private void unSelectAll() {
        if (data == null || data.size() == 0)
            return;
        for (KSong selectSong : data) {
            selectSong.isSelected = false;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: with 3 of 5 songs selected, the title reads 已选定3首 and the button offers 全选. Once
     * the adapter reports all selected, the label switches to 全不选, so the same button toggles.
     */
    private void updateSelectMode() {
        int count = adapter.getSelectedSongsCount();
        titleTv.setText(String.format("已选定%d首", count));
        selectAllTv.setText(adapter.isSelectedAll() ? "全不选" : "全选");
    }

    @OnClick({R.id.select_all_tv, R.id.close_tv, R.id.delete_ll, R.id.download_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_tv:
                // The bottom buttons are refreshed here because selectAll and unSelectAll only
                // update the title, the label and the rows.
                if (adapter.isSelectedAll())
                    unSelectAll();
                else
                    selectAll();
                updateBottomButton();
                break;
            case R.id.close_tv:
                finish();
                break;
            case R.id.delete_ll:
                // Delete asks for confirmation first. The selected songs are captured now, so the
                // count in the dialog and the set that gets removed are the ones seen at tap time.
                if (adapter == null || adapter.getSelectedSongs() == null)
                    return;

                final List<KSong> selectedSongs = adapter.getSelectedSongs();
                new AlertDialog.Builder(this)
                        .setMessage("删除" + selectedSongs.size() + "首歌曲？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the captured songs, redraws the list and writes the
                                // shorter list back into songSheet.
                                data.removeAll(selectedSongs);
                                adapter.notifyDataSetChanged();
                                if (songSheet!=null)
                                    songSheet.updateSongsData(data);

                                // unSelectAll returns early once data is empty, so
                                // updateSelectMode and updateBottomButton are still needed to
                                // refresh the title and disable the actions.
                                unSelectAll();
                                updateSelectMode();
                                updateBottomButton();

                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;

            case R.id.download_ll:
                // Hands the selection to DownloadManagerUtil, then clears every selection, which
                // leaves the count at zero and disables the bottom buttons. Unlike delete, the
                // list itself is unchanged.
                if (adapter == null || adapter.getSelectedSongs() == null)
                    return;
                final List<KSong> downloadSongs = adapter.getSelectedSongs();
                DownloadManagerUtil.get().downloadSong(this,downloadSongs);
                unSelectAll();
                updateBottomButton();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy with the application context, which stays valid after this
        // activity is gone.
        SongSheetAsynManager.get().asyn(getApplicationContext());
        super.onDestroy();
    }


    /**
     * Entry point. The id is stored as a primitive long under PARAM_SONGSHEET_ID for onCreate to
     * read.
     */
    public static void open(Activity context, long localSheetId) {
        Intent intent = new Intent(context, SongSheetManagerActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, localSheetId);
        context.startActivity(intent);
    }
}
