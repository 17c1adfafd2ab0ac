package com.garretra.songstudio;

import com.gallavia.ksing.bean.Song;

/**
 * What the recorder screens and the tuning panels call on a studio, whether the native
 * cn.gallavia.songstudio.SongStudio or one of the Java graphs built on BaseSongStudio.
 */
public interface SongStudioInterface {

    interface OnPitchChangeListener {
        void OnChange(int delta);
    }

    void setVolume(int bus, float volume);

    void setPitch(int pitch);

    void setPitchListener(OnPitchChangeListener listener);

    long getDuration();

    long getCurrentPlaybackTime();

    long getTotalPlaybackTime();

    void setSkipTime(long time);

    void setDelay(long delay, boolean enable);

    boolean ChangeSong(Song song);

    void onValueChanged(String key, Object value);

    void setHeadSetPlug(boolean in);

    void setOnInterruptListener(BaseSongStudio.OnInterruptListener l);

    void setOnFinishListener(BaseSongStudio.OnFinishListener l);

    void setRecordException(AudioNodeMic.RecordException recordException);

    void setEffectByName(int name);

    void setEffectEnable(boolean enabled);

    void setHaveMic(boolean mic);

    boolean isRT();
}
