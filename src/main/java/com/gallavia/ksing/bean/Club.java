/*
 * Holds one club record parsed from server JSON, together with its optional room, paging,
 * recommended list and permission fields. parseClub fills the record from a club object and can
 * also build a Room from that same object. parseClubReason fills the permission fields from a
 * separate reply. hasClub reads mId as a number, so the default "-1" and cleanClubProperty both
 * make it return false.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Club implements Serializable {

    private static final long serialVersionUID = 6123223527500786209L;
    public enum ClubType {
        /** 默认 */
        Normal,
        /** 公会是我的 */
        MyClub,
        Info,
    }

    /**
     * Relation of the current user to a club; each value is tied to a server key string.
     */
    public enum ClubRelation {
        /** 默认 */
        Normal("no"),
        /** 成员 */
        Member("member"),
        /** 申请加入 */
        Apply("apply"),
        /**
         * 尚未获取
         */
        NO_GET("__no__get__"),
        /**
        * 已经拥有自己的家族
        */
        HAS_FAMILY("hasfamily"),
        ;
        private String mKey = "";

        ClubRelation(String key) {
            mKey = key;
        }

        /**
         * Case-insensitive lookup by key. "MEMBER" gives Member and "hasfamily" gives HAS_FAMILY.
         * Null, empty or unknown keys such as "owner" fall back to Normal, never NO_GET.
         */
        public static ClubRelation getClubRelation(String key) {
            if (!TextUtils.isEmpty(key)) {
                for (ClubRelation r : ClubRelation.values()) {
                    if (r.mKey.equalsIgnoreCase(key)) {
                        return r;
                    }
                }
            }
            return Normal;
        }
    }

    public String rid;
    /** 公会 id */
    public String mId = "-1";
    /** 公会名字 */
    public String mName = "";
    /** 公会所有者ID */
    public String mOwnerId = "";
    /** 公会QQ群 */
    public String mQQClub = "";
    /** 公会人数 */
    public String mCount = "0";
    /** 公会包含的房间 */
    public Room mRoom = null;
    /** 公会包含的分页信息 */
    public Page mPage = null;
    /** 推荐公会 */
    public ClubList mTuijianClubs = null;
    /** 权限标题 */
    public String mTitle = "";
    public boolean mAllow = false;
    /** 权限原因 */
    public String mAllowReason = "";
    /** 权限消息 */
    public String mMsg = "";
    public String mRid = "";
    /** 豪门头像 */
    public String img_path_m = "";
    /** 豪门广播数量 */
    public String topic_count = "0";
    /**
     * 家族等级名称
     */
    public String level_name = "";
    /**
     * 家族等级icon
     */
    public String level_icon = "";
    /**
     * 房间欢迎语
     */
    public String welcome = "";
    /**
     * 公会类型
     */
    public ClubType mType = ClubType.Normal;
    /**
     * Starts as NO_GET, which differs from the Normal value that getClubRelation returns for
     * unknown keys.
     */
    public ClubRelation mRelation = ClubRelation.NO_GET;
    public String toUid = "";
    /***
     * 家族等级
     */
    public String level_num = "";

    public Club() {
    }

    public Club(ClubType type) {
        mType = type;
    }

    public Club(String fid) {
        mId = fid;
    }

    public Club(String fid, ClubType type) {
        mId = fid;
        mType = type;
    }

    /**
     * Resets the identity and membership fields, but mOwnerId becomes "-1" and mCount becomes "",
     * not their initial "" and "0". All other fields keep their values.
     */
    public void cleanClubProperty() {
        mId = "-1";
        mName = "";
        mOwnerId = "-1";
        mQQClub = "";
        mCount = "";
        mRoom = null;
    }

    @Override
    public String toString() {
        if (mRoom == null) {
            return "fid: " + mId + "; fname: " + mName;
        }
        return "fid: " + mId + "; fname: " + mName + mRoom.toString();
    }

    /**
     * 判断当前用户是否拥有家族
     * 
     * @return true - 拥有家族，false - 没有拥有家族
     */
    public boolean hasClub() {
        // mId "12" gives true. "-1", "0" or any non-numeric text gives false; non-numeric text
        // also prints the parse exception first.
        try {
            int cnt = Integer.parseInt(mId);
            if (cnt > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void parseClubReason(JSONObject jsonValue) {
        if (jsonValue != null) {
            // Any nonzero allow value grants permission; a missing key reads as 0 and denies it.
            int allow = jsonValue.optInt("allow", 0);
            if (allow == 0)
                mAllow = false;
            else
                mAllow = true;
            mTitle = jsonValue.optString("title", "");
            mMsg = jsonValue.optString("msg", "");
            mAllowReason = jsonValue.optString("reason", "");
        }
    }

    public void parseClub(JSONObject jsonValue, final boolean parseRoom) {
        if (jsonValue != null) {
            // Any previous room is dropped first, so after a call with parseRoom false mRoom is
            // null.
            if (mRoom != null) {
                mRoom = null;
            }
            if (parseRoom) {
                mRoom = new Room();
                mRoom.parseRoom(jsonValue);
            }
            // Most fields keep their current value when the key is absent, so a partial object
            // updates in place. population and family_owner instead reset to "0" and "-1".
            mId = jsonValue.optString("fid", mId);
            rid = jsonValue.optString("rid", rid);
            mName = jsonValue.optString("family_name", mName);
            mQQClub = jsonValue.optString("qqgroup", mQQClub);
            mCount = jsonValue.optString("population", "0");
            mOwnerId = jsonValue.optString("family_owner", "-1");
            topic_count = jsonValue.optString("topic_count", topic_count);
            img_path_m = jsonValue.optString("img_path_m", img_path_m);

            welcome = jsonValue.optString("welcome", welcome);
            // Level fields change only when a level object is present, and each keeps its value if
            // its own key is missing.
            if (jsonValue.optJSONObject("level") != null) {
                JSONObject o = jsonValue.optJSONObject("level");
                level_icon = o.optString("icon", level_icon);
                level_name = o.optString("name", level_name);
                level_num = o.optString("lid", level_num);
            }
        }
    }

    /**
     * Convenience form that always parses the room as well.
     */
    public void parseClub(JSONObject jsonValue) {
        parseClub(jsonValue, true);
    }
}
