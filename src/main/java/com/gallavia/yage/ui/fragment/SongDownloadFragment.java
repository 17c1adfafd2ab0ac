/*
 * Shows the user's downloaded songs from the database, newest first, and deletes rows whose local
 * file has gone. It also manages a recommendation section and a play-all label.
 * loadSongDownloadSheet does the query, pruning and view-state changes. It runs in
 * onActivityCreated, in onResume and after a re-download finishes. A tap on a row, and the
 * play-all and manage buttons, turn the current songDownloadSheetList into KSong objects and hand
 * them to AudioPlayerActivity or SongDownloadMultSelectActivity.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.SongDownloadMultSelectActivity;
import com.gallavia.yage.ui.adapter.SongDownloadRecyclerAdapter;
import com.gallavia.yage.ui.adapter.SongRecomandRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongDownloadFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.recomand_rv)
    RecyclerView recomandRv;
    @BindView(R.id.recomand_ll)
    LinearLayout recomandLL;
    @BindView(R.id.play_all_tv)
    TextView playAllTv;
    private SongDownloadRecyclerAdapter songDownloadRecyclerAdapter;
    /**
     * The adapter holds this exact list, so it is refilled in place with clear and addAll.
     */
    private List<SongDownloadSheet> songDownloadSheetList = new ArrayList<>();
    private List<KSong> recomandSongList = new ArrayList<>();
    private SongRecomandRecyclerAdapter recomandAdapter;

    @Override
    public int getContentView() {
        return R.layout.fragment_song_download;
    }

    public static SongDownloadFragment newInstance() {

        Bundle args = new Bundle();

        SongDownloadFragment fragment = new SongDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        songDownloadRecyclerAdapter = new SongDownloadRecyclerAdapter(songDownloadSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(songDownloadRecyclerAdapter);

        songDownloadRecyclerAdapter.setOnClickListener(new SongDownloadRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SongDownloadSheet songDownloadSheet, int position) {

                // The whole downloaded list goes to the player along with the tapped index, so
                // playback can move on to the other songs; a tap on the third row starts at
                // position 2.
                List<KSong> songList = new ArrayList<>();
                for (SongDownloadSheet item : songDownloadSheetList) {
                    songList.add(item.toKSong());
                }
                AudioPlayerActivity.openAndStartSong(getActivity(), songList, position);
            }

            @Override
            public void onReDownload(SongDownloadSheet songDownloadSheet) {
                // The listener is registered before downloadSong is called, so that the finish or
                // error callback can close the loading dialog shown below.
                DownloadManagerUtil.get().setOnDownloadListener(new DownloadManagerUtil.OnDownloadListener() {
                    @Override
                    public void onStart(String downloadId) {

                    }

                    @Override
                    public void onProgress(String downloadId, long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void onFinish(String downloadId) {
                        // Reloading after the download lets the new local file pass the existence
                        // check, so the row is shown again.
                        loadSongDownloadSheet();
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onError(String downloadId) {
                        ToastUtil.toast(getActivity(), "下载失败");
                        DialogUtils.hideLoadingDialog();
                    }
                });
                DialogUtils.showLoadingDialog(getActivity());
                DownloadManagerUtil.get().downloadSong(getActivity(), songDownloadSheet.toKSong());
            }
        });
        recomandAdapter = new SongRecomandRecyclerAdapter(recomandSongList);
        recomandRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        recomandRv.setAdapter(recomandAdapter);
        recomandAdapter.setOnClickListener(new SongRecomandRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(List<KSong> songList, int position) {
                AudioPlayerActivity.openAndStartSong(getActivity(), songList, position);
            }
        });
        loadSongDownloadSheet();

    }


    /**
     * Runs synchronously on the calling thread; the view is put in state 3 first and then in state
     * 0 or state 2 depending on the result.
     */
    private void loadSongDownloadSheet() {
        multiStateView.setViewState(3);

        List<SongDownloadSheet> songDownloadSheets = null;
        try {
            // The query orders rows by CreateAt descending, so the most recently created download
            // comes first.
            songDownloadSheets = DBManager.get().getSongDownloadSheetDao().queryBuilder().orderDesc(SongDownloadSheetDao.Properties.CreateAt).build().list();

            if (songDownloadSheets != null && songDownloadSheets.size() > 0) {

                // drop records whose local file no longer exists
                List<SongDownloadSheet> tmpList = new ArrayList<>(songDownloadSheets);
                // The loop walks a copy, so removing from songDownloadSheets inside it does not
                // break the iteration; each matching row is also deleted from the database, and
                // null entries are kept.
                for (SongDownloadSheet item : tmpList) {
                    if (item != null && (TextUtils.isEmpty(item.getLocalpath()) || !new File(item.getLocalpath()).exists())) {
                        DBManager.get().getSongDownloadSheetDao().delete(item);
                        songDownloadSheets.remove(item);
                    }
                }
            }
        } catch (Exception e) {
            // If the query itself throws, songDownloadSheets stays null and the empty-state branch
            // below runs.
            LogUtil.exception(e);
        }
        if (songDownloadSheets != null && songDownloadSheets.size() > 0) {
            songDownloadSheetList.clear();
            songDownloadSheetList.addAll(songDownloadSheets);
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
            // With three or more downloads the recommendation section is hidden; with one or two
            // it is shown and the label shows the count, so two downloads give a count of 2.
            if (songDownloadSheetList.size() >= 3) {
                recomandLL.setVisibility(View.GONE);
            }else{
                recomandLL.setVisibility(View.VISIBLE);
                playAllTv.setText("播放全部（" + songDownloadSheets.size()+ "）");
            }
        } else {
            // The list is cleared here too, so rows pruned or removed since the last load
            // disappear from the screen.
            songDownloadSheetList.clear();
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            recomandLL.setVisibility(View.VISIBLE);
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有下载的内容");
            playAllTv.setText("播放全部（0）");
        }
    }

    /**
     * Both buttons share this handler, and it returns before the switch when there are no
     * downloads, so neither screen opens on an empty list.
     */
    @OnClick({R.id.item_play_all_btn_ll, R.id.manager_song_iv})
    public void onClick(View view) {

        ArrayList<KSong> songList = new ArrayList<>();
        for (SongDownloadSheet item : songDownloadSheetList) {
            KSong song = item.toKSong();
            songList.add(song);
        }
        if (songList.size() == 0)
            return;

        switch (view.getId()) {
            case R.id.item_play_all_btn_ll:

                AudioPlayerActivity.openAndStartSong(getActivity(), songList, 0);
                break;
            case R.id.manager_song_iv:

                SongDownloadMultSelectActivity.open(getActivity(), songList);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadSongDownloadSheet();
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // Every row is redrawn whenever onAudioChange is delivered.
        songDownloadRecyclerAdapter.notifyDataSetChanged();
    }
}
