/*
 * Lists downloaded accompaniment records from the database, newest first. The user can open a
 * record's details, start singing, or delete a record together with its local files.
 * onActivityCreated attaches the adapter to banZouDownloadSheets and only then loads, so the list
 * is already attached before it is filled. loadSongDownloadSheet fills that list and picks a
 * MultiStateView state, and deleting goes through the DAO, the adapter and the file system in that
 * order.
 */
package com.gallavia.yage.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.adapter.BanZouDownloadRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BanZouDownloadFragment extends BaseFragment {
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private BanZouDownloadRecyclerAdapter banZouDownloadRecyclerAdapter;
    /**
     * The adapter holds this same list, so refilling it and calling notifyDataSetChanged is what
     * updates the rows.
     */
    private List<BanZouDownloadSheet> banZouDownloadSheets = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_banzou_download;
    }

    /**
     * Arguments start as an empty Bundle, and nothing here reads from them.
     */
    public static BanZouDownloadFragment newInstance() {
        Bundle args = new Bundle();

        BanZouDownloadFragment fragment = new BanZouDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        banZouDownloadRecyclerAdapter = new BanZouDownloadRecyclerAdapter(banZouDownloadSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(banZouDownloadRecyclerAdapter);
        banZouDownloadRecyclerAdapter.setOnClickListener(new BanZouDownloadRecyclerAdapter.OnClickListener() {

            @Override
            public void onItemClick(BanZouDownloadSheet banZouDownloadSheet) {
                BanZouDetailActivity.open(getActivity(), banZouDownloadSheet.toKBanZou());
            }

            @Override
            public void onSing(BanZouDownloadSheet banZouDownloadSheet) {
                // The record goes through checkAndUpdateSheet before it is converted with
                // toKBanZou, so the launched screen gets the record after that step.
                banZouDownloadSheet.checkAndUpdateSheet();
                RecordFragmentActivity.launch(getActivity(), banZouDownloadSheet.toKBanZou());
            }

            @Override
            public void onLongClick(final BanZouDownloadSheet banZouDownloadSheet) {
                // A one-item menu: only index 0 acts, and any other index does nothing.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    // The database row is deleted first, so if that delete throws,
                                    // the row stays in the list, no file is touched and the
                                    // failure toast is shown. The two local files are removed only
                                    // if they exist, so a missing file is not an error.
                                    DBManager.get().getBanZouDownloadSheetDao().delete(banZouDownloadSheet);
                                    banZouDownloadRecyclerAdapter.remove(banZouDownloadSheet);

                                    File banzouLocalFile = banZouDownloadSheet.getBanZouLocalFile(getActivity());
                                    if (banzouLocalFile != null && banzouLocalFile.exists()) {
                                        banzouLocalFile.delete();
                                    }
                                    File originLocalFile = banZouDownloadSheet.getOriginLocalFile(getActivity());
                                    if (originLocalFile != null && originLocalFile.exists()) {
                                        originLocalFile.delete();
                                    }
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(getActivity(), "删除失败");
                                }
                                break;
                            default:

                                break;
                        }
                    }
                }).create().show();
            }

        });
        // Loading comes after the adapter is attached, so the filled list shows at once.
        loadSongDownloadSheet();
    }

    private void loadSongDownloadSheet() {
        // State 3 is set before the query runs, and the outcome replaces it with either state 2 or
        // state 0.
        multiStateView.setViewState(3);
        List<BanZouDownloadSheet> banZouDownloadSheetList = null;
        try {
            // Results are sorted by CreateAt descending, so the newest download comes first. A
            // query that throws is logged and then treated like an empty result.
            banZouDownloadSheetList = DBManager.get().getBanZouDownloadSheetDao().queryBuilder().orderDesc(BanZouDownloadSheetDao.Properties.CreateAt).list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Null, empty and failed results all show state 2 with the message and leave the previous
        // list untouched.
        if (banZouDownloadSheetList == null || banZouDownloadSheetList.size() <= 0) {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有点过赞美伴奏哦～");
        } else {
            banZouDownloadSheets.clear();
            banZouDownloadSheets.addAll(banZouDownloadSheetList);
            banZouDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }
    }

}
