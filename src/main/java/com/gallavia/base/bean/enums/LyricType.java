package com.gallavia.base.bean.enums;

/**
 * The lyric formats: none, plain text, LRC, and LRCX (LRC with word timing).
 */
public enum LyricType {
    NONE,
    TXT,
    LRC,
    LRCX
}
