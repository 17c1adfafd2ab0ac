/*
 * Shows the current play queue in a bottom sheet and lets the user play, delete or clear entries,
 * cycle the play mode, and open the song selector with the queue. The constructor inflates and
 * binds the layout, builds the sheet and registers the dialog as an AudioPlayer listener. After
 * that, onAudioChange moves the highlighted row, and dismissing the sheet unregisters the dialog
 * through onDestroy. The play mode is stored in SPUtils under PLAY_MODE, and both the label and
 * the cycling read it from there. OnActivityCloseListener tells the host about mode changes and
 * about a cleared queue.
 */
package com.gallavia.yage.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.SongSheetSongSelectActivity;
import com.gallavia.yage.ui.adapter.SongPlayListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SongPlayListDialog implements OnAudioPlayerListener {
    private BottomSheetDialog bottomSheetDialog;
    @BindView(R.id.dialog_main_rv)
    RecyclerView mainRv;
    @BindView(R.id.dialog_clear_btn)
    ImageButton clearBtn;
    /**
     * The adapter holds this same list by reference, so refilling it in initView is what the rows
     * show. This class fills it only there, from the stored play list.
     */
    private List<SongPlaySheet> songPlaySheetList = new ArrayList<>();
    private SongPlayListRecyclerAdapter songPlayListRecyclerAdapter;
    private Activity context;
    @BindView(R.id.play_mode_icon_iv)
    ImageView playModeIconIv;
    @BindView(R.id.play_mode_txt_tv)
    TextView playModeTxtTv;
    private OnActivityCloseListener listener;

    /**
     * Everything is built eagerly here, so the instance is registered with AudioPlayer from
     * construction onward, even before show is called.
     */
    public SongPlayListDialog(Activity context, OnActivityCloseListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }


    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_song_play_list, null);
        // Binding has to come before initPlayMode and the RecyclerView setup, because both use the
        // bound views.
        ButterKnife.bind(this, layout);
        initPlayMode();
        songPlayListRecyclerAdapter = new SongPlayListRecyclerAdapter(songPlaySheetList);
        bottomSheetDialog = new BottomSheetDialog(context);
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        mainRv.setLayoutManager(new LinearLayoutManager(context));
        mainRv.setAdapter(songPlayListRecyclerAdapter);
        songPlayListRecyclerAdapter.setOnClickListener(new SongPlayListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SongPlaySheet songPlaySheet, int position) {
                // The row position is passed straight to AudioPlayer, so adapter rows and player
                // indexes are taken to line up one to one.
                AudioPlayer.getInstance().play(position);
            }

            @Override
            public void onDelete(SongPlaySheet songPlaySheet, int position) {
                // When AudioPlayer reports that the last song is playing, deleting clears the
                // whole queue and closes both the sheet and the host, the same as confirming the
                // clear button. Otherwise only the row at position is removed.
                if (AudioPlayer.getInstance().isPlayingLastSong()) {
                    AudioPlayer.getInstance().clearSongList();
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                        bottomSheetDialog.dismiss();
                    if (listener != null)
                        listener.onClose();
                } else {
                    AudioPlayer.getInstance().delete(position, songPlaySheet);
                }
            }
        });
        bottomSheetDialog.setContentView(layout);
        // The layout has a parent only after setContentView, so the behavior lookup must follow
        // that call. The peek height uses the same dimension that show later applies to the window
        // height.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) layout.getParent());
        float height = context.getResources().getDimension(R.dimen.play_list_dialog_height);
        mBehavior.setPeekHeight((int) height);
        // Dismissal is the only place here that unregisters the player listener, so a dismissed
        // instance no longer follows song changes.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDestroy();
            }
        });
        // Clearing the sheet container's background lets the inflated layout's own background show
        // through.
        View bgView = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        if (bgView != null) {
            bgView.setBackgroundResource(android.R.color.transparent);
        }

        int position = AudioPlayer.getInstance().getPlayPosition();
        List<SongPlaySheet> songList = DBManager.get().querySongPlayList();
        // With a null or empty stored list, the queue stays empty and no row is marked as
        // selected.
        if (songList != null && songList.size() > 0) {
            songPlaySheetList.clear();
            songPlaySheetList.addAll(songList);
            songPlayListRecyclerAdapter.setSelectedPosition(position);
        }
    }


    /**
     * One handler serves four views. Clear asks for confirmation first, and the play-mode row
     * cycles the mode. The download and add buttons both convert the queue to KSong objects and
     * open the selector; they differ only in the mode argument, 2 for download and 1 for add.
     */
    @OnClick({R.id.dialog_clear_btn, R.id.dialog_add_btn, R.id.dialog_download_btn, R.id.dialog_play_mode_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_clear_btn:
                new AlertDialog.Builder(context)
                        .setMessage("确定要清空播放列表？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AudioPlayer.getInstance().clearSongList();
                                if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                                    bottomSheetDialog.dismiss();
                                if (listener != null)
                                    listener.onClose();
                            }
                        }).setNegativeButton("取消", null).create().show();
                break;
            case R.id.dialog_play_mode_ll:
                switchPlayMode();
                break;
            case R.id.dialog_download_btn:

                ArrayList<KSong> songArrayList = new ArrayList<>();
                // Null entries are skipped, so the selector can receive fewer songs than there are
                // rows.
                for (SongPlaySheet item : songPlaySheetList) {
                    if (item != null) {
                        songArrayList.add(item.toKSong());
                    }
                }
                SongSheetSongSelectActivity.open(context, songArrayList, 2);
                break;
            case R.id.dialog_add_btn:
                ArrayList<KSong> songArrayList1 = new ArrayList<>();
                for (SongPlaySheet item : songPlaySheetList) {
                    if (item != null) {
                        songArrayList1.add(item.toKSong());
                    }
                }
                SongSheetSongSelectActivity.open(context, songArrayList1, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Cycles LOOP to SHUFFLE to SINGLE and back to LOOP, and any other stored mode is left
     * unchanged. The new value is saved before initPlayMode reads it back, so the label and icon
     * match what was stored. The host is told only after that.
     */
    private void switchPlayMode() {
        int playMode = (Integer) SPUtils.get(context, "PLAY_MODE", 0);
        PlayModeEnum mode = PlayModeEnum.valueOf(playMode);
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                break;
            default:
                break;
        }
        ToastUtil.toast(context, mode.nameResource());
        SPUtils.put(context, "PLAY_MODE", mode.value());
        initPlayMode();
        if (listener != null)
            listener.onChangePlayMode();
    }

    private void initPlayMode() {
        // The stored int serves both as the enum key and directly as the icon's drawable level, so
        // icon levels follow the enum values.
        int modeValue = (Integer) SPUtils.get(context, "PLAY_MODE", 0);
        PlayModeEnum mode = PlayModeEnum.valueOf(modeValue);
        playModeIconIv.setImageLevel(modeValue);
        playModeTxtTv.setText(mode.nameResource());
    }

    /**
     * Does nothing if the sheet was never built. The window size is set after show, full width and
     * the dimension's height, and then the list scrolls to the playing song.
     */
    public void show() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            float height = context.getResources().getDimension(R.dimen.play_list_dialog_height);
            bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
            bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mainRv.scrollToPosition(AudioPlayer.getInstance().getPlayPosition());
        }
    }

    public void onDestroy() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }


    @Override
    public void onAudioChange(KSong song) {
        // Only the selection and scroll position follow song changes; the list contents stay as
        // they were loaded in initView.
        int position = AudioPlayer.getInstance().getPlayPosition();
        songPlayListRecyclerAdapter.setSelectedPosition(position);
        mainRv.scrollToPosition(AudioPlayer.getInstance().getPlayPosition());
    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioProgerss(long position, long duration) {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    /**
     * onChangePlayMode runs after a new play mode is saved. onClose runs after the queue is
     * cleared and the sheet dismissed.
     */
    public interface OnActivityCloseListener {
        void onChangePlayMode();

        void onClose();
    }

}
