/*
 * Callbacks the engine raises for track changes, play, pause, stop, stream errors, buffering
 * percent, position in milliseconds and video size; returning false from onTrackStart cancels a
 * pending play.
 */
package com.gallavia.ksing.player;

import com.gallavia.base.bean.KTopic;

public interface PlayerEngineListener {
    public void onTrackChanged(KTopic track);

    public void onTrackPlay();

    public void onTrackPause();

    public void onTrackStop();

    public void onTrackStreamError();

    public void onTrackBuffering(int percent);

    public void onTrackProgress(int progress);

    public boolean onTrackStart();

    public void onVideoSizeChange(int width, int height);
}
