/*
 * Callback contract for song changes, start, pause, playback progress and buffering percentage.
 */
package com.gallavia.yage.service;

import com.gallavia.base.bean.KSong;

public interface OnAudioPlayerListener {
    void onAudioChange(KSong music);

    void onAudioStart();

    void onAudioPause();

    void onAudioProgerss(long currentProgress, long maxPrgress);

    void onAudioBufferingUpdate(int progress);
}
