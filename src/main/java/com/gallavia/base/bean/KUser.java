/*
 * Carries a user's profile and VIP data between components as a Parcelable. The notification
 * checks compare the user's timestamps with values stored through SPUtils under fixed keys.
 * writeToParcel and the Parcel constructor must read and write the fields in exactly the same
 * order.
 */
package com.gallavia.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;

public class KUser implements Parcelable {
    private String uid;
    private String userid;
    private String nickname;
    private String gender;
    private String single;
    private String city;
    private String birthday;
    private String facets;
    private String regdate;
    private String topic_favorite_count;
    private String signature;
    private String face;
    private String face_small;
    private String face_original;
    private String last_pastor_auth_ts;
    private String auth;
    private String icon;
    private int New;
    private String sig;
    public int fans_count;
    public int follow_count;

    private boolean is_code_login;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Only the exact string "1" counts. Null, empty or any other gender value gives false.
     */
    public boolean isBoy() {
        return !TextUtils.isEmpty(getGender()) && getGender().equals("1");
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFacets() {
        return facets;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getTopic_favorite_count() {
        return topic_favorite_count;
    }

    public void setTopic_favorite_count(String topic_favorite_count) {
        this.topic_favorite_count = topic_favorite_count;
    }

    public String getSignature() {
        // The fixed default text is returned only through this getter. writeToParcel writes the
        // raw field, so a null signature stays null after parceling.
        return TextUtils.isEmpty(signature) ? "我的心切慕你，如鹿切慕溪水。" : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    public int getNew() {
        return New;
    }

    public void setNew(int aNew) {
        New = aNew;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLast_pastor_auth_ts() {
        return last_pastor_auth_ts;
    }

    public void setLast_pastor_auth_ts(String last_pastor_auth_ts) {
        this.last_pastor_auth_ts = last_pastor_auth_ts;
    }

    /**
     * Any non-empty auth string counts as authenticated; its content is not checked.
     */
    public boolean isAuth() {
        return !TextUtils.isEmpty(getAuth());
    }

    public boolean isIs_code_login() {
        return is_code_login;
    }

    public void setIs_code_login(boolean is_code_login) {
        this.is_code_login = is_code_login;
    }

    /**
     * The VIP check runs first, and the auth check runs only when the VIP check returns false.
     */
    public boolean isShowNotify(Context context) {
        return isShowVipNotify(context) || isShowAuthNotify(context);
    }

    //是否显示认证提醒
    public boolean isShowAuthNotify(Context context) {
        // With an empty timestamp this returns false. Otherwise it returns true when the stored
        // LAST_AUTH_NOTIFY_TIME differs from the timestamp, which includes the case where nothing
        // is stored yet and "" is read.
        if (!TextUtils.isEmpty(getLast_pastor_auth_ts())) {
            String lastAuthNotifyTime = ParseUtils.parseString(SPUtils.get(context, "LAST_AUTH_NOTIFY_TIME", ""));
            if (!lastAuthNotifyTime.equals(getLast_pastor_auth_ts()))
                return true;
        }
        return false;
    }

    //是否显示会员即将到期的提醒
    public boolean isShowVipNotify(Context context) {
        // An empty VIP_TAG_NOTIFY value makes the method return true without looking at the VIP
        // fields.
        String vipTagNotify = ParseUtils.parseString(SPUtils.get(context, "VIP_TAG_NOTIFY", ""));
        if (!TextUtils.isEmpty(vipTagNotify)) {
            // vip_days of 3, 0 or a negative number passes. For example, 3 days left with
            // vip_endtime "X" and a stored LAST_VIP_NOTIFY_TIME of "" gives true, while 4 days
            // gives false.
            if (!TextUtils.isEmpty(getVip_endtime()) && getVip_days() <= 3) {
                String lastVipNotifyTime = ParseUtils.parseString(SPUtils.get(context, "LAST_VIP_NOTIFY_TIME", ""));
                if (!lastVipNotifyTime.equals(getVip_endtime())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public int getVip_days() {
        return vip_days;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }

    /**
     * vip_days is 0 on a fresh instance, so the "<= 3" test in isShowVipNotify holds until it is
     * set.
     */
    private String vip_endtime;
    private int vip_days;

    public KUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.single);
        dest.writeString(this.city);
        dest.writeString(this.birthday);
        dest.writeString(this.facets);
        dest.writeString(this.regdate);
        dest.writeString(this.topic_favorite_count);
        dest.writeString(this.signature);
        dest.writeString(this.face);
        dest.writeString(this.face_small);
        dest.writeString(this.face_original);
        dest.writeString(this.last_pastor_auth_ts);
        dest.writeString(this.auth);
        dest.writeString(this.icon);
        dest.writeInt(this.fans_count);
        dest.writeInt(this.follow_count);
        dest.writeInt(this.New);
        dest.writeString(this.sig);
        // The boolean travels as one byte, 1 or 0, and is read back as "!= 0".
        dest.writeByte(this.is_code_login ? (byte) 1 : (byte) 0);
        dest.writeString(this.vip_endtime);
        dest.writeInt(this.vip_days);
    }

    /**
     * Reads the values in the order writeToParcel wrote them. A mismatch would shift every later
     * field.
     */
    protected KUser(Parcel in) {
        this.uid = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.single = in.readString();
        this.city = in.readString();
        this.birthday = in.readString();
        this.facets = in.readString();
        this.regdate = in.readString();
        this.topic_favorite_count = in.readString();
        this.signature = in.readString();
        this.face = in.readString();
        this.face_small = in.readString();
        this.face_original = in.readString();
        this.last_pastor_auth_ts = in.readString();
        this.auth = in.readString();
        this.icon = in.readString();
        this.fans_count = in.readInt();
        this.follow_count = in.readInt();
        this.New = in.readInt();
        this.sig = in.readString();
        this.is_code_login = in.readByte() != 0;
        this.vip_endtime = in.readString();
        this.vip_days = in.readInt();
    }

    /**
     * The Parcelable framework uses this to rebuild single users and arrays from a Parcel.
     */
    public static final Creator<KUser> CREATOR = new Creator<KUser>() {
        @Override
        public KUser createFromParcel(Parcel source) {
            return new KUser(source);
        }

        @Override
        public KUser[] newArray(int size) {
            return new KUser[size];
        }
    };
}
