package com.gallavia.ksing.player;

import com.gallavia.base.bean.KTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The works queued for the player and which one is selected. The playback mode decides where
 * next and prev move.
 */
public class Playlist implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum PlaylistPlaybackMode {
		NORMAL, REPEAT, SHUFFLE, SINGLE
	}

	private final List<KTopic> mTracks = new ArrayList<KTopic>();
	private int mSelected = -1;
	private PlaylistPlaybackMode mMode = PlaylistPlaybackMode.NORMAL;
	private final Random mRandom = new Random();

	public boolean isEmpty() {
		return mTracks.isEmpty();
	}

	public int size() {
		return mTracks.size();
	}

	/**
	 * Adds the work at the end and selects it.
	 */
	public void addPlaylistEntry(KTopic track) {
		if (track == null) {
			return;
		}
		mTracks.add(track);
		mSelected = mTracks.size() - 1;
	}

	/**
	 * Whether a work with the same tid is queued.
	 */
	public boolean hasInPlayList(KTopic track) {
		if (track == null) {
			return false;
		}
		for (KTopic t : mTracks) {
			if (t == track || t.getTid() == track.getTid()) {
				return true;
			}
		}
		return false;
	}

	public void removeAll() {
		mTracks.clear();
		mSelected = -1;
	}

	/**
	 * The selected work, or null when the list is empty.
	 */
	public KTopic getSelectedTrack() {
		if (mSelected < 0 || mSelected >= mTracks.size()) {
			return null;
		}
		return mTracks.get(mSelected);
	}

	/**
	 * Selects by index; an index outside the list is ignored.
	 */
	public void select(int index) {
		if (index >= 0 && index < mTracks.size()) {
			mSelected = index;
		}
	}

	/**
	 * NORMAL stops at the last work, REPEAT wraps to the first, SHUFFLE picks any work and SINGLE
	 * stays on the selected one.
	 */
	public void selectNext() {
		if (mTracks.isEmpty()) {
			return;
		}
		switch (mMode) {
			case SINGLE:
				break;
			case SHUFFLE:
				mSelected = mRandom.nextInt(mTracks.size());
				break;
			case REPEAT:
				mSelected = (mSelected + 1) % mTracks.size();
				break;
			default:
				if (mSelected < mTracks.size() - 1) {
					mSelected++;
				}
				break;
		}
	}

	/**
	 * The mirror of selectNext: NORMAL stops at the first work, REPEAT wraps to the last.
	 */
	public void selectPrev() {
		if (mTracks.isEmpty()) {
			return;
		}
		switch (mMode) {
			case SINGLE:
				break;
			case SHUFFLE:
				mSelected = mRandom.nextInt(mTracks.size());
				break;
			case REPEAT:
				mSelected = (mSelected - 1 + mTracks.size()) % mTracks.size();
				break;
			default:
				if (mSelected > 0) {
					mSelected--;
				}
				break;
		}
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return mMode;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
		mMode = mode;
	}
}
