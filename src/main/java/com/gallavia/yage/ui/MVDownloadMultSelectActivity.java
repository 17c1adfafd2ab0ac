/*
 * Lets the user tick downloaded MV items from a passed-in list and delete the chosen ones,
 * removing both their database rows and their files on disk. open passes the list as a parcelable
 * extra, and onCreate wraps it in a select adapter. The adapter's item callback refreshes the
 * title count, the select-all label and the state of the delete bar. Selection lives in each
 * KSong's isSelected flag, which selectAll, unSelectAll and the adapter all rely on, so rows are
 * redrawn with notifyDataSetChanged after bulk changes. Deletion is confirmed in a dialog, then
 * runs deleteDownload per item; subclasses can override it together with downloadUnit.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetSongSelectRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MVDownloadMultSelectActivity extends BaseActivity {

    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.remove_parent_ll)
    LinearLayout removeParentLL;
    @BindView(R.id.remove_iv)
    ImageView removeIv;
    @BindView(R.id.remove_desc_tv)
    TextView removeDescTv;

    /**
     * Passed to the adapter's constructor, then edited in place by the select helpers and the
     * delete handler.
     */
    private List<KSong> songList;

    public final static String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    private SongSheetSongSelectRecyclerAdapter songRecentRecyclerAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_song_download_mult_select;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and 22 the light-status-bar flag is not honoured, so there the white bar
        // colour is replaced with black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }

        songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        // A missing or empty list leaves nothing to select, so the screen closes at once; in that
        // case the adapter is never created, yet the later handlers use it without checks.
        if (songList != null && songList.size() > 0) {
            songRecentRecyclerAdapter = new SongSheetSongSelectRecyclerAdapter(songList);
            mainRv.setLayoutManager(new LinearLayoutManager(this));
            mainRv.setAdapter(songRecentRecyclerAdapter);

            songRecentRecyclerAdapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KSong ksong) {
                    updateSelectMode();
                    updateBottomButton();
                }
            });
            songRecentRecyclerAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * Returns early on an empty list; otherwise it marks every song, refreshes the labels and the
     * delete bar, then redraws the rows.
     */
    private void selectAll() {
        if (songList == null || songList.size() == 0) {
            return;
        }
        for (KSong ksong : songList) {
            ksong.isSelected = true;
        }
        updateSelectMode();
        updateBottomButton();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike selectAll, it still refreshes the title on an empty list, which is the state left
     * after every item is deleted. It never updates the delete bar, so its callers call
     * updateBottomButton themselves.
     */
    private void unSelectAll() {
        if (songList == null || songList.size() == 0) {
            updateSelectMode();
            return;
        }
        for (KSong ksong : songList) {
            ksong.isSelected = false;
        }
        updateSelectMode();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The title shows the adapter's selected count, e.g. 3 chosen puts 3 into the format string.
     * The toggle shows the unselect-all wording only when the adapter reports every item selected.
     */
    private void updateSelectMode() {
        int count = songRecentRecyclerAdapter.getSelectedSongsCount();
        titleTv.setText(String.format("已选定%d首", count));
        if (songRecentRecyclerAdapter.isSelectedAll()) {
            selectAllTv.setText("全不选");
        } else {
            selectAllTv.setText("全选");
        }
    }

    /**
     * The delete bar is enabled and drawn as selected exactly when at least one item is chosen;
     * while disabled it does not receive clicks.
     */
    private void updateBottomButton() {
        int selectCount = songRecentRecyclerAdapter.getSelectedSongsCount();
        if (selectCount == 0) {
            removeIv.setSelected(false);
            removeParentLL.setEnabled(false);
            removeDescTv.setSelected(false);
        } else {
            removeIv.setSelected(true);
            removeParentLL.setEnabled(true);
            removeDescTv.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.select_all_tv, R.id.close_tv, R.id.remove_parent_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_tv: {
                // 判断是否全选
                if (songRecentRecyclerAdapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
            }
            break;
            case R.id.close_tv:
                finish();
                break;
            case R.id.remove_parent_ll: {
                // Captured as final for the dialog callback; the count in the message comes from
                // this snapshot, e.g. two selected items put 2 into the question.
                final List<KSong> needAddSongList = songRecentRecyclerAdapter.getSelectedSongs();
                if (needAddSongList != null && needAddSongList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确认 " + needAddSongList.size() + " 首" + downloadUnit() + "从下载列表删除？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Iterates over a copy of the snapshot while each item is removed
                                // from songList.
                                List<KSong> removeList = new ArrayList<>(needAddSongList);
                                for (KSong ksong : removeList) {
                                    deleteDownload(ksong);
                                    songList.remove(ksong);
                                }
                                // After the removals, the rows are redrawn, the remaining flags
                                // are cleared, and the title, toggle and delete bar are reset to
                                // show no selection.
                                songRecentRecyclerAdapter.notifyDataSetChanged();
                                unSelectAll();
                                updateBottomButton();
                                ToastUtil.toast(MVDownloadMultSelectActivity.this, "已删除");
                            } catch (Exception e) {
                                LogUtil.exception(e);
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            }
            break;
        }
    }

    /** What the confirmation names the selected downloads. */
    protected String downloadUnit() {
        return "MV";
    }

    /** Removes one download's row and files. */
    protected void deleteDownload(KSong ksong) {
        MvDownloadSheet mvDownloadSheet = ksong.toMvDownloadSheet(2);
        String path = mvDownloadSheet.getMvlocalpath();
        DBManager.get().getMvDownloadSheetDao().delete(mvDownloadSheet);
        if (!TextUtils.isEmpty(path)) {
            String thumbName = FileUtil.getThumbName(path);
            File thumb = new File(FileUtil.getMvCacheDir(getActivity()), thumbName);
            File mvFile = new File(path);
            if (thumb.exists()) {
                thumb.delete();
            }
            if (mvFile.exists()) {
                mvFile.delete();
            }
        }
    }

    public static void open(Activity activity, ArrayList<KSong> data) {
        Intent intent = new Intent(activity, MVDownloadMultSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, data);
        activity.startActivity(intent);
    }
}
