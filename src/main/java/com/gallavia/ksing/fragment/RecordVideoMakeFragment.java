/*
 * Previews a freshly recorded karaoke take by playing the recorded video in a LocalMediaPlayer
 * alongside a LocalVideoSongStudio that plays the mixed audio, then saves it and moves on to
 * sharing, the song list or an add-video screen. The video player's progress callback,
 * mPlayerEngineListener.onTrackProgress, is the clock for the whole screen: it moves the seekbar
 * and lyrics and re-seeks the studio audio whenever it lags behind or runs ahead of the picture.
 * Saving runs renameRecordFile, then mSongStudio.save(), then the finish listener, afterSave,
 * SaveTask and finally goShare. isSaved, shareTypeName and saveCompletedRun together decide where
 * goShare leads. Callers must pass the songs through the constructor, and set setTotalTime and
 * isAddVideo, before the view is created, because onCreateView reads them.
 */
package com.gallavia.ksing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.songstudio.VivoKaraokeHelper;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.IntentUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.dialog.RoundProgressDialog;
import com.gallavia.ksing.dialog.ScoreDialog;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.player.PlayerEngineListener;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ImageUtil;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.VideoUtils;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.LineScoreView;
import com.gallavia.ksing.view.LocalMediaPlayer;
import com.gallavia.ksing.view.MyLinearLayout;
import com.gallavia.ksing.view.OneLineLyricView;
import com.gallavia.ksing.view.RoundProgressBar;
import com.gallavia.ksing.view.TongingControl;
import com.garretra.songstudio.AudioConvert;
import com.garretra.songstudio.AudioEigen;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LocalVideoSongStudio;
import com.garretra.songstudio.StreamDescription;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The constructor takes arguments, so the framework cannot recreate this fragment by itself; the
 * lint check that wants a no-argument constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class RecordVideoMakeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "RecordVideoMakeFragment";
    /**
     * Values passed to showRetry by the save, upload and add-video paths.
     */
    private static final int BTN_UPLOAD = 0;
    private static final int BTN_SAVE = 1;

    /**
     * Interval in milliseconds for reposting mUpdateTimeTask; 50 ms gives about 20 save-progress
     * updates per second.
     */
    private static final long DELAY_TIME = 50;// 进度刷新间隔

    /**
     * Input and output sizes come from the same VideoUtils getters, so initInOutVideo receives
     * matching in and out dimensions; all four are read once, when the class loads.
     */
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
    public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
    /**
     * Set to true only in afterSave; once it is true, renameRecordFile skips saving and goes
     * straight to goShare, so a second save or upload tap reuses the first saved file.
     */
    private boolean isSaved;

    /**
     * Plays the video at BaseSongStudio.videoFilePath; its progress callbacks drive the seekbar,
     * the lyrics and the resync of the studio audio.
     */
    private LocalMediaPlayer mLocalMediaPlayer;
    /**
     * Each progress tick sets this view to the total recording time, and sets mTimerTextLeft to
     * the current position.
     */
    private TextView mTimerTextEscaped = null;
    private TextView mTimerTextLeft = null;
    private TextView mRecordSongName = null;


    private View mSaveBtn = null;
    private View mUploadBtn = null;
    private View mRerecordBtn = null;
    private SeekBar mSeekbar = null;
    private ImageView mPlayBtn;
    /**
     * Recording length in milliseconds, set through setTotalTime; it is used as the seekbar
     * maximum, as the score view's record time and as the saved song duration.
     */
    private long recordTotalTime;

    /**
     * Created in initDataFromIntent and set to null in onDestroy, so callbacks that test it for
     * null stop acting after the fragment is destroyed.
     */
    private LocalVideoSongStudio mSongStudio;
    /**
     * Created in initDataFromIntent; onDestroy sets it to null, which is what ends the
     * mUpdateTimeTask repost loop.
     */
    private Handler mHandler;

    /**
     * Acquired in onResume and released and nulled in onPause, so the screen stays bright only
     * while the fragment is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    private Song mSong = null;
    private StreamDescription mDescription = null;
    /**
     * The record that SaveTask fills with file paths, name, scores and timing before saveLocal
     * persists it; the retry checks in onClick also read its score and flags.
     */
    private Song mixedSong;
    /**
     * Public so the caller can set it before the view is built: initView, initTopButtons,
     * initDataFromIntent and saveEigen all read it at creation time.
     */
    public boolean isAddVideo = false;// 是否为添加视频
    /**
     * Raw sync delay from the constructor; it reaches the studio only after OpenSLConfig.getDelay
     * maps it.
     */
    private long mDelayTime = 0;
    /**
     * Offset in milliseconds of the studio audio ahead of the video. It is measured on the first
     * progress tick where both are playing, and 0 means it has not been measured yet.
     */
    private long videoDelayTime = 0; // 视频延迟
    private SurfaceView mSurfaceView;
    private int mPitch = 0;
    private ImageView record_bg_face;
    private RoundProgressDialog dialog;
    private ImageView save_statu;
    private long startSaveTime = 0;
    private RoundProgressBar mRoundProgressBar;
    private MyLinearLayout mMyLinearLayout;
    /**
     * Last cover frame saved successfully. CoverTask sets it only on success, SaveTask attaches it
     * as uploadCoverImg, and surfaceCreated captures a cover on its own only while it is still
     * null.
     */
    private File scrolFile;
    /**
     * The cover capture in progress. A new capture may start only when this is null or FINISHED,
     * and onDestroy cancels an unfinished one.
     */
    private CoverTask mCoverTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_post_production_video, null);
        // Binding must come before initView and the other init calls, because they read fields
        // injected here such as tv_addvideo and record_layout_head.
        ButterKnife.bind(this, view);

        // The order matters: initView creates mLyricView and the name view that initDataFromIntent
        // writes to, and initDataFromIntent creates mSongStudio, which TongingControl receives
        // below.
        initView(view);

        initDataFromIntent();
        initTopButtons();// 初始化顶部

        initController();

        initLineScoreView();
        // Pauses the application-wide player engine so that its audio does not play on top of this
        // preview.
        KShareApplication.getInstance().getPlayerEngineInterface().pause();
        tongingPopupWindow = new TongingControl(RecordVideoMakeFragment.this, mSongStudio, view);
        tongingPopupWindow.setDelayMode();
        // Logs clones of both songs with their lyric, pitch and sentence-score fields set to null.
        // A CloneNotSupportedException only skips the log.
        try {
            Song clone = (Song) mSong.clone();
            clone.lyricContent= null;
            clone.pitchContent = null;
            clone.sentenceScore = null;
            Song clonemix = (Song) mixedSong.clone();
            clonemix.lyricContent = null;
            clonemix.pitchContent = null;
            clonemix.sentenceScore = null;
            ULog.out("mSongStudio.song: " + clone);
            ULog.out("mSongStudio.mixsong: " + clonemix);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initLineScoreView() {
        // A seek from the score view moves the seekbar and then reuses onStopTrackingTouch, so it
        // resyncs audio and video exactly as a finished drag does.
        lsv.setSeekToCallBack(new LyricRender.SeekToCallback() {
            @Override
            public void seekTo(long position) {
                ULog.out("seekTo:" + position);
                mSeekbar.setProgress((int) position);
                mOnSeekBarChangeListener.onStopTrackingTouch(mSeekbar);
            }
        });
        // Runs before the score view reads the song, so the eigen file path is already set on
        // mixedSong for invite songs.
        saveEigen();
        // initTopButtons runs first and blanks sentenceScore for slice recordings, so a slice
        // reaches the score view with an empty score string.
        lsv.setSentenceScore(mixedSong.sentenceScore);
        lsv.init(this, mixedSong, record_player_layout, musicControllerContainer);
        lsv.setRecordTime((int) recordTotalTime);
    }

    /**
     * back handling in onClick uses this to close the score detail before leaving the screen.
     */
    public boolean isLineScoreShowing() {
        return lsv.isShowing();
    }

    public void showLineScore() {
        // On platform versions below API 17 (JELLY_BEAN_MR1) the score detail is never shown; the
        // call does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lsv.showScoreDetailView();
        }
    }

    public void hideLineScore() {
        lsv.hideScoreDetailView();
    }

    private void initController() {
        // Clicking the volume tab runs its branch in onClick, so the volume panel starts out
        // selected and the other two panels start hidden.
        tv_tab_volum.performClick();
    }

    private void initTopButtons() {
        // A slice has no full score, so score, grade and sentence scores are cleared; the retry
        // checks in onClick exclude slices through isNotSlice anyway.
        if (mixedSong.isSlice()) {
            mixedSong.score = 0;
            mixedSong.grade = "";
            mixedSong.sentenceScore = "";
        }
        if (isAddVideo) {
            tv_addvideo.setVisibility(View.GONE);
        }
        // Handle touch event.
        View.OnTouchListener listener = new View.OnTouchListener() {
            float startX;
            float startY;
            boolean isMoved = false;
            public boolean onTouch(View view, MotionEvent event) {
                GLScoreView.AnimatorHelper scoreAnimHelper = new GLScoreView.AnimatorHelper(view, 200);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isMoved = false;
                        startX = event.getRawX();
                        startY = event.getRawY();

                        scoreAnimHelper.updateProp(
                                new GLScoreView.PropHolder("scaleX", 1.0f, 0.9f),
                                new GLScoreView.PropHolder("scaleY", 1.0f, 0.9f)
                        );
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        scoreAnimHelper.updateProp(
                                new GLScoreView.PropHolder("scaleX", 0.9f, 1.0f),
                                new GLScoreView.PropHolder("scaleY", 0.9f, 1.0f)
                        );
                        if (!isMoved) {
                            view.performClick();
                        }
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                        if(Math.abs(event.getRawX() - startX) >= 30
                                || Math.abs(event.getRawY() - startY) >= 30) {
                            isMoved = true;
                        }
                        break;
                }

                return true;
            }

        };
        tv_score.setOnTouchListener(listener);
        tv_cover.setOnTouchListener(listener);
        tv_addvideo.setOnTouchListener(listener);
        tv_score.setOnClickListener(this);
        tv_cover.setOnClickListener(this);
        tv_addvideo.setOnClickListener(this);
        tv_tab_volum.setOnClickListener(this);
        tv_tab_effect.setOnClickListener(this);
        tv_tab_move.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    /**
     * ButterKnife injects these fields in ButterKnife.bind during onCreateView, so they are null
     * before then; the library needs them to be non-private.
     */
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.tv_cover)
    public TextView tv_cover;
    @BindView(R.id.tv_addvideo)
    public TextView tv_addvideo;
    @BindView(R.id.record_btn_upload)
    public ImageView record_btn_upload;
    @BindView(R.id.lsv)
    public LineScoreView lsv;
    @BindView(R.id.musicControllerContainer)
    public RelativeLayout musicControllerContainer;
    @BindView(R.id.tv_tab_volum)
    public TextView tv_tab_volum;
    @BindView(R.id.tv_tab_effect)
    public TextView tv_tab_effect;
    @BindView(R.id.tv_tab_move)
    public TextView tv_tab_move;
    @BindView(R.id.effect_content)
    public View effect_content;
    @BindView(R.id.volum_content)
    public View volum_content;
    @BindView(R.id.ll_voice_move)
    public View ll_voice_move;
    @BindView(R.id.record_layout_head)
    public View record_layout_head;
    @BindView(R.id.tv_report)
    public TextView tv_report;
    /**
     * Repeats every DELAY_TIME while mHandler is non-null, but updates the dialog's ring only
     * while the studio status is Saving. Progress is 100 × savingProgress / video duration in
     * double arithmetic, truncated to int; for example 30000 of 60000 gives 50.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // 更新保存进度
            if (mPlayerEngineListener != null) {
                if (mSongStudio != null && mSongStudio.status == BaseSongStudio.SongStudioStatus.Saving) {
                    double savetime = mSongStudio.getSavingProgress();
                    int time = mLocalMediaPlayer.getDuration();
                    int progress = (int) (100 * savetime / time);
                    mRoundProgressBar.setProgress(progress);
                }
                if (mHandler != null) {
                    mHandler.postDelayed(this, DELAY_TIME);
                }
            }
        }
    };

    /**
     * Wall-clock time of the last user seek. onTrackProgress compares it with mLastMoreSeekTime to
     * reset the drift-correction count after each new seek.
     */
    long mSeekBeginTime = 0;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        private long preTime = 0;

        // Seeks the video only. The studio audio is left paused, so the next onTrackProgress finds
        // the audio paused while the video plays and restarts the audio at the new video position
        // plus videoDelayTime.
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 停止拖动进度条
            ULog.d(TAG, "onStopTrackingTouch: " + seekBar.getProgress());
            int progress = seekBar.getProgress();
            if (mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
                if (mSongStudio != null) {
                    // A stopped preview is first started and then paused, because onTrackProgress
                    // resumes audio only from the paused state (isPreviewPause), not from the
                    // stopped one.
                    if (mSongStudio.isPreviewStop()) {
                        mSongStudio.previewPlay();
                    }
                    mSongStudio.previewPause();
                    mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
                    mLocalMediaPlayer.pause();
                    mLocalMediaPlayer.seekToPosition(progress);
                    mLocalMediaPlayer.play();

                    ULog.d(TAG, "seek to progress: " + progress);
                }
                mSeekBeginTime = System.currentTimeMillis();
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            ULog.d(TAG, "onStartTrackingTouch: " + seekBar.getProgress());
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    /**
     * Attached to the save progress dialog together with setCancelable(false). It consumes a back
     * press whose repeat count is 0; repeated back events return false.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; // 默认返回 false
            }
        }
    };

    /**
     * Voice-offset control. Its delayTime goes into the saved song, its settings are saved before
     * each save and in onDestroy, and it is nulled in onDestroy.
     */
    private TongingControl tongingPopupWindow;
    /**
     * Drift corrections in onTrackProgress are limited to three per user seek; these two fields
     * hold the time of the last correction and how many have run.
     */
    private long mLastMoreSeekTime = 0;
    private int mMoreSeekCount = 0;

    private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

        // Called with the video position in milliseconds; every audio and lyric sync decision
        // below is based on this value.
        public void onTrackProgress(int millisecond) {

            mSeekbar.setProgress(millisecond);
            mTimerTextLeft.setText(TextUtil.toTime(millisecond));
            mTimerTextEscaped.setText(TextUtil.toTime(recordTotalTime));

            // When a cut range exists, lyric time is cut_start_time + millisecond −
            // LYRIC_SEEK_TIME, held at cut_start_time while millisecond is below LYRIC_SEEK_TIME.
            // For example, if LYRIC_SEEK_TIME were 2000, cut_start_time 60000 with video at 5000
            // gives lyric time 63000.
            if (mixedSong.cut_end_time > 0) {
                if (millisecond - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(mixedSong.cut_start_time);
                } else {
                    LyricController.getInstance().updateByTime(mixedSong.cut_start_time + millisecond - KShareApplication.LYRIC_SEEK_TIME);
                }
            } else {
                LyricController.getInstance().updateByTime(millisecond);
            }
            // Measured only once: the audio position, converted from the byte pointer to
            // milliseconds, minus the video position. Audio at 1250 and video at 1000 gives 250.
            if (videoDelayTime == 0 && mSongStudio.isPlaying() && mLocalMediaPlayer.isPlaying()) {
                videoDelayTime = mSongStudio.getMillsByByte(mSongStudio.getSongRosPointer()) - millisecond;
            }
            // Restarts paused audio to match playing video, for example after a seek or at the
            // first frame. A negative measured offset is ignored and the audio is seeked to the
            // plain video position.
            if (mSongStudio.isPreviewPause() && mLocalMediaPlayer.isPlaying()) {
                long seektime = millisecond;
                if (videoDelayTime > 0) {
                    seektime += videoDelayTime;
                }
                ULog.d(TAG, "seektime: " + seektime + "; songStudio: " + mSongStudio.isPreviewPause());
                mSongStudio.seekToMillsec(seektime);
                mSongStudio.previewPlay();
            }
            // Corrects drift when the audio runs more than videoDelayTime + 500 ms ahead of the
            // video. With an offset of 250, video at 10000 and audio at 10800, the gap of 800
            // exceeds 750, so the audio is re-seeked to 10250.
            if (mSongStudio.isPlaying() && videoDelayTime > 0 && mLocalMediaPlayer.isPlaying()) {
                long time = mSongStudio.getMillsByByte(mSongStudio.getSongRosPointer());
                if (time - millisecond > videoDelayTime + 500) {
                    if (mLastMoreSeekTime == 0) {
                        mLastMoreSeekTime = System.currentTimeMillis();
                    }
                    // A user seek made after the last correction resets the count, so each seek
                    // allows three fresh corrections.
                    if (mSeekBeginTime > mLastMoreSeekTime) {
                        mMoreSeekCount = 0;
                    }
                    if (mMoreSeekCount < 3) {
                        mSongStudio.previewPause();
                        long seektime = millisecond + videoDelayTime;
                        mSongStudio.seekToMillsec(seektime);
                        mSongStudio.previewPlay();
                        mMoreSeekCount++;
                        mLastMoreSeekTime = System.currentTimeMillis();
                    }
                }
            }
            // Once the studio is neither playing nor paused, meaning it is stopped or finished,
            // the video is stopped as well so it cannot outrun the audio.
            if (!mSongStudio.isPlaying() && !mSongStudio.isPreviewPause()) {
                mLocalMediaPlayer.stop();
            }
            // Used only for the log line below.
            long time = mSongStudio.getMillsByByte(mSongStudio.getSongRosPointer());
            ULog.d(TAG, "seconds = " + millisecond + "; songStudio: " + mSongStudio.isPreviewPause() + "; time: " + time + "; delaytime: " + videoDelayTime + "; songstudio: " + mSongStudio.getCurrentPlaybackTime());
        }

        // Also called directly with null from initDataFromIntent to set up the seekbar and button
        // before playback starts.
        public void onTrackChanged(KTopic song) {
            // 设置seekbar
            setSeekbarMax();
            // 设置playbtn图标
            if (mLocalMediaPlayer.isPlaying()) {
                mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            } else {
                mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
            }
        }

        public boolean onTrackStart() {
            mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            return true;
        }

        public void onTrackStop() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        public void onTrackPause() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        // Resets the seekbar range each time playback starts, which also moves the thumb back to
        // 0.
        public void onTrackPlay() {
            setSeekbarMax();
        }

        @Override
        public void onVideoSizeChange(int width, int height) {

        }

        @Override
        public void onTrackStreamError() {

        }

        @Override
        public void onTrackBuffering(int percent) {

        }
    };
    private String shareTypeName;
    private Runnable saveCompletedRun;

    /**
     * Stores the songs, the stream description and the raw delay; song is read at once for the
     * log, so it must not be null. Nothing else runs until onCreateView.
     */
    public RecordVideoMakeFragment(Song song, Song mixsong, StreamDescription des, long delaytime) {
        ULog.d(TAG, "song: " + song.getMediaType());
        mSong = song;
        mixedSong = mixsong;
        mDescription = des;
        mDelayTime = delaytime;
    }

    /**
     * Stores the pitch only; nothing else in this class reads mPitch.
     */
    public void setPitch(int pitch) {
        mPitch = pitch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ULog.d(TAG, "RecordMusicActivity onCreate");
    }

    /**
     * Builds the studio from mSong and mDescription and sets its sync delay, video sizes and
     * optional slice range. It then starts the save-progress poll and binds the lyrics to the cut
     * range. Without both songs the activity is finished.
     */
    private void initDataFromIntent() {

        if (mSong != null && mixedSong != null) {
            mSongStudio = new LocalVideoSongStudio(mSong, false, mDescription);
            mSongStudio.setInitDelayTime(OpenSLConfig.getInstance().getDelay(mDelayTime));

            ULog.d(TAG, "syncTime: " + mDelayTime);
            mSongStudio.initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
            mLyricView.mStartTime = mixedSong.cut_start_time;
            mLyricView.mEndTime = mixedSong.cut_end_time;
            // Slicing is applied only to recordings with a start line that are not in add-video
            // mode.
            if (mixedSong.startLine >= 0 && !isAddVideo) {
                // The slice is given in seconds: from (cut_start_time − OFFSET_TIME)/1000 to
                // cut_end_time/1000. For example, if OFFSET_TIME were 3000, a cut of 30000 to
                // 90000 ms gives 27.0 to 90.0 s.
                mSongStudio.setSlice(true, (float) (mLyricView.mStartTime - KShareApplication.OFFSET_TIME) / 1000f, (float) (mLyricView.mEndTime) / 1000f);
                mSongStudio.setStartDelay(KShareApplication.OFFSET_TIME - KShareApplication.LYRIC_SEEK_TIME);
            }

            mRecordSongName.setText(mSong.name);

            ULog.d(TAG, "mSong.fileURL = " + mSong.fileURL);

            mPlayerEngineListener.onTrackChanged(null);// 初始化进度条和播放按钮

            mHandler = new Handler();
            // Removing any pending post first keeps a repeated call from running two poll loops.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);

            // Registers the lyric controller, feeds it the current lyric and resets the one-line
            // view to the cut range, so the lyrics start at cut_start_time rather than at 0.
            LyricManager.getInstance().addListener(LyricController.getInstance());

            bindLyricRender();
            mLyricView.resetLyci(mixedSong.cut_start_time, mixedSong.cut_end_time);
        } else {
            // 歌曲数据为空
            getActivity().finish();
        }

    }


    /**
     * 初始化Control面板
     */
    private void initView(ViewGroup mainview) {

        // Creates the player and registers the surface callback; playback itself starts later, in
        // SurfaceListener.surfaceCreated.
        play(mainview);
        if (isAddVideo) {
            record_layout_head.setVisibility(View.INVISIBLE);
        }
        View mMidPlayLayout = mainview.findViewById(R.id.record_player_layout);
        // 获取整体宽度
        ViewGroup.LayoutParams params = mMidPlayLayout.getLayoutParams();
        // Sets the player area's height to the display width, making it square; a 1080 px wide
        // screen gives a 1080 px high area.
        params.height = DisplayUtils.getDisplayWidth(getActivity());

        mMidPlayLayout.setLayoutParams(params);

        mainview.findViewById(R.id.head_back).setOnClickListener(this);
        tv_addvideo.setOnClickListener(this);
        mRecordSongName = (TextView) mainview.findViewById(R.id.head_title);
        mRecordSongName.setVisibility(View.VISIBLE);
        mTimerTextEscaped = (TextView) mainview.findViewById(R.id.record_time_escaped_text);
        mTimerTextLeft = (TextView) mainview.findViewById(R.id.seekbar_text);
        mSaveBtn = mainview.findViewById(R.id.record_btn_save);
        mSaveBtn.setOnClickListener(this);
        mUploadBtn = mainview.findViewById(R.id.record_btn_upload);
        mUploadBtn.setOnClickListener(this);
        mRerecordBtn = mainview.findViewById(R.id.record_btn_rerecord);
        mRerecordBtn.setOnClickListener(this);

        mLyricView = (OneLineLyricView) mainview
                .findViewById(R.id.recordmusic_lyricsview_lyric);
        mSeekbar = (SeekBar) mainview.findViewById(R.id.record_progressbar);
        mMyLinearLayout = (MyLinearLayout) mainview.findViewById(R.id.record_progressbar_linearlayout);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mPlayBtn = (ImageView) mainview.findViewById(R.id.playmusic_imgbtn_pauseorplay);
        // 为播放按钮设置功能
        mPlayBtn.setOnClickListener(this);

        record_bg_face = (ImageView) mainview.findViewById(R.id.record_bg_face);
        record_bg_face.setVisibility(View.GONE);

        // The dialog is built once and reused for every save; its ring and status image are the
        // views that mUpdateTimeTask updates.
        dialog = new RoundProgressDialog(getActivity());

        dialog.setOnKeyListener(keylistener);

        dialog.setCancelable(false);
        mRoundProgressBar = (RoundProgressBar) dialog.findViewById(R.id.roundProgressBar);
        save_statu = (ImageView) dialog.findViewById(R.id.save_statu);

    }

    /**
     * The listener is set before the path, so mPlayerEngineListener receives every callback from
     * this player.
     */
    private void play(ViewGroup mainview) {
        mLocalMediaPlayer = new LocalMediaPlayer();
        mLocalMediaPlayer.setListener(mPlayerEngineListener);
        // Clears the mixed song's pitch content before anything else here reads it; the hasPitch
        // flag used by the retry checks is a separate field and is left unchanged.
        mixedSong.pitchContent = null;
        ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!mixSong:" + mixedSong);
        mLocalMediaPlayer.setPath(BaseSongStudio.videoFilePath);
        // 显示播放组件
        mSurfaceView = (SurfaceView) mainview.findViewById(R.id.record_video_play);
        mSurfaceView.setVisibility(View.VISIBLE);
        // The surface type is needed only on old platform versions; newer versions ignore this
        // call.
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceListener());
    }


    /**
     * Must be called before onCreateView for the score view's record time. The seekbar maximum
     * reads the value again on each onTrackChanged and onTrackPlay.
     */
    public void setTotalTime(long recordmillseconds) {
        recordTotalTime = recordmillseconds;
    }

    /**
     * Switches the dialog from the progress ring to a success image with a new title.
     */
    private void setSaveSuccess() {
        dialog.setTitle("保存成功");
        mRoundProgressBar.setVisibility(View.GONE);
        save_statu.setVisibility(View.VISIBLE);
        save_statu.setImageResource(R.drawable.savesong_success);
        mHandler.postDelayed(new Runnable() {
            public void run() {

            }
        }, 2000);

    }

    /**
     * Clears startSaveTime and shows the failure image in place of the ring.
     */
    private void setSaveFail() {
        startSaveTime = 0;
        dialog.setTitle("保存失败");
        mRoundProgressBar.setVisibility(View.GONE);
        save_statu.setVisibility(View.VISIBLE);
        save_statu.setImageResource(R.drawable.savesong_fail);
    }

    // 控制seekbar的max和位置
    private void setSeekbarMax() {

        if (mLocalMediaPlayer.getDuration() > 0) {
            mSeekbar.setMax((int) recordTotalTime);
            mSeekbar.setProgress(0);
        }
    }

    private void bindLyricRender() {
        LyricController lyricctrl = LyricController.getInstance();
        // Passes the current lyric to the controller and moves it to the cut start, so the lyric
        // view opens on the first sung line of the slice.
        lyricctrl.onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().updateByTime(mixedSong.cut_start_time);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());

        // While saving, playback is left running so that leaving the screen does not interrupt the
        // save.
        if (mSongStudio != null && mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
            if (mSongStudio.isPlaying()) {
                mSongStudio.previewPause();
            }
            if (mLocalMediaPlayer != null) {
                mLocalMediaPlayer.pause();
            }
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        // Paired with removeRender in onStop, so the lyric view receives updates only between
        // those two calls.
        LyricController.getInstance().addRender(mLyricView);
        // 防止屏幕睡眠
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
            mWakeLock.acquire();
        }
        // The drag tip is shown at most once: it is posted after 1000 ms and the flag is cleared
        // straight away, even if the fragment goes away before the tip shows.
        if (SharedPreferencesUtil.isFirstTongingTime(getActivity()) && mHandler != null) { //第一次进来 弹出 拖拽 人声 的提示
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tongingPopupWindow == null) {
                        return;
                    }
                    tongingPopupWindow.setFirstTongingTimeTip("如果伴奏和人声没有对准，可以左右拖拽移动人声");
                }
            }, 1000);
            SharedPreferencesUtil.setNoFirstTongingTime(false, getActivity());
        }
        long serviceDelayTime = SharedPreferencesUtil.getServiceDeltaTime(getActivity());
        // A stored service delta equal to the control's initial delay means the offset came from
        // automatic matching. A positive value is reported as moving the voice forward; zero or a
        // negative value goes to the other message, which shows the number with its sign.
        if (serviceDelayTime == tongingPopupWindow.initdelayTime) {//页面的 delayTime 和保存到本地的相同，说明是智能匹配的，提示给用户
            if (serviceDelayTime > 0) {
                tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声前移" + serviceDelayTime + "ms");
            } else {
                tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声后移" + serviceDelayTime + "ms");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "RecordMusicActivity onStop");
        LyricController.getInstance().removeRender(mLyricView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished cover capture is cancelled; a finished one is left alone.
        if (mCoverTask != null && mCoverTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCoverTask.cancel(true);
        }
        ULog.d(TAG, "onDestroy");
        // The studio is nulled after stopping, so later callbacks that test mSongStudio for null
        // do nothing.
        if (mSongStudio != null) {
            mSongStudio.stop();
            mSongStudio = null;
        }
        if (mLocalMediaPlayer != null) {
            mLocalMediaPlayer.stop();
        }

        // Removing the callback and nulling the handler together end the mUpdateTimeTask repost
        // loop.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);

        }
        mHandler = null;
        // Keeps the user's last voice-offset choice before the control is released.
        if (tongingPopupWindow != null) {
            tongingPopupWindow.saveToningSetting();
        }
        tongingPopupWindow = null;
        LyricManager.getInstance().cleanListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.record_btn_save) {
            // A solo, pitched, whole-song take with score 0 gets the retry prompt instead of being
            // saved; invites, duets and slices always go straight to saving.
            if (!mixedSong.is_invite && !mixedSong.is_hechang && mixedSong.hasPitch && mixedSong.isNotSlice() && mixedSong.score == 0) {
                showRetry(BTN_SAVE);
            } else {
                ULog.d("调试清唱耳返", "视频 保存  name:" + mSong.name + " singer:" + mSong.singer);
                // For an a cappella take, named 清唱 for both song and singer, the user names it
                // first. The field is prefilled with 清唱, the cursor is placed after its two
                // characters, and input is capped at 40 characters.
                if ("清唱".equals(mSong.name) && ("清唱".equals(mSong.singer))) {
                    View layout = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
                    InputFilter[] filters = {new InputFilter.LengthFilter(40)};
                    final EditText editText = (EditText) layout.findViewById(R.id.dialog_et);
                    editText.setText("清唱");
                    editText.setSelection(2);
                    editText.setFilters(filters);
                    final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity())
                            .setView(layout)
                            .setTitle("为你的清唱起个名字吧")
                            .setPositiveButton("保存", null)
                            .setNegativeButton("取消", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            })
                            .create();
                    // The positive button's listener is set in onShow, once the button exists. It
                    // replaces the dialog's default handling, so this code decides when to
                    // dismiss, and empty input falls back to 清唱.
                    nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button button = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            if (button != null) {
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            mixedSong.name = "清唱";

                                        } else {
                                            mixedSong.name = editText.getText().toString();
                                        }
                                        // An empty shareTypeName sends goShare to the song list
                                        // rather than the share screen.
                                        shareTypeName = "";

                                        renameRecordFile();
                                        nicknameDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });

                    nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    nicknameDialog.show();
                } else {
                    shareTypeName = "";

                    renameRecordFile();
                }
                // The event is logged once the save path is taken, including when only the name
                // dialog has been shown so far.
                UmengManager.get().onEvent("SING_SAVE");
            }
        } else if (id == R.id.record_btn_upload) {
            // Upload first requires a logged-in session; without one, nothing below runs.
            if (SessionUtil.isLogin(getActivity(), true)) {
                ULog.d("调试清唱耳返", "视频 上传  name:" + mSong.name + " singer:" + mSong.singer);
                if (!mixedSong.is_invite && !mixedSong.is_hechang && mixedSong.hasPitch && mixedSong.isNotSlice() && mixedSong.score == 0) {
                    showRetry(BTN_UPLOAD);
                } else {
                    if ("清唱".equals(mSong.name) && ("清唱".equals(mSong.singer))) {
                        View layout = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
                        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
                        final EditText editText = (EditText) layout.findViewById(R.id.dialog_et);
                        editText.setText("清唱");
                        editText.setSelection(2);
                        editText.setFilters(filters);
                        final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity())
                                .setView(layout)
                                .setTitle("为你的清唱起个名字吧")
                                .setPositiveButton("保存", null)
                                .setNegativeButton("取消", null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    }
                                })
                                .create();
                        nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                Button button = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                if (button != null) {
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                                mixedSong.name = "清唱";

                                            } else {
                                                mixedSong.name = editText.getText().toString();
                                            }
                                            nicknameDialog.dismiss();
                                            // Dismisses the dialog first, then saves with the
                                            // share type set, so the share screen follows the
                                            // save.
                                            oneKeyShare();
                                        }
                                    });
                                }
                            }
                        });

                        nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                        nicknameDialog.show();
                    } else {
                        oneKeyShare();
                    }

                    UmengManager.get().onEvent("SING_UPLOAD");
                }
            }
        } else if (id == R.id.record_btn_rerecord) {
            ULog.out("重录");
            reRecord();
        } else if (id == R.id.tv_addvideo) {
            // The retry prompt applies only when the button text contains 替换; otherwise the take
            // is saved, and saveCompletedRun makes goShare open the add-video recorder instead of
            // closing the activity.
            if (!mixedSong.is_invite && !mixedSong.is_hechang && tv_addvideo.getText().toString().contains("替换")&& mixedSong.hasPitch && mixedSong.isNotSlice() && mixedSong.score == 0) {
                showRetry(BTN_UPLOAD);
            } else {
                saveCompletedRun = new Runnable() {
                    @Override
                    public void run() {
                        // 跳转到添加视频页面
                        RecordMusicFragment fra = new RecordMusicFragment(mixedSong);
                        fra.isAddVideo = true;
                        KShareUtil.push(getActivity(), fra, R.id.hot_frag);

                        // Marks this screen as add-video after the new fragment has been pushed.
                        isAddVideo = true;
                    }
                };
                renameRecordFile();
            }
        } else if (id == R.id.head_back) {
            // Back first closes an open score detail; only a second back gives up the recording.
            if (isLineScoreShowing()) {
                hideLineScore();
            } else {
                RecordFragmentActivity.giveUprecord(getActivity());
            }
        } else if (id == R.id.tv_cover) {
            // Only one capture runs at a time. A stopped player is restarted and the capture waits
            // 1 s so there is a frame to grab, and a failed capture shows a toast because the user
            // asked for it.
            if (mCoverTask == null || mCoverTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (mLocalMediaPlayer.isStop()) {
                    mLocalMediaPlayer.play();
                    delayedSaveCover(true);
                } else {
                    saveCover(true);
                }
            }
        } else if (id == R.id.playmusic_imgbtn_pauseorplay) {
            // Audio and video are toggled together, based on the studio's playing state.
            if (mSongStudio != null && mLocalMediaPlayer != null) {
                if (mSongStudio.isPlaying()) {
                    mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
                    mSongStudio.previewPause();
                    mLocalMediaPlayer.pause();
                } else {
                    mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
                    mSongStudio.previewPlay();
                    mLocalMediaPlayer.play();
                }
            }
        } else if (id == R.id.tv_score) {
            ScoreDialog scoreDialog = new ScoreDialog(getActivity());
            scoreDialog.setChildClickListener(new ScoreDialog.OnChildClickListener() {
                @Override
                public void onLineScoreClicked() {
                    ULog.out("onLineScoreClicked");
                    showLineScore();
                }
            });
            scoreDialog.show(v, mixedSong);
        } else if (id == R.id.tv_tab_volum) {
            // Each tab branch highlights its own tab and shows only its panel. The other panels
            // are made INVISIBLE rather than GONE, so they keep their layout space.
            tv_tab_volum.setTextColor(getResources().getColor(R.color.color_stutio_controller_text_selected));
            tv_tab_effect.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_move.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_volum.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            tv_tab_effect.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            effect_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            ll_voice_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setVisibility(View.VISIBLE);
            effect_content.setVisibility(View.INVISIBLE);
            ll_voice_move.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_tab_effect) {
            tv_tab_volum.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_effect.setTextColor(getResources().getColor(R.color.color_stutio_controller_text_selected));
            tv_tab_move.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_volum.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_effect.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            tv_tab_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            effect_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            ll_voice_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setVisibility(View.INVISIBLE);
            effect_content.setVisibility(View.VISIBLE);
            ll_voice_move.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_tab_move) {
            tv_tab_volum.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_effect.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_move.setTextColor(getResources().getColor(R.color.color_stutio_controller_text_selected));
            tv_tab_volum.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_effect.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            volum_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            effect_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            ll_voice_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            volum_content.setVisibility(View.INVISIBLE);
            effect_content.setVisibility(View.INVISIBLE);
            ll_voice_move.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_report) {
        }
    }

    /**
     * A shareTypeName of "gallavia" makes goShare open the share screen.
     */
    private void oneKeyShare() {

        // Login is checked again here; with a session, the share type is set so that goShare opens
        // the share screen after saving.
        if (SessionUtil.isLogin(getActivity(), true)) {
            shareTypeName = "gallavia";
            renameRecordFile();
        }

    }

    /**
     * In add-video mode the confirmation shows a different message.
     */
    private void reRecord() {
        String msg = getString(R.string.rerecord_alert_info);
        if (isAddVideo) {
            msg = getString(R.string.rerecord_alert_info_addvideo);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Detaching the finish listener keeps a save still in progress from
                        // reaching afterSave after the user has chosen to record again.
                        mSongStudio.setOnFinishListener(null);
                        // The new recorder receives both songs and keeps the current add-video
                        // mode.
                        RecordMusicFragment fra = new RecordMusicFragment(mSong, mixedSong, true);
                        fra.isAddVideo = isAddVideo;
                        KShareUtil.push(getActivity(), fra, R.id.hot_frag);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Leads one of three ways. A pending saveCompletedRun runs and the activity stays open. A
     * non-empty shareTypeName opens the share activity by class name, and if that lookup or start
     * throws, the error is only printed. An empty one opens the song list; in both of those cases
     * the activity then finishes.
     */
    private void goShare() {//进入分享界面

        if (mixedSong != null) {
            if (saveCompletedRun != null) {
                saveCompletedRun.run();
            } else {
                if (!TextUtils.isEmpty(shareTypeName)) {
                    try {
                        Intent i = new Intent(getActivity(), Class.forName("com.gallavia.yage.ui.SendMessageActivity"));
                        i.putExtra("song", mixedSong);
                        i.putExtra("private_upload", false);
                        i.putExtra("thirdname", shareTypeName);
                        i.putExtra("PARAM_TOPIC_TYPE", 1);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    IntentUtil.startActivity(getActivity(), "com.gallavia.yage.ui.MySongActivity");
                }
                getActivity().finish();
            }
        }
    }

    /**
     * Passed to the score view in initLineScoreView as the layout it works over.
     */
    @BindView(R.id.record_player_layout)
    public RelativeLayout record_player_layout;

    /**
     * Saves the current voice-offset setting each time. Without an earlier save it shows the
     * progress dialog and starts an asynchronous studio save, and only a finish reported while the
     * status is still Saving leads to afterSave and SaveTask.
     */
    private void renameRecordFile() {
        tongingPopupWindow.saveLastSaveToningSetting();
        if (isSaved) {// 如果已经被保存过了，就直接进入分享
            Toaster.showLong(getActivity(), "录音已经被保存");
            goShare();
        } else if (mixedSong != null) {
            dialog.show();
            mSongStudio.setOnFinishListener(new BaseSongStudio.OnFinishListener() {
                @Override
                public void onFinished(BaseSongStudio st) {
                    if (st.status == BaseSongStudio.SongStudioStatus.Saving) {
                        afterSave();
                    }
                    ULog.d(TAG, "mSongStudio save finished: " + st.status);
                }
            });
            mSongStudio.save();
        }
    }

    /**
     * Only invite takes, and never in add-video mode, get an eigen file, written as <uuid>.eigen
     * in the record directory. The path is stored for upload only when transfer returns 0.
     */
    private void saveEigen() {
        if (!isAddVideo) {
            String recordFilePath = BaseSongStudio.RecordFilePath;
            String saveEigenName = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".eigen";
            if (mixedSong.is_invite) {
                AudioEigen audioEigen = new AudioEigen();
                StreamDescription input = new StreamDescription(mDescription.getSampleRate(), 2, 1);
                int ret = audioEigen.transfer(recordFilePath, input, saveEigenName);
                if (ret == 0) {
                    mixedSong.uploadEigenFile = saveEigenName;
                }
                ULog.d(TAG, "record_eigen_file: " + saveEigenName);
                ULog.d(TAG, "transfer eigen ret: " + ret);
            }

        }
    }

    /**
     * Synchronized, and guarded by isSaved, so a finish reported twice still starts only one
     * SaveTask.
     */
    private synchronized void afterSave() {
        if (!isSaved) {// 如果没有被保存过录音就先保存一下录音
            isSaved = true;
            new SaveTask().execute();
        }
    }

    /**
     * Runs the file work off the main thread and, when done, closes the dialog and calls goShare
     * on the main thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Keeps its own reference to the control when the task is created, so onDestroy nulling
         * the field does not affect the delayTime read in the background.
         */
        private final TongingControl tonging = tongingPopupWindow;

        @Override
        protected Void doInBackground(Void... unused) {

            ULog.d(TAG, "StartSaveTask");
            // 保存在指定的位置
            String saveFileName = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".mp4";
            String saveScoreName = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".score";
            String recordFilePath = BaseSongStudio.RecordFilePath;
            ULog.d(TAG, "mixedSong: " + mixedSong + "; isinvite: " + mixedSong.is_invite);
            ULog.out("mixedSong.recordFileURL.exist:" + new File(mixedSong.recordFileURL).exists());
            // Writes the optimized video to <uuid>.mp4. On a non-zero result the raw recording is
            // renamed to that path instead; if there is no raw file, the save goes on with the
            // path anyway.
            int ret = AudioConvert.mp4Optimize(mixedSong.recordFileURL, saveFileName);
            ULog.d(TAG, "recordFileUrl: " + mixedSong.recordFileURL);
            ULog.d(TAG, "mp4Optimize: ret: " + ret);
            if (ret != 0) {
                File file = new File(mixedSong.recordFileURL);
                if (file.isFile()) {
                    ULog.d(TAG, "has file mixedSong: " + mixedSong.recordFileURL);
                    File renameFile = new File(saveFileName);
                    file.renameTo(renameFile);
                } else {
                    ULog.d(TAG, "no file mixedSong: " + mixedSong.recordFileURL);
                }
            }

            // Writes the sentence scores to <uuid>.score. Any exception, including a null score
            // string, skips the upload path and the media scan, but the metadata below is still
            // filled in and saved.
            File scoreFile = new File(saveScoreName);
            try {
                FileOutputStream outputStream = new FileOutputStream(scoreFile);
                try {
                    outputStream.write(mixedSong.sentenceScore.getBytes());
                } finally {
                    outputStream.close();
                }
                mixedSong.uploadScoreFile = scoreFile.getPath();
                ULog.out("uploadScoreFile:" + mixedSong.sentenceScore);
                ULog.out("uploadScoreFile:" + mixedSong.uploadScoreFile);
                // The media scan broadcast is sent only while the fragment is still attached to an
                // activity.
                if(getActivity() != null) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(saveFileName));
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fills in the saved record: uid copied from uuid, the voice delay, the final file
            // path, its size in bytes (0 if the file is missing), the cover when one was captured,
            // the make time, the add-video flag and the duration. saveLocal then persists it.
            mixedSong.uid = mixedSong.uuid;
            mixedSong.initStatus();
            mixedSong.delayTime = tonging.delayTime;
            mixedSong.fileURL = saveFileName;
            mixedSong.size = String.valueOf(new File(mixedSong.fileURL).length());
            if (scrolFile != null) {
                mixedSong.uploadCoverImg = scrolFile.getPath();
            }
            mixedSong.makeTime = System.currentTimeMillis();
            mixedSong.isAddedVideo = isAddVideo;
            mixedSong.duration = recordTotalTime;
            mixedSong.saveLocal();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            goShare();
            ULog.d(TAG, "end SaveTask");
        }
    }

    /**
     * Confirming clicks the re-record button, which opens reRecord's own confirmation; the code
     * argument is not read.
     */
    private void showRetry(int code) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("分数太低了,重唱一次吧!")
                .setPositiveButton("重录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRerecordBtn.performClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Ties playback to the lifetime of the video surface: the player needs a holder before it can
     * draw.
     */
    private class SurfaceListener implements SurfaceHolder.Callback {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        public void surfaceCreated(SurfaceHolder holder) {
            ULog.d(TAG, "surfaceCreated()");
            try {
                if (mLocalMediaPlayer != null && mSongStudio != null) {
                    // 传递给播放器surfaceview
                    mLocalMediaPlayer.setPlayerSurfaceHolder(mSurfaceView.getHolder());
                    // Unless a save is running, starts the video and puts the studio into preview,
                    // then pauses the audio. The first progress tick then starts the audio at the
                    // video position.
                    if (mSongStudio != null && mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
                        mLocalMediaPlayer.play();
                        // In add-video mode the studio volume and the helper's mic parameter are
                        // changed before the preview starts.
                        if (isAddVideo) {
                            mSongStudio.setVolume(1, 0f);
                            VivoKaraokeHelper.getInstance().setMicVolParam(0);
                        }
                        mSongStudio.preview();
                        mSongStudio.previewPause();
                    }

                    // Takes an automatic cover 1 s after the surface appears, but only if none has
                    // been saved yet; that capture gives no toast on failure.
                    if (scrolFile == null) {
                        delayedSaveCover(false);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Unless saving, both players are stopped when the surface goes away; the next
         * surfaceCreated starts the preview again from the beginning.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            ULog.i(TAG, "surfaceDestroyed()");
            if (mLocalMediaPlayer != null) {
                mLocalMediaPlayer.setPlayerSurfaceHolder(null);

                if (mSongStudio != null && mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
                    mSongStudio.stop();
                    mLocalMediaPlayer.stop();
                }
            }
        }

    }

    /**
     * The Handler is bound to the calling thread's looper; callers in this class run on the main
     * thread, so the capture is posted there 1000 ms later.
     */
    public void delayedSaveCover(final boolean isToastCrop) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveCover(isToastCrop);
            }
        }, 1000);
    }

    /**
     * Replaces mCoverTask with the new task, which onClick and onDestroy then check.
     */
    private void saveCover(boolean isToastCrop) {
        mCoverTask = new CoverTask(isToastCrop);
        mCoverTask.execute();
    }

    /**
     * Keeps its result in its own scrolFile field, which hides the outer one. The outer field is
     * overwritten only on success, so a failed capture leaves the earlier cover in place.
     */
    class CoverTask extends AsyncTask<Void, Integer, Integer> {
        private boolean isToastCrop;
        private File scrolFile;

        CoverTask(boolean isToastCrop) {
            this.isToastCrop = isToastCrop;
        }

        protected Integer doInBackground(Void... params) {
            try {
                if (!isCancelled() && mLocalMediaPlayer != null) {
                    // The file is video_<uuid>.jpg in the cover cache; any earlier capture at that
                    // path is deleted before the new frame is written.
                    File scrolFile = new File(FileUtil.getCoverCacheDir(getActivity()), "video_" + mixedSong.uuid + ".jpg");
                    if (scrolFile.exists()) {
                        scrolFile.delete();
                    }
                    Bitmap bitmap = mLocalMediaPlayer.getVideoFrame();
                    if (ImageUtil.saveBitmap(bitmap, scrolFile.getPath())) {
                        this.scrolFile = scrolFile;
                    }
                }
            } catch (Exception e) {

            }

            return null;
        }

        protected void onPostExecute(Integer result) {
            try {
                // A null result shows a toast only for captures the user started. On success, the
                // surface plays the crop animation and the seekbar position is stored as
                // jietu_position and marked on the progress bar.
                if (scrolFile == null) {
                    if (isToastCrop) {
                        Toaster.showLong(getActivity(), "截图失败!");
                    }
                } else {
                    RecordVideoMakeFragment.this.scrolFile = scrolFile;
                    if (mSurfaceView != null && mMyLinearLayout != null) {
                        mSurfaceView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.crop_cir_anim));
                        mixedSong.jietu_position = mSeekbar.getProgress();
                        mMyLinearLayout.setCoverPosition(mSeekbar, mixedSong.jietu_position);
                    }
                }
                // Clearing the task lets the cover button start a new capture.
                mCoverTask = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Assigned in initView. initDataFromIntent sets its start and end times, and it is registered
     * as a lyric render between onResume and onStop.
     */
    private OneLineLyricView mLyricView;

}
