/*
 * Plays one local media file at a time through a MediaPlayer subclass that carries its own
 * preparing, autoplay and path flags, and reports lifecycle events to a PlayerEngineListener.
 * play() builds and synchronously prepares a player for the current path, rebuilding it when the
 * path changes. It then either starts the player or leaves the start to the prepared callback,
 * which calls play() again. While playing, a Handler re-posts a task every 50 ms to report the
 * position, and stop() releases the player and cancels those reports. The Handler is bound to the
 * Looper of the thread that constructs this object, so the progress task runs on that thread.
 */
package com.gallavia.ksing.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.player.PlayerEngineListener;
import com.gallavia.ksing.utils.ULog;

public class LocalMediaPlayer {

    protected static final String TAG = "PlayerEngineImpl";
    /**
     * Milliseconds between progress reports, and also the delay before the first report after a
     * start.
     */
    private static final long TIME_UPDATE = 50L;
    /**
     * Length in milliseconds of the window in which error -1 failures are counted; more than
     * ACCEPTABLE_FAIL_NUMBER of them inside one window stops playback.
     */
    private static final long FAIL_TIME_FRAME = 1000;
    private static final int ACCEPTABLE_FAIL_NUMBER = 2;
    private PlayerEngineListener playerEngineListener;
    private SurfaceHolder mSurfaceHolder;
    private InternalMediaPlayer mp;
    /**
     * Cached length in milliseconds, where 0 means not yet known; build() resets it, and
     * onPrepared or getDuration() fills it.
     */
    private int duration;
    /**
     * -1 means no volume was set; any other value is applied to both channels only when build()
     * creates a player, so changing it does not reach a player that already exists.
     */
    private float volume = -1;
    private String path;
    private Handler mHandler;
    /**
     * Start of the current failure window; it moves only when a failure lands outside the window,
     * so each window is anchored at its first failure.
     */
    private long mLastFailTime = 0;
    private long mTimesFailed = 0;

    public LocalMediaPlayer() {

        mHandler = new Handler();
    }

    /**
     * 定时上报当前播放位置
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reports the position and re-posts itself, forming a chain that repeats every TIME_UPDATE
        // ms; the chain ends when removeCallbacks is called, when the listener is null at run
        // time, or when an exception skips the re-post.
        public void run() {
            try {
                if (playerEngineListener != null) {
                    if (mp != null) {
                        playerEngineListener.onTrackProgress(mp.getCurrentPosition());
                    }
                    ULog.d(TAG, "get play position: " + mp.getCurrentPosition());
                    if (mHandler != null)
                        mHandler.postDelayed(this, TIME_UPDATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void pause() {
        if (mp != null) {
            // A player that is still preparing can't be paused, so pausing only cancels the start
            // that onPrepared would otherwise perform.
            if (mp.preparing) {
                mp.playAfterPrepare = false;
            } else {
                // The progress task is not removed here, so reports keep firing while paused; only
                // stop() cancels them.
                if (mp.isPlaying()) {
                    mp.pause();
                    if (playerEngineListener != null) {
                        playerEngineListener.onTrackPause();
                    }
                }
            }
        }
    }



    public void setVolume(float volumes) {
        this.volume = volumes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @SuppressLint({"NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi"})
    public void play() {
        final String path = this.getPath();
        // Nothing happens unless the listener's onTrackStart() returns true, which lets the
        // listener refuse a start.
        if (playerEngineListener.onTrackStart() && path != null) {

            if (mp == null) {
                mp = build(path);
            }

            // A different path releases the old player and builds a new one; the same path reuses
            // it, so calling play() after pause() resumes from the paused position.
            if (mp != null && !path.equals(mp.playPath)) {
                cleanUp();
                mp = build(path);
            }

            if (mp != null) {

                if (!mp.preparing) {
                    if (!mp.isPlaying()) {
                        KShareApplication.getInstance();

                        // Removing before posting keeps a single progress chain alive even when
                        // play() is called several times in a row.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        mHandler.postDelayed(mUpdateTimeTask, TIME_UPDATE);

                        mp.start();

                    }
                } else {
                    // The start is deferred: onPrepared sees this flag, clears it and calls play()
                    // again once the player is ready.
                    mp.playAfterPrepare = true;
                }
            }
        }
    }

    public void skipTo(int trackNumber) {
    }

    public void stop() {
        // Releasing first and cancelling the progress task afterwards means isStop() already
        // returns true when onTrackStop() runs.
        cleanUp();
        if (playerEngineListener != null) {
            playerEngineListener.onTrackStop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        ULog.d(TAG, "play stop");
    }

    @SuppressLint({"NewApi", "NewApi"})
    private void cleanUp() {
        // stop() throws IllegalStateException in states where stopping is not allowed; finally
        // still releases the player and nulls the field, so the next play() builds a new one.
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException e) {

            } finally {
                mp.release();
                mp = null;
            }
        }
    }

    /**
     * Returns a prepared player for path, or null on failure. For a null or empty path it reports
     * a stream error, stops the current player and returns null without setting anything up.
     */
    private InternalMediaPlayer build(String path) {
        duration = 0;
        InternalMediaPlayer mp = new InternalMediaPlayer();
        if (path != null && path.length() != 0) {
            try {
                mp.setDataSource(path);
                mp.playPath = path;
                // A partial wake lock keeps the CPU running during playback while the screen is
                // off; it needs the WAKE_LOCK permission.
                mp.setWakeMode(ContextHolder.get().getContext(), PowerManager.PARTIAL_WAKE_LOCK);
                if (volume != -1) {
                    mp.setVolume(volume, volume);
                }

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (playerEngineListener != null) {
                            playerEngineListener.onTrackStop();
                        }

                    }
                });

                // The callback parameter hides the local mp, so player captures this instance to
                // reach its flags.
                final InternalMediaPlayer player = mp;
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Clearing preparing before calling play() lets play() reach start()
                        // instead of only setting the autoplay flag again.
                        player.preparing = false;
                        ULog.d(TAG, "onPrepared: " + mediaPlayer.isPlaying() + "; mp.progress:" + mediaPlayer.getCurrentPosition() + "; playafterprepare: " + player.playAfterPrepare);
                        if (player.playAfterPrepare) {
                            player.playAfterPrepare = false;
                            duration = mediaPlayer.getDuration();
                            ULog.d(TAG, "begin player");
                            play();
                            if (playerEngineListener != null) {
                                playerEngineListener.onTrackPlay();
                            }
                            ULog.d(TAG, "begin player end");
                        }
                    }
                });

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        ULog.d(TAG, "onInfo: " + what + "; extra: " + extra);
                        return false;
                    }
                });

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    public void onSeekComplete(MediaPlayer mp) {
                        ULog.d(TAG, "onSeekComplete");
                    }
                });

                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp,
                                                   int width, int height) {
                        ULog.d(TAG, "width x height = " + width + " x " + height);
                    }
                });

                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        ULog.d(TAG, "onBufferingUpdateListener");
                        if (playerEngineListener != null) {
                            playerEngineListener.onTrackBuffering(percent);
                        }
                    }
                });

                // Returning true marks the error as handled; returning false lets MediaPlayer go
                // on to call the completion listener, which here reports onTrackStop().
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ULog.d(TAG, TAG + " fail, what (" + what + ") extra (" + extra + ")");

                        boolean value = false;

                        switch (what) {
                            // An unknown error aborts at once, with a stream error followed by a
                            // full stop.
                            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                                if (playerEngineListener != null) {
                                    playerEngineListener.onTrackStreamError();
                                }
                                stop();
                                value = true;
                                break;
                            // Example: failures at 0, 400 and 800 ms count 1, 2 and 3, and the
                            // third exceeds 2 and aborts. A failure at 1200 ms after one at 0
                            // opens a new window with the count reset to 1.
                            case -1:

                                long curTime = System.currentTimeMillis();

                                if (curTime - mLastFailTime > FAIL_TIME_FRAME) {
                                    mTimesFailed = 1;
                                    mLastFailTime = curTime;

                                    ULog.d(TAG, TAG + " " + mTimesFailed + " fail within FAIL_TIME_FRAME");
                                } else {
                                    mTimesFailed++;

                                    if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
                                        ULog.d(TAG, TAG + " too many fails, aborting playback");
                                        if (playerEngineListener != null) {
                                            playerEngineListener.onTrackStreamError();
                                        }
                                        stop();
                                        value = true;
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        return value;
                    }
                });

                ULog.d(TAG, "Player [buffering] " + mp.playPath);
                // The flag is set before prepare(), which blocks until the source is ready; it
                // stays true until onPrepared clears it.
                mp.preparing = true;
                mp.prepare();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (mSurfaceHolder != null) {
                    mp.setDisplay(mSurfaceHolder);
                }

                if (playerEngineListener != null) {
                    // Signals a new track with a null argument once setup succeeds.
                    playerEngineListener.onTrackChanged(null);
                }

            } catch (Exception e) {
                // Any setup failure yields null, so play() skips starting. The half-built player
                // is released here.
                LogUtil.exception(e);
                mp.release();
                mp = null;
            }
        } else {
            if (playerEngineListener != null) {
                playerEngineListener.onTrackStreamError();
            }
            this.stop();
            mp = null;
        }

        return mp;
    }

    public boolean isPlaying() {
        try {
            // False while preparing; an exception from isPlaying() in an invalid state is logged
            // and also yields false.
            return mp != null && !mp.preparing && mp.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isStop() {
        // True only when no player exists, that is before the first build or after cleanUp(); a
        // paused player counts as not stopped.
        return mp == null;
    }


    public void setListener(PlayerEngineListener listener) {
        playerEngineListener = listener;
    }

    /**
     * 快进功能
     */
    public void forward(int viewWidth) {
        try {
            // viewWidth is taken as a millisecond offset and passed straight to seekTo(); a
            // missing player or an invalid state ends in the caught exception.
            mp.seekTo(mp.getCurrentPosition() + viewWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快退功能
     */
    public void rewind(int viewWidth) {
        try {
            mp.seekTo(mp.getCurrentPosition() - viewWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将播放的进度跳转到当前的位置
     * 位置是毫秒数
     */
    public void seekToPosition(int nowPosition) {
        try {
            // Seeks are ignored while there is no player or it is still preparing.
            if (mp != null && !mp.preparing) {
                mp.seekTo(nowPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDuration() {
        // Keeps the first non-zero value; while no player exists it returns the cached value,
        // which may be 0.
        if (duration == 0) {
            if (mp != null) {
                duration = mp.getDuration();
            }
        }
        return duration;
    }

    public void setPlayerSurfaceHolder(SurfaceHolder mSurfaceHolders) {
        // The holder is attached only inside build(), so it must be set before play() creates the
        // player.
        mSurfaceHolder = mSurfaceHolders;
    }

    @SuppressLint("NewApi")
    public Bitmap getVideoFrame() {
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String timeString = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);

            // Metadata duration is in milliseconds, and getFrameAtTime takes microseconds, hence
            // the factor of 1000.
            long titalTime = Long.parseLong(timeString) * 1000;
            long videoPosition = 0;
            try {
                int videoLength = mp.getDuration();
                videoPosition = mp.getCurrentPosition() * titalTime / videoLength;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (videoPosition > 0) {
                bmp = retriever.getFrameAtTime(
                        videoPosition,
                        MediaMetadataRetriever.OPTION_CLOSEST);
            }
        } catch (Exception ex) {
            LogUtil.exception(ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

        return bmp;
    }

    /**
     * preparing blocks start and seek until onPrepared runs, playAfterPrepare records a start
     * requested during preparation, and playPath tells play() whether the path changed.
     */
    private class InternalMediaPlayer extends MediaPlayer {
        public boolean preparing = false;
        public boolean playAfterPrepare = false;
        public String playPath;
    }
}
