package com.gallavia.ksing.fragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.manager.PitchDownloadManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.CheckSong;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.changeface.StarAssortmentFragment;
import com.gallavia.ksing.imageprocessing.input.EffectCameraInput;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.umeng.analytics.MobclickAgent;
import java.math.BigDecimal;
import rx.subscriptions.CompositeSubscription;

@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


    @BindView(R.id.score_view)
    public GLScoreView mScoreView;


    private TongingPopupWindow tongingPopupWindow;
    // 播放器
    public SongStudio mSongStudio;
    private LyricRender mLyricView;
    private EffectCameraInput input;
    private StarAssortmentFragment mStarAssortmentFragment;
    private View record_btn_voice_video;

    private boolean init_is_hechang;
    private boolean init_is_invite;
    private int showNum;
    private boolean show;
    private CheckSong mCheckSong;
    private RecordSongStatus mRecordSongStatus;
    private Song mSong;
    private boolean hasInitVideo;
    protected boolean isVisible;
    public boolean isReRecord;//是否重录
    public boolean isAddVideo;
    protected CompositeSubscription mSubscriptions;
    private Runnable mUpdateTimeTask;
    private Runnable mUpdateAnimatorTask;
    private Handler mHandler;
    private Handler mBackHander;

    public boolean isFinish = false; //判断是否离开当前界面  true 离开  false未离开
    boolean isSeeking;
    int seekCount;
    boolean isCanSeek;


    // Changes the given song in place and returns the same object, or null. VideoInvite_AudioHe is
    // the only status mapped to VideoHeMissVideo.
    private Song changeSongStatus(Song mSong) {
        if (mSong != null && mRecordSongStatus != null) {
            mSong.is_hechang = mRecordSongStatus.isHechang();
            mSong.is_invite = mRecordSongStatus.isInvite();
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                mSong.setMediaType(WeiBo.MediaType.VideoHeMissVideo);
            } else {
                mSong.setMediaType(mRecordSongStatus.isVideo() ?
                        WeiBo.MediaType.Video : WeiBo.MediaType.Audio);
            }
        }
        return mSong;
    }

    // Every call is counted, but the dialog is shown only while show is false, so only the first
    // call shows it. The mContext parameter is ignored; getActivity() is used.
    public void showException(Activity mContext, int bufState) {
        showNum++;
        if (!show) {
            show = true;
            CameraUtil.showException(getActivity(), bufState, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getName()); //统计页面
        isVisible = true;
        if (input != null) {
            input.onResume(); //重新开始获取camera
        }

        // Remove before posting so repeated resumes never queue duplicate update ticks.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 50);
        }
        if (mBackHander != null) {
            mBackHander.removeCallbacks(mUpdateAnimatorTask);
            mBackHander.postDelayed(mUpdateAnimatorTask, 100);
        }

        initHeadSetReceive(); //耳机监听
        registerGiveUpReceive();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());

        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        if (mBackHander != null) {
            mBackHander.removeCallbacks(mUpdateAnimatorTask);
        }
        if (tongingPopupWindow != null) {
            tongingPopupWindow.dismissAudioProcess();
        }

        // These unregister the receivers registered in onResume, keeping them paired.
        unregisterReceiver(); //注销耳机监听
        unregisterGiveUpReceive();
        pauseRecord(true);

    }

    @Override
    public void onDestroyView() {
        if (mSongStudio != null) {
            mSongStudio.isSlice();
            // mRecordSongStatus must be non-null whenever mSongStudio is set.
            if (mRecordSongStatus.isVideo()) {
                mSongStudio.stopLocal(false);
            } else {
                mSongStudio.stop();
            }
            mSongStudio.exitPollStatus();
            // Cleared after stopping so later callbacks see no studio and return early.
            mSongStudio = null;
        }
        if (mSong != null && Song.isDownLoading(mSong.uid)) {
        }
        if (mCheckSong != null) {
            mCheckSong.cancel();
        }
        // The last media type is saved only for a plain recording, not for an invited video,
        // adding video or a re-record. A selected toggle is stored as "a", otherwise "v".
        if (mSong != null && !(mSong.is_invite && mSong.getMediaType() == WeiBo.MediaType.Video) && !isAddVideo && !isReRecord) {
            String lastMediaType = record_btn_voice_video.isSelected() ? "a" : "v";
            SharedPreferences sp = getContext().getSharedPreferences("temp", Context.MODE_PRIVATE);
            sp.edit().putString("lastMediaType", lastMediaType).commit();
        }
        isFinish = true;
        stopBackHander();
        cleanTarget();
        // mHandler must be non-null here; it is used without a check.
        mHandler.removeMessages(1001);
        mHandler.removeMessages(4002);
        mHandler.removeMessages(3009);
        mHandler.removeMessages(3006);
        mHandler.removeMessages(3008);
        mHandler.removeMessages(5002);
        mHandler.removeMessages(5003);
        mHandler.removeMessages(5004);
        mHandler.removeMessages(5005);
        mHandler.removeMessages(4003);
        mHandler.removeMessages(6000);
        mHandler.removeMessages(6001);
        mHandler.removeMessages(6002);
        mHandler.removeMessages(6005);
        mHandler.removeMessages(6006);
        mHandler.removeMessages(6007);
        mHandler.removeMessages(6009);
        LyricManager.getInstance().cleanListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScoreView != null) {
            mScoreView.onDestroy();
            mScoreView = null;
        }
        if (mLyricView != null) {
            mLyricView.setSeekToCallback(null);
            LyricController.getInstance().removeRender(mLyricView);
        }
        // Detaches this fragment from the shared download managers so they no longer call back
        // into it.
        LyricDownloadManager.get().setOnLoadListener(null);
        LyricDownloadManager.get().clearSubscription();
        PitchDownloadManager.get().setOnLoadListener(null);
        PitchDownloadManager.get().clearSubscription();
        FileUtil.onFileDownloadProgressListener = null;
        FileUtil.clearSubscription();
        ULog.d("RecordMusicFragment", "onDestroy");
        hasInitVideo = false;
        tongingPopupWindow = null;
        mStarAssortmentFragment = null;
        mSongStudio = null;
        // Puts back the invite and chorus flags that changeSongStatus overwrote.
        if (mSong != null) {
            mSong.is_invite = init_is_invite;
            mSong.is_hechang = init_is_hechang;
        }
        if (mSubscriptions != null) mSubscriptions.clear();
        trySendSingTimeLog();//试唱
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void seekTo(long playerPosition) {
        // The footer is dismissed and rechecked even when the seek is rejected below.
        dismissJumpFooter();
        checkSkipFooter();
        if (mSongStudio == null || !isCanSeek) {
            return;
        }
        mScoreView.seekTo(playerPosition);
        // The player is only paused, seeked and resumed when the studio status is 3 or 4;
        // otherwise only the score view moves.
        if (mSongStudio.status == 3 || mSongStudio.status == 4) {
            jumpHeader(false);
            seekCount += 1;
            // isSeeking keeps a seek from starting while another is in progress; seekCount still
            // counts every request.
            if(!isSeeking){
                try {
                    isSeeking=true;
                    mSongStudio.pause();

                    double curSeekTime = ajustTime(playerPosition);

                    mSongStudio.seekToTime(curSeekTime, -1L);

                    ULog.d("RecordMusicFragment", "seekToTime: time: " + curSeekTime+"; position: "+playerPosition);
                    mSongStudio.resume();
                    isSeeking=false;
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
            playLyric();
            resumeRecordUI();
        }
    }

    // 毫秒转秒，保留三位小数
    private double ajustTime(long playerPosition) {
        double v = playerPosition / 1000f;
        BigDecimal b = new BigDecimal(v);
        return b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
