package com.gallavia.yage.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus for AudioPlayer: pauses on a loss, resumes after a transient loss that the
 * player did not cause itself.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    /**
     * Set when a transient loss paused a playing song, so that regaining focus resumes it.
     */
    private boolean isPausedByFocusLossTransient;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    public void clearAudioFocusListener() {
        abandonAudioFocus();
        isPausedByFocusLossTransient = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioPlayer player = AudioPlayer.getInstance();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLossTransient) {
                    player.start();
                }
                isPausedByFocusLossTransient = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss gives the focus up too, so only a new play takes it back.
                player.pause(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.isPlaying() || player.isPreparing()) {
                    player.pause();
                    isPausedByFocusLossTransient = true;
                }
                break;
        }
    }
}
