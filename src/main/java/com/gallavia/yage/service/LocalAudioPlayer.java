/*
 * Wraps one IjkMediaPlayer in a small state machine (idle, preparing, playing, paused), and every
 * is* query reads the state field rather than the player. init must run first: it builds the
 * player and registers completion and prepared callbacks. play resets the player, loads a path and
 * prepares it asynchronously, and onPrepared then calls start. start and pause switch between
 * playing and paused and start or cancel the progress runnable, which reports to the single
 * listener. stop and release return the player to idle.
 */
package com.gallavia.yage.service;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LocalAudioPlayer {
    private static final int STATE_IDLE = 0;//空闲
    private static final int STATE_PREPARING = 1;//准备
    private static final int STATE_PLAYING = 2;//播放
    private static final int STATE_PAUSE = 3;//暂停
    private static final int PROGRESS_UPDATE_BREAK = 50;  //进度更新间隔
    private Context context;
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Each transition is assigned only after the player call before it returns, so a start or
     * pause that throws leaves the state unchanged.
     */
    private int state = STATE_IDLE;
    private Handler handler;
    private String mPath;
    private long preTime;
    private OnPlayerListener listener;
    /**
     * Reposts itself every 50 ms while playing; the chain ends once the state leaves PLAYING.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && isPlaying()) {
                //发布播放进度
                long pos = mMediaPlayer.getCurrentPosition();
                long duration = mMediaPlayer.getDuration();
                // A zero duration skips the report, but the runnable still reposts while the state
                // is PLAYING.
                if (duration != 0) {
                    if (listener != null)
                        listener.onAudioProgerss(pos, duration);
                    long nowTime = System.currentTimeMillis();
                    long liveTime = nowTime - preTime;
                    preTime = nowTime;
                }
            }
            if (isPlaying())
                handler.postDelayed(this, PROGRESS_UPDATE_BREAK);
        }
    };


    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The handler is bound to the main looper, so progress reports run on the main thread
        // whichever thread calls init.
        handler = new Handler(Looper.getMainLooper());
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLogEnabled(false);
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Completion moves to PAUSE, not IDLE, so playPause or start can replay the
                    // loaded source without another play call; the progress chain ends on its next
                    // tick.
                    state = STATE_PAUSE;
                    if (listener != null)
                        listener.onAudioComplete();
                }
            });
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // play() set the state to PREPARING; a pause or stop while loading changes it,
                    // so playback starts only if it is still PREPARING.
                    if (isPreparing())
                        start();
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 获取缓冲百分比
     */
    public int getBufferPercent() {
        // Despite its name, this holds the cached audio duration, not a percent.
        long bufferPercent = mMediaPlayer.getAudioCachedDuration();//缓冲长度
        long currentPosition = mMediaPlayer.getCurrentPosition();//当前播放位置
        long duration = mMediaPlayer.getDuration();//总时常
        int progress = 0;
        if (duration > 0) {
            // Example: 5000 cached + 20000 played over 100000 gives 25.0, so 25; 25.3 would round
            // up to 26. The result is not capped at 100.
            double v = Math.max(bufferPercent + currentPosition, 0) * 100.0F / duration;
            LogUtil.d("getBufferPercent ：=== " + v);
            progress = (int) Math.ceil(v);
        }
        return progress;
    }

    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition(): 0;
    }

    public long getDuration() {
        // A negative duration from the player is reported as 0.
        return mMediaPlayer != null && mMediaPlayer.getDuration() > 0 ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * One-off report used after seeks; unlike the runnable it ignores the state and does not
     * reschedule.
     */
    private void sendListenerProgress() {
        if (mMediaPlayer != null) {
            //发布播放进度
            long pos = mMediaPlayer.getCurrentPosition();
            long duration = mMediaPlayer.getDuration();
            if (duration != 0) {
                if (listener != null)
                    listener.onAudioProgerss(pos, duration);
            }
        }
    }

    public void setPlayListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void removePlayListener() {
        listener = null;
    }

    public void play(String path) {
        try {
            // The state is PREPARING during prepare, so a pause or stop before onPrepared keeps
            // playback from starting. An empty path leaves the state and the old source as they are.
            if (!TextUtils.isEmpty(path)) {
                state = STATE_PREPARING;
                mPath = path;
                // The reset returns the player to its idle state so that a new data source can be
                // set.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mPath);
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // With the state back at IDLE, onPrepared will not start playback and playPause does
            // nothing.
            state = STATE_IDLE;
            LogUtil.exception(e);
        }
    }


    public void playPause() {
        // A non-idle state with no data source on the player is brought back to IDLE first, which
        // makes the toggle below a no-op.
        if (!isIdle() && TextUtils.isEmpty(mMediaPlayer.getDataSource())) {
            state = STATE_IDLE;
            mMediaPlayer.reset();
        }
        if (isPreparing()) {
            stop();
        } else {
            if (isPlaying()) {
                pause();
            } else if (isPausing()) {
                start();
            }
        }
    }


    public void pause() {
        // PREPARING is accepted so a pause during loading becomes PAUSE, which stops onPrepared
        // from starting; the listener is told even if the player call throws.
        if (isPlaying() || isPreparing()) {
            try {
                mMediaPlayer.pause();
                state = STATE_PAUSE;
                handler.removeCallbacks(mPublishRunnable);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            if (listener != null)
                listener.onAudioPause();
        }
    }

    public void stop() {
        if (!isIdle()) {
            // pause cancels the progress runnable, then progress 0 is reported so listeners show
            // the start.
            pause();
            if (listener != null)
                listener.onAudioProgerss(0, mMediaPlayer.getDuration());
            mMediaPlayer.reset();
            state = STATE_IDLE;
        }
    }


    public void start() {
        if (isPreparing() || isPausing()) {
            try {
                mMediaPlayer.start();
                state = STATE_PLAYING;
                // Removing before posting keeps a single progress chain even if a tick is already
                // queued.
                handler.removeCallbacks(mPublishRunnable);
                handler.post(mPublishRunnable);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            if (listener != null)
                listener.onAudioStart(mMediaPlayer.getDuration());
        }
    }


    /**
     * Takes a position, with no state check, then refreshes the media session and sends one
     * progress report.
     */
    public void seekTo(long progess) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(progess);
            MediaSessionManager.get().updatePlaybackState();
            sendListenerProgress();
        }
    }

    /**
     * An int argument selects this percent overload; a long selects the position overload.
     */
    public void seekTo(int progressPercent) {
        if ((isPreparing() || isPlaying() || isPausing())) {
            if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
                // duration is a long, so the product cannot overflow int: 200000 * 30 / 100 =
                // 60000.
                long progess = mMediaPlayer.getDuration() * progressPercent / 100;
                seekTo(progess);
            }
        }
    }


    private Context getContext() {
        if (context == null) context = ContextHolder.get().getContext();
        return context;
    }


    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public void release() {
        // stop runs first so listeners get the pause and zero-progress calls before the native
        // player is released.
        stop();
        if (mMediaPlayer != null) mMediaPlayer.release();
    }


    public interface OnPlayerListener {
        void onAudioComplete();

        void onAudioStart(long duration);

        void onAudioPause();

        void onAudioProgerss(long currentProgress, long maxProgress);
    }

}
