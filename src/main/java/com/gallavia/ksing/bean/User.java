package com.gallavia.ksing.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Another user as the server describes them in rooms, gifts and the square.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum FACE_SIZE {
		SMALL, ORIGINAL
	}

	public String mUid;
	public String mNickname;
	public String mFullName;
	public int mGender;
	public String mFace;
	public String mFaceOriginal;
	public int mLevel;
	public String mLevelImage;
	public String auth_info;
	public String authIcon;
	public String mVip;

	public String getFullName() {
		return TextUtils.isEmpty(mFullName) ? mNickname : mFullName;
	}

	/**
	 * The face URL the server sent; ORIGINAL prefers the full-size picture when there is one.
	 */
	public String getFace(FACE_SIZE size) {
		if (size == FACE_SIZE.ORIGINAL && !TextUtils.isEmpty(mFaceOriginal)) {
			return mFaceOriginal;
		}
		return mFace;
	}

	/**
	 * The server sends no face URL with a bare uid, so none can be made from it; null.
	 */
	public static String getFace(String uid, FACE_SIZE size) {
		return null;
	}

	/**
	 * Reads the user fields; keys the object lacks leave their field empty.
	 */
	public void parseUser(JSONObject obj) {
		if (obj == null) {
			return;
		}
		mUid = obj.optString("uid", "");
		mNickname = obj.optString("nickname", "");
		mFullName = obj.optString("fullname", "");
		mGender = obj.optInt("gender", 0);
		mFace = obj.optString("face", "");
		mFaceOriginal = obj.optString("face_original", "");
		mLevel = obj.optInt("level", 0);
		mLevelImage = obj.optString("level_image", "");
		auth_info = obj.optString("auth_info", "");
		authIcon = obj.optString("auth_icon", "");
		mVip = obj.has("vip") ? obj.optString("vip") : null;
	}
}
