/*
 * Drives one Android MediaPlayer at a time over the selected track of a Playlist and reports every
 * state change to a PlayerEngineListener. play and pause post their work to a Handler 100 ms
 * later, so requests run on the handler's thread in the order they were made. play builds a new
 * player whenever the selected track's path differs from the current player's path. build prepares
 * the player asynchronously, and its preparing and playAfterPrepare flags hold a start request
 * until onPrepared calls play again. While playing, mUpdateTimeTask reports the position every 500
 * ms.
 */
package com.gallavia.ksing.player;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.KShareApplication;

import java.io.File;

public class PlayerEngineImpl implements PlayerEngine {

    protected static final String TAG = "PlayerEngineImpl";
    private static final long TIME_UPDATE = 500;

    /**
     * playPath lets play tell whether the selected track changed. preparing is true from
     * prepareAsync until onPrepared. playAfterPrepare records a play request that arrived during
     * preparation.
     */
    private class InternalMediaPlayer extends MediaPlayer {
        public String playPath;
        public boolean preparing = false;
        public boolean playAfterPrepare = false;
    }

    private InternalMediaPlayer mCurrentMediaPlayer;
    private PlayerEngineListener mPlayerEngineListener;
    private Playlist mPlaylist = null;
    private Playlist prevPlaylist = null;
    private SurfaceHolder mSurfaceHolder;
    private int duration;

    /**
     * Reposts itself every TIME_UPDATE ms as long as a listener is set. After cleanUp nulls the
     * player, the loop keeps rescheduling but reports nothing.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (mPlayerEngineListener != null) {
                    if (mCurrentMediaPlayer != null) {
                        mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getCurrentPosition());
                    }
                    mHandler.postDelayed(this, TIME_UPDATE);
                }
            } catch (Exception aE) {
                aE.printStackTrace();
            }
        }
    };

    /**
     * With these values, an error with code -1 stops playback on the third occurrence within one
     * second of the first, for example at 0, 300 and 600 ms.
     */
    private final static long FAIL_TIME_FRAME = 1000; // 1s
    private final static int ACCEPTABLE_FAIL_NUMBER = 2;
    /**
     * mLastFailTime marks the start of the current failure window and only moves when a new window
     * opens.
     */
    private long mLastFailTime = 0;
    private long mTimesFailed = 0;
    private Handler mHandler = new Handler();

    @Override
    public void next() {
        if (mPlaylist != null) {
            mPlaylist.selectNext();
            play();
        }
    }

    @Override
    public void openPlaylist(Playlist aPlaylist) {
        if (!aPlaylist.isEmpty()) {
            prevPlaylist = mPlaylist;
            mPlaylist = aPlaylist;
        } else {
            mPlaylist = null;
        }
    }

    @Override
    public void pause() {
        try {
            // Uses the same 100 ms delay as play, so a pause issued after a play runs after it.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mCurrentMediaPlayer != null) {
                            // While preparing there is nothing to pause yet, so the pending start
                            // is cancelled instead.
                            if (mCurrentMediaPlayer.preparing) {
                                mCurrentMediaPlayer.playAfterPrepare = false;
                            } else if (mCurrentMediaPlayer.isPlaying()) {
                                mCurrentMediaPlayer.pause();
                                if (mPlayerEngineListener != null) {
                                    mPlayerEngineListener.onTrackPause();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, 100);
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    /**
     * True only when a prepared player holds the selected track's path and is not playing. Any
     * exception, such as one from a missing playlist, gives false.
     */
    @Override
    public boolean isPausing() {
        boolean ret = false;
        try {
            if ((mCurrentMediaPlayer != null) && !mCurrentMediaPlayer.preparing) {
                String path = getPlayPath(mPlaylist.getSelectedTrack());
                if (path != null && path.equals(mCurrentMediaPlayer.playPath)) {
                    if (!mCurrentMediaPlayer.isPlaying()) {
                        ret = true;
                    }
                }
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
        return ret;
    }

    @SuppressLint({
            "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi"
    })
    @Override
    public void play() {
        try {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mPlaylist == null) {
                        return;
                    }

                    String path = getPlayPath(mPlaylist.getSelectedTrack());

                    // The listener can veto the start. It must be set before this runs, because
                    // there is no null check here and the outer try does not cover the posted
                    // runnable.
                    if (!mPlayerEngineListener.onTrackStart()) {
                        return;
                    }

                    // onTrackStart has already fired at this point, even when the path turns out
                    // to be empty.
                    if (TextUtils.isEmpty(path) || mPlaylist == null) {
                        return;
                    }

                    if (mCurrentMediaPlayer == null) {
                        mCurrentMediaPlayer = build(path);
                    }
                    // On a track change the old player is released before a new one is built. If
                    // build returns null, the next play tries again.
                    if ((mCurrentMediaPlayer != null) && (path != null) && !path.equals(mCurrentMediaPlayer.playPath)) {
                        cleanUp();
                        mCurrentMediaPlayer = build(path);
                    }

                    if (mCurrentMediaPlayer != null) {
                        // onPrepared will call play again, and that call reaches the start branch
                        // below.
                        if (mCurrentMediaPlayer.preparing) {
                            mCurrentMediaPlayer.playAfterPrepare = true;
                        } else if (!mCurrentMediaPlayer.isPlaying()) {
                            KShareApplication.getInstance();

                            // Removing before posting keeps a single progress loop, even across
                            // repeated play calls.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            mHandler.postDelayed(mUpdateTimeTask, TIME_UPDATE);

                            mCurrentMediaPlayer.start();
                        }
                    }
                }
            }, 100);

        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    @Override
    public void prev() {
        if (mPlaylist != null) {
            mPlaylist.selectPrev();
            play();
        }
    }

    @Override
    public void skipTo(int aIndex) {
        mPlaylist.select(aIndex);
        play();
    }

    /**
     * Releases the player and notifies onTrackStop; the playlist and its selection stay as they
     * are.
     */
    @Override
    public void stop() {
        cleanUp();
        if (mPlayerEngineListener != null) {
            mPlayerEngineListener.onTrackStop();
        }
    }

    @SuppressLint({
            "NewApi", "NewApi"
    })
    private void cleanUp() {
        // stop can throw IllegalStateException on a player that is not prepared. finally still
        // releases it and nulls the field, so the next play builds a fresh one.
        if (mCurrentMediaPlayer != null) {
            try {
                mCurrentMediaPlayer.stop();
            } catch (IllegalStateException e) {
            } finally {
                mCurrentMediaPlayer.reset();
                mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = null;
            }
        }
    }

    /**
     * Returns the topic's song base URL, or null for a null topic.
     */
    private String getPlayPath(KTopic weibo) {
        String path = null;
        if (weibo != null) {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                path = weibo.getSongBaseUrl();
            }
        }
        return path;
    }

    /**
     * Resets the cached duration for the new track. An empty path reports a stream error and
     * stops, and null is returned.
     */
    private InternalMediaPlayer build(String aWorkId) {
        duration = 0;
        InternalMediaPlayer mp = new InternalMediaPlayer();
        String path = aWorkId;
        if (path == null || path.length() == 0) {
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackStreamError();
            }
            this.stop();
            return null;
        }
        try {
            mp.setDataSource(path);
            mp.playPath = path;
            // Completion only reports onTrackStop; it does not advance the playlist.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayerEngineListener != null) {
                        mPlayerEngineListener.onTrackStop();
                    }
                }
            });

            // sap gives the callback the subclass fields that the MediaPlayer parameter lacks.
            final InternalMediaPlayer sap = mp;
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    sap.preparing = false;
                    // With no pending request, the player just stays prepared and a later play
                    // starts it directly. With one, duration is read once ready and play now
                    // starts it.
                    if (sap.playAfterPrepare) {
                        sap.playAfterPrepare = false;
                        duration = mp.getDuration();
                        mPlayerEngineListener.onTrackPlay();
                        play();
                    }
                }
            });

            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (mPlayerEngineListener != null) {
                        mPlayerEngineListener.onTrackBuffering(percent);
                    }
                }
            });

            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (mPlayerEngineListener != null) {
                        mPlayerEngineListener.onVideoSizeChange(width, height);
                    }
                }
            });

            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled. Returning false lets MediaPlayer
                    // go on to call the completion listener.
                    boolean ret = false;
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        ret = true;
                        if (mPlayerEngineListener != null) {
                            mPlayerEngineListener.onTrackStreamError();
                        }
                        stop();
                    } else if (what == -1) {
                        // If more than FAIL_TIME_FRAME has passed since the window opened, a new
                        // window starts with a count of 1.
                        long t = System.currentTimeMillis();
                        if ((t - mLastFailTime) > FAIL_TIME_FRAME) {
                            mTimesFailed = 1;
                            mLastFailTime = t;
                        } else {
                            mTimesFailed++;
                            if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
                                ret = true;
                                if (mPlayerEngineListener != null) {
                                    mPlayerEngineListener.onTrackStreamError();
                                }
                                stop();
                            }
                        }
                    }

                    return ret;
                }
            });
            // Set before prepareAsync so that play, pause, seekToPosition and isPlaying treat the
            // player as not ready until onPrepared clears it.
            mp.preparing = true;
            mp.prepareAsync();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mSurfaceHolder != null) {
                mp.setDisplay(mSurfaceHolder);
            }
            if (mPlayerEngineListener != null) {
                // A playlist must be open here, since the selected track is read without a null
                // check.
                mPlayerEngineListener.onTrackChanged(mPlaylist.getSelectedTrack());
            }
        } catch (Exception aE) {
            // Any failure during setup, such as a bad data source, releases the half-built player.
            // play then does nothing because the result is null.
            LogUtil.exception(aE);
            mp.release();
            return null;
        }
        return mp;
    }

    @Override
    public Playlist getPlaylist() {
        return this.mPlaylist;
    }

    @Override
    public boolean isPlaying() {
        boolean ret = false;
        try {
            // Reports false while preparing, even if a start is queued.
            if ((mCurrentMediaPlayer != null) && !mCurrentMediaPlayer.preparing) {
                ret = mCurrentMediaPlayer.isPlaying();
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
        return ret;
    }

    @Override
    public void setListener(PlayerEngineListener aListener) {
        mPlayerEngineListener = aListener;
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode) {
        // Throws if no playlist is open; the same holds for getPlaybackMode.
        mPlaylist.setPlaylistPlaybackMode(aMode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return mPlaylist.getPlaylistPlaybackMode();
    }

    @Override
    public void forward(int milliseconds) {
        try {
            // The target is not clamped here. A null player or a bad state is caught and only
            // logged; rewind behaves the same way.
            mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() + milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rewind(int milliseconds) {
        try {
            mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() - milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prevList() {
        // openPlaylist stores the current list as prevPlaylist, so calling prevList twice switches
        // back and forth between two lists.
        if (prevPlaylist != null) {
            openPlaylist(prevPlaylist);
            play();
        }
    }

    @Override
    public void seekToPosition(int progress) {
        try {
            // Seeks made while preparing are dropped, not queued.
            if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
                mCurrentMediaPlayer.seekTo(progress);
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    @Override
    public int getDuration() {
        // 0 means unknown, so the player is asked again on each call until it gives a non-zero
        // value; build resets the cache for each new track.
        if (this.duration == 0 && mCurrentMediaPlayer != null) {
            this.duration = mCurrentMediaPlayer.getDuration();
        }
        return this.duration;
    }

    @Override
    public void setPlayerSurfaceHolder(SurfaceHolder aSurfaceHolder) {
        mSurfaceHolder = aSurfaceHolder;
    }

    @Override
    public MediaPlayer getMyCurrentMedia() {
        return this.mCurrentMediaPlayer;
    }
}
