/*
 * Declares the controls a playlist-driven player exposes: moving between tracks and playlists,
 * play, pause and stop, seeking, playback mode, the video surface, and a listener that receives
 * the player's events.
 */
package com.gallavia.ksing.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public interface PlayerEngine {

    public void pause();

    public void prev();

    public void prevList();

    public void play();

    public void stop();

    public void next();

    public void forward(int milliseconds);

    public void rewind(int milliseconds);

    public void skipTo(int index);

    public void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode);

    public Playlist.PlaylistPlaybackMode getPlaybackMode();

    public boolean isPlaying();

    public Playlist getPlaylist();

    public void openPlaylist(Playlist playlist);

    public void seekToPosition(int progress);

    public int getDuration();

    public void setPlayerSurfaceHolder(SurfaceHolder surfaceHolder);

    public void setListener(PlayerEngineListener listener);

    public MediaPlayer getMyCurrentMedia();

    public boolean isPausing();

}
