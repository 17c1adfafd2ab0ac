/*
 * Holds one room's settings, membership lists and live state, filled from server JSON by parseRoom
 * and partly refreshed from other Room instances by the copy methods. parseRoom resets some fields
 * to defaults when a key is missing but keeps the current value for others, so the same object can
 * take repeated partial payloads. The lookup helpers treat the vice-admin and VIP lists as empty
 * while they are still null. The two nested enums turn server strings into types, falling back to
 * Audio and Normal for empty or unknown input.
 */
package com.gallavia.ksing.bean;

import android.text.TextUtils;

import com.gallavia.ksing.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Room extends WeiBoLiuBean implements Serializable {

    private static final long serialVersionUID = 2684030268962542059L;
    /**
     * Used both as the field's starting value and as parseRoom's fallback, so a payload without
     * "heartbeat" resets the interval to 5 rather than keeping the previous one.
     */
    public static final int DEFAULT_HEARTBEAT = 5;

    public String rid = "";
    public String name = "";
    public String creator = "";
    public String passward = "";
    public String pic_small = "";
    public String pic_mid = "";
    public String uploadImg;
    /**
     * parseRoom reads this from "allowmic" and falls back to 1 when the key is missing.
     */
    public int allowmic = 1;
    public boolean needpwd = false;
    public int allowVideo = 0;
    public boolean isonline = false;
    public int onlineusers = 0;
    /**
     * Starts at 100, but parseRoom replaces it with 0 whenever the payload lacks "maxuser".
     */
    public int maxuser = 100;
    /**
     * Set only when the payload carries a non-empty "owner" object; its uid then overwrites
     * creator.
     */
    public User owner = null;
    /**
     * Filled from the payload's "anchor" object; an absent or empty object leaves the previous
     * user in place.
     */
    public User micUser = null;
    public boolean isNew = false;
    public int gender = 1;
    /**
     * Replaced by a freshly parsed Club whenever the payload has a positive "fid"; isClubRoom also
     * needs hasClub() to be true.
     */
    public Club mClub = null;
    public GuangChang.Item item = null;
    public int heartbeat = DEFAULT_HEARTBEAT;
    public long escaped = 0;
    public long totalescaped = 0;
    public int top;

    /**
     * Cleared and refilled only when a payload contains "mics"; each entry is stored as its string
     * form, so the number 12 becomes "12".
     */
    public ArrayList<String> mics = new ArrayList<>();

    public enum RoomType {
        Default,
        InfoItem;
    }

    /**
     * Only the two-argument constructor sets this; parseRoom never changes it.
     */
    public RoomType mType = RoomType.Default;


    public String shareContent;

    public String welcome = "";
    /**
     * These flags start false, but once the matching "privilege" sub-object is present and lacks
     * "allow", parseRoom sets the flag to true.
     */
    public boolean mPrivilegeNormal = false;
    public boolean mPrivilegeMatch = false;
    public boolean mPrivilegeShow = false;
    public boolean mPrivilegeVideo = false;

    public String mShowMessage = "";
    public String mMatchMessage = "";
    public String mNormalMessage = "";
    public String mVideoMessage = "";

    /**
     * Stays null until a payload contains "admins"; isViceAdmin and viceCount treat null as an
     * empty list.
     */
    public List<String> mViceAdmins;

    public List<String> mVips;

    /**
     * Read from "talk_freq"; a payload without it keeps the current value.
     */
    public int talk_fre_time = 0;//发言间隔
    //送花间隔
    public int send_flower_fre_time = 0;

    /**
     * Read from "level_restrict", not from a key named after the field.
     */
    public int talk_level = 0;

    public int family_room_rank_level = 21;

    public int emoji_level = 26;

    /**
     * Neither parseRoom nor the copy methods set these three strings; here they only appear in
     * toString.
     */
    public String setting_talk_fre_time = "";
    public String setting_send_flower_fre_time = "";
    public String setting_talk_level = "";

    /**
     * Kept as a string; parseRoom keeps the current value when "micnt" is missing.
     */
    public String micnt = "0";

    public long send_flower_last_time = 0;

    /**
     * Null until a payload carries a non-empty "extents.hanhua" array, and possibly shared with
     * another Room after copyHanHuaInfo.
     */
    public List<Gift> mHanhuas = null;

    public String mediatype = "";

    /**
     * Overwritten on every parseRoom call; a missing or unrecognised "onmic_media_type" resets it
     * to Audio.
     */
    public RoomOnMicMediaType mOnMicMediaType = RoomOnMicMediaType.Audio;
    public int vip_show_time = 5;
    public int roomvip_show_time = 5;
    public int vip_show_freq = 30;
    public int roomvip_show_freq = 30;

    public String marquee_text = "";
    public int marquee_enable = 0;

    public int gift_value_limit;
    public int send_gift_freq;

    public String label = "";
    /**
     * Starts as an empty User rather than null, so code that reads it still gets an object when no
     * payload has a recommender.
     */
    public User recommender=new User();

    public String note = "";

    /**
     * Copies only the two live counters, online flag and user count; a null argument changes
     * nothing.
     */
    public void copyBaseInfo(Room roomInfo) {
        if (roomInfo != null) {
            this.onlineusers = roomInfo.onlineusers;
            this.isonline = roomInfo.isonline;
        }
    }

    /**
     * Copies talk and gift limits, level thresholds, VIP show timings and marquee settings, but no
     * privileges, lists, owner or identity fields; a null argument is ignored.
     */
    public void copyMoreRoomInfo(Room newRoomInfo) {
        if (newRoomInfo != null) {
            talk_fre_time = newRoomInfo.talk_fre_time;
            send_flower_fre_time = newRoomInfo.send_flower_fre_time;
            talk_level = newRoomInfo.talk_level;
            family_room_rank_level = newRoomInfo.family_room_rank_level;
            emoji_level = newRoomInfo.emoji_level;
            vip_show_time = newRoomInfo.vip_show_time;
            roomvip_show_time = newRoomInfo.roomvip_show_time;
            vip_show_freq = newRoomInfo.vip_show_freq;
            roomvip_show_freq = newRoomInfo.roomvip_show_freq;
            marquee_text = newRoomInfo.marquee_text;
            marquee_enable = newRoomInfo.marquee_enable;
        }
    }

    /**
     * Assigns the same list object rather than a copy, so a later parseRoom on either room clears
     * and refills the list both rooms see.
     */
    public void copyHanHuaInfo(Room room) {
        if (room != null) {
            mHanhuas = room.mHanhuas;
        }
    }

    public Room() {
    }

    /**
     * Builds a placeholder room that carries only a type and a list item; every other field keeps
     * its default.
     */
    public Room(RoomType type, GuangChang.Item item) {
        this.mType = type;
        this.item = item;
    }


    /**
     * A non-null club is not enough; the club must also report hasClub().
     */
    public boolean isClubRoom() {
        return mClub != null && mClub.hasClub();
    }

    /**
     * Matching goes through indexOf, so it is an exact, case-sensitive equals on the uid; an empty
     * or null uid always gives false.
     */
    public boolean isViceAdmin(String uid) {
        if (!TextUtils.isEmpty(uid) && mViceAdmins != null) {
            return mViceAdmins.indexOf(uid) >= 0;
        }

        return false;
    }

    public boolean isVip(String uid) {
        if (!TextUtils.isEmpty(uid) && mVips != null) {
            return mVips.indexOf(uid) >= 0;
        }

        return false;
    }

    /**
     * Returns 0 while no payload has delivered "admins" yet.
     */
    public int viceCount() {
        return mViceAdmins != null ? mViceAdmins.size() : 0;
    }


    /**
     * A null argument does nothing. Keys such as "rid", "creator", "allowmic" and "maxuser" reset
     * to a default when absent, while marquee, welcome, limits, timings and micnt keep their
     * current values; the admin, VIP, gift and mic lists are replaced only when their key is
     * present.
     */
    public void parseRoom(JSONObject jsonValue) {

        if (jsonValue != null) {
            this.top = jsonValue.optInt("top",0);
            this.rid = jsonValue.optString("rid", "");
            this.name = jsonValue.optString("roomname", "");
            // When both keys exist, "name" wins over "roomname", even if its value is empty.
            if (jsonValue.has("name")) {
                this.name = jsonValue.optString("name", "");
            }

            this.creator = jsonValue.optString("creator", "");
            this.allowmic = jsonValue.optInt("allowmic", 1);
            this.allowVideo = jsonValue.optInt("allowvideo", 0);
            // True only when the value's string form is "1", so both 1 and "1" match while true or
            // "yes" give false.
            this.needpwd = jsonValue.optString("needpwd", "0").equalsIgnoreCase("1");
            this.isonline = jsonValue.optString("isonline", "0").equalsIgnoreCase("1");
            this.maxuser = jsonValue.optInt("maxuser", 0);
            this.onlineusers = jsonValue.optInt("usercount", 0);
            this.pic_small = jsonValue.optString("img_path_s", "");
            this.pic_mid = jsonValue.optString("img_path_m", "");
            this.passward = jsonValue.optString("password", "");
            this.note = jsonValue.optString("note", "");
            this.gift_value_limit = jsonValue.optInt("gift_value_limit", 0);
            this.send_gift_freq = jsonValue.optInt("send_gift_freq", 0);
            this.isNew = jsonValue.optBoolean("new", false);
            // Using the current value as fallback lets a payload without marquee keys leave the
            // marquee unchanged.
            this.marquee_enable = jsonValue.optInt("marquee_enable", marquee_enable);
            this.marquee_text = jsonValue.optString("marquee_text", marquee_text);

            JSONObject obj = jsonValue.optJSONObject("anchor");
            if (obj != null && obj.length() > 0) {
                this.micUser = new User();
                this.micUser.parseUser(obj);
            }

            obj = jsonValue.optJSONObject("recommender");
            if (obj != null && obj.length() > 0) {
                this.recommender = new User();
                this.recommender.parseUser(obj);
            }

            // When both are present, the owner's uid replaces the "creator" string read above.
            obj = jsonValue.optJSONObject("owner");
            if (obj != null && obj.length() > 0) {
                this.owner = new User();
                this.owner.parseUser(obj);

                if (owner != null) {
                    this.creator = owner.mUid;
                }
            }


            // The owner may come from an earlier parse; a blank nickname is filled from the
            // top-level "nickname" key.
            if (owner != null) {
                if (TextUtils.isEmpty(owner.mNickname)) {
                    owner.mNickname = jsonValue.optString("nickname", "");
                }
            }

            this.heartbeat = jsonValue.optInt("heartbeat", DEFAULT_HEARTBEAT);
            this.passward = jsonValue.optString("password");

            this.welcome = jsonValue.optString("welcome", welcome);

            // Server keys differ from field names: "talk_freq" sets talk_fre_time and
            // "freegift_freq" sets send_flower_fre_time; each missing key keeps the current value.
            talk_fre_time = jsonValue.optInt("talk_freq", talk_fre_time);
            talk_level = jsonValue.optInt("level_restrict", talk_level);
            send_flower_fre_time = jsonValue.optInt("freegift_freq", send_flower_fre_time);
            emoji_level = jsonValue.optInt("emoji_level", emoji_level);
            family_room_rank_level = jsonValue.optInt("family_room_rank_level", family_room_rank_level);

            vip_show_time = jsonValue.optInt("vip_show_time", vip_show_time);
            roomvip_show_time = jsonValue.optInt("roomvip_show_time", roomvip_show_time);
            vip_show_freq = jsonValue.optInt("vip_show_freq", vip_show_freq);
            roomvip_show_freq = jsonValue.optInt("roomvip_show_freq", roomvip_show_freq);
            // "type" takes priority over "roomtype"; a "type" key with an unknown value yields
            // Normal, with no fallback to "roomtype".
            if (jsonValue.has("type")) {
                mClass = RoomClass.getType(jsonValue.optString("type", ""));
            } else {
                mClass = RoomClass.getType(jsonValue.optString("roomtype", ""));
            }

            mOnMicMediaType = RoomOnMicMediaType.getType(jsonValue.optString("onmic_media_type", ""));


            // Each of the four sub-objects is handled on its own; a missing one leaves its flag
            // and message as they were.
            if (jsonValue.has("privilege")) {
                JSONObject privilege = jsonValue.optJSONObject("privilege");
                if (privilege != null) {
                    JSONObject item = privilege.optJSONObject("user");
                    if (item != null) {
                        mPrivilegeNormal = item.optBoolean("allow", true);
                        mNormalMessage = item.optString("msg", "");
                    }

                    item = privilege.optJSONObject("show");

                    if (item != null) {
                        mPrivilegeShow = item.optBoolean("allow", true);
                        mShowMessage = item.optString("msg", "");
                    }

                    item = privilege.optJSONObject("match");

                    if (item != null) {
                        mPrivilegeMatch = item.optBoolean("allow", true);
                        mMatchMessage = item.optString("msg", "");
                    }

                    item = privilege.optJSONObject("videoenable");

                    if (item != null) {
                        mPrivilegeVideo = item.optBoolean("allow", true);
                        mVideoMessage = item.optString("msg", "");
                    }
                }
            }

            // A missing "fid" reads as -1, so the existing club is kept; the club is parsed from
            // the same top-level object, not from a nested one.
            int fid = jsonValue.optInt("fid", -1);

            if (fid > 0) {
                if (mClub != null) {
                    mClub = null;
                }

                mClub = new Club();
                mClub.parseClub(jsonValue, false);
            }

            // Once the key is present the list is emptied even if the value is not an array; empty
            // ids are skipped and duplicates kept.
            if (jsonValue.has("admins")) {
                if (mViceAdmins != null) {
                    mViceAdmins.clear();
                } else {
                    mViceAdmins = new ArrayList<>();
                }

                JSONArray admins = jsonValue.optJSONArray("admins");
                if (admins != null && admins.length() > 0) {
                    for (int i = 0; i < admins.length(); i++) {
                        String id = admins.optString(i, "");
                        if (!TextUtils.isEmpty(id)) {
                            mViceAdmins.add(id);
                        }
                    }
                }
            }

            // Same rules as "admins": the key's presence clears the list, and only non-empty ids
            // are added back.
            if (jsonValue.has("vips")) {
                if (mVips == null) {
                    mVips = new ArrayList<>();
                }

                mVips.clear();
                JSONArray admins = jsonValue.optJSONArray("vips");
                if (admins != null && admins.length() > 0) {
                    for (int i = 0; i < admins.length(); i++) {
                        String id = admins.optString(i, "");
                        if (!TextUtils.isEmpty(id)) {
                            mVips.add(id);
                        }
                    }
                }
            }

            // Gifts are replaced only when the array is non-empty, so an empty "hanhua" array
            // keeps the old list; entries without "gid" are skipped.
            if (jsonValue.has("extents")) {
                JSONObject ext = jsonValue.optJSONObject("extents");
                if (ext != null && ext.has("hanhua")) {
                    JSONArray hanhua = ext.optJSONArray("hanhua");
                    if (hanhua != null && hanhua.length() > 0) {
                        if (mHanhuas == null) {
                            mHanhuas = new ArrayList<>();
                        }

                        mHanhuas.clear();

                        for (int i = 0; i < hanhua.length(); i++) {
                            JSONObject giftobj = hanhua.optJSONObject(i);
                            if (giftobj != null && giftobj.has("gid")) {
                                Gift gift = new Gift();
                                gift.parseGift(giftobj);
                                mHanhuas.add(gift);
                            }
                        }
                    }
                }
            }

            micnt = jsonValue.optString("micnt", micnt);
            if (jsonValue.has("label")){
                label = jsonValue.optString("label", "");
            }
            // Any element type is accepted and stringified, so [3, "7"] gives "3" and "7".
            if (jsonValue.has("mics")){
                mics.clear();
                JSONArray array = jsonValue.optJSONArray("mics");
                if (array != null) {
                    for (int i = 0;i<array.length();i++){
                        try {
                            mics.add(String.valueOf(array.get(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Logs the full toString dump after each parse, with the password masked.
            ULog.out("room:" + this);
        }


    }


    /**
     * The password shows as "***" when set and as the empty value otherwise.
     */
    @Override
    public String toString() {
        return "Room{" +
                "top='" + top + '\'' +
                "rid='" + rid + '\'' +
                ", name='" + name + '\'' +
                ", creator='" + creator + '\'' +
                ", passward='" + (TextUtils.isEmpty(passward) ? passward : "***") + '\'' +
                ", pic_small='" + pic_small + '\'' +
                ", pic_mid='" + pic_mid + '\'' +
                ", uploadImg='" + uploadImg + '\'' +
                ", allowmic=" + allowmic +
                ", needpwd=" + needpwd +
                ", allowVideo=" + allowVideo +
                ", isonline=" + isonline +
                ", onlineusers=" + onlineusers +
                ", maxuser=" + maxuser +
                ", owner=" + owner +
                ", micUser=" + micUser +
                ", isNew=" + isNew +
                ", gender=" + gender +
                ", mClub=" + mClub +
                ", item=" + item +
                ", heartbeat=" + heartbeat +
                ", escaped=" + escaped +
                ", totalescaped=" + totalescaped +
                ", mType=" + mType +
                ", shareContent='" + shareContent + '\'' +
                ", welcome='" + welcome + '\'' +
                ", mPrivilegeNormal=" + mPrivilegeNormal +
                ", mPrivilegeMatch=" + mPrivilegeMatch +
                ", mPrivilegeShow=" + mPrivilegeShow +
                ", mPrivilegeVideo=" + mPrivilegeVideo +
                ", mShowMessage='" + mShowMessage + '\'' +
                ", mMatchMessage='" + mMatchMessage + '\'' +
                ", mNormalMessage='" + mNormalMessage + '\'' +
                ", mVideoMessage='" + mVideoMessage + '\'' +
                ", mViceAdmins=" + mViceAdmins +
                ", mVips=" + mVips +
                ", talk_fre_time=" + talk_fre_time +
                ", send_flower_fre_time=" + send_flower_fre_time +
                ", talk_level=" + talk_level +
                ", family_room_rank_level=" + family_room_rank_level +
                ", emoji_level=" + emoji_level +
                ", setting_talk_fre_time='" + setting_talk_fre_time + '\'' +
                ", setting_send_flower_fre_time='" + setting_send_flower_fre_time + '\'' +
                ", setting_talk_level='" + setting_talk_level + '\'' +
                ", micnt='" + micnt + '\'' +
                ", send_flower_last_time=" + send_flower_last_time +
                ", mHanhuas=" + mHanhuas +
                ", mediatype='" + mediatype + '\'' +
                ", mOnMicMediaType=" + mOnMicMediaType +
                ", vip_show_time=" + vip_show_time +
                ", roomvip_show_time=" + roomvip_show_time +
                ", vip_show_freq=" + vip_show_freq +
                ", roomvip_show_freq=" + roomvip_show_freq +
                ", marquee_text='" + marquee_text + '\'' +
                ", marquee_enable=" + marquee_enable +
                ", gift_value_limit=" + gift_value_limit +
                ", send_gift_freq=" + send_gift_freq +
                ", label='" + label + '\'' +
                ", mClass=" + mClass +
                '}';
    }

    /**
     * getType compares case-insensitively against each value, so "VIDEO" gives Video, while "",
     * null or "stereo" fall back to Audio.
     */
    public enum RoomOnMicMediaType {
        Audio("audio"), Video("video"), Multi_Mic("multi_mic");
        private String value;

        RoomOnMicMediaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static RoomOnMicMediaType getType(String type) {
            if (!TextUtils.isEmpty(type)) {
                for (RoomOnMicMediaType media : values()) {
                    if (type.equalsIgnoreCase(media.getValue())) {
                        return media;
                    }
                }
            }

            return Audio;
        }
    }
    /**
     * Starts as Normal and is overwritten on every parseRoom call.
     */
    public RoomClass mClass = RoomClass.Normal;
    /**
     * The server string "user" maps to Normal; getType("Show") gives Show, and unknown or empty
     * input gives Normal.
     */
    public enum RoomClass {
        Normal("user"), Match("match"), Show("show");
        private String value;

        RoomClass(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        public static RoomClass getType(String type){
            if (!TextUtils.isEmpty(type)){
                for (RoomClass roomClass : values()) {
                    if (type.equalsIgnoreCase(roomClass.getValue())){
                        return roomClass;
                    }
                }
            }
            return Normal;
        }
    }
}
