/*
 * Lists recorded sermons from the database, newest first, removing rows whose media file no longer
 * exists. Tapping a row plays it inline through a LocalAudioPlayer. Long-pressing offers deletion
 * of the row and its files, and upload opens the edit screen. The preview widgets belong to the
 * tapped row and are cached in fields, and the player's callbacks write into whichever row's
 * widgets are cached at that moment. currentPlayingSermon records which sermon is playing.
 * clearCurrentPlay hides the preview, stops the player and resets that state; it runs on pause and
 * when the page becomes invisible. The player is created in onActivityCreated and released in
 * onDestroy.
 */
package com.gallavia.yage.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.SermonRecordEditActivity;
import com.gallavia.yage.ui.adapter.MySermonRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySermonRecordFragment extends BaseFragment {


    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;


    private MySermonRecyclerAdapter mySermonRecyclerAdapter;
    private List<MySermonSheet> mySermonSheets = new ArrayList<>();
    /**
     * Every preview plays through this single player, so starting one sermon replaces the previous
     * one.
     */
    private LocalAudioPlayer localAudioPlayer;


    /**
     * These point at the preview layout of the row last started, and are reassigned on each tap of
     * a different sermon. The player callbacks dereference them, which works because they are set
     * before play is called.
     */
    private View previewParentLL;
    private TextView previewCurrentTv;
    private ImageView previewStatusIv;
    private TextView previewDurationTv;
    private SeekBar previewSeekBar;
    /**
     * Null means nothing is previewing. It is compared by id so a repeated tap on the same sermon
     * is ignored.
     */
    private MySermonSheet currentPlayingSermon;

    public static MySermonRecordFragment newInstance() {
        Bundle args = new Bundle();
        MySermonRecordFragment fragment = new MySermonRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_my_sermon_record;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mySermonRecyclerAdapter = new MySermonRecyclerAdapter(mySermonSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySermonRecyclerAdapter);


        mySermonRecyclerAdapter.setOnClickListener(new MySermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet mySermonSheet, View previewLL, View parentV) {

                // A new preview starts only when nothing is playing or a different sermon is
                // tapped.
                if (currentPlayingSermon == null ||
                        !currentPlayingSermon.getId().equals(mySermonSheet.getId())) {

                    // Listeners are detached from the previous row's widgets so those old controls
                    // can no longer drive the player.
                    if (previewSeekBar != null) {
                        previewSeekBar.setOnSeekBarChangeListener(null);
                    }

                    if (previewStatusIv != null) {
                        previewStatusIv.setOnClickListener(null);
                    }

                    previewParentLL = previewLL;

                    previewCurrentTv = (TextView) previewLL.findViewById(R.id.item_preview_current_tv);
                    previewStatusIv = (ImageView) previewLL.findViewById(R.id.item_preview_play_iv);
                    previewDurationTv = (TextView) previewLL.findViewById(R.id.item_preview_duration_tv);
                    previewSeekBar = (SeekBar) previewLL.findViewById(R.id.item_preview_seekbar);

                    // If the bottom of the tapped item would fall below the screen, the list
                    // scrolls by one item height. For example, with itemHeight 474 px and the item
                    // top at 1500 px on a 1920 px screen, 1974 > 1920, so the list scrolls 474 px.
                    int[] originalPos = new int[2];
                    parentV.getLocationOnScreen(originalPos);

                    int itemHeight = DisplayUtil.dp2px(getActivity(), 158);

                    int positionY = originalPos[1];
                    positionY += itemHeight;

                    int height = DisplayUtil.getScreenHeight(getActivity());
                    if (positionY > height) {
                        mainRv.scrollBy(0, itemHeight);
                    }
                    LogUtil.d(positionY + " ==== " + height);


                    // The selected state of the icon mirrors playback: onAudioStart sets it and
                    // onAudioPause clears it. A tap on a selected icon pauses. Otherwise the
                    // shared AudioPlayer is paused and the "ijk_videoview_pause" broadcast is sent
                    // before the preview resumes.
                    previewStatusIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (localAudioPlayer != null) {
                                if (previewStatusIv.isSelected()) {
                                    localAudioPlayer.pause();
                                } else {

                                    if (getActivity() != null) {
                                        AudioPlayer.getInstance().pause();
                                        getActivity().sendBroadcast(new Intent("ijk_videoview_pause"));
                                    }
                                    localAudioPlayer.start();
                                }
                            }
                        }
                    });

                    // Only the end of a drag seeks. The seek bar's progress is the percentage
                    // written by onAudioProgerss, and seekTo receives that progress value
                    // unchanged.
                    previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (localAudioPlayer != null) {
                                localAudioPlayer.seekTo(seekBar.getProgress());
                            }
                        }
                    });

                    if (getActivity() != null) {
                        AudioPlayer.getInstance().pause();
                        getActivity().sendBroadcast(new Intent("ijk_videoview_pause"));
                    }
                    // currentPlayingSermon is set right after play; onAudioComplete reads it to
                    // start the same file again.
                    localAudioPlayer.play(mySermonSheet.getMediaPath());
                    currentPlayingSermon = mySermonSheet;
                }

            }

            @Override
            public void onUpload(MySermonSheet mySermonSheet) {

                // The upload is silently ignored when there is no network, the sheet is null, or
                // the status equals STATUS_UPLOADED. A null status counts as not uploaded.
                if (!SystemUtil.isNetworkReachable(getActivity(), false) || mySermonSheet == null ||
                        (mySermonSheet.getStatus() != null && mySermonSheet.getStatus() == MySermonSheet.STATUS_UPLOADED)) {
                    return;
                }

                // The edit screen opens only while the media file still exists. Otherwise a toast
                // says the resource was deleted.
                if (!TextUtils.isEmpty(mySermonSheet.getMediaPath()) && new File(mySermonSheet.getMediaPath()).exists()) {
                    SermonRecordEditActivity.open(getActivity(), mySermonSheet, true);
                } else {
                    ToastUtil.toast(getActivity(), "资源已删除，无法再发布");
                }


            }

            @Override
            public void onLongClick(final MySermonSheet mySermonSheet) {

                // The dialog has a single item, so which is 0 for delete.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 删除
                                try {
                                    // The steps run in order: database row, adapter entry, media
                                    // file, then icon file. An exception at any step skips the
                                    // later ones and shows the failure toast, so a failed database
                                    // delete leaves everything else untouched.
                                    DBManager.get().getMySermonSheetDao().delete(mySermonSheet);
                                    mySermonRecyclerAdapter.remove(mySermonSheet);

                                    if (!TextUtils.isEmpty(mySermonSheet.getMediaPath())) {
                                        File file = new File(mySermonSheet.getMediaPath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(mySermonSheet.getIconPath())) {
                                        File iconFile = new File(mySermonSheet.getIconPath());
                                        if (iconFile.exists()) {
                                            iconFile.delete();
                                        }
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


        // A player left from an earlier onActivityCreated call on this instance is released before
        // it is replaced.
        if (localAudioPlayer != null) {
            localAudioPlayer.release();
        }
        localAudioPlayer = new LocalAudioPlayer();
        localAudioPlayer.init(getActivity());
        // These callbacks update the cached preview widgets of the row now playing.
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {
            @Override
            public void onAudioStart(long duration) {
                previewStatusIv.setSelected(true);
                previewDurationTv.setText(TimeUtil.timeFormat(duration));
            }

            @Override
            public void onAudioPause() {
                previewStatusIv.setSelected(false);
            }

            @Override
            public void onAudioProgerss(long position, long duration) {
                previewCurrentTv.setText(TimeUtil.timeFormat(position));
                // Progress is a percentage of duration. For example, position 30000 with duration
                // 120000 gives 25.
                previewSeekBar.setProgress((int) (position * 100 / duration));

            }

            @Override
            public void onAudioComplete() {
                // Replays the same file on completion, so a preview loops until clearCurrentPlay
                // nulls currentPlayingSermon.
                if (currentPlayingSermon != null) {
                    localAudioPlayer.play(currentPlayingSermon.getMediaPath());
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so rows whose media file was removed
        // meanwhile are pruned.
        loadMySermonSheet();
    }


    @Override
    public void onPause() {
        // The preview is stopped before the superclass pause.
        clearCurrentPlay();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Runs only when the page is hidden and both the RecyclerView and the player exist, since
        // this hint can arrive before the view is created. Posting to mainRv defers clearing until
        // after this call returns.
        if (!isVisibleToUser && mainRv != null && localAudioPlayer != null) {
            mainRv.post(new Runnable() {
                @Override
                public void run() {
                    clearCurrentPlay();
                }
            });

        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 清空当前播放
     */
    private void clearCurrentPlay() {
        // The preview is hidden, the player is stopped and every row's isPreviewing flag is reset.
        // Nulling currentPlayingSermon last means the next tap on any sermon, including the same
        // one, starts a fresh preview.
        if (previewParentLL != null) {
            previewParentLL.setVisibility(View.GONE);
        }

        if (localAudioPlayer != null) {
            localAudioPlayer.stop();
        }

        // 改变原列表的播放状态
        if (mySermonSheets != null && mySermonSheets.size() > 0) {
            for (MySermonSheet mySermonSheet : mySermonSheets) {
                mySermonSheet.isPreviewing = false;
            }
        }

        currentPlayingSermon = null;
    }


    /**
     * Works like the MV download loader but checks only whether the media file exists. The query
     * also calls list directly on the query builder, without build.
     */
    private void loadMySermonSheet() {

        // loading state
        multiStateView.setViewState(3);
        List<MySermonSheet> banZouDownloadSheetList = null;
        try {
            banZouDownloadSheetList = DBManager.get().getMySermonSheetDao().queryBuilder().orderDesc(MySermonSheetDao.Properties.CreateAt).list();
            if (banZouDownloadSheetList != null && banZouDownloadSheetList.size() > 0) {
                for (MySermonSheet item : new ArrayList<>(banZouDownloadSheetList)) {
                    if (item != null && !new File(item.getMediaPath()).exists()) {
                        DBManager.get().getMySermonSheetDao().delete(item);
                        banZouDownloadSheetList.remove(item);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (banZouDownloadSheetList != null && banZouDownloadSheetList.size() > 0) {
            mySermonSheets.clear();
            mySermonSheets.addAll(banZouDownloadSheetList);
            mySermonRecyclerAdapter.notifyDataSetChanged();
            // content state
            multiStateView.setViewState(0);
        } else {
            // empty state
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有录制过讲道哦～");
        }

    }


    @Override
    public void onDestroy() {

        // Cleanup happens only if a player was created: the preview is hidden and
        // currentPlayingSermon is nulled so onAudioComplete cannot restart playback, then the
        // player is released.
        if (localAudioPlayer != null) {
            if (previewParentLL != null) {
                previewParentLL.setVisibility(View.GONE);
            }

            currentPlayingSermon = null;
            localAudioPlayer.release();
        }


        super.onDestroy();
    }
}
