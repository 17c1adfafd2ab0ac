package com.gallavia.yage.lyric;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A view that LyricController drives: rend is called with the current position, or null when
 * there is no lyric.
 */
public interface LyricRender {

	void rend(LyricData data);

	void attachChrusDrawableOther(Bitmap other);

	void attachChrusDrawableMe(Bitmap mine);

	void setSeekToCallback(SeekToCallback callback);

	/**
	 * The sentences as laid out on screen, long ones split into several lines.
	 */
	List<LyricHelper.LyricSentence> getAllRealSentences();

	/**
	 * Asked to move playback to a position, in milliseconds, chosen on the lyric.
	 */
	interface SeekToCallback {
		void seekTo(long position);
	}
}
