/*
 * Shared, mutable lyric display settings: font sizes, an alignment that holds one of the three
 * ALIGN_TYPE values, and a literal-mode flag.
 */
package com.gallavia.yage.lyric;

public class Config {

    public final static int ALIGN_TYPE_LEFT = 0;
    public final static int ALIGN_TYPE_MID = 1;
    public final static int ALIGN_TYPE_RIGHT = 2;

    public static int manual_lyrics_font_size = 20;
    public static int record_manual_lyrics_font_size = 20;
    public static int manual_lyric_align_type = ALIGN_TYPE_MID;
    public static boolean manual_lyrics_literal_mode = true;
}
