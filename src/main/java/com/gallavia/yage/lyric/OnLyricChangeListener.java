package com.gallavia.yage.lyric;

/**
 * Told by LyricManager when the current lyric changes; null when there is none or parsing failed.
 */
public interface OnLyricChangeListener {
	void onLyricChangge(Lyric lyric);
}
