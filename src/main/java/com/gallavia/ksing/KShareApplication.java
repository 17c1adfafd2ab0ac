/*
 * Keeps a process-wide application singleton that owns shared playback state: the playlist,
 * favourite id list, listener and surface holder. Callers get a PlayerEngine proxy from
 * getPlayerEngineInterface. Each proxy call goes to the concrete engine once it is registered via
 * setConcretePlayerEngine. Otherwise the call either starts PlayerService with an intent action
 * string or does nothing. A playlist opened before the engine exists is kept here and handed to
 * the engine by playlistCheck before play, next or prev.
 */
package com.gallavia.ksing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;

import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.ksing.player.PlayerEngine;
import com.gallavia.ksing.player.PlayerEngineListener;
import com.gallavia.ksing.player.PlayerService;
import com.gallavia.ksing.player.Playlist;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class KShareApplication extends Application {
	public static final String TAG = "KShareApplication";
	/**
	 * Set in onCreate; getInstance returns null until the platform has created the application.
	 */
	private static KShareApplication instance = null;

	public static long OFFSET_TIME = 0;
	public static long LYRIC_SEEK_TIME = 1000;

	// 是否初始化完成
	public boolean isInitData = false;

	private Playlist mPlaylist;
	public PlayerEngine mServicePlayerEngine;
	private PlayerEngineListener mPlayerEngineListener;
	private PlayerEngine mIntentPlayerEngine;
	public SurfaceHolder mSurfaceHolder;
	/**
	 * Created on the first getFavoriteTidList call, then the same list is returned each time.
	 */
	private ArrayList<String> favoriteTidList = null;

	public static KShareApplication getInstance() {
		return instance;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();

		// Assigned before the two initialisers run, so getInstance is already non-null while they
		// execute.
		instance = this;
		
		ACkey.initAckey(instance);
		ACDec.initAcDec(instance);
	}
	
	public ArrayList<String> getFavoriteTidList() {
		if (favoriteTidList == null) {
			favoriteTidList = new ArrayList<String>();
		}
		return favoriteTidList;
	}

	/**
	 * Once a non-null engine is set, the proxy calls it directly instead of sending service
	 * intents; setting null puts the proxy back into intent mode.
	 */
	public void setConcretePlayerEngine(PlayerEngine playerEngine) {
		mServicePlayerEngine = playerEngine;
	}

	/**
	 * Lazily creates one proxy; every later call returns that same instance.
	 */
	public PlayerEngine getPlayerEngineInterface() {
		if (mIntentPlayerEngine == null) {
			mIntentPlayerEngine = new IntentPlayerEngine();
		}
		return mIntentPlayerEngine;
	}

	/**
	 * Goes through the proxy so the listener is stored in mPlayerEngineListener and a
	 * bind_listener action is sent to the service.
	 */
	public void setPlayerEngineListener(PlayerEngineListener l) {
		getPlayerEngineInterface().setListener(l);
	}

	/**
	 * Returns the listener stored by the proxy's setListener, which may be null.
	 */
	public PlayerEngineListener fetchPlayerEngineListener() {
		return mPlayerEngineListener;
	}

	public Playlist getPlaylist() {
		if (mPlaylist == null) {
			mPlaylist = new Playlist();
		}
		return mPlaylist;
	}

	/**
	 * Forwards to mServicePlayerEngine when it is set. Without it, play, next and prev start
	 * PlayerService with the matching action, while pause, skipTo, seek, forward, rewind and
	 * prevList do nothing. Queries then return false, 0 or null.
	 */
	private class IntentPlayerEngine implements PlayerEngine {

		@Override
		public Playlist getPlaylist() {
			return KShareApplication.this.getPlaylist();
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
				this.startAction("next");
			}
		}

		@Override
		public void openPlaylist(Playlist playlist) {
			// Stored even when no engine exists yet, so playlistCheck can pass it on later.
			mPlaylist = playlist;
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.openPlaylist(playlist);
			}
		}

		@Override
		public void pause() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.pause();
			}
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.play();
			} else {
				this.startAction("play");
			}
		}

		@Override
		public void prev() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.prev();
			} else {
				this.startAction("prev");
			}
		}

		@Override
		public void setListener(PlayerEngineListener playerEngineListener) {
			mPlayerEngineListener = playerEngineListener;
			// bind_listener is sent when either the engine or the listener is non-null; only a
			// null listener with no engine sends nothing.
			if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
				startAction("bind_listener");
			}
		}

		@Override
		public void skipTo(int index) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.skipTo(index);
			}
		}

		@Override
		public void stop() {
			// Always sent as a service intent, even when the concrete engine is set.
			this.startAction("stop");
		}

		private void startAction(String action) {
			Intent service = new Intent(KShareApplication.this,
					PlayerService.class);
			service.setAction(action);
			// startService delivers the action to PlayerService, creating the service if it is not
			// running.
			KShareApplication.this.startService(service);
		}

		/**
		 * Hands the locally held playlist to the engine only when the engine has none, so an
		 * existing engine playlist is never replaced here.
		 */
		private void playlistCheck() {
			if (mServicePlayerEngine != null
					&& mServicePlayerEngine.getPlaylist() == null
					&& mPlaylist != null) {
				mServicePlayerEngine.openPlaylist(mPlaylist);
			}
		}

		@Override
		public void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode) {
			mPlaylist.setPlaylistPlaybackMode(aMode);
		}

		@Override
		public Playlist.PlaylistPlaybackMode getPlaybackMode() {
			return mPlaylist.getPlaylistPlaybackMode();
		}

		@Override
		public void forward(int time) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.forward(time);
			}
		}

		@Override
		public void rewind(int time) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.rewind(time);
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
			return mServicePlayerEngine != null?mServicePlayerEngine.getDuration():0;
		}

		@Override
		public boolean isPausing() {
			return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPausing();
		}

		@Override
		public void setPlayerSurfaceHolder(SurfaceHolder surfaceHolder) {
			// Stored on the application even when no engine is set yet.
			mSurfaceHolder = surfaceHolder;
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.setPlayerSurfaceHolder(surfaceHolder);
			}
		}

		@Override
		public MediaPlayer getMyCurrentMedia() {
			return mServicePlayerEngine != null?mServicePlayerEngine.getMyCurrentMedia():null;
		}

	}
	
    /**
     * Looks up the media player service by class name and stops it; if that class is not present,
     * the exception is only printed.
     */
    public void onDestroy() {
    	try {
        	Intent i = new Intent(KShareApplication.this,
        			Class.forName("com.gallavia.yage.vendor.media.MediaPlayerService"));
        	stopService(i);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
