/*
 * Holds one user's profile and login state as public fields, with a JSON form for storing or
 * passing it. toJson writes a chosen subset of fields under short keys. fromJson reads the same
 * keys back into a new Account instead of filling the receiver, so a round trip keeps only that
 * subset. getFace changes the avatar URL only for the account whose uid matches
 * Session.getCurrentAccount(), and reads a stored value from SharedPreferences on each call. A uid
 * of "-1", the default, marks an anonymous account.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Account implements Serializable, Cloneable {

    private static final long serialVersionUID = 98828717260886845L;
    /**
     * Both ids are read once from SharedPreferences when the class loads. A later change to the
     * stored values is not seen unless these fields are reassigned.
     */
    public static String fri_tid = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "fri_tid");
    public static String fam_tid = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "fam_tid");

    public Gift gift;
    public int isNewUser;
    public Room mRoom;
    public String mToken;
    public String uploadImg;

    /**
     * "-1" is the anonymous marker that isAnonymous checks. fromJson replaces it with the stored
     * uid.
     */
    public String uid = "-1";
    public String userName = "";
    public String nickname = "";
    public String gallavia_nickname = "";
    public Integer gender = 0;
    public String password = null;
    public String nPassword = null;
    public String passwordMd5 = "";
    public String email = "";
    /**
     * Private so that reads go through getFace, which may add a query suffix for the current
     * account.
     */
    private String face = "";
    public String face_small = "";
    public String face_original = "";
    public String province = "";
    public String city = "";
    public String topic_count = "0";
    public String fans_count = "0";
    public String follow_count = "0";
    public String favoriteCount = "0";
    public String signature = "";
    public List<UserAlbum> albums = new ArrayList<>();
    public String willdeletepids = ""; // 删除相册中图片的id
    public String listend_count = "0";
    public String liked_count = "0";
    public String invite_count = "0";
    public String songs_count = "";
    public String gift_count = "0";// 拥有礼物数量
    public String distance = "";
    public String recharge; // 是否充值过
    public String address = "";
    public String birthday = "";
    public String constellation = ""; // 星座
    public OAuthUserInfo qqOAuthUserInfo = null;
    public OAuthUserInfo sinaOAuthUserInfo = null;
    public OAuthUserInfo qqWeiBoOAuthUserInfo = null;
    public OAuthUserInfo weixinOAuthUserInfo = null;
    public OAuthUserInfo mOAuthUserInfo = null;

    public Boolean validate;
    public String account_type = null;
    public String bsg_uid = null;
    public String unionid = null;// 微信id
    public String third_auth = null;// 第三方登陆认证
    public int third_gender = 0; // 第三方登陆性别
    public int single = 0; // 是否单身
    public String default_signature = ""; // 默认签名
    public String auth_string = "";
    public String picturesCover = "";
    public String homeImage = "";
    public UserList recentList = null;
    public Club mClub = null;
    public int mBalance = 0;
    public String mLevelName = "";
    public int mLevel = 0;
    public boolean isAddedWhiteList = false;
    public String auth_info = ""; // 个人标签认证信息
    public String authIcon = "";
    public GuangChang.Item item = null;
    public String mFcid = "";
    /**
     * Empty means no full name was set; getFullName then falls back to nickname.
     */
    private String mFullName = "";
    public String in_room;
    public String rid = "";
    public String mVip = null;
    public String clubId = "";
    public AccountType mType = AccountType.Default;
    public String smsCode = "";

    public String sid = "";
    public String phone = "";

    public String opentoken = "";
    public int is_on_mic;
    public String editOldPasswordMd5 = "";

    public boolean force = false; // 设置其为强制切换登录账号
    public Account() {
    }

    public String getFullName() {
        // Example: mFullName "" and nickname "abc" returns "abc"; mFullName "xyz" returns "xyz"
        // whatever the nickname is.
        return TextUtils.isEmpty(mFullName)?nickname:mFullName;
    }

    public void setFullName(String fullname) {
        this.mFullName = fullname;
    }

    public Account(String userName) {
        this.userName = userName;
    }

    public Account(AccountType type, GuangChang.Item item) {
        this.mType = type;
        this.item = item;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on userName and passwordMd5. Two accounts with different uid,
        // nickname or face are equal when those two strings match.
        return ((Account)o).userName.equals(this.userName) &&
                ((Account)o).passwordMd5.equals(this.passwordMd5);
    }

    public void setSNS(){

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so the albums list, Room, Club, Gift and other object
        // fields are shared with the original.
        return super.clone();
    }

    public boolean isAnonymous() {
        return "-1".equals(uid);
    }

    @Override
    public String toString() {
        return "usename:" +
                userName +
                " nickname:" +
                nickname +
                " uid:" +
                uid +
                " password:" +
                passwordMd5 +
                " authString: " +
                auth_string +
                " face: " +
                face;
    }

    public String getFace(){
        // Only the account with the signed-in uid gets the stored timestamp appended. For example,
        // face "a.jpg" with stored value "123" returns "a.jpg?123", so each change of the stored
        // value gives a different URL.
        if(Session.getCurrentAccount().uid.equals(this.uid)){
            String get_account_face_time = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "get_account_face_time");
            // An empty face stays empty instead of becoming a bare "?123".
            if(TextUtils.isEmpty(face)){
                return "";
            }else{
                if(TextUtils.isEmpty(get_account_face_time)){
                    return face;
                }else{
                    return face + "?" + get_account_face_time;
                }
            }
        }
        return face;
    }

    public void setFace(String face){
        this.face = face;
    }

    /**
     * Builds a fresh object on every call. Keys are short names that fromJson must read back
     * unchanged.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("username", userName);
            jsonObj.put("uid", uid);
            jsonObj.put("nickname", nickname);
            // The hashed password goes under the key "password", and fromJson reads it back into
            // passwordMd5.
            jsonObj.put("password", passwordMd5);
            jsonObj.put("authStr", auth_string);
            jsonObj.put("face", face);
            jsonObj.put("face_small", face_small);
            jsonObj.put("face_original", face_original);
            jsonObj.put("gender", gender);
            jsonObj.put("token", mToken);
            // The keys full and roomid are only written when set. Their absence is what fromJson's
            // fallbacks handle.
            if(!TextUtils.isEmpty(mFullName)){
                jsonObj.put("full", mFullName);
            }
            if (mRoom != null) {
                ULog.d("luoleiaccount", "push to json rid: " + mRoom.rid);
                jsonObj.put("roomid", mRoom.rid);
            }
            // Level is written only when positive, and fromJson reads a missing level as 0, so
            // zero and negative levels both come back as 0.
            if (mLevel > 0) {
                jsonObj.put("level", mLevel);
            }
            jsonObj.put("levelname", mLevelName);
            jsonObj.put("vip", mVip);
            jsonObj.put("auth", auth_info);
            jsonObj.put("icon", authIcon);
            jsonObj.put("clubId", clubId);
            jsonObj.put("signature", signature);
            jsonObj.put("province", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public Object fromJson(JSONObject jsonObj) {
        // Builds a separate Account. The receiver is used only as the source of defaults for
        // signature and city.
        Account ret = new Account("");
        try {
            // These four keys use getString, so a missing one throws to the catch. The returned
            // Account then keeps its initializer values for every field after the failing key.
            ret.userName = jsonObj.getString("username");
            ret.uid = jsonObj.getString("uid");
            ret.nickname = jsonObj.getString("nickname");
            ret.passwordMd5 = jsonObj.getString("password");
            if (jsonObj.has("authStr")) {
                ret.auth_string = jsonObj.getString("authStr");
            }

            ret.face = jsonObj.optString("face");
            ret.face_small = jsonObj.optString("face_small");
            ret.face_original = jsonObj.optString("face_original");
            ret.gender = jsonObj.optInt("gender");
            ret.mToken = jsonObj.optString("token","");
            // When "full" is absent, mFullName is set to the nickname just read, so getFullName
            // gives the nickname either way.
            ret.mFullName = jsonObj.optString("full",ret.nickname);
            // The default "-1" and any value at or below 0 give no Room. A non-numeric value is
            // swallowed by the inner catch and also gives none. Example: "25" creates a Room with
            // rid "25".
            String ridstr = jsonObj.optString("roomid","-1");
            try {
                int rid = Integer.parseInt(ridstr);
                if (rid > 0) {
                    ULog.d("luoleiaccount", "load room id: " + rid);
                    ret.mRoom = new Room();
                    ret.mRoom.rid = ridstr;
                }

            }catch (Exception e){
            }
            ret.mLevel = jsonObj.optInt("level",0);
            ret.mLevelName = jsonObj.optString("levelname","");
            // When these keys are absent the fields become null, unlike the empty-string field
            // initializers.
            ret.mVip = jsonObj.optString("vip",null);
            ret.auth_info = jsonObj.optString("auth", null);
            ret.authIcon = jsonObj.optString("icon", null);
            ret.clubId = jsonObj.optString("clubId",null);
            ret.signature = jsonObj.optString("signature",signature);
            ret.city = jsonObj.optString("province",city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * mType starts as Default; the constructor taking a GuangChang.Item sets it from its argument.
     */
    public enum AccountType {
        Default, InfoItem
    }

}
