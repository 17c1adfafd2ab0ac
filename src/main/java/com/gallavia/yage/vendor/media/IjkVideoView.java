/*
 * Wraps one ijkplayer media player in a FrameLayout that holds a render view at index 0 and a
 * cover ImageView above it. setVideoPath parses the url, and openVideo builds an IjkMediaPlayer,
 * attaches this view's listeners and surface, and prepares it asynchronously; the prepared
 * callback then applies the speed, seek and start that callers asked for earlier through mSpeed,
 * mSeekWhenPrepared and mTargetState. The newest player is also kept in the static sMediaPlayer,
 * with its state in sCurrentState, so a later view can adopt it in attachBackgroundPlayer once its
 * MediaPlayerService binding connects. The constructor binds the service and registers the close
 * receiver, and unbindService undoes both.
 */
package com.gallavia.yage.vendor.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video surface of LttPlayer: plays one url through an ijkplayer IMediaPlayer on a
 * SurfaceView (or a TextureView after toggleRender), with a cover image over it for audio posts
 * and until the first video frame.
 * <p>
 * Background play is on: the player outlives the view (onDestroy of LttPlayer only unbinds), so a
 * post that is still playing goes on when the list row is built again, and the view binds
 * MediaPlayerService to keep the process up meanwhile. The OnServiceConnectedListener hears when
 * that binding is up, which is when the callers start or continue playback. The broadcast
 * "ijk_videoview_close", sent when a video screen closes, stops that background player.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * Action of the broadcast whose receipt stops and releases the player, whether it is this
     * view's own or the shared one.
     */
    private static final String ACTION_CLOSE = "ijk_videoview_close";

    /**
     * mCurrentState and sCurrentState hold one of these; only PREPARED, PLAYING, PAUSED and
     * PLAYBACK_COMPLETED pass isInPlaybackState.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * The aspect ratios of setAspectRatio, by index.
     */
    private static final int AR_ASPECT_FIT_PARENT = 0;
    private static final int AR_ASPECT_FILL_PARENT = 1;
    /**
     * Shows the video at its own pixel size, shrunk only on a side where it exceeds the view.
     */
    private static final int AR_ASPECT_WRAP_CONTENT = 2;
    private static final int AR_MATCH_PARENT = 3;
    private static final int AR_16_9_FIT_PARENT = 4;
    private static final int AR_4_3_FIT_PARENT = 5;

    /**
     * The one background player, shared by the views that show it, and its state.
     */
    private static IMediaPlayer sMediaPlayer;
    /**
     * Shared by every instance; setState writes it only while the writing view's player is the
     * shared one, and it returns to IDLE whenever the shared player is released.
     */
    private static int sCurrentState = STATE_IDLE;

    private IMediaPlayer mMediaPlayer;
    private Uri mUri;
    /**
     * What the caller last asked for, kept apart from mCurrentState so that a start requested
     * while the player is preparing is carried out in the prepared callback.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Seek position in ms to apply once prepared; 0 means none, so a queued seek to the very start
     * is not replayed.
     */
    private int mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    private boolean mLooping;
    private float mSpeed = 1.0f;
    private long mBufferSize;
    /**
     * Audio posts keep the cover visible even after the first frame renders.
     */
    private MediaType mMediaType = MediaType.Video;

    private View mRenderView;
    /**
     * At most one of these two is set while its surface exists: the holder for a SurfaceView, the
     * Surface for a TextureView; bindDisplay uses whichever one is set.
     */
    private SurfaceHolder mSurfaceHolder;
    private Surface mSurface;
    private final ImageView mCoverView;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayerService.OnIjkVideoViewStatusListener mOnIjkVideoViewStatusListener;
    private OnServiceConnectedListener mOnServiceConnectedListener;

    /**
     * These flags keep unbindService from unregistering or unbinding twice, which Context rejects
     * with an exception.
     */
    private boolean mServiceBound;
    private boolean mReceiverRegistered;
    /**
     * True between onServiceConnected and either onServiceDisconnected or unbindService; it lets
     * setOnServiceConnectedListener fire at once when the listener is set late.
     */
    private boolean mServiceConnected;
    private Context mAppContext;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context outlives this view, so the receiver and the binding made with it
        // are not tied to the hosting activity; unbindService uses the same context.
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // setRenderView inserts the render view at index 0, so the cover added next stays on top
        // of it.
        setRenderView(new SurfaceView(context));
        mCoverView = new ImageView(context);
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverView.setVisibility(GONE);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Binding starts in the constructor, but the connection callback arrives later on the main
        // thread, and only then is the shared player adopted.
        bindService();
    }

    // ---- service binding ----

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The shared player is adopted before the listener is notified, so a listener that
            // calls start already sees that player and its state.
            mServiceConnected = true;
            attachBackgroundPlayer();
            if (mOnServiceConnectedListener != null) {
                mOnServiceConnectedListener.serviceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceConnected = false;
        }
    };

    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE.equals(intent.getAction())) {
                stopPlayback();
            }
        }
    };

    private void bindService() {
        try {
            mAppContext.registerReceiver(mCloseReceiver, new IntentFilter(ACTION_CLOSE));
            mReceiverRegistered = true;
            // bindService returns false when the service cannot be bound, and then no unbind is
            // attempted later.
            mServiceBound = mAppContext.bindService(new Intent(mAppContext, MediaPlayerService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Drops the service binding and the close receiver. The background player keeps playing.
     */
    public void unbindService() {
        try {
            // Each flag is cleared before its call, so an exception from the call still leaves the
            // view marked as unbound.
            if (mReceiverRegistered) {
                mReceiverRegistered = false;
                mAppContext.unregisterReceiver(mCloseReceiver);
            }
            if (mServiceBound) {
                mServiceBound = false;
                mServiceConnected = false;
                mAppContext.unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Set before or after the binding is up; in the latter case the listener hears it at once.
     */
    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        mOnServiceConnectedListener = listener;
        if (listener != null && mServiceConnected) {
            listener.serviceConnected();
        }
    }

    public boolean isBackgroundPlayEnabled() {
        return true;
    }

    /**
     * Takes over the background player left by an earlier view, so continuePlay shows it here.
     */
    private void attachBackgroundPlayer() {
        // Adoption happens only when this view has no player of its own; a view that has already
        // opened a url keeps that player.
        if (mMediaPlayer == null && sMediaPlayer != null) {
            mMediaPlayer = sMediaPlayer;
            bindListeners(mMediaPlayer);
            bindDisplay();
            // Size and state are copied from the running player, because the callbacks that
            // reported them fired on the earlier view.
            mVideoWidth = mMediaPlayer.getVideoWidth();
            mVideoHeight = mMediaPlayer.getVideoHeight();
            // mTargetState copies the shared state too, so a prepare still in progress ends in a
            // start only if the shared player was already marked as playing.
            mCurrentState = sCurrentState;
            mTargetState = sCurrentState;
            requestLayout();
        }
    }

    // ---- render view ----

    private void setRenderView(View renderView) {
        // The old surface is detached from the player before its view leaves the layout, so the
        // player stops drawing into a surface that is being torn down.
        if (mRenderView != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
            removeView(mRenderView);
        }
        // Both are cleared because the new view's surface arrives later through its callback;
        // until then bindDisplay attaches nothing.
        mSurfaceHolder = null;
        mSurface = null;
        mRenderView = renderView;
        if (renderView instanceof SurfaceView) {
            ((SurfaceView) renderView).getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mSurfaceHolder = holder;
                    // The surface may appear before or after the player exists; whichever of the
                    // two comes second calls bindDisplay and links them.
                    bindDisplay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    mSurfaceHolder = null;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(null);
                    }
                }
            });
        } else if (renderView instanceof TextureView) {
            ((TextureView) renderView).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // Each SurfaceTexture gets a new Surface wrapped around it, and that Surface
                    // is released in onSurfaceTextureDestroyed.
                    mSurface = new Surface(surfaceTexture);
                    bindDisplay();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(null);
                    }
                    if (mSurface != null) {
                        mSurface.release();
                    }
                    mSurface = null;
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
        // Index 0 keeps the render view beneath the cover; CENTER gravity centres the size that
        // onMeasure chooses, e.g. with bars above and below a wide video.
        addView(renderView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void bindDisplay() {
        if (mMediaPlayer == null) {
            return;
        }
        // The SurfaceView holder is tried first; setRenderView clears both, so only the current
        // render view's surface is ever set here.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        } else if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    /**
     * Switches between the SurfaceView and the TextureView render.
     */
    public void toggleRender() {
        // Rebuilding the render view detaches the player's display, and the player is attached
        // again when the new surface is created.
        setRenderView(mRenderView instanceof SurfaceView ? new TextureView(getContext()) : new SurfaceView(getContext()));
    }

    /**
     * Takes one of the AR_ constants; any other value falls to onMeasure's default branch and uses
     * the video's own ratio.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame measures itself and the cover as usual; only the render view is then measured
        // again to the chosen size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mRenderView == null || width == 0 || height == 0) {
            return;
        }
        int renderWidth = width;
        int renderHeight = height;
        float viewRatio = (float) width / height;
        // Zero means there is no ratio to keep, either for MATCH_PARENT or while the video size is
        // unknown, and then the render view fills the frame.
        float videoRatio = 0;
        switch (mAspectRatio) {
            case AR_16_9_FIT_PARENT:
                videoRatio = 16f / 9f;
                break;
            case AR_4_3_FIT_PARENT:
                videoRatio = 4f / 3f;
                break;
            case AR_MATCH_PARENT:
                break;
            default:
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    videoRatio = (float) mVideoWidth / mVideoHeight;
                }
                break;
        }
        // Worked case: a 1080 x 1080 view and a 1920 x 1080 video give a videoRatio of about 1.78
        // against a viewRatio of 1, so FIT keeps width 1080 and sets height 1080 / 1.78 = 607,
        // while FILL flips wider and sets width 1080 * 1.78 = 1920, larger than the view.
        if (videoRatio > 0) {
            boolean wider = videoRatio > viewRatio;
            if (mAspectRatio == AR_ASPECT_FILL_PARENT) {
                wider = !wider;
            }
            // WRAP_CONTENT clamps each side of the video size to the view separately.
            if (mAspectRatio == AR_ASPECT_WRAP_CONTENT && mVideoWidth > 0) {
                renderWidth = Math.min(mVideoWidth, width);
                renderHeight = Math.min(mVideoHeight, height);
            } else if (wider) {
                renderHeight = (int) (width / videoRatio);
            } else {
                renderWidth = (int) (height * videoRatio);
            }
        }
        // EXACTLY fixes the render view's size, and the layout pass then centres it through its
        // CENTER gravity.
        mRenderView.measure(MeasureSpec.makeMeasureSpec(renderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(renderHeight, MeasureSpec.EXACTLY));
    }

    // ---- cover ----

    /**
     * Shows the image at url over the video; a video hides it at its first frame.
     */
    public void setImageView(String url) {
        // The cover is made visible before the load starts, so the image shows as soon as Glide
        // delivers it.
        mCoverView.setVisibility(VISIBLE);
        try {
            // Glide.with throws for a destroyed activity context, which is caught and logged here.
            Glide.with(getContext()).load(url).into(mCoverView);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * This only decides whether the first-frame info hides the cover, so it must be set before
     * playback starts.
     */
    public void setmMediaType(MediaType mediaType) {
        mMediaType = mediaType;
    }

    // ---- playback ----

    public void setVideoPath(String path) {
        mUri = Uri.parse(path);
        // A new url drops any seek queued for the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Starts the url set by setVideoPath as soon as it is prepared.
     */
    public void play() {
        // While the player is still preparing, start only records PLAYING as the target, and the
        // prepared callback then starts it.
        start();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // Releases this view's player, or, if it has none, the shared one left by another view, so
        // the shared player is replaced rather than left playing; the target state is kept, so an
        // earlier play request survives.
        release(false);
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Focus is requested without a listener, so focus changes caused by other apps are not
            // observed here.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        try {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            // A positive mBufferSize becomes ijkplayer's max-buffer-size option, set on the new
            // player before it prepares.
            if (mBufferSize > 0) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", mBufferSize);
            }
            mMediaPlayer = ijkMediaPlayer;
            bindListeners(mMediaPlayer);
            mCurrentBufferPercentage = 0;
            String scheme = mUri.getScheme();
            // A bare path or a file: uri goes in as a filesystem path; other schemes, such as
            // http, go through the overload that takes the context.
            if (scheme == null || "file".equals(scheme)) {
                mMediaPlayer.setDataSource(mUri.getPath());
            } else {
                mMediaPlayer.setDataSource(mAppContext, mUri);
            }
            // The surface is attached now if one already exists; otherwise the surface callback
            // attaches it when it appears.
            bindDisplay();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.prepareAsync();
            // The player is published as the shared one before the state change, so setState below
            // also records PREPARING in sCurrentState.
            sMediaPlayer = mMediaPlayer;
            setState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtil.exception(e);
            setState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            // Reports the failure through the same error path as player errors, so the caller's
            // error listener is told.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Used for both a fresh player and an adopted one, so callbacks from the shared player reach
     * the view that now shows it.
     */
    private void bindListeners(IMediaPlayer mp) {
        mp.setOnPreparedListener(mPreparedListener);
        mp.setOnVideoSizeChangedListener(mSizeChangedListener);
        mp.setOnCompletionListener(mCompletionListener);
        mp.setOnErrorListener(mErrorListener);
        mp.setOnInfoListener(mInfoListener);
        mp.setOnBufferingUpdateListener(mBufferingUpdateListener);
    }

    private void setState(int state) {
        // Only the view holding the shared player updates the shared state, so a view whose player
        // is not shared cannot overwrite it.
        if (mMediaPlayer != null && mMediaPlayer == sMediaPlayer) {
            sCurrentState = state;
        }
        mCurrentState = state;
    }

    /**
     * This view's last known player state; start refreshes it from sCurrentState when this view
     * holds the shared player, since another view may have changed that player.
     */
    private int mCurrentState = STATE_IDLE;

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            setState(STATE_PREPARED);
            // A speed set before preparation is applied here, because setSpeed applies it directly
            // only while in a playback state.
            if (mSpeed != 1.0f) {
                applySpeed();
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            requestLayout();
            // The queued seek runs first and the queued start second, so playback begins at the
            // requested position.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completion also sets the target, so a later prepare does not start on its own;
            // PLAYBACK_COMPLETED still passes isInPlaybackState, so start can play again.
            setState(STATE_PLAYBACK_COMPLETED);
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnIjkVideoViewStatusListener != null) {
                mOnIjkVideoViewStatusListener.pause();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtil.d("IjkVideoView error: " + what + "," + extra);
            setState(STATE_ERROR);
            mTargetState = STATE_ERROR;
            // The event counts as handled only when a caller's listener exists and returns true.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // MEDIA_INFO_VIDEO_RENDERING_START marks the first drawn frame; audio posts keep the
            // cover as their only picture.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mMediaType != MediaType.Audio) {
                mCoverView.setVisibility(GONE);
            }
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The last percentage the player reported; getBufferPercentage returns it while a
            // player exists.
            mCurrentBufferPercentage = percent;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setmOnIjkVideoViewStatusListener(MediaPlayerService.OnIjkVideoViewStatusListener l) {
        mOnIjkVideoViewStatusListener = l;
    }

    /**
     * Releases this view's player; clearTargetState also forgets that it should play.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            IMediaPlayer mp = mMediaPlayer;
            mMediaPlayer = null;
            // The shared reference is cleared before reset and release, so no other view can adopt
            // a player that is being released.
            if (mp == sMediaPlayer) {
                sMediaPlayer = null;
                sCurrentState = STATE_IDLE;
            }
            mp.reset();
            mp.release();
        } else if (sMediaPlayer != null) {
            // A new url replaces the background player of an earlier view.
            IMediaPlayer mp = sMediaPlayer;
            sMediaPlayer = null;
            sCurrentState = STATE_IDLE;
            mp.reset();
            mp.release();
        }
        // The local state always returns to IDLE; the target survives unless clearTargetState is
        // set, which lets openVideo keep a pending play request.
        mCurrentState = STATE_IDLE;
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
    }

    public void stopPlayback() {
        // Read before release clears both references, so the listener is told to pause only when
        // there was a player to stop.
        boolean wasActive = mMediaPlayer != null || sMediaPlayer != null;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        } else if (sMediaPlayer != null) {
            sMediaPlayer.stop();
        }
        release(true);
        if (wasActive && mOnIjkVideoViewStatusListener != null) {
            mOnIjkVideoViewStatusListener.pause();
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        // An adopted shared player may have been paused or started by another view, so its shared
        // state is copied in first.
        if (mMediaPlayer != null && mMediaPlayer == sMediaPlayer) {
            mCurrentState = sCurrentState;
        }
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
            if (mOnIjkVideoViewStatusListener != null) {
                mOnIjkVideoViewStatusListener.playing();
            }
        }
        // Set even when nothing can start yet, so the prepared callback starts playback later.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
            if (mOnIjkVideoViewStatusListener != null) {
                mOnIjkVideoViewStatusListener.pause();
            }
        }
        // Recorded even before prepare, which cancels a pending start, because onPrepared starts
        // only when the target is PLAYING.
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        // Outside a playback state the duration is reported as -1, while getCurrentPosition
        // reports 0 in that case.
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // A direct seek clears any queued one, so onPrepared does not repeat it later.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        // The value is also stored, so openVideo applies it to every later player.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isInPlaybackState()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Speed is a method of IjkMediaPlayer rather than of IMediaPlayer, so players of any other
        // type keep their speed.
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(mSpeed);
        }
    }

    /**
     * The most bytes the player buffers ahead, from the next url on.
     */
    public void setBufferSize(long bufferSize) {
        mBufferSize = bufferSize;
    }

    /**
     * Fired once the MediaPlayerService binding connects, after any shared player has been
     * adopted, or at once if it is set after that.
     */
    public interface OnServiceConnectedListener {
        void serviceConnected();
    }
}
