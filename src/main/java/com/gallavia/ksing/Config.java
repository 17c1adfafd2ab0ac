/*
 * Global static lyric display settings: font sizes for manual and recording views, alignment type
 * and literal mode, all mutable at runtime.
 */
package com.gallavia.ksing;

public class Config {
	/*
	 * 全局配置信息
	 */
	
	//配置歌词字体大小
	public static int manual_lyrics_font_size = 20;
	public static int record_manual_lyrics_font_size = 20;
	/**
	 * manual_lyric_align_type holds one of these three values.
	 */
	public static final int ALIGN_TYPE_LEFT = 0;
	public static final int ALIGN_TYPE_MID = 1;
	public static final int ALIGN_TYPE_RIGHT = 2;
	public static int manual_lyric_align_type = ALIGN_TYPE_MID;
	public static boolean manual_lyrics_literal_mode = true;
}
