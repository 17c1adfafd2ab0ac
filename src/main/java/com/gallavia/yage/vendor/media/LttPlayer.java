/*
 * Wraps an IjkVideoView in a frame layout with a play/pause button, seek bar, time labels, loading
 * spinner and status text, and keeps these controls in step with playback. One Handler on the main
 * looper drives the controls: a self-rescheduling message polls the position every 50 ms, and a
 * fade-out message hides the bottom bar after a timeout. Player callbacks (info, error, and
 * pause/playing from the service status listener) all go through statusChange, which sets the
 * spinner, status text and play icon. Every constructor runs initVideoView first, play() needs a
 * url from setUrl, and onDestroy detaches listeners and unbinds the service.
 */
package com.gallavia.yage.vendor.media;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.player.PlayImageView;
import com.gallavia.yage.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LttPlayer extends FrameLayout {
    /**
     * Accepted values for setScaleType; any other string leaves the aspect ratio as it was.
     */
    public static final String SCALETYPE_FITPARENT = "fitParent"; // 等比例填充，适合内部
    public static final String SCALETYPE_FILLPARENT = "fillParent"; // 任意裁剪，适合全屏
    public static final String SCALETYPE_WRAPCONTENT = "wrapContent"; // 原始分辨率
    public static final String SCALETYPE_FITXY = "fitXY"; // 填充，需要全屏时用，否则不建议
    public static final String SCALETYPE_16_9 = "16:9"; // 正常宽屏
    public static final String SCALETYPE_4_3 = "4:3"; // 正常窄屏

    /**
     * Values held in status; only statusChange writes status, and doPauseResume reads it to skip
     * toggling after an error.
     */
    private int STATUS_ERROR = -1;
    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;
    private int STATUS_PLAYING = 2;
    private int STATUS_PAUSE = 3;
    private int status = STATUS_IDLE;
    private RelativeLayout liveBox;
    private TextView app_video_status_text;
    private IjkVideoView videoView;
    private ImageView app_video_full;
    private ImageView app_video_play;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private LinearLayout app_video_bottom_box;
    private TextView app_video_currentTime;
    private TextView app_video_endTime;
    private PlayImageView player_image_play;
    private String url; //视频播放地址
    /**
     * Milliseconds the bottom bar stays up after show(defaultTimeout) before MESSAGE_FADE_OUT
     * hides it.
     */
    private int defaultTimeout = 3000;
    /**
     * Becomes true only when the native libraries load in initVideoView; while false, play and
     * continuePlay do nothing.
     */
    private boolean playerSupport;
    private String TAG = "LttPlayer";
    /**
     * Lets show and hide skip visibility changes the bar already has.
     */
    private boolean isShowing;//底部控制条是否显示
    private Context context;
    private OnFullScreenListener onFullScreenListener;
    /**
     * When true the seek bar seeks on every user change; when false (its starting value) the seek
     * waits until the touch ends.
     */
    private boolean instantSeeking;
    /**
     * When true the bar is not timed out: callers skip show or pass 0, errors leave the bar
     * visible, and a single tap toggles playback instead of the bar.
     */
    private boolean bottomControlAllShow;
    private final View.OnClickListener onClickListener = new View.OnClickListener() {  //播放暂停点击事件
        @Override
        public void onClick(View v) {
            // Only the play button is wired to this listener.
            if (v.getId() == R.id.app_video_play)
                doPauseResume();
        }
    };
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    public LttPlayer(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }
    public LttPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }
    public LttPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }
    public void setBottomControlAllShow(boolean bottomControlAllShow) {
        this.bottomControlAllShow = bottomControlAllShow;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getStatus() {
        return status;
    }
    /**
     * In the error state playback is left alone, but the bar is still shown again so the user sees
     * a response to the tap.
     */
    private void doPauseResume() {
        if (status != STATUS_ERROR) {
            if (videoView.isPlaying())
                videoView.pause();
            else
                videoView.start();
        }
        if (!bottomControlAllShow) {
            show(defaultTimeout);
        }
    }
    private void updatePausePlay() {
        if (videoView.isPlaying()) {
            app_video_play.setImageResource(R.drawable.player_video_playing_v3);
        } else {
            app_video_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }
    /**
     * time is the auto-hide delay in ms, and 0 keeps the bar up with nothing pending. Any earlier
     * fade-out is removed first, so a later call restarts the countdown: show(3000) at t=0 and
     * again at t=2000 hides the bar at t=5000.
     */
    public void show(int time) {
        if (!isShowing) {
            showBottomControl(true);
            isShowing = true;
        }
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (time != 0) {
            Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
            handler.sendMessageDelayed(msg, time);
        }
    }
    /**
     * Every visibility change of the bar is also passed to playerStateListener, when one is set.
     */
    public void showBottomControl(boolean df) {
        app_video_bottom_box.setVisibility(df ? VISIBLE : GONE);
        if (playerStateListener != null) {
            playerStateListener.showBottomControl(df);
        }
    }
    private long duration;
    private boolean isDragging;
    public PlayImageView getPlayer_image_play() {
        return player_image_play;
    }
    /**
     * Loading the native libraries can throw errors as well as exceptions, so Throwable is caught;
     * on failure playerSupport stays false and the not-supported text is shown at the end. The
     * layout is inflated into this view, so lookups on the result and on this search the same
     * tree.
     */
    public void initVideoView(Context context) {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error", e);
        }
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ijkplayer_layout, this);
        videoView = view.findViewById(R.id.video_view);
        app_video_play = view.findViewById(R.id.app_video_play);
        app_video_full = view.findViewById(R.id.app_video_full);
        video_view_container = view.findViewById(R.id.video_view_container);
        seekBar = view.findViewById(R.id.app_video_seekBar);
        liveBox = view.findViewById(R.id.app_video_box);
        progressBar = view.findViewById(R.id.app_video_loading);
        app_video_bottom_box = view.findViewById(R.id.app_video_bottom_box);
        app_video_status_text = view.findViewById(R.id.app_video_status_text);
        app_video_currentTime = view.findViewById(R.id.app_video_currentTime);
        app_video_endTime = view.findViewById(R.id.app_video_endTime);
        player_image_play = findViewById(R.id.player_image_play);
        // The seek bar works in thousandths of the duration: progress 250 on a 200000 ms video
        // means 50000 ms.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        app_video_play.setOnClickListener(onClickListener);
        app_video_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFullScreenListener != null) onFullScreenListener.onFull();
            }
        });
        // This detector is fed from the touch listener on liveBox below.
        final GestureDetector gestureDetector = new GestureDetector(context, new PlayerGestureListener());
        videoView.setOnPreparedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer) {
                liveBox.setBackgroundColor(getResources().getColor(R.color.black));
            }
        });
        videoView.setOnErrorListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, int what, int extra) {
                // Returning true tells the player the error was handled here.
                statusChange(STATUS_ERROR);
                return true;
            }
        });
        videoView.setOnInfoListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtil.d("=== onInfo : " + what + " i1:" + extra);
                switch (what) {
                    case 701: // 缓冲开始
                        statusChange(STATUS_LOADING);
                        break;
                    case 702: // 缓冲结束
                        statusChange(STATUS_PLAYING);
                        break;
                    case 3: // 视频开始渲染
                        statusChange(STATUS_PLAYING);
                        break;
                    case 10002: // 音频开始渲染
                        statusChange(STATUS_PLAYING);
                        break;
                }
                // Returning false leaves the info event unconsumed.
                return false;
            }
        });
        videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                // Progress polling stops while paused and restarts in playing().
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PAUSE);
                app_video_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
            @Override
            public void playing() {
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PLAYING);
                app_video_play.setImageResource(R.drawable.player_video_playing_v3);
            }
        });
        liveBox.setClickable(true);
        liveBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An event the detector consumes, such as a single tap, returns here, so
                // endGesture runs only on releases the detector does not consume.
                if (gestureDetector.onTouchEvent(event)) return true;
                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
                return false;
            }
        });
        if (!playerSupport) {
            // The libraries failed to load, so the user gets a message instead of a blank view.
            showStatus(context.getResources().getString(R.string.not_support));
        }
    }
    public ImageView getApp_video_full() {
        return app_video_full;
    }
    public void setOnFullScreenListener(OnFullScreenListener df) {
        this.onFullScreenListener = df;
    }
    public void setFullBtnVisibility(boolean df) {
        if (app_video_full != null) app_video_full.setVisibility(df ? VISIBLE : GONE);
    }
    /**
     * 结束滑动时更新进度
     */
    private void endGesture() {
        // A seek is queued only when newPosition holds a pending target (not -1); removing first
        // keeps at most one such seek queued.
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        // 隐藏
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }
    private LinearLayout video_view_container;
    /**
     * STATUS_PAUSE only records the status here; its icon change happens in the status listener.
     */
    private void statusChange(int df) {
        status = df;
        if (df == STATUS_ERROR) {
            if (!bottomControlAllShow) showBottomControl(false);
        } else if (df == STATUS_LOADING) {
            // The spinner appears only after a short delay, see showProgress.
            showProgress();
        } else if (df == STATUS_PLAYING) {
            app_video_status_text.setVisibility(GONE);
            if (progressBar != null) {
                // Cancelling the pending runnable keeps a spinner scheduled by very short
                // buffering from ever appearing.
                progressBar.removeCallbacks(progressShowRunable);
                if (progressBar.getVisibility() == VISIBLE) progressBar.setVisibility(GONE);
            }
            updatePausePlay();
            if (!bottomControlAllShow) show(defaultTimeout);
        }
    }
    /**
     * The 300 ms delay means buffering that ends sooner never shows the spinner; a repeat call
     * restarts the delay.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
            progressBar.postDelayed(progressShowRunable, 300);
        }
    }
    public IjkVideoView getVideoView() {
        return videoView;
    }
    public void toggleRender() {
        if (videoView != null) videoView.toggleRender();
    }
    public interface OnFullScreenListener {
        void onFull();
    }
    public void setOnCompleteListener(tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener df) {
        if (videoView != null) videoView.setOnCompletionListener(df);
    }
    private Runnable progressShowRunable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() != VISIBLE) progressBar.setVisibility(VISIBLE);
        }
    };
    /**
     * Pending runnables and messages are cleared first so nothing touches the views after
     * teardown; playback stops only when background play is off, and the listeners are detached
     * before the service is unbound. With context null, a later play() skips its broadcast.
     */
    public void onDestroy() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
        }
        handler.removeCallbacksAndMessages(null);
        player_image_play = null;
        // With background play enabled the video keeps running after this view is destroyed.
        if (!videoView.isBackgroundPlayEnabled()) videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnInfoListener(null);
        videoView.setmOnIjkVideoViewStatusListener(null);
        videoView.unbindService();
        context = null;
    }
    public void setImageView(String url) {
        videoView.setImageView(url);
    }
    /**
     * Shows text in place of the spinner, which is hidden.
     */
    private void showStatus(String text) {
        app_video_status_text.setVisibility(VISIBLE);
        app_video_status_text.setText(text);
        progressBar.setVisibility(GONE);
    }
    private PlayerStateListener playerStateListener;
    /**
     * 播放视频
     */
    public void play() {
        try {
            if (!TextUtils.isEmpty(url) && playerSupport) {
                if (context != null) {
                    context.sendBroadcast(new Intent("floatijkplayer_set_song_message"));
                }
                progressBar.setVisibility(VISIBLE);
                videoView.setVideoPath(url);
                videoView.play();
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                UmengManager.get().onTopicPlayEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Restores the bar, icon, polling and black background without setting a path, for a videoView
     * that already has media loaded.
     */
    public void continuePlay() {
        if (playerSupport) {
            if (!bottomControlAllShow) show(defaultTimeout);
            updatePausePlay();
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            liveBox.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }
    private long newPosition = -1;
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            app_video_status_text.setVisibility(GONE);
            // Worked example: duration 180000 ms and progress 500 give 90000 ms, shown as "01:30".
            int newposition = (int) (duration * progress * 1.0 / 1000.0);
            String time = generateTime(newposition);
            if (instantSeeking)
                videoView.seekTo(newposition);
            app_video_currentTime.setText(time);
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
            // One hour (3600000 ms) keeps the bar up for the whole drag, and polling stops so the
            // thumb does not jump under the finger.
            show(3600000);
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!instantSeeking)
                videoView.seekTo((int) (duration * seekBar.getProgress() * 1.0 / 1000.0));
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            // After release the bar gets its normal timeout again, or stays with 0, and polling
            // resumes 500 ms later to give the seek time to land.
            show(bottomControlAllShow ? 0 : defaultTimeout);
            isDragging = false;
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 500);
        }
    };
    private int currentPosition;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may update views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    //定时影藏控制
                    hide(false);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    //时间控制
                    setProgress();
                    // Polls every 50 ms until a drag begins; onStopTrackingTouch and playing()
                    // start it again.
                    if (!isDragging) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 50);
                    }
                    break;
                case MESSAGE_SEEK_NEW_POSITION:
                    if (newPosition >= 0) {
                        videoView.seekTo((int) newPosition);
                        // Resetting to -1 makes a repeated message do nothing.
                        newPosition = -1;
                    }
                    break;
            }
        }
    };
    /**
     * Worked example: 3725000 ms gives 3725 s, that is 1 h, 2 min and 5 s, so "01:02:05"; 65000 ms
     * has no hours and gives "01:05".
     */
    private String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * Returns 0 without touching the views while the user drags. When the duration is not positive
     * the primary progress is left as it is. The cached duration field is what the seek listener
     * uses to turn bar progress into milliseconds.
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (playerStateListener != null) {
            playerStateListener.onProgress(position);
        }
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            // The buffer percentage (0 to 100) is multiplied by 10 to match the seek bar's 0 to
            // 1000 range.
            seekBar.setSecondaryProgress(percent * 10);
        }
        this.duration = duration;
        app_video_currentTime.setText(generateTime(position));
        app_video_endTime.setText(generateTime(this.duration));
        return position;
    }
    /**
     * force hides the bar even when isShowing is already false; a pending fade-out is not
     * cancelled here.
     */
    public void hide(boolean force) {
        if (force || isShowing) {
            showBottomControl(false);
            isShowing = false;
        }
    }
    public void setLooping(boolean df) {
        if (videoView != null) {
            videoView.setLooping(df);
        }
    }
    /**
     * Maps each scale-type name to an index from 0 to 5 for setAspectRatio. Calling equals on the
     * constant means a null scaleType matches nothing and changes nothing.
     */
    public void setScaleType(String scaleType) {
        int temp = 0;
        if (SCALETYPE_FITPARENT.equals(scaleType)) {
            videoView.setAspectRatio(temp);
        } else if (SCALETYPE_FILLPARENT.equals(scaleType)) {
            videoView.setAspectRatio(1);
        } else if (SCALETYPE_WRAPCONTENT.equals(scaleType)) {
            videoView.setAspectRatio(2);
        } else if (SCALETYPE_FITXY.equals(scaleType)) {
            videoView.setAspectRatio(3);
        } else if (SCALETYPE_16_9.equals(scaleType)) {
            videoView.setAspectRatio(4);
        } else if (SCALETYPE_4_3.equals(scaleType)) {
            videoView.setAspectRatio(5);
        }
    }
    public void changeVideoViewSmall(ViewGroup df) {
        // Acts only when the target is hidden, so repeated calls do nothing. The container is
        // cleared first so the video view has no parent when it is added to df, since a view can
        // have only one parent.
        if (df.getVisibility() == GONE) {
            video_view_container.removeAllViews();
            df.removeAllViews();
            df.setVisibility(VISIBLE);
            df.addView(videoView);
        }
    }
    public void changeVideoViewBig(ViewGroup df) {
        // The reverse of changeVideoViewSmall: acts only when df is visible, then moves the video
        // view back into the container and shows the bar again.
        if (df.getVisibility() == VISIBLE) {
            video_view_container.removeAllViews();
            df.removeAllViews();
            df.setVisibility(GONE);
            video_view_container.addView(videoView);
            if (!bottomControlAllShow) show(defaultTimeout);
        }
    }
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }
    public void stop() {
        if (videoView != null) videoView.stopPlayback();
    }
    public void pause() {
        videoView.pause();
    }
    public void start() {
        videoView.start();
    }
    /**
     * Returns this so calls can be chained; show also needs bottomControlAllShow to be false
     * before it brings up the bar.
     */
    public LttPlayer seekTo(int position, boolean show) {
        videoView.seekTo(position);
        if (show && !bottomControlAllShow) {
            show(defaultTimeout);
        }
        return this;
    }
    public int getCurrentPosition() {
        // The value is also cached in currentPosition.
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }
    public int getDuration() {
        return videoView.getDuration();
    }
    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener df) {
        videoView.setOnServiceConnectedListener(df);
    }
    public void setSpeed(float speed) {
        if (videoView != null) videoView.setSpeed(speed);
    }
    public void setBufferSize(long bufferSize) {
        if (videoView != null)
            videoView.setBufferSize(bufferSize);
    }
    /**
     * Handles taps on liveBox; double taps are consumed and do nothing.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }
        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (bottomControlAllShow) {
                // In always-shown mode a tap goes through the play button's listener, so it runs
                // doPauseResume.
                app_video_play.performClick();
            } else {
                if (isShowing) hide(false);
                else show(defaultTimeout);
            }
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
    /**
     * onProgress gets the position in ms on each 50 ms poll, and showBottomControl gets each
     * change of the bar's visibility.
     */
    public interface PlayerStateListener {
        void onProgress(long pos);
        void onCompletion();
        void showBottomControl(boolean df);
    }
    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }
    /**
     * Passed to the video view when it exists.
     */
    public void setMediaType(MediaType type) {
        if (videoView != null) videoView.setmMediaType(type);
    }
}
