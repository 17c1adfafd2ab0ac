/*
 * Models one gift read from a server JSON object by parseGift, with sender and receiver snapshots
 * held as SimpleUser. The nested enums turn string codes from the same JSON into typed values, and
 * each lookup falls back to a fixed default when no key matches. parseGift overwrites most fields
 * in place, cope makes a field-by-field duplicate of a subset of them, and getSimpleUser builds a
 * SimpleUser from a full User for the user and touser fields. Both Gift and SimpleUser are
 * Serializable, so their fields travel with any serialized instance.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.SoundUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class Gift implements Serializable {

	/**
	 * Fixed so that serialized Gift instances stay compatible for as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 988287172609888123L;

	public enum GiftViewType {
		All("0"),
		OnlyRoom("1"),
		OnlyPlayer("2");

		private String _mKey = "0";

		GiftViewType(String type) {
			_mKey = type;
		}

		/**
		 * Compares each constant's key ignoring case; "2" gives OnlyPlayer, while null or an
		 * unmatched code such as "5" gives All.
		 */
		public static GiftViewType getGiftViewType(String type) {
			GiftViewType[] types = GiftViewType.values();
			for (GiftViewType t : types) {
				if (t._mKey.equalsIgnoreCase(type)) return t;
			}
			return GiftViewType.All;
		}

	}

	public enum GiftType {
		Normal("normal"), SaQian("saqian"), HanHua("hanhua"), GuiBin("guibin"), Vehicle_A("vehicle_a"), Vehicle_B("vehicle_b"), Vehicle_C("vehicle_c"), Vehicle_D("vehicle_d");

		private String _mKey = "normal";

		GiftType(String type) {
			_mKey = type;
		}

		/**
		 * Null or empty input is first replaced by "normal"; matching ignores case, so "VEHICLE_A"
		 * gives Vehicle_A, and any unknown code also falls back to Normal.
		 */
		public static GiftType getGiftType(String type) {
			String t = type;
			if (TextUtils.isEmpty(t)) t = "normal";
			GiftType[] types = GiftType.values();
			for (GiftType type1 : types) {
				if (type1._mKey.equalsIgnoreCase(t)) return type1;
			}
			return GiftType.Normal;
		}

	}

	public enum GiftPrivilegeType {
		Normal("normal"), Level("level"), VIP("vip");

		private String _mKey = "normal";

		GiftPrivilegeType(String type) {
			_mKey = type;
		}

		/**
		 * Same rule as getGiftType: "VIP" gives VIP, while null, empty or unknown codes give
		 * Normal.
		 */
		public static GiftPrivilegeType getGiftPrivilegeType(String type) {
			String t = type;
			if (TextUtils.isEmpty(t)) t = "normal";
			GiftPrivilegeType[] types = GiftPrivilegeType.values();
			for (GiftPrivilegeType type1 : types) {
				if (type1._mKey.equalsIgnoreCase(t)) return type1;
			}
			return GiftPrivilegeType.Normal;
		}

	}

	public enum GiftSendType {
		ToOne("0"), ToAll("1");

		private String _mKey = "0";

		GiftSendType(String type) {
			_mKey = type;
		}

		/**
		 * No empty check is needed because a null code simply fails every comparison; "1" gives
		 * ToAll and anything else, including null, gives ToOne.
		 */
		public static GiftSendType getGiftSendType(String type) {
			GiftSendType[] types = GiftSendType.values();
			for (GiftSendType t : types) {
				if (t._mKey.equalsIgnoreCase(type)) return t;
			}
			return GiftSendType.ToOne;
		}

	}

	public String id = "";            // id
	public String gid = "";            // gid
	public String price = "0";        // 价格
	public String name = "";        // 名称
	public String icon = "";  // 图标
	public String icon_s = "";  // 图标
	// 动画类
	public String location = "";    // 出现位置
	public String animation = "";    // 动画
	public String animationbpath = "";    // 大动画图片地址
	public String animationspath = "";    // 小动画图片地址
	public String animationbmd5 = "";    // 大动画图片Md5
	public String animationsmd5 = "";    // 小动画图片Md5
	public String animationtime = "4";    // 默认为4s
	public String scale = "";
	public String yoffset = "";
	public String xoffset = "";

	/**
	 * Milliseconds: parseGift multiplies the JSON playtime by 1000, so a JSON value of 3 becomes
	 * 3000 and a missing one becomes 1000, matching this default.
	 */
	public int playtime = 1000;
	public int repeats = 1;
	public String fileType = "gif";        // 图片类型
	public String beginTime = "";        // 开始时间
	public String endTime = "";            // 结束时间
	public String stock = "-1";            // 剩余库存
	public String giftcount = "";    // 礼物数量 或者他人礼物在动画上的总数
	public String message = "";        // 消息
	public String giftValue = "";    // 礼物价值
	public String recvtime = "";    // 收到礼物的时间 -- 服务器接口获取
	public SimpleUser user = null;    // 送礼人
	public SimpleUser touser = null;// 受礼人
	/**
	 * After parseGift, width and height hold the result of CommonUtil.dipToPixel on the JSON
	 * numbers (default 100), not the raw numbers themselves.
	 */
	public int width = 100;
	public int height = 100;

	public int ifprecious = 0;/* 1为珍稀礼物 */

	public int mBalance = -1;
	/**
	 * 动画播放声
	 */
	public String mSound = "";
	public String mSoundPath = "";
	/**
	 * 背包数据
	 */
	public String mBzid = "";
	/**
	 * 送出的位置
	 */
	public String mMicId = "";
	public String nickname = "";

	public String fcid = "";

	public String mShowValue = "";
	public String mTitle = "";

	/**
	 * This initial 20 applies only until parseGift runs, which sets 50 when wordcount is absent.
	 */
	public int mLimitMessage = 20;
	public String mRoomId = "";
	public double mExChange = 0;
	public int mFreeCount = 0;
	public String mGlobal = "0";

	/**
	 * Neither parseGift nor cope assigns this, so it stays null until set directly.
	 */
	public String[] mCustomMessages = null;
	public boolean mPlaySound = true;
	//是否在使用
	public int inuse;

	public String useTime;
	public String classType = "";

	/**
	 * Starts empty; parseGift and cope never touch it, so a copy gets its own empty list.
	 */
	public ArrayList<SimpleUser> userList = new ArrayList<SimpleUser>();

	public GiftType mType = GiftType.Normal;
	public GiftSendType mSendType = GiftSendType.ToOne;
	public GiftViewType mViewType = GiftViewType.All;
	public GiftPrivilegeType mPrivilegeType = GiftPrivilegeType.Normal;

	/**
	 * A null User still yields a non-null SimpleUser holding only its defaults, so callers always
	 * get an object; face comes from u.getFace(null).
	 */
	public static SimpleUser getSimpleUser(User u) {
		SimpleUser s = new SimpleUser();
		if (u != null) {
			s.uid = u.mUid;
			s.mFullName = u.getFullName();
			s.nickname = u.mNickname;
			s.gender = u.mGender;
			s.face = u.getFace(null);
			s.level = u.mLevel;
			s.mLevelImage = u.mLevelImage;
			s.auth_info = u.auth_info;
			s.icon = u.authIcon;
			s.mVip = u.mVip;
		}

		return s;
	}

	/**
	 * Small snapshot of a user's display data attached to a gift; parseGift fills it from keys in
	 * the gift JSON and getSimpleUser fills it from a User.
	 */
	public static class SimpleUser implements Serializable {
		public String uid;
		public String username;
		public String nickname;
		public String mFullName;
		public int gender = 0;
		public String face;
		public String room = "";

		public int level = 0;
		public String icon = "";
		public String auth_info = "";
		public String mLevelImage = "";
		public boolean onLine = false;
		public String mVip = null;

		@Override
		public String toString() {
			String res = "";
			res += "uid: " + uid;
			res += "; username: " + username;
			res += "; nickname: " + nickname;
			return res;
		}

		/**
		 * Falls back to nickname when mFullName is null or empty, so a user with nickname "Ann"
		 * and no full name shows "Ann".
		 */
		public String getFullName(){
			return TextUtils.isEmpty(mFullName) ? nickname : mFullName;
		}
		public void setFullName(String full){
			this.mFullName = full;
		}
		/**
		 * Fills face from User.getFace(uid, size) the first time it is empty and stores the
		 * result, so later calls return that cached value whatever size they pass.
		 */
		public String getFace(User.FACE_SIZE size) {
			if (TextUtils.isEmpty(face)) {
				face = User.getFace(uid, size);
			}
			return face;
		}
	}

	/**
	 * Only gid "16" (Kiss) and "17" (ZhangSheng) map to a sound type; every other gid returns
	 * null, which callers must handle.
	 */
	public SoundUtil.SoundType getSoundType() {
		if ("16".equalsIgnoreCase(gid)) return SoundUtil.SoundType.Kiss;
		else if ("17".equalsIgnoreCase(gid)) return SoundUtil.SoundType.ZhangSheng;
		return null;
	}

	@Override
	public String toString() {
		return "Gift{" +
				"id='" + id + '\'' +
				", gid='" + gid + '\'' +
				", price='" + price + '\'' +
				", name='" + name + '\'' +
				", location='" + location + '\'' +
				", animation='" + animation + '\'' +
				", animationbpath='" + animationbpath + '\'' +
				", animationspath   ='" + animationspath + '\'' +
				", animationbmd5   ='" + animationbmd5 + '\'' +
				", animationtime   ='" + animationtime + '\'' +
				", scale   ='" + scale + '\'' +
				", xoffset   ='" + xoffset + '\'' +
				", yoffset   ='" + yoffset + '\'' +
				", icon='" + icon + '\'' +
				", icon_s='" + icon_s + '\'' +
				", giftcount='" + giftcount + '\'' +
				", message='" + message + '\'' +
				", recvtime='" + recvtime + '\'' +
				", playtime=" + playtime +
				", repeats=" + repeats +
				", fileType='" + fileType + '\'' +
				", beginTime='" + beginTime + '\'' +
				", endTime='" + endTime + '\'' +
				", stock='" + stock + '\'' +
				", giftValue='" + giftValue + '\'' +
				", user=" + user +
				", touser=" + touser +
				", width=" + width +
				", height=" + height +
				", ifprecious=" + ifprecious +
				", mBalance=" + mBalance +
				", mSound='" + mSound + '\'' +
				", mSoundPath='" + mSoundPath + '\'' +
				", mBzid='" + mBzid + '\'' +
				", mMicId='" + mMicId + '\'' +
				", nickname='" + nickname + '\'' +
				", fcid='" + fcid + '\'' +
				", mShowValue='" + mShowValue + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mLimitMessage=" + mLimitMessage +
				", mRoomId='" + mRoomId + '\'' +
				", mExChange=" + mExChange +
				", mFreeCount=" + mFreeCount +
				", mGlobal='" + mGlobal + '\'' +
				", mCustomMessages=" + Arrays.toString(mCustomMessages) +
				", mPlaySound=" + mPlaySound +
				", inuse=" + inuse +
				", useTime='" + useTime + '\'' +
				", classType='" + classType + '\'' +
				", userList=" + userList +
				", mSendType=" + mSendType +
				", mViewType=" + mViewType +
				", mType=" + mType +
				", mPrivilegeType=" + mPrivilegeType +
				'}';
	}

	/**
	 * Does nothing for null input. Otherwise nearly every field is overwritten, and a missing key
	 * resets the field to the literal default given here rather than keeping its old value, so
	 * parsing a partial JSON clears earlier data; message, touser, mBzid, mMicId and mBalance are
	 * left as they were.
	 */
	public void parseGift(JSONObject json) {
		if (json != null) {
			this.id = json.optString("id", "0");
			this.gid = json.optString("gid", "0");
			this.giftcount = json.optString("giftcount", "0");
			this.price = json.optString("price", "0");

			this.name = json.optString("name", "");

			this.location = json.optString("location", "");

			this.animation = json.optString("animation", "0");

			this.animationspath = json.optString("animationspath", "0");
			this.animationbpath = json.optString("animationbpath", "0");
			this.animationbmd5 = json.optString("animationbmd5", "0");
			this.animationsmd5 = json.optString("animationsmd5", "0");

			this.animationtime = json.optString("animationtime", "4");
			this.scale = json.optString("scale", "0");
			this.xoffset = json.optString("xoffset", "0");
			this.yoffset = json.optString("yoffset", "0");

			this.icon = json.optString("iconpath_b", "");
			this.icon_s = json.optString("iconpath_s", "");

			this.giftValue = json.optString("giftvalue", "0");

			this.recvtime = json.optString("recvtime", "0");

			this.playtime = json.optInt("playtime", 1) * 1000;
			this.repeats = json.optInt("repeats", 1);
			this.fileType = json.optString("filetype", "");
			this.beginTime = json.optString("begintime", "0");
			this.endTime = json.optString("endtime", "0");
			this.stock = json.optString("stock", "-1");

			this.height = CommonUtil.dipToPixel(json.optInt("height", 100));
			this.width = CommonUtil.dipToPixel(json.optInt("width", 100));
			this.ifprecious = json.optInt("ifprecious", 0);

			this.mSound = json.optString("sound", "");
			this.mSoundPath = json.optString("soundpath", "");

			// Each enum lookup supplies its own fallback, so a missing or unknown code becomes
			// All, Normal, ToOne or Normal respectively.
			this.mViewType = GiftViewType.getGiftViewType(json.optString("viewtype", ""));

			this.mType = GiftType.getGiftType(json.optString("type", ""));
			this.mSendType = GiftSendType.getGiftSendType(json.optString("totype", "0"));
			this.mPrivilegeType = GiftPrivilegeType.getGiftPrivilegeType(json.optString("privilege", ""));

			this.mShowValue = json.optString("abbr", "");
			this.mTitle = json.optString("title", "");
			this.mLimitMessage = json.optInt("wordcount", 50);
			this.mExChange = json.optDouble("exchange", 0);

			this.mFreeCount = json.optInt("freecount", 0);

			this.mGlobal = json.optString("global", "0");

			// inuse and classType use their current values as defaults, so unlike the fields above
			// they keep what they held when the key is absent.
			this.inuse = json.optInt("inuse", inuse);
			this.classType = json.optString("class", classType);
			// The sender is built only when uid is present; otherwise user keeps its previous
			// value, which is null on a fresh Gift.
			if(json.has("uid")) {
				this.user = new SimpleUser();
				user.uid = json.optString("uid", "0");
				user.username = json.optString("username", "");
				user.nickname = json.optString("nickname", "");

				user.gender = json.optInt("gender");
				user.face = json.optString("face", "");

				user.level = json.optInt("level", 0);
				user.icon = json.optString("icon", "");
				// full falls back to the nickname just read, so getFullName returns the nickname
				// when full is missing.
				user.setFullName(json.optString("full", user.nickname));
				user.auth_info = json.optString("auth", "");
				// The sender counts as online only when isonline is "1"; any other value or a
				// missing key means offline.
				user.onLine = json.optString("isonline", "0").equalsIgnoreCase("1");
				// The null fallback leaves mVip null when vip is absent, unlike the empty-string
				// defaults above.
				user.mVip = json.optString("vip", null);
			}

		}

	}

	/**
	 * Builds a new Gift by copying fields one at a time; user and touser are the same SimpleUser
	 * objects, so changing them through the copy also changes the source. mRoomId, mExChange,
	 * mFreeCount, mCustomMessages, inuse, useTime, classType, fcid and userList are not copied and
	 * keep a fresh Gift's defaults.
	 */
	public Gift cope() {
		Gift g = new Gift();
		g.id = this.id;
		g.gid = this.gid;
		g.price = this.price;
		g.name = this.name;
		g.location = this.location;
		g.animation = this.animation;
		g.animationbpath = this.animationbpath;
		g.animationspath = this.animationspath;
		g.animationbmd5 = this.animationbmd5;
		g.animationsmd5 = this.animationsmd5;
		g.animationtime = this.animationtime;

		g.scale = this.scale;
		g.xoffset = this.xoffset;
		g.yoffset = this.yoffset;

		g.icon = this.icon;
		g.icon_s = this.icon_s;
		g.giftcount = this.giftcount;
		g.message = this.message;
		g.recvtime = this.recvtime;

		g.playtime = this.playtime;
		g.repeats = this.repeats;
		g.fileType = this.fileType;
		g.beginTime = this.beginTime;
		g.endTime = this.endTime;
		g.stock = this.stock;

		g.giftValue = this.giftValue;

		g.user = this.user;
		g.touser = this.touser;

		g.width = this.width;
		g.height = this.height;

		g.ifprecious = this.ifprecious;

		g.mBalance = this.mBalance;

		g.mSound = this.mSound;
		g.mSoundPath = this.mSoundPath;

		g.mBzid = this.mBzid;
		g.mMicId = this.mMicId;
		g.nickname = this.nickname;


		g.mType = this.mType;
		g.mSendType = this.mSendType;
		g.mPrivilegeType = this.mPrivilegeType;

		g.mViewType = this.mViewType;

		g.mLimitMessage = this.mLimitMessage;

		g.mShowValue = this.mShowValue;
		g.mTitle = this.mTitle;

		g.mGlobal = this.mGlobal;

		g.mPlaySound = this.mPlaySound;

		return g;
	}

}
