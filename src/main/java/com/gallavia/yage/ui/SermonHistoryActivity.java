/*
 * Shows recently played sermons read from the local database, newest first, capped at
 * SAVE_MAX_SIZE rows. The rows are loaded in onCreate and again on every onResume into one list
 * that the adapter also reads, so changes made while away are picked up on return. Tapping an item
 * reopens the player at the stored sermon and play position. A long press offers a delete that
 * removes the row from the database and then from the list. Tapping a user opens that user's page.
 */
package com.gallavia.yage.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SermonHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SermonHistoryRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲道历史
 */

public class SermonHistoryActivity extends BaseSwipeBackActivity {

    /**
     * Upper bound on rows fetched from the history table per load.
     */
    public static final int SAVE_MAX_SIZE = 100;

    /**
     * The same list instance is given to the adapter, so each load refills it in place and then
     * notifies the adapter rather than replacing the list.
     */
    private List<SermonHistorySheet> sermonHistorySheetList = new ArrayList<SermonHistorySheet>();

    private SermonHistoryRecyclerAdapter sermonHistoryRecyclerAdapter;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_history;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadSongRecentSheet runs, because the load notifies it.
        sermonHistoryRecyclerAdapter = new SermonHistoryRecyclerAdapter(sermonHistorySheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(sermonHistoryRecyclerAdapter);
        sermonHistoryRecyclerAdapter.setOnClickListener(new SermonHistoryRecyclerAdapter.OnClickListener() {

            @Override
            public void onClick(SermonHistorySheet sermonHistorySheet, int position) {
                // Resumes from the history row: its mid, its current sermon mid and its stored
                // play position are passed to the player.
                SermonPlayerActivity.open(SermonHistoryActivity.this,sermonHistorySheet.getMid()
                ,sermonHistorySheet.getCurrentSermonMid(),sermonHistorySheet.getCurrentPlayAt());
            }

            @Override
            public void onLongClick(final SermonHistorySheet sermonHistorySheet) {
                // One-item menu; index 0 is the delete entry.
                new AlertDialog.Builder(SermonHistoryActivity.this).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i){
                            case 0:{
                                try {
                                    // The database row is deleted first and the item is removed
                                    // from the adapter only if that succeeds; on any exception the
                                    // list stays as it was and a toast reports the failure.
                                    DBManager.get().getSermonHistorySheetDao().delete(sermonHistorySheet);
                                    sermonHistoryRecyclerAdapter.remove(sermonHistorySheet);
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(SermonHistoryActivity.this,"删除失败");
                                }
                            }break;
                        }
                    }
                }).create().show();
            }

            @Override
            public void openUser(String uid) {
                // A null or empty uid is ignored instead of opening a user page.
                if (!TextUtils.isEmpty(uid)) {
                    UserActivity.open(SermonHistoryActivity.this,uid);
                }
            }
        });
        loadSongRecentSheet();
    }

    private void loadSongRecentSheet(){
        // State 3 is set before the query and replaced below by 0 or 2, depending on the result.
        multiStateView.setViewState(3);
        List<SermonHistorySheet> sermonHistorySheets = null;
        try {
            // Newest first by CreateAt, at most SAVE_MAX_SIZE rows; a failure is logged and leaves
            // the result null.
            sermonHistorySheets = DBManager.get().getSermonHistorySheetDao().queryBuilder().orderDesc(SermonHistorySheetDao.Properties.CreateAt).limit(SAVE_MAX_SIZE).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Only a non-empty result replaces the list; a null result and an empty result both lead
        // to state 2 with a message.
        if(sermonHistorySheets != null && sermonHistorySheets.size() > 0){
            sermonHistorySheetList.clear();
            sermonHistorySheetList.addAll(sermonHistorySheets);
            sermonHistoryRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }else{
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("最近没有播放讲道");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so on first start the query runs both in onCreate
        // and here.
        loadSongRecentSheet();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
