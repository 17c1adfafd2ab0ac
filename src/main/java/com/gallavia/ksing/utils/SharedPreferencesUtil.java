/*
 * Stores app settings in Android SharedPreferences and in app-private files so they can be read
 * back later. These cover recording volume and monitor-type defaults, audio and video sync
 * offsets, tip counters, privacy consent, room passwords, animation play times and a video quality
 * level. Most setters have a matching getter that reads the same preferences file and key, with a
 * fixed default when nothing is stored. Some pairs go through PreferencesUtils instead, and the
 * machine-level methods take the application instance rather than a passed Context. Values with
 * many entries are kept as one delimited string or as a Java-serialized file.
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.SystemDevice;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SharedPreferencesUtil {
	private static String tag="SharedPreferencesUtil";
	// 默认录音的人声音量
	public static final int defalt_voice_size = 70;
	/**
	 * Default for music_size when nothing has been saved under the current or last-save keys.
	 */
	public static final int defalt_music_size = 60;
	// 默认耳返类型是 KTV类型
	public static final int defalt_music_type = 6;
	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	private static final String CONZHI_TYPE = "congzhi_type";

	public static final String CHAGE_FACE_CHACE = "chage_face_chace";// 换脸内容
	public static final String CHAGE_FACE_SELECT_LIST = "chage_face_select_list";// 换脸已选内容
	public static final String CHAGE_FACE_SELECT_ZIP_LIST = "chage_face_select_zip_list";// 换脸已选名称zip的地址

	public static final String GET_ACCOUNT_FACE_TIME = "get_account_face_time";// 记录换脸配置接口请求时间
	public static final String GET_ACCOUNT_HOME_BG_TIME = "get_account_home_bg_time";
	/**
	 * Tip counter keys are read through PreferencesUtils.loadPrefInt with a default of 0, so a
	 * fresh install reports no tips shown.
	 */
	public static final String COUNT_FOR_SHOWROOM_TIPS = "count_for_showroom_tip";
	public static final String COUNT_FOR_SENDGIFT_TIPS = "count_for_sendgift_tip";
	public static final String BILLBOARD_HOT_LIST_CACHE = "billboard_hot_list_cache";
	public static final String SIMPLE_MESSAGE_FANWEN_AND_GIFT = "simple_message_fanwen_and_gift";

	/**
	 * The flag defaults to false, and the setter below can only write true, so nothing in this
	 * class clears it once it is set.
	 */
	public static boolean isHasStartEffectAnimal(Activity context){
		return PreferencesUtils.loadPrefBooleanWriteable(context, START_EFFECT_ANIMAL, false);
	}


	public static void setHasStartEffectAnimal(Activity context){
		PreferencesUtils.savePrefBooleanWriteable(context, START_EFFECT_ANIMAL, true);
	}

	/**
	 * 保存录制默认设置的音量大小
	 */
	public static void saveToningSetting(Activity context,int voice_size,int music_size,int music_type) {
		// All three values go through one editor and one synchronous commit, so they are stored
		// together in toning_prfv2.
		SharedPreferences pref = context.getSharedPreferences("toning_prfv2",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("voice_size", voice_size);
		editor.putInt("music_size", music_size);
		editor.putInt("music_type", music_type);
		editor.commit();

	}

	/**
	 * 获取录制保存的音量大小
	 */
	public static Integer[] getToningSetting(Activity context) {

		SharedPreferences pref = context.getSharedPreferences("toning_prfv2",
				Context.MODE_PRIVATE);
		// The order is voice, music, type, and each missing key falls back to its own default; a
		// fresh install yields {70, 60, 6}.
		Integer[] toningSetting = new Integer[] {
				pref.getInt("voice_size", defalt_voice_size),
				pref.getInt("music_size", defalt_music_size),
				pref.getInt("music_type", defalt_music_type) };
		return toningSetting;
	}

	public static void saveLastSaveToningSetting(Activity context,
			int voice_size, int music_size, int music_type) {
		// Uses the same toning_prfv2 file as saveToningSetting but separate last_save_ keys, so
		// the current and last-saved sets coexist without overwriting each other.
		SharedPreferences pref = context.getSharedPreferences("toning_prfv2",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("last_save_voice_size", voice_size);
		editor.putInt("last_save_music_size", music_size);
		editor.putInt("last_save_music_type", music_type);
		editor.commit();

	}

	public static Integer[] getLastSaveToningSetting(Activity context) {

		SharedPreferences pref = context.getSharedPreferences("toning_prfv2",
				Context.MODE_PRIVATE);
		// Same order and defaults as getToningSetting, read from the last_save_ keys.
		Integer[] toningSetting = new Integer[] {
				pref.getInt("last_save_voice_size", defalt_voice_size),
				pref.getInt("last_save_music_size", defalt_music_size),
				pref.getInt("last_save_music_type", defalt_music_type) };
		return toningSetting;

	}

	public static void saveDeltaTime(long time, Context activity) {
		// Each delta setter writes one long under its own key in record_prf with a synchronous
		// commit. The matching getter reads it back, and returns 0 if it was never saved.
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("delta_time_ms", time);
		editor.commit();
	}

	public static void saveVideoDeltaTime(long time, Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("delta_video_time_ms", time);
		editor.commit();
	}

	public static void saveSLDeltaTime(long time, Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("opensl_delta_time_ms", time);
		editor.commit();
	}

	public static void saveSLVideoDeltaTime(long time, Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("opensl_delta_video_time_ms", time);
		editor.commit();
	}

	public static long getServiceDeltaTime(Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		// 0 means no service offset has been stored.
		return pref.getLong("service_delta_time_ms", 0);
	}

	public static void saveServiceDeltaTime(long time, Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("service_delta_time_ms", time);
		editor.commit();
	}

	public static void saveServiceVideoDeltaTime(long time, Context activity) {
		// Unlike the service audio delta, this value goes through PreferencesUtils under
		// MachineRoomVideoAdjust rather than record_prf, so only getServiceVideoDeltaTime reads it
		// back.
		PreferencesUtils.savePrefLongWriteable(activity, MachineRoomVideoAdjust, time);
	}
	public static long getServiceVideoDeltaTime(Context activity) {
		return PreferencesUtils.loadPrefLongWriteable(activity, MachineRoomVideoAdjust, 0);
	}

	public static void saveServiceVideoCut(long videocut, Context activity) {
		PreferencesUtils.savePrefLongWriteable(activity, MachineRoomVideoCut, videocut);
	}

	public static long getServiceVideoCut(Context activity) {
		return PreferencesUtils.loadPrefLongWriteable(activity, MachineRoomVideoCut, 0);
	}

	public static boolean getServiceVideoSupport(Context activity) {
		// Video support and monitor support both default to false until the matching save method
		// stores a value.
		return PreferencesUtils.loadPrefBooleanWriteable(activity, MachineRoomVideo, false);
	}

	public static void saveServiceVideoSupport(Context activity,boolean videoSupport) {
		PreferencesUtils.savePrefBooleanWriteable(activity, MachineRoomVideo, videoSupport);
	}

	public static boolean getServiceVideoMonitorSupport(Context activity) {
		return PreferencesUtils.loadPrefBooleanWriteable(activity, MachineRoomMonitor, false);
	}

	public static void saveServiceVideoMonitorSupport(Context activity,boolean videoMonitorSupport) {
		PreferencesUtils.savePrefBooleanWriteable(activity, MachineRoomMonitor, videoMonitorSupport);
	}

	public static int getShareRoomCountTip(Context activity) {
		return PreferencesUtils.loadPrefInt(activity, COUNT_FOR_SHOWROOM_TIPS, 0);
	}

	public static void setShareRoomCountTip(Context activity,int count) {
		PreferencesUtils.savePrefInt(activity, COUNT_FOR_SHOWROOM_TIPS,count);
	}

	public static int getSendGiftCountTip(Context activity) {
		return PreferencesUtils.loadPrefInt(activity, COUNT_FOR_SENDGIFT_TIPS, 0);
	}

	public static void setSendGiftCountTip(Context activity,int count) {
		PreferencesUtils.savePrefInt(activity, COUNT_FOR_SENDGIFT_TIPS,count);
	}

	public static long getDeltaTime(Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		return pref.getLong("delta_time_ms", 0);
	}

	public static long getVideoDeltaTime(Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		return pref.getLong("delta_video_time_ms", 0);
	}

	public static long getSLDeltaTime(Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		return pref.getLong("opensl_delta_time_ms", 0);
	}

	public static long getSLVideoDeltaTime(Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		return pref.getLong("opensl_delta_video_time_ms", 0);
	}

	/**
	 * Key for the start-effect flag above; being a static constant, it is usable by the earlier
	 * methods despite being declared after them.
	 */
	public static final String START_EFFECT_ANIMAL = "start_effect_animal";

	public static void setNoFirstTongingTime(boolean isFirst, Context activity) {
		// The argument is stored unchanged, so isFirstTongingTime returns whatever was passed
		// last, or true before any call. A caller must pass false to mark the first time as over.
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("is_first_tonging_time", isFirst);
		editor.commit();
	}

	public static boolean isFirstTongingTime(Context activity) {
		SharedPreferences pref = activity.getSharedPreferences("record_prf", Context.MODE_PRIVATE);
		return pref.getBoolean("is_first_tonging_time", true);
	}

	public static void setPrivacyConfirmed(Context activity){
		// This method can only write true, and nothing in this class resets it, so
		// isPrivacyConfirmed stays true once it is called.
		SharedPreferences pref = activity.getSharedPreferences("privacy_prf",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("is_privacy_confirmed",true);
		editor.commit();
	}
	public static boolean isPrivacyConfirmed(Context activity){
		SharedPreferences pref = activity.getSharedPreferences("privacy_prf",Context.MODE_PRIVATE);
		return pref.getBoolean("is_privacy_confirmed", false);
	}
	/**
	 * 将更换常用表情顺序的集合保存到手机
	 */
	public static Object saveObjectToFile(Context mActivity, Object serializable,
			String fileName) {
		// Writes the object with Java serialization into the app-private file fileName, replacing
		// its contents. The object stream is closed before the file stream in finally. Errors are
		// only printed, and the method returns null in every case.
		try {
			FileOutputStream fos = mActivity.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(serializable);
				out.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取最近使用表情的list
	 */
	public static List<Integer> getEmojiRentlyFromFile(Context mActivity,String fileName) {
		// Starts from an empty list, so a missing or unreadable file yields an empty list rather
		// than null.
		List<Integer> emojiRecentlyList = new ArrayList<Integer>();
		try {
			FileInputStream fis = mActivity
					.openFileInput(fileName);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				// The cast only checks at runtime that the object is a List; its element type is
				// not checked here.
				emojiRecentlyList.addAll((List<Integer>) in.readObject());
				in.close();
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return emojiRecentlyList;
	}
	
	public static Object getObjectFromFile(Context mActivity, String fileName) {
		// Stays null when the file is missing or reading fails, so callers must null-check before
		// casting the result.
		Object mObject = null;
		try {
			FileInputStream fis = mActivity.openFileInput(fileName);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				mObject = in.readObject();
				in.close();
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mObject;
	}

	public static void saveRoomPassword(Activity context, HashMap<String, String> strMap) {
		// rid1-password1;rid2-password2
		SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Entries are joined as rid-password pairs separated by ';', in HashMap iteration order;
		// {a=1, b=2} can become "a-1;b-2". An empty map leaves prefText null, so nothing is
		// written and the previously stored string stays.
		String prefText = null;
		for (Iterator<Map.Entry<String, String>> iter = strMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			// On the first entry prefText is still null, so no leading ';' is added.
			if (!TextUtils.isEmpty(prefText)) {
				prefText += ";"+entry.getKey()+"-"+entry.getValue();
			} else {
				prefText = entry.getKey()+"-"+entry.getValue();
			}
		}
		if (prefText != null) {
			editor.putString("room_password", prefText);
			editor.commit();
		}
	}

	public static String getRoomPassword(Activity context) {
		SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
		// Returns the raw joined string, or "" when nothing has been saved.
		return pref.getString("room_password", "");
	}

	public static void addRoomPassword(Activity context, String rid, String password) {
		SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
		// Appends without checking for an existing rid, so the same room can appear twice.
		// getRoomPasswordMap then keeps the later pair, because put overwrites: "r1-a;r1-b" gives
		// r1=b.
		String prefText = pref.getString("room_password", "");
		if (!TextUtils.isEmpty(prefText)) {
			prefText += ";"+rid+"-"+password;
		} else {
			// Here prefText is the "" default, so the concatenation gives just rid-password with
			// no separator.
			prefText += rid+"-"+password;
		}

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("room_password", prefText);
		editor.commit();
	}

	public static HashMap<String, String> getRoomPasswordMap(Activity context) {
		HashMap<String, String> strMap = new HashMap<String, String>(); 

		SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
		String prefText = pref.getString("room_password", "");

		if (!TextUtils.isEmpty(prefText)) {
			// Splits on ';' and then on '-', keeping only pieces with exactly two parts.
			// "r1-a;bad;r2-x-y" yields {r1=a}, because a rid or value that contains '-' splits
			// into more parts and is skipped.
			String[] strArray = prefText.split(";");
			for (int i=0; i < strArray.length; ++i) {
				String strRooms[] = strArray[i].split("-");
				if (strRooms.length == 2) {
					strMap.put(strRooms[0], strRooms[1]);
				}
			}
		}
		return strMap;
	}
	
	public static void recordAnimPlayTime(Activity context, String rid, String uid, String time) {
		SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
		// The room id itself is the key in room_info, beside room_password, and each call appends
		// another uid-time pair to that room's string.
		String prefText = pref.getString(rid, "");
		if (!TextUtils.isEmpty(prefText)) {
			prefText += ";"+uid+"-"+time;
		} else {
			prefText += uid+"-"+time;
		}

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(rid, prefText);
		editor.commit();
	}
	
	public static HashMap<String, String> getAnimPlayTimeMap(Activity context, String rid) {
		HashMap<String, String> strMap = new HashMap<String, String>(); 

		SharedPreferences pref = context.getSharedPreferences("room_info", Context.MODE_PRIVATE);
		String prefText = pref.getString(rid, "");

		if (!TextUtils.isEmpty(prefText)) {
			// Parsed like the password string: pieces without exactly two '-' parts are dropped,
			// and a repeated uid keeps its last time.
			String[] strArray = prefText.split(";");
			for (int i=0; i < strArray.length; ++i) {
				String strRooms[] = strArray[i].split("-");
				if (strRooms.length == 2) {
					strMap.put(strRooms[0], strRooms[1]);
				}
			}
		}
		return strMap;
		
	}
 
	public static final String HALL_MY_MESSAGE_RESPONSE_TAG = "hall_my_message_response_tag";

	private static String MachineLeverKey = "machine_lever";// 音质等级
	/**
	 * Used as a preferences file name, with Video_Lever_Key as the key inside it.
	 */
	private static String MachineVideoLeverKey = "machine_lever_video";
	/**
	 * Keys for the service video flags and offsets that are stored through PreferencesUtils.
	 */
	private static final String MachineRoomMonitor = "room_monitor";
	private static final String MachineRoomVideo = "room_support_video";
	private static final String MachineRoomVideoAdjust = "room_support_video_adjust";
	private static final String MachineRoomVideoCut = "room_support_video_cut";
	private static final String Video_Lever_Key = "video_lever_v6";

	public static void setMachineVideoLever(SystemDevice.MachineLever lever){
		// Maps High, Mid, Low and Super to 0, 1, 2 and 3. A constant not listed keeps lev at 0,
		// the same as High.
		int lev = 0;
		switch (lever) {
			case High:
				lev = 0;
				break;
			case Mid:
				lev = 1;
				break;
			case Low:
				lev = 2;
				break;
			case Super:
				lev = 3;
				break;
			default:
				break;
		}
		// Uses the application instance, so this can be called without an Activity.
		SharedPreferences pref = KShareApplication.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(Video_Lever_Key, lev);
		editor.commit();
	}

	public static boolean isSetMachineVideoLever(){
		// contains tells "never set" apart from a stored 0, which the getter cannot do because its
		// default is also 0.
		return KShareApplication.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE).contains(Video_Lever_Key);
	}

	public static SystemDevice.MachineLever getMachineVideoLever(){
		// This reverses the setter's mapping. A missing key or an unknown number both give High:
		// stored 3 gives Super, while stored 7 gives High.
		int lev = KShareApplication.getInstance().getSharedPreferences(MachineVideoLeverKey, Context.MODE_PRIVATE).getInt(Video_Lever_Key, 0);
		SystemDevice.MachineLever ret = SystemDevice.MachineLever.High;
		switch (lev) {
			case 0:
				ret = SystemDevice.MachineLever.High;
				break;
			case 1:
				ret = SystemDevice.MachineLever.Mid;
				break;
			case 2:
				ret = SystemDevice.MachineLever.Low;
				break;
			case 3:
				ret = SystemDevice.MachineLever.Super;
				break;
			default:
				break;
		}
		return ret;
	}


	public static String getCongZhiType(Activity context) {
		// Returns "" until setCongZhiType has stored a value.
		SharedPreferences pref = context.getSharedPreferences(CONZHI_TYPE, Context.MODE_PRIVATE);
		return pref.getString(CONZHI_TYPE, "");
	}

	public static void setCongZhiType(Activity context, String type) {
		SharedPreferences pref = context.getSharedPreferences(CONZHI_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CONZHI_TYPE, type);
		editor.commit();
	}

	public static String getSimpleString(Context context,String key){
		// The key doubles as the file name, so each key passed here lives in its own preferences
		// file, and "" is returned when it is absent.
		SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	public static void setSimpleString(Context context,String key,String vales){
		SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, vales);
		editor.commit();
	}
}
