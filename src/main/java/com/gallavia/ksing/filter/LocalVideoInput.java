package com.gallavia.ksing.filter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.gallavia.ksing.utils.ULog;

import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plays a recorded video as the second source of a duet, muted because its sound comes through
 * the song studio. The studio starts it at the take's start and pauses and resumes it with the
 * recording; getTime tells how far it has played.
 */
public class LocalVideoInput extends GLTextureOutputRenderer {
	private static final String TAG = "LocalVideoInput";

	private final FastImageProcessingView mView;
	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private int mPendingStart = -1;

	public LocalVideoInput(FastImageProcessingView view, Context context, Uri uri) {
		super();
		mView = view;
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(context, uri);
			mPlayer.setVolume(0f, 0f);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					if (mPendingStart >= 0) {
						startAt(mPendingStart);
						mPendingStart = -1;
					}
				}
			});
			mPlayer.prepareAsync();
		} catch (Exception e) {
			ULog.d(TAG, "video source failed: " + uri, e);
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Plays from the position in milliseconds, at once if the video is ready, else as soon as it
	 * is.
	 */
	public void startWhenReady(int position) {
		if (mPlayer == null) {
			return;
		}
		if (mPrepared) {
			startAt(position);
		} else {
			mPendingStart = position;
		}
	}

	private void startAt(int position) {
		mPlayer.seekTo(position);
		mPlayer.start();
	}

	public void pause() {
		if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void resume() {
		if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	/**
	 * Played position in milliseconds; 0 before the video is ready.
	 */
	public long getTime() {
		return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public void destroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		super.destroy();
	}
}
