/*
 * Plays short sound files through a SoundPool and caches each loaded sample under the MD5 of its
 * path, so later requests replay it directly. A request for a file that is not yet loaded starts
 * an asynchronous load and marks the sample id as pending. The load-complete listener then marks
 * the sample loaded and plays it if it is still pending, or on failure drops the cache entry so
 * the next request loads it again. Three maps tie this together: path hash to sample, sample id
 * string to path hash, and pending sample ids.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class SoundUtil {
	private final static String TAG = "SoundUtil";
	private SoundPool mSoundPool = null;
	private int mSoundHits[] = new int[3];
	private HashMap<String, SoundHitObject> mSoundHitsMap;
	private HashMap<String, String> mSoundHitPerMap;
	private HashMap<String, String> mWillPlaySound;

	public SoundUtil() {
		initSound();
	}

	private void initSound() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
			mSoundHitsMap.clear();
			mSoundHitsMap = null;
			mSoundHitPerMap.clear();
			mSoundHitPerMap = null;
		}
		mSoundHitPerMap = new HashMap<>();
		mSoundHitsMap = new HashMap<>();
		// Allows up to five sounds at once on the music stream.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		if (mSoundPool != null) {
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (mSoundHitPerMap != null) {
						String shareCode = mSoundHitPerMap.get(getSoundIdStr(sampleId));
						ULog.d(TAG, "onLoadComplete: " + shareCode + "; id: " + sampleId +
								"; " + status);
						if (!TextUtils.isEmpty(shareCode) && mSoundHitsMap != null) {
							if (status == 0) {
								SoundHitObject obj = mSoundHitsMap.get(shareCode);
								if (obj != null) {
									obj.setloaded(true);
									mSoundHitsMap.put(shareCode, obj);
									// play sounds that were requested before loading finished
									if (mWillPlaySound != null &&
											mWillPlaySound.containsKey(getSoundIdStr(sampleId))) {
										// Plays at half volume on both channels, priority 0, no
										// loop, normal rate, the same as an immediate play in
										// playSound.
										mSoundPool.play(sampleId, 0.5f, 0.5f, 0, 0, 1);
										mWillPlaySound.remove(getSoundIdStr(sampleId));
									}
								}
							} else {
								// Removing the failed entry lets the next playSound for that path
								// find no object and try the load again.
								mSoundHitsMap.remove(shareCode);
							}
						}
					}
				}
			});
		}
	}

	public enum SoundType {
		ZhangSheng(0), ShangMai(1), Kiss(2);

		int mType = 0;

		SoundType(int type) {
			mType = type;
		}

		public static int IntValue(SoundUtil.SoundType type) {
			// A null type gives -1.
			int ret = -1;
			if (type != null) {
				ret = type.value();
			}
			return ret;
		}

		public int value() {
			return mType;
		}
	}

	public void playSound(SoundUtil.SoundType type) {
		if (type != null && mSoundPool != null) {
			type.value();
		}
	}

	public String getSoundIdStr(int id) {
		return "" + id;
	}

	public void playSound(Context context, String path, SoundUtil.SoundType type) {

		if (mSoundPool == null || mSoundHitsMap == null || mSoundHitPerMap == null) {
			return;
		}
		File file = new File(path);
		// A missing file falls back to the type-only playSound overload.
		if (file == null || !file.exists()) {
			playSound(type);
		} else {
			String key = MD5.md5sum(path);
			SoundHitObject obj = mSoundHitsMap.get(key);
			ULog.d(TAG, "file: " + file);
			// If the file is still loading, obj exists but is not loaded, so neither branch runs
			// and the repeated request causes no extra playback.
			if (obj != null && obj.isloadedOk()) {
				mSoundPool.play(obj.getSoundId(), 0.5f, 0.5f, 0, 0, 1);
			} else if (obj == null ) {
				if (mWillPlaySound == null) {
					mWillPlaySound = new HashMap<>();
				}
				int SoundId = mSoundPool.load(path, 1);
				SoundHitObject preObj = new SoundHitObject(SoundId);
				mSoundHitsMap.put(key, preObj);
				mSoundHitPerMap.put(getSoundIdStr(SoundId), key);
				mWillPlaySound.put(getSoundIdStr(SoundId), getSoundIdStr(SoundId));

			}
		}


	}

	public void clean() {
		// After release, playSound returns early because mSoundPool is null.
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	private class SoundHitObject {
		private int soundid;
		private boolean loaded;

		public SoundHitObject(int id) {
			this.soundid = id;
			this.loaded = false;
		}

		public int getSoundId() {
			return soundid;
		}

		public boolean isloadedOk() {
			return loaded;
		}

		public void setloaded(boolean load) {
			loaded = load;
		}
	}
}
