/*
 * Process-wide state: the current account in a static field, a lazily built singleton that holds
 * upload and download progress maps loaded from JSON cache files, and per-user notification
 * counters. getSharedSession creates the cache directory and the instance, which starts with empty
 * maps until updateRobjAndProgress reads pg.json and robj.json. getCurrentAccount, when it has to
 * create a new Account, also drops the singleton, so the next getSharedSession builds a fresh one
 * with empty maps.
 */
package com.gallavia.ksing.bean;

import android.os.Environment;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.db.DBManager;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ULog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
	private static Account currentAccount;
	private static String TAG = "Session";
	
	/**
	 * Never returns null: a missing account is replaced by a new empty Account, and the session
	 * singleton is discarded at the same time.
	 */
	public static Account getCurrentAccount() {
		if (currentAccount == null) {
			session = null;
			currentAccount = new Account();

		}
		ULog.d(TAG, "getCurrentAccount: not null: " + currentAccount.uid+"; "+currentAccount.nickname+"; "+currentAccount.gender);
		return currentAccount;
	}


	private static final String KShareroot = "/kshare";

	/**
	 * Joins the external storage path and "/kshare", e.g. "/storage/emulated/0" gives
	 * "/storage/emulated/0/kshare".
	 */
	public static String getRoot() {
		File sd = Environment.getExternalStorageDirectory();
		return sd.getPath() + KShareroot;
	}
	
	private NotifyCount mNotifyCount;
	private JSONObject progressJson = null;

	/**
	 * Cache file paths are fixed once at class load from the songs directory.
	 */
	private static String requestObjCachePath = CommonUtil.getSongsDir();
	private static String pgfilename = requestObjCachePath+"pg.json";
	private static String robjfilename = requestObjCachePath+"robj.json";
	private JSONObject robjJson = null;

	public static String Cache_Key_AccountList = "accoutlist_key";
	private static Session session = null;

	/**
	 * Listeners are held through weak references, so registering one does not keep it alive.
	 */
	private List<WeakReference<SessionProgressListener>> mListeners = new ArrayList<WeakReference<SessionProgressListener>>();
	private ReferenceQueue<SessionProgressListener> rqueue = new ReferenceQueue<SessionProgressListener>();

	/**
	 * Assigns the static instance itself and starts with empty maps instead of reading the files.
	 */
	private Session() {
		session = this;
		initEmptyObj();
	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance; the cache
	 * directory is created before the instance exists.
	 */
	public synchronized static Session getSharedSession() {
		if (session == null) {
			File file = new File(requestObjCachePath);    
			if  (!file .exists())      
			{
				file .mkdirs();    
			}
			session = new Session();
		}

		return session;
	}
	
	private void initEmptyObj(){
		progressJson = new JSONObject();
		robjJson = new JSONObject();
	}
	
	/**
	 * Both maps are swapped under the instance lock, the same lock getDownloadProgress takes.
	 */
	public void updateRobjAndProgress(){
		synchronized (this) {
			progressJson = generateCacheJson(pgfilename);
			robjJson = generateCacheJson(robjfilename);
		}
	}

	private String KEY_UID = "uid";
	/**
	 * Sets the static account, then saves its uid to preferences and the whole account to the
	 * database, in that order.
	 */
	private void saveAccount(Account account) {
		currentAccount = account;
		ULog.d(TAG, "saveAccount uid ="+account.uid);
		ULog.d(TAG, "saveAccount: JSON_TEXT: "+currentAccount.uid+"; "+currentAccount.userName+"; "+ currentAccount.nickname+"; "+ currentAccount.gender);
		PreferencesUtils.savePrefStringWriteable(KShareApplication.getInstance(), KEY_UID, account.uid);
			DBManager.getInstance(KShareApplication.getInstance()).saveAccount(account);
	}

	private void saveAccount(Account account, boolean update) {
	
	}

	/**
	 * Reloads both files when either map is still empty, e.g. right after construction.
	 */
	private void checkObjProgress() {
		if (robjJson.length() == 0 || progressJson.length() == 0) {
			updateRobjAndProgress();
		}
	}

	public void addProgressListener(SessionProgressListener listener) {
		WeakReference<SessionProgressListener> wl = new WeakReference<SessionProgressListener>(
				listener);
		mListeners.add(wl);
	}

	/**
	 * Lines are joined without separators. A missing or empty file gives "{}", and text that fails
	 * to parse gives an empty object, so the result is never null.
	 */
	private JSONObject generateCacheJson(String filename){
		File jsonFile = new File(filename);
		String jsonStr = "{}";
		if (jsonFile.exists()){
			try {
				BufferedReader br = new BufferedReader(new FileReader(jsonFile));
				String buffer = null;
				try {
					jsonStr = "";
					while((buffer = br.readLine())!=null){
						jsonStr+=buffer;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (jsonStr==null || jsonStr.length()==0){
				jsonStr = "{}";
			}
		}
		System.out.println(jsonStr);

		JSONObject json ;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}

		return json;
	}

	public Account getAccount() {
		return currentAccount;
	}

	/**
	 * Reads progressJson["channel4download_list"][key]; with {"channel4download_list":{"s1":0.5}}
	 * and key "s1" it returns 0.5. A missing level or non-numeric value is caught and gives 0.
	 */
	public float getDownloadProgress(String key) {
		float progress = 0;
		try {
			synchronized (this) {
		
			JSONObject djson = progressJson.getJSONObject(Session.SessionCacheType.Channel4Download.getString());
			progress = (float) djson.getDouble(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return progress;
	}

	/**
	 * Unlike the download lookup, this first reloads the files if a map is empty.
	 */
	public float getUploadProgress(String key) {
		checkObjProgress();
		float progress = 0;
		try {
			JSONObject ujson = progressJson.getJSONObject(Session.SessionCacheType.Channel4Upload.getString());
			progress = (float) ujson.getDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return progress;
	}

	/**
	 * Created lazily and tagged with the current account's uid, so currentAccount must already be
	 * set.
	 */
	public NotifyCount getNotifyNum() {
		if (mNotifyCount == null) {
			mNotifyCount = new NotifyCount();
			mNotifyCount.uid = currentAccount.uid;
		}

		return mNotifyCount;
	}

	/**
	 * Replaces the counter only when it exists and belongs to a different uid than the current
	 * account.
	 */
	private void resetNotifyCount() {
		if (mNotifyCount != null && mNotifyCount.uid!=null && !mNotifyCount.uid.equals(currentAccount.uid)) {
			mNotifyCount = new NotifyCount();
			mNotifyCount.uid = currentAccount.uid;
		}
	}

	public class NotifyCount {
		public String uid = "-1";
		public int notifyReply;
		public int notifyat;
		public int notifyFans;
		public int notifyFanchang;
		public int notifySnsSina;
		public int notifySnsQQWeiBo;
		public int notifyRecevingGift;	//待领取礼物数量
		public int notifyClubApply;
		public int notifyInterval;
		public int notifyMessage;		// ktv消息

		public int friend_topic; 		// 好友动态数量
		public int family_topic; 		// 家族动态数量

		public int sysytemMessage_Lixian;
		public int count_GiftUnRead; // 是否有礼物
		public int count_FanWenUnRead;
	
		/**
		 * notifyInterval and notifyMessage are not reset here.
		 */
		public void setCountAllZero() {
			
			notifyReply = 0;
			notifyat = 0;
			notifyFans = 0;
			notifyFanchang = 0;
			notifySnsSina = 0;
			notifySnsQQWeiBo = 0;
			notifyRecevingGift = 0;
			notifyClubApply = 0;

			friend_topic = 0;
			family_topic = 0;
			
			sysytemMessage_Lixian = 0;
			count_GiftUnRead = 0;
			count_FanWenUnRead = 0;
		}
	}

	/**
	 * Channel4Download and Channel4Upload name the top-level objects read inside the progress map.
	 */
	public static enum SessionCacheType {
		AccountList("account_list"),
		Channel4Download("channel4download_list"),
		Channel4Upload("channel4upload_list"),
		ProgressList4Download("progress4download_list"),
		ProgressList4Upload("progress4upload_list"),
		WeiboListAtMe("weibolist_atme"),
		WeiboListCommentMe("weibolist_commentme"),
		WeiboListMyPost("weibolist_mypost"),
		WeiboListFriends("weibolist_friends");
		
		private String mName;
		private SessionCacheType(String name) {
			mName = name;
		}
		
		public String getString() {
			return mName;
		}
	}

	public static interface SessionProgressListener {
		public void onUploading();
		public void onDownloading();
	}
}
