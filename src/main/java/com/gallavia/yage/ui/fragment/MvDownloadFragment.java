/*
 * Shows the downloaded MVs stored in the database, newest first, in a RecyclerView inside a
 * MultiStateView, with a label giving the count. Rows whose local file path is empty or missing
 * are deleted from the database while loading. Tapping a row opens MVPlayerActivity. Re-download
 * registers a listener on the DownloadMvManagerUtil singleton, shows a loading dialog and reloads
 * the list when the download finishes. The manage button passes every listed row, converted to
 * KSong, to MVDownloadMultSelectActivity. The list is loaded in onActivityCreated and again on
 * every onResume.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MvDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.MVDownloadMultSelectActivity;
import com.gallavia.yage.ui.MVPlayerActivity;
import com.gallavia.yage.ui.adapter.MvDownloadRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.danikula.videocache.utils.DownloadMvManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MvDownloadFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MvDownloadFragment extends BaseFragment {


	@BindView(R.id.play_all_tv)
	TextView playAllTv;
	@BindView(R.id.mult_state_view)
	MultiStateView multiStateView;
	@BindView(R.id.main_rv)
	RecyclerView mainRv;

	/**
	 * Created in onActivityCreated and null before it, so loadSongDownloadSheet must not run
	 * earlier.
	 */
	private MvDownloadRecyclerAdapter mvDownloadRecyclerAdapter;
	/**
	 * The same instance is handed to the adapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter sees each reload after notifyDataSetChanged.
	 */
	private List<MvDownloadSheet> mvDownloadSheetList = new ArrayList<>();

	public static MvDownloadFragment newInstance() {
		Bundle args = new Bundle();
		MvDownloadFragment fragment = new MvDownloadFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public int getContentView() {
		return R.layout.fragment_mv_download;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and RecyclerView are set up before loadSongDownloadSheet runs at the end of
		// this method, because that method calls notifyDataSetChanged on the adapter.
		mvDownloadRecyclerAdapter = new MvDownloadRecyclerAdapter(mvDownloadSheetList);
		mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
		mainRv.setAdapter(mvDownloadRecyclerAdapter);

		mvDownloadRecyclerAdapter.setOnClickListener(new MvDownloadRecyclerAdapter.OnClickListener() {
			@Override
			public void onClick(MvDownloadSheet mvDownloadSheet,int position) {
				MVPlayerActivity.open(getActivity(), mvDownloadSheet.toKSong());
			}

			@Override
			public void onReDownload(MvDownloadSheet mvDownloadSheet) {
				// The listener is set before downloadSong is called so that the finish and error
				// callbacks of this download reach it. The start and progress callbacks do
				// nothing.
				DownloadMvManagerUtil.get().setOnDownloadListener(new DownloadMvManagerUtil.OnDownloadListener() {
					@Override
					public void onStart(String downloadId) {

					}

					@Override
					public void onProgress(String downloadId, long currentBytes, long totalBytes) {

					}

					@Override
					public void onFinish(String downloadId) {
						// A reload after a finished download shows the row again once its local
						// file exists.
						loadSongDownloadSheet();
						DialogUtils.hideLoadingDialog();
					}

					@Override
					public void onError(String downloadId) {
						ToastUtil.toast(getActivity(), "下载失败");
						DialogUtils.hideLoadingDialog();
					}
				});
				// The dialog is hidden in either onFinish or onError, whichever the download
				// reports.
				DialogUtils.showLoadingDialog(getActivity());
				DownloadMvManagerUtil.get().downloadSong( mvDownloadSheet.toKSong());
			}
		});
		// Because onResume follows onActivityCreated in the fragment lifecycle, the list is loaded
		// twice when the fragment is first shown.
		loadSongDownloadSheet();
	}

	/**
	 * Queries every row ordered by CreateAt descending, prunes stale rows and then updates the
	 * view. For example, with three stored rows of which one has a deleted file, that row is
	 * removed from the database and the label reads "2 首MV". If the query throws, mvDownloadSheets
	 * stays null and the empty state is shown.
	 */
	private void loadSongDownloadSheet() {
		// loading state
		multiStateView.setViewState(3);

		List<MvDownloadSheet> mvDownloadSheets = null;
		try {
			mvDownloadSheets = DBManager.get().getMvDownloadSheetDao().queryBuilder().orderDesc(MvDownloadSheetDao.Properties.CreateAt).build().list();

			if (mvDownloadSheets != null && mvDownloadSheets.size() > 0) {
				// Iterate over a copy so removing from mvDownloadSheets does not throw
				// ConcurrentModificationException.
				for (MvDownloadSheet item : new ArrayList<>(mvDownloadSheets)) {
					// Null entries are skipped and left in the list.
					if (item != null) {
						if (TextUtils.isEmpty(item.getMvlocalpath()) || !new File(item.getMvlocalpath()).exists()) {
							// The database delete runs before the in-memory removal. If it throws,
							// the loop ends there, and that row and any unchecked rows stay in the
							// list.
							DBManager.get().getMvDownloadSheetDao().delete(item);
							mvDownloadSheets.remove(item);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.exception(e);
		}
		// The adapter list is refilled with the remaining rows, or emptied when none remain.
		if (mvDownloadSheets != null && mvDownloadSheets.size() > 0) {
			mvDownloadSheetList.clear();
			mvDownloadSheetList.addAll(mvDownloadSheets);
			mvDownloadRecyclerAdapter.notifyDataSetChanged();
			// content state
			multiStateView.setViewState(0);
			playAllTv.setText(mvDownloadSheets.size() + " 首MV");
		} else {
			// The list is also cleared when nothing remains, so rows from an earlier load do not
			// linger behind the empty message.
			mvDownloadSheetList.clear();
			mvDownloadRecyclerAdapter.notifyDataSetChanged();
			// empty state
			multiStateView.setViewState(2);
			multiStateView.setStateMessage("您没有下载的内容");
			playAllTv.setText("0 首MV");
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		loadSongDownloadSheet();
	}

	/**
	 * Bound only to manager_song_iv. A KSong list is built from the rows currently shown, and
	 * nothing opens when that list is empty.
	 */
	@OnClick(R.id.manager_song_iv)
	public void onClick(View view) {

		ArrayList<KSong> songList = new ArrayList<>();
		for (MvDownloadSheet item : mvDownloadSheetList) {
			KSong song = item.toKSong();
			songList.add(song);
		}

		if (songList.size() != 0) {
			switch (view.getId()) {
				case R.id.manager_song_iv:
					MVDownloadMultSelectActivity.open(getActivity(), songList);
					break;
				default:
					break;
			}
		}
	}
}
