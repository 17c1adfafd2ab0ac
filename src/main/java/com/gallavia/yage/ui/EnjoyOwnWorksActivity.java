/*
 * Previews a recorded song work and lets the user add or replace video, capture a cover frame, and
 * publish or share it. onCreate reads the topic and uploading flag and builds the views, then
 * loads the Song from the intent. Only if a song is present does it set up the buttons, pause the
 * application's player engine, bind lyrics and start a LocalMediaPlayer. Audio starts at once;
 * video waits for its surface. From then on, the player callbacks in mPlayerEngineListener drive
 * the seek bar, time labels, play icon and one-line lyric view. A screen wake lock is held between
 * onResume and onPause.
 */
package com.gallavia.yage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.OpenSLConfig;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.player.PlayerEngineListener;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ImageUtil;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.LocalMediaPlayer;
import com.gallavia.ksing.view.MyLinearLayout;
import com.gallavia.ksing.view.OneLineLyricView;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Implements SeekToCallback so the lyric renderer can move playback through seekTo.
 */
public class EnjoyOwnWorksActivity extends BaseSwipeBackActivity implements View.OnClickListener, LyricRender.SeekToCallback {


    @BindView(R.id.record_player_layout)
    public RelativeLayout record_player_layout;   //播放控件

    @BindView(R.id.tv_score)
    public TextView tv_score;   //分数

    @BindView(R.id.tv_addvideo)
    public TextView tv_addvideo;        //添加视频

    @BindView(R.id.record_screenshot)
    public TextView tv_cover;        //截取封面

    @BindView(R.id.sv_container)
    public ScrollView sv_container;   // 所有操作控件容器

    @BindView(R.id.playmusic_imgbtn_pauseorplay_layout)
    public RelativeLayout musicControllerContainer;

    private static final String TAG = "EnjoyOwnWorksActivity";

    /**
     * Intent and saved-state keys for the topic and the uploading flag; the song itself travels
     * under the literal key "song".
     */
    private static final String PARAM_TOPIC = "PARAM_TOPIC";
    private static final String PARAM_UPLOADING = "PARAM_UPLOADING";


    @BindView(R.id.record_enjoy_btn_upload)
    TextView uploadBtn;


    /**
     * Packs the song, optional topic and uploading flag into the intent. onCreate reads the topic
     * and flag through getIntentBundle helpers that also take savedInstanceState, while the song
     * is read straight from the intent.
     */
    public static void launch(Context c, Song song, KTopic topic, boolean isUploading) {
        Intent intent = new Intent(c, EnjoyOwnWorksActivity.class);
        intent.putExtra("song", song);
        intent.putExtra(PARAM_TOPIC, topic);
        intent.putExtra(PARAM_UPLOADING, isUploading);
        c.startActivity(intent);
    }

    private OneLineLyricView lyricView;
    private LocalMediaPlayer mLocalMediaPlayer;
    private TextView mTimerTextEscaped = null;     //总时长
    private TextView mTimerTextLeft = null;         //已经播放时间
    private View mSaveBtn = null;
    private SeekBar mSeekbar = null;
    /**
     * Path of the last cover frame that CoverTask saved successfully.
     */
    private File scrolFile;
    private SurfaceView mSurfaceView;
    private PowerManager.WakeLock mWakeLock;      //保持屏幕
    /**
     * Stays null until initDateFromIntent reads it; every later step assumes it is set.
     */
    private Song mSong = null;

    /**
     * Seek bar progress uses the player's own position units, because setSeekbarMax sets the bar's
     * max from getDuration.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the setProgress calls from onTrackProgress arrive with
            // fromUser false, so progress updates do not loop back into seeks.
            if (fromUser) {
                // Pauses, seeks and resumes, the same order seekTo uses for lyric seeks.
                mLocalMediaPlayer.pause();
                mLocalMediaPlayer.seekToPosition(progress);
                mLocalMediaPlayer.play();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView picks the upload button's visibility and text
        // from these two values.
        topic = (KTopic) getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        isUploading = getIntentBundleBoolean(savedInstanceState, PARAM_UPLOADING, false);
        initView();
        // With no song, initDateFromIntent has already called finish, so no player or lyric
        // binding is created.
        if (initDateFromIntent()) {
            initTopButtons();
            // Pauses the application-wide engine so its audio does not overlap this preview.
            KShareApplication.getInstance().getPlayerEngineInterface().pause();
            initLyricData();
            play();
        }

    }


    /**
     * Stops other playback (a broadcast to video views and the AudioPlayer singleton), then
     * creates a fresh player on the song file with this activity's listener.
     */
    private void play() {
        sendBroadcast(new Intent("ijk_videoview_pause"));
        AudioPlayer.getInstance().pause();
        mLocalMediaPlayer = new LocalMediaPlayer();
        mLocalMediaPlayer.setListener(mPlayerEngineListener);
        mLocalMediaPlayer.setPath(mSong.fileURL);
        mSurfaceView = (SurfaceView) findViewById(R.id.record_video_play);
        // Video works need a surface first, so SurfaceListener.surfaceCreated attaches it and
        // starts playback.
        if (mSong.getMediaType() == WeiBo.MediaType.Video || mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceView.getHolder().setKeepScreenOn(true);
            mSurfaceView.getHolder().addCallback(new SurfaceListener());
        } else {
            // Audio-only works hide the surface and start playing immediately.
            mSurfaceView.setVisibility(View.GONE);
            mLocalMediaPlayer.play();
        }
    }


    /**
     * Returns false and finishes the activity when the intent has no song; otherwise it sets the
     * cover, title and cover button, and returns true.
     */
    private boolean initDateFromIntent() {
        mSong = getIntent().getParcelableExtra("song");
        if (mSong == null) {
            finish();
            return false;
        }
        initConvertImage();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mSong.name);
        }
        record_bg_face = (ImageView) findViewById(R.id.record_bg_face);
        mSaveBtn = findViewById(R.id.record_screenshot);
        mSaveBtn.setOnClickListener(this);
        // Already uploaded works cannot get a new cover, so the capture button is hidden.
        boolean isupload = Song.isUploaded(mSong.uid);
        if (isupload) {
            mSaveBtn.setVisibility(View.GONE);
        } else {
            mSaveBtn.setVisibility(View.VISIBLE);
        }
        // Limits the lyric view to the song's cut range.
        lyricView.resetLyci(mSong.cut_start_time, mSong.cut_end_time);
        return true;
    }

    private KTopic topic;
    private boolean isUploading; //发布中


    /**
     * Sets the visibility and text of the score, add-video and cover buttons from the song's
     * state, then gives all three the same press-and-click handling.
     */
    private void initTopButtons() {

        boolean isupload = Song.isUploaded(mSong.uid);
        // If score is fractional, the int cast truncates it before the 分 suffix is added.
        tv_score.setText((int) mSong.score + "分");
        // The score is shown only for complete (not sliced) songs that carry pitch data.
        if (mSong.hasPitch && mSong.isNotSlice()) {
            tv_score.setVisibility(View.VISIBLE);
        } else {
            tv_score.setVisibility(View.GONE);
        }
        tv_addvideo.setVisibility(View.VISIBLE);
        tv_addvideo.setOnClickListener(this);
        // A plain Video work can replace its video and capture a cover; any other type offers
        // "添加视频" and hides the cover button.
        if (mSong.getMediaType() == WeiBo.MediaType.Video) {
            tv_addvideo.setText("替换视频");
            tv_cover.setText("截取封面");
        } else {
            tv_addvideo.setText("添加视频");
            tv_cover.setVisibility(View.GONE);
        }


        boolean isRealTime = OpenSLConfig.getInstance().isSupport();
        ULog.out("isRealTime:" + isRealTime);


        // INVISIBLE keeps the button's layout space. It is hidden for uploaded works, for works
        // that already have video, for audio choruses, and for non-solo works on devices without
        // real-time OpenSL support.
        if (isupload ||
                mSong.isAddedVideo ||
                (mSong.getMediaType() == WeiBo.MediaType.Audio && mSong.is_hechang) //只有音频合唱才不能添加视频

                || //如果是延迟大的手机且不是独唱
                (!isRealTime && !mSong.isSingle())
                ) {
            tv_addvideo.setVisibility(View.INVISIBLE);
        }

        // VideoHeMissVideo works hide both the video and cover buttons, whatever was decided
        // above.
        if (mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            tv_addvideo.setVisibility(View.INVISIBLE);
            tv_cover.setVisibility(View.INVISIBLE);
        }

        // One listener instance is shared by three buttons, so its start point and moved flag
        // describe the current press only. It returns true and so consumes every event, which is
        // why the click must be fired by hand on release.
        View.OnTouchListener listener = new View.OnTouchListener() {

            float startX;
            float startY;
            boolean isMoved = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A new animator helper wraps the touched view on every event.
                GLScoreView.AnimatorHelper scoreAnimHelper = new GLScoreView.AnimatorHelper(view, 200);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoved = false;
                        startX = motionEvent.getRawX();
                        startY = motionEvent.getRawY();
                        // Stops the scroll container from taking over the gesture while the button
                        // is pressed; this is released again on ACTION_UP.
                        sv_container.requestDisallowInterceptTouchEvent(true);
                        // Shrinks the button to 90% while pressed; ACTION_UP scales it back to
                        // full size.
                        scoreAnimHelper.updateProp(
                                new GLScoreView.PropHolder("scaleX", 1f, 0.9f),
                                new GLScoreView.PropHolder("scaleY", 1f, 0.9f));
                        break;
                    case MotionEvent.ACTION_UP:

                        scoreAnimHelper.updateProp(
                                new GLScoreView.PropHolder("scaleX", 0.9f, 1f),
                                new GLScoreView.PropHolder("scaleY", 0.9f, 1f));

                        sv_container.requestDisallowInterceptTouchEvent(false);
                        // A click fires only if the finger stayed within 30 px on both axes. For
                        // example, down at (100,200) and up after moving to (125,210) differs by
                        // 25 and 10, so it clicks; moving to (100,235) differs by 35 vertically
                        // and does not.
                        if (!isMoved) {
                            view.performClick();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(motionEvent.getRawX() - startX) >= 30 ||
                                Math.abs(motionEvent.getRawY() - startY) >= 30) {
                            isMoved = true;
                        }

                        break;

                }

                return true;
            }
        };


        tv_addvideo.setOnTouchListener(listener);
        tv_score.setOnTouchListener(listener);
        tv_cover.setOnTouchListener(listener);

        // performClick on release reaches onClick through these registrations.
        tv_addvideo.setOnClickListener(this);
        tv_score.setOnClickListener(this);
        tv_cover.setOnClickListener(this);
    }

    private ImageView record_bg_face;

    private void initConvertImage() {
        if (mSong.uploadCoverImg != null) {
            File file = new File(mSong.uploadCoverImg);
            if (!file.exists()) {
                return;
            }

            if (!TextUtils.isEmpty(mSong.uploadCoverImg)) {
                Glide.with(this).asBitmap().load("file://" + mSong.uploadCoverImg).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        @SuppressWarnings("deprecation") BitmapDrawable background = new BitmapDrawable(resource);
                        // record_bg_face is looked up after this load is started, so the callback
                        // checks it for null.
                        if (record_bg_face != null) {

                            record_bg_face.setBackgroundDrawable(background);
                        }
                    }
                });


            }
        }
    }


    /**
     * Runs before the song is loaded, so it only wires views and sets the upload button from the
     * topic and uploading flag.
     */
    private void initView() {

        ViewGroup.LayoutParams params = record_player_layout.getLayoutParams();
        // Sets the player area's height to the screen width, giving a square area in portrait.
        params.height = DisplayUtils.getDisplayWidth(this);
        record_player_layout.setLayoutParams(params);
        mTimerTextEscaped = (TextView) findViewById(R.id.record_time_escaped_text);
        mTimerTextLeft = (TextView) findViewById(R.id.seekbar_text);
        mSeekbar = (SeekBar) findViewById(R.id.record_progressbar);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mPlayBtn = (ImageView) findViewById(R.id.playmusic_imgbtn_pauseorplay);
        mPlayBtn.setOnClickListener(this);
        lyricView = (OneLineLyricView) findViewById(R.id.lyric_view);
        // Add-video starts hidden; initTopButtons makes it visible once the song is known.
        tv_addvideo.setVisibility(View.GONE);

        if (isUploading) {
            uploadBtn.setVisibility(View.GONE);
        } else {
            uploadBtn.setVisibility(View.VISIBLE);
            // Without a topic the button publishes (发布); with one it forwards (转发).
            if (topic == null) {
                uploadBtn.setText("发布");
            } else {
                uploadBtn.setText("转发");
            }
        }
    }

    /**
     * Called on every track-change and play callback. A non-positive duration leaves the bar
     * untouched; otherwise the bar restarts at 0 until the next progress callback.
     */
    private void setSeekbarMax() {
        int duration = mLocalMediaPlayer.getDuration();
        int max;
        if ((max = duration) > 0) {
            mSeekbar.setMax(max);
            mSeekbar.setProgress(0);
            // For video works with a cover, marks the captured frame's position on the progress
            // bar.
            if (mSong.uploadCoverImg != null && (mSong.getMediaType() == WeiBo.MediaType.Video || mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo)) {
                ((MyLinearLayout) findViewById(R.id.record_progressbar_linearlayout)).setCoverPosition(mSeekbar, mSong.jietu_position);
            }
        }
    }


    /**
     * 播放/暂停按钮
     */
    private ImageView mPlayBtn;

    /**
     * Dispatches on the clicked view's id for the cover, back, background, play, add-video and
     * upload buttons.
     */
    @Override
    @OnClick(R.id.record_enjoy_btn_upload)
    public void onClick(View v) {
        int i = v.getId();
        // The cover button captures a frame only for plain Video works.
        if (i == R.id.record_screenshot) {
            if (mSong.getMediaType() == WeiBo.MediaType.Video) {
                saveCover(true);
            } else {
                createUploadDialog();
            }
        } else if (i == R.id.head_back) {
            onBackPressed();
        } else if (i == R.id.record_bg_face) {
            createUploadDialog();
        } else if (i == R.id.playmusic_imgbtn_pauseorplay) {

            // Toggles playback and swaps the icon straight away; the listener callbacks also set
            // the icon when the player reports a state change.
            if (mLocalMediaPlayer != null) {
                if (mLocalMediaPlayer.isPlaying()) {
                    mLocalMediaPlayer.pause();
                    mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
                } else {
                    mLocalMediaPlayer.play();
                    mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
                }
            }


        } else if (i == R.id.tv_addvideo) {
            // Opens the record dialog for this song and closes the preview.
            DialogUtil.showRecordDialog(mSong, this, false, true);
            finish();

        } else if (i == R.id.record_enjoy_btn_upload) {
            // Ignored while an upload is in progress; initView also hides the button in that case.
            if (isUploading) {
                return;
            }
            // Without a topic, it opens SendMessageActivity by class name with the song and fixed
            // extras; any failure, such as a missing class, is only logged.
            if (topic == null) {
                try {
                    Intent intent = new Intent(getActivity(), Class.forName("com.gallavia.yage.ui.SendMessageActivity"));
                    intent.putExtra("song", mSong);
                    intent.putExtra("private_upload", false);
                    intent.putExtra("thirdname", "gallavia");
                    intent.putExtra("PARAM_TOPIC_TYPE", 1);
                    startActivity(intent);

                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            } else {
                DialogUtils.showShareDialog(EnjoyOwnWorksActivity.this.getActivity(), topic);

            }

        }
    }


    private void createUploadDialog() {
    }

    private boolean hasModfine = false;

    /**
     * Each call runs a new CoverTask; an AsyncTask instance can only be executed once.
     */
    private void saveCover(boolean isToastCrop) {
        CoverTask mCoverTask = new CoverTask(isToastCrop);
        mCoverTask.execute();
    }

    /**
     * Captures the player's current video frame to a JPEG off the UI thread. Its scrolFile field
     * is set only when saving succeeds, so onPostExecute treats null as failure.
     */
    class CoverTask extends AsyncTask<Void, Integer, Integer> {
        private File scrolFile;
        private boolean isToastCrop = false;

        CoverTask(boolean isToastCrop) {
            this.isToastCrop = isToastCrop;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The name uses the current time in milliseconds plus "crop.jpg", under the app's root
            // path.
            File scrolFile = new File(CommonUtil.getKshareRootPath(), System.currentTimeMillis() + "crop.jpg");
            // Removes any file of the same name before writing.
            if (scrolFile.exists()) {
                scrolFile.delete();
            }
            if (mLocalMediaPlayer != null) {
                Bitmap bitmap = mLocalMediaPlayer.getVideoFrame();
                if (ImageUtil.saveBitmap(bitmap, scrolFile.getPath())) {
                    this.scrolFile = scrolFile;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // On failure, a toast appears only when the caller asked for one.
            if (this.scrolFile == null) {
                if (isToastCrop) {
                    Toaster.showLong(EnjoyOwnWorksActivity.this, "截图失败!");
                }
            } else {
                EnjoyOwnWorksActivity.this.scrolFile = this.scrolFile;
                // On success with a video surface, it records the cover path and the seek bar
                // position as the cover position, saves the song locally, and plays a confirmation
                // animation. It then moves the cover marker on the progress bar.
                if (mSurfaceView != null) {
                    mSong.uploadCoverImg = scrolFile.getPath();
                    mSong.jietu_position = mSeekbar.getProgress();
                    mSong.saveLocal();
                    hasModfine = true;
                    mSurfaceView.startAnimation(AnimationUtils.loadAnimation(EnjoyOwnWorksActivity.this, R.anim.crop_cir_anim)); //成功提示
                    ((MyLinearLayout) findViewById(R.id.record_progressbar_linearlayout)).setCoverPosition(mSeekbar, mSong.jietu_position);
                }
            }
        }
    }

    /**
     * Ties playback to the video surface's lifetime.
     */
    private class SurfaceListener implements SurfaceHolder.Callback {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * Binds the new surface and starts playback. Any exception is logged, and a failed start
         * leaves playback stopped.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mLocalMediaPlayer.setPlayerSurfaceHolder(mSurfaceView.getHolder());
                mLocalMediaPlayer.play();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        /**
         * Detaches the surface and stops the player, so no frames are drawn to a destroyed
         * surface.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mLocalMediaPlayer != null) {
                mLocalMediaPlayer.setPlayerSurfaceHolder(null);
                mLocalMediaPlayer.stop();
            }
        }
    }

    /**
     * Keeps the screen bright while the preview is in front. The lock is created and acquired only
     * when none is held.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onResume() {
        super.onResume();
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
            mWakeLock.acquire();
        }
    }

    /**
     * Releases and clears the lock so the next onResume acquires a fresh one; this keeps acquire
     * and release paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "RecordMusicActivity onStop");
    }

    /**
     * Stops the player and unregisters the lyric view from the shared LyricController singleton,
     * so it no longer renders into this destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d(TAG, "RecordMusicActivity onDestroy");
        if (mLocalMediaPlayer != null) {
            mLocalMediaPlayer.stop();
            mLocalMediaPlayer = null;
        }
        LyricController.getInstance().removeRender(lyricView);
    }


    /**
     * Player callbacks that keep the play icon, seek bar, time labels and lyrics in step with
     * playback.
     */
    PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

        @Override
        public void onTrackStop() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        @Override
        public void onTrackStreamError() {
            Toaster.showLong(EnjoyOwnWorksActivity.this, "网络异常");
        }

        @Override
        public boolean onTrackStart() {
            mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            return true;
        }

        // mTimerTextEscaped shows the total duration and mTimerTextLeft the current position.
        @Override
        public void onTrackProgress(int position) {
            mSeekbar.setProgress(position);
            int duration = mLocalMediaPlayer.getDuration();
            mTimerTextEscaped.setText(TextUtil.toTime(duration));
            mTimerTextLeft.setText(TextUtil.toTime(position));
            // For cut songs, the lyric time is cut_start_time + position - LYRIC_SEEK_TIME, held
            // at cut_start_time while position is below LYRIC_SEEK_TIME. LYRIC_SEEK_TIME is first
            // lowered to cut_start_time if larger. For example, with cut_start_time 30000 and
            // LYRIC_SEEK_TIME 40000, the offset becomes 30000. Position 20000 then shows lyrics at
            // 30000, and position 35000 at 35000.
            if (mSong.cut_end_time > 0) {
                if (mSong.cut_start_time < KShareApplication.LYRIC_SEEK_TIME) {
                    KShareApplication.LYRIC_SEEK_TIME = mSong.cut_start_time;
                }
                if (position - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(mSong.cut_start_time, false);
                } else {
                    LyricController.getInstance().updateByTime(mSong.cut_start_time + position - KShareApplication.LYRIC_SEEK_TIME, false);
                }

            } else {
                // Uncut songs show lyrics at the raw playback position.
                LyricController.getInstance().updateByTime(position, false);
            }
        }


        // Resets the seek bar range and sets the icon from the player's actual state.
        @Override
        public void onTrackChanged(KTopic weibo) {
            setSeekbarMax();
            if (mLocalMediaPlayer.isPlaying()) {
                mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            } else {
                mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
            }
        }

        @Override
        public void onTrackPause() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        @Override
        public void onTrackPlay() {
            setSeekbarMax();
        }

        @Override
        public void onTrackBuffering(int percent) {
        }

        @Override
        public void onVideoSizeChange(int width, int height) {

        }
    };

    /**
     * Called by the lyric renderer. It narrows the long position to int and uses the same pause,
     * seek, play order as the seek bar.
     */
    @Override
    public void seekTo(long position) {
        mLocalMediaPlayer.pause();
        mLocalMediaPlayer.seekToPosition((int) position);
        mLocalMediaPlayer.play();
    }

    /**
     * The Home key closes the preview, and the event is still passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * When this holds lyric text, initLyricData binds it directly instead of calling
     * getLyricByApi.
     */
    private String lyricContent = null;
    protected int error_num = 0;

    private void initLyricData() {
        if (!TextUtils.isEmpty(lyricContent)) {
            LyricManager.getInstance().setCurrentLyric(lyricContent, mSong.eigenFileUrl);
            bindLyricRender();
        } else {
            getLyricByApi(mSong.lyric_path);
        }
    }

    private void getLyricByApi(String lyric_path) {
        if (TextUtils.isEmpty(lyric_path)) {
            ULog.d(TAG, "歌词url为空");
        }
    }

    /**
     * Makes the current lyric the controller's lyric, registers the view as a renderer and redraws
     * it. It positions the lyric at the cut start so the first line shows before any progress
     * callback.
     */
    private void bindLyricRender() {
        if (lyricView != null) {
            LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
            LyricController.getInstance().addRender(lyricView);
            lyricView.postInvalidate();
            LyricController.getInstance().updateByTime(mSong.cut_start_time, false);
        }
    }

    /**
     * Logs the message and shows it in the lyric view in place of lyrics.
     */
    private void setError(String msg) {
        if (lyricView != null) {
            ULog.d(TAG, msg);
            lyricView.setError(msg);
            lyricView.postInvalidate();
        }
    }

}
