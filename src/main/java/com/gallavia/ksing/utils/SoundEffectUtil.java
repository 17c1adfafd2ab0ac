/*
 * Holds a fixed catalogue of sound effects, each pairing an EffectType with a drawable selector
 * icon, so callers can list them or fetch one by position. Both public getters build the list on
 * first use, and the order of insertion defines each position. Every entry in the catalogue is
 * created unlocked and real-time.
 */
package com.gallavia.ksing.utils;

import com.gallavia.ksing.R;
import com.garretra.songstudio.EffectType;

import java.util.ArrayList;

public class SoundEffectUtil {

	/**
	 * getSoundEffectList returns this same instance, so any change a caller makes to it is seen by
	 * every later caller.
	 */
	static ArrayList<SoundEffectClass> soundEffectList;

	public static ArrayList<SoundEffectClass> getSoundEffectList() {
		initSoundEffects();
		return soundEffectList;
	}

	public static SoundEffectClass getSoundEffect(int position) {
		initSoundEffects();
		// Out-of-range positions return null instead of throwing; with 14 entries, 14 or -1 gives
		// null.
		if (position < 0 || position >= soundEffectList.size()) {
			return null;
		}
		else {
			return soundEffectList.get(position);
		}
	}

	static public class SoundEffectClass {
		public EffectType mType;
		public boolean isLock;
		public boolean isRealTime;
		public int mIcon;

		public SoundEffectClass(EffectType type, int iconRid) {
			this.mType = type;
			this.mIcon = iconRid;
			this.isLock = false;
			this.isRealTime = true;
		}

		/**
		 * Lets an effect be marked as not real-time; the catalogue below uses only the
		 * two-argument form.
		 */
		public SoundEffectClass(EffectType type, int iconRid, boolean isRealTime) {
			this.mType = type;
			this.mIcon = iconRid;
			this.isLock = false;
			this.isRealTime = isRealTime;
		}
	}

	private static void initSoundEffects() {
		// The null check means the list is built once and then reused.
		if (soundEffectList == null) {
			soundEffectList = new ArrayList<SoundEffectClass>();

			soundEffectList.add(new SoundEffectClass(EffectType.YuanChang, R.drawable.selector_yuansheng));
			soundEffectList.add(new SoundEffectClass(EffectType.XiaoFangJian, R.drawable.selector_xiaofangjian));
			soundEffectList.add(new SoundEffectClass(EffectType.DaFangJian, R.drawable.selector_bigroom));
			soundEffectList.add(new SoundEffectClass(EffectType.XiaoLiTang, R.drawable.selector_xiaolitang));
			soundEffectList.add(new SoundEffectClass(EffectType.YinYueTing, R.drawable.selector_yinyueting));
			soundEffectList.add(new SoundEffectClass(EffectType.LuYinPeng, R.drawable.selector_luyinpeng));
			// Index 6, matching SharedPreferencesUtil.defalt_music_type.
			soundEffectList.add(new SoundEffectClass(EffectType.KTV, R.drawable.selector_ktv));
			soundEffectList.add(new SoundEffectClass(EffectType.MingLiang,R.drawable.selector_mingliang));
			soundEffectList.add(new SoundEffectClass(EffectType.WenNuan, R.drawable.selector_wennuan));
			soundEffectList.add(new SoundEffectClass(EffectType.QingCui, R.drawable.selector_qingcui));
			soundEffectList.add(new SoundEffectClass(EffectType.KongLin, R.drawable.selector_kongling));
			soundEffectList.add(new SoundEffectClass(EffectType.HeSheng, R.drawable.selector_hesheng));
			soundEffectList.add(new SoundEffectClass(EffectType.LaoChangPian, R.drawable.selector_laochangpian));
			soundEffectList.add(new SoundEffectClass(EffectType.DianYin, R.drawable.selector_dianyin));
		}
	}
}
