package com.gallavia.ksing.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallavia.ksing.KShareApplication;

/**
 * Hosts the real player engine. On creation it hands the engine to the application, whose intent
 * engine then calls it directly; until then the application sends the commands here as actions:
 * play, next, prev, stop and bind_listener.
 */
public class PlayerService extends Service {
	public static final String ACTION_PLAY = "play";
	public static final String ACTION_NEXT = "next";
	public static final String ACTION_PREV = "prev";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_BIND_LISTENER = "bind_listener";

	private PlayerEngine mPlayerEngine;

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayerEngine = new PlayerEngineImpl();
		KShareApplication app = KShareApplication.getInstance();
		mPlayerEngine.setListener(app.fetchPlayerEngineListener());
		app.setConcretePlayerEngine(mPlayerEngine);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (action == null) {
			return START_NOT_STICKY;
		}
		KShareApplication app = KShareApplication.getInstance();
		if (ACTION_STOP.equals(action)) {
			mPlayerEngine.stop();
			stopSelf();
			return START_NOT_STICKY;
		}
		if (ACTION_BIND_LISTENER.equals(action)) {
			mPlayerEngine.setListener(app.fetchPlayerEngineListener());
			return START_STICKY;
		}
		// The service engine may not have a playlist yet; it takes the application's.
		if (mPlayerEngine.getPlaylist() == null && app.getPlaylist() != null && !app.getPlaylist().isEmpty()) {
			mPlayerEngine.openPlaylist(app.getPlaylist());
		}
		if (ACTION_PLAY.equals(action)) {
			mPlayerEngine.play();
		} else if (ACTION_NEXT.equals(action)) {
			mPlayerEngine.next();
		} else if (ACTION_PREV.equals(action)) {
			mPlayerEngine.prev();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		KShareApplication app = KShareApplication.getInstance();
		if (app.mServicePlayerEngine == mPlayerEngine) {
			app.setConcretePlayerEngine(null);
		}
		mPlayerEngine.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
