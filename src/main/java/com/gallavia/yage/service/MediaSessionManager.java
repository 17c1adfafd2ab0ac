/*
 * Process-wide singleton that exposes playback to the system through a MediaSessionCompat. init
 * must be called with the service before anything else; it creates and activates the session with
 * a callback that forwards play, pause, skip, stop and seek requests to the AudioPlayer singleton.
 * updatePlaybackState copies AudioPlayer's state and position into the session. updateMetaData
 * publishes the song's text fields at once and adds the cover later through a Glide target.
 */
package com.gallavia.yage.service;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

public class MediaSessionManager {
    private static final String TAG = "MediaSessionManager";
    /**
     * The actions advertised with every playback state; controllers learn which buttons the
     * session supports from this mask.
     */
    private static final long MEDIA_SESSION_ACTIONS =
            PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackStateCompat.ACTION_PLAY |
                    PlaybackStateCompat.ACTION_PAUSE |
                    PlaybackStateCompat.ACTION_STOP |
                    PlaybackStateCompat.ACTION_SEEK_TO;
    private AudioPlayerService playService;
    private MediaSessionCompat mediaSession;

    /**
     * The holder class defers creating the instance until the first get call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    private MediaSessionManager() {
    }

    public void init(AudioPlayerService playService) {
        this.playService = playService;
        setupMediaSession();
    }

    /**
     * 设置mediaSession
     */
    private void setupMediaSession() {
        try {
            // If this throws, mediaSession stays null; updatePlaybackState checks for that.
            mediaSession = new MediaSessionCompat(playService, TAG);
            // Without these flags, media button and transport control events would not reach the
            // callback.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(callback);
            mediaSession.setActive(true);//激活按键
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        // Play and pause both go to the same toggle; play only toggles when the player is neither
        // playing nor preparing.
        @Override
        public void onPlay() {
            if (!AudioPlayer.getInstance().isPlaying() && !AudioPlayer.getInstance().isPreparing())
                AudioPlayer.getInstance().playPause();
        }

        @Override
        public void onPause() {
            AudioPlayer.getInstance().playPause();
        }

        @Override
        public void onSkipToNext() {
            AudioPlayer.getInstance().next();
        }

        @Override
        public void onSkipToPrevious() {
            AudioPlayer.getInstance().prev();
        }

        @Override
        public void onStop() {
            AudioPlayer.getInstance().stop();
        }

        @Override
        public void onSeekTo(long pos) {
            // The position is narrowed to int before it is passed on.
            AudioPlayer.getInstance().seekTo((int) pos);
        }
    };

    /**
     * 更新[播放控制]按钮状态
     */
    public void updatePlaybackState() {
        try {
            // Preparing is reported as playing, so controllers show a pause button while a song
            // loads.
            int state = AudioPlayer.getInstance().isPlaying() || AudioPlayer.getInstance().isPreparing() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            if (mediaSession != null)
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setActions(MEDIA_SESSION_ACTIONS)
                        .setState(state, AudioPlayer.getInstance().getPlayPosition(), 1.0f)
                        .build());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * 更新锁屏信息metaData
     */
    public void updateMetaData(final KSong music) {
        if (music == null) {
            // Passing null clears the metadata shown by controllers.
            mediaSession.setMetadata(null);
        } else {
            try {
                // The target holds only weak references, so a pending cover load does not keep the
                // song or the session alive.
                MediaSimpleTarget mediaSimpleTarget = new MediaSimpleTarget(music, mediaSession);
                // Text metadata is set right away; the cover is added once the bitmap loads.
                mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getName())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getSinger())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.getSinger())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, music.getSinger())
                        .build());
                // With no service or no cover URL, only the text metadata is published.
                if (playService != null && !TextUtils.isEmpty(music.getAlbum_cover()))
                    Glide.with(playService).asBitmap().load(music.getAlbum_cover()).into(mediaSimpleTarget);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * setMetadata replaces the whole set, so the target repeats the text fields along with the
     * art; if the song or session has been collected, the cover is dropped.
     */
    private static class MediaSimpleTarget extends SimpleTarget<Bitmap> {

        private final WeakReference<KSong> weakReferenceActivity;
        private final WeakReference<MediaSessionCompat> mediaSessionCompatWeakReference;

        public MediaSimpleTarget(KSong music, MediaSessionCompat mediaSession) {
            this.weakReferenceActivity = new WeakReference<>(music);
            this.mediaSessionCompatWeakReference = new WeakReference<>(mediaSession);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            KSong music = weakReferenceActivity.get();
            MediaSessionCompat mediaSession = mediaSessionCompatWeakReference.get();
            if (music == null || mediaSession == null) {
                return;
            }
            // A recycled bitmap, or one with no config, is not published.
            if (resource == null || resource.isRecycled() || resource.getConfig() == null) {
                return;
            }
            try {
                MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getName())// 曲名
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getSinger())// 演唱者
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.getSinger())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, music.getSinger())
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource);//封面
                mediaSession.setMetadata(metaData.build());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

}
