/*
 * Routes playback commands from the UI to a player engine that the service side registers through
 * setConcretePlayerEngine. Until an engine is set, the IntentPlayerEngine returned by
 * getPlayerEngineInterface either starts PlayerService with an action string (play, next, prev,
 * stop, bind_listener) or does nothing, and its queries fall back to false, 0 or null. The
 * playlist, listener and surface holder are stored here first, so they are kept while no service
 * engine is set. Before play, next or prev, playlistCheck hands the stored playlist to a service
 * engine that has none.
 */
package com.gallavia.yage.vendor.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.ksing.player.PlayerEngine;
import com.gallavia.ksing.player.PlayerEngineListener;
import com.gallavia.ksing.player.PlayerService;
import com.gallavia.ksing.player.Playlist;

public class PlayerEngineManager {
    private PlayerEngineListener mPlayerEngineListener;
    private PlayerEngine mIntentPlayerEngine;
    private Playlist mPlaylist;
    public SurfaceHolder mSurfaceHolder;

    /**
     * Returns a KShareManager held by the holder class below; the JVM creates that instance once,
     * through class initialization, on the first call.
     */
    public static KShareManager get() {

        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static KShareManager instance = new KShareManager();
    }

    /**
     * Set by the service side; while it is null, every call in IntentPlayerEngine takes its
     * fallback path.
     */
    public PlayerEngine mServicePlayerEngine;
    /**
     * Activity 和 PlayService 交流的 ServicePlayerEngine
     */
    public void setConcretePlayerEngine(PlayerEngine s) {
        this.mServicePlayerEngine = s;
    }

    /**
     * 给UI界面使用的播放控制接口(通过Intent操作Service)
     */
    public PlayerEngine getPlayerEngineInterface() {
        // Created lazily and reused, so all callers share one facade over the same manager state.
        if (mIntentPlayerEngine == null) {
            mIntentPlayerEngine = new IntentPlayerEngine();
        }
        return mIntentPlayerEngine;
    }
    /**
     * Returns the listener last stored by setListener, or null before any.
     */
    public PlayerEngineListener fetchPlayerEngineListener() {

        return mPlayerEngineListener;
    }

    public Playlist getPlaylist() {
        // Created empty on first use, so callers never get null here.
        if (mPlaylist == null) {
            mPlaylist = new Playlist();
        }
        return mPlaylist;
    }

    private class IntentPlayerEngine implements PlayerEngine {
        @Override
        public Playlist getPlaylist() {
            return PlayerEngineManager.this.getPlaylist();
        }

        @Override
        public boolean isPlaying() {
            return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPlaying();
        }

        @Override
        public void next() {
            if (mServicePlayerEngine != null) {
                playlistCheck();
                mServicePlayerEngine.next();
            } else {
                startAction("next");
            }
        }

        @Override
        public void openPlaylist(Playlist playlist) {
            // Stored even without a service engine, so playlistCheck can hand it over later.
            mPlaylist = playlist;
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.openPlaylist(playlist);
        }

        @Override
        public void pause() {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.pause();
        }

        @Override
        public void play() {
            if (mServicePlayerEngine != null) {
                playlistCheck();
                mServicePlayerEngine.play();
            } else {
                startAction("play");
            }
        }

        @Override
        public void prev() {
            if (mServicePlayerEngine != null) {
                playlistCheck();
                mServicePlayerEngine.prev();
            } else {
                startAction("prev");
            }
        }

        @Override
        public void setListener(PlayerEngineListener playerEngineListener) {
            mPlayerEngineListener = playerEngineListener;
            // The action is sent when the new listener is non-null or a service engine exists;
            // clearing the listener while no engine is set sends nothing.
            if (mServicePlayerEngine != null || mPlayerEngineListener != null)
                startAction("bind_listener");
        }

        @Override
        public void skipTo(int index) {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.skipTo(index);
        }

        @Override
        public void stop() {
            // Unlike the other commands, stop always starts the service with its action, even when
            // an engine is set.
            startAction("stop");
        }

        /**
         * Starts PlayerService through the context from ContextHolder, passing the command as the
         * Intent action.
         */
        private void startAction(String action) {
            Intent intent = new Intent(ContextHolder.get().getContext(), PlayerService.class);
            intent.setAction(action);
            ContextHolder.get().getContext().startService(intent);
        }

        private void playlistCheck() {
            // Only fills a service engine that has no playlist; a playlist it already has is not
            // replaced.
            if (mServicePlayerEngine != null && mServicePlayerEngine.getPlaylist() == null && mPlaylist != null) {
                mServicePlayerEngine.openPlaylist(mPlaylist);
            }
        }

        @Override
        public void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode) {
            // Applies to this manager's playlist, creating it if needed, not to the service engine
            // directly.
            getPlaylist().setPlaylistPlaybackMode(playbackMode);
        }

        @Override
        public Playlist.PlaylistPlaybackMode getPlaybackMode() {
            return getPlaylist().getPlaylistPlaybackMode();
        }

        @Override
        public void forward(int mseconds) {
            if (mServicePlayerEngine != null) {
                mServicePlayerEngine.forward(mseconds);
            }
        }

        @Override
        public void rewind(int mseconds) {
            if (mServicePlayerEngine != null) {
                mServicePlayerEngine.rewind(mseconds);
            }
        }

        @Override
        public void prevList() {
            if (mServicePlayerEngine != null) {
                mServicePlayerEngine.prevList();
            }
        }

        @Override
        public void seekToPosition(int position) {
            if (mServicePlayerEngine != null) {
                mServicePlayerEngine.seekToPosition(position);
            }
        }

        @Override
        public int getDuration() {
            return mServicePlayerEngine != null ? mServicePlayerEngine.getDuration() : 0;
        }

        @Override
        public boolean isPausing() {
            return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPausing();
        }

        @Override
        public void setPlayerSurfaceHolder(SurfaceHolder surfaceHolder) {
            // Kept in the public field even without an engine, and forwarded when one is set.
            mSurfaceHolder = surfaceHolder;
            if (mServicePlayerEngine != null) {
                mServicePlayerEngine.setPlayerSurfaceHolder(surfaceHolder);
            }
        }
        @Override
        public MediaPlayer getMyCurrentMedia() {
            return mServicePlayerEngine != null ? mServicePlayerEngine.getMyCurrentMedia() : null;
        }
    }
}
