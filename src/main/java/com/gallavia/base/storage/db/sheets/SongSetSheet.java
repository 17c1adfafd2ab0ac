/*
 * Holds a song set: a nullable Long row key, a string id, owner data, a cover picture, a songs
 * string and a JSON list of song details, plus an int sync status. It can be passed between
 * Android components as a Parcelable. Callers read the cover through getPic, which prefers an
 * existing local file. Songs come back either as a parsed KSong list or inside a full KSongSheet.
 * Parsing failures are logged and answered with null rather than thrown.
 */
package com.gallavia.base.storage.db.sheets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class SongSetSheet extends CopiableBean implements Parcelable {
    public transient static final long FAVORITE_ID = -999;
    /**
     * Sync states stored in asynStatus; isNeedSync treats any value other than ASYN_STATUS_NONE as
     * pending.
     */
    public transient static final int ASYN_STATUS_NONE = 0x00;
    public transient static final int ASYN_STATUS_ASYN = 0x01;
    public transient static final int ASYN_STATUS_DELETE = 0x02;

    /**
     * Nullable row key kept apart from the string id. toKSongSheet sets it on the result
     * explicitly.
     */
    private Long _id;
    private String id;
    private String uid;
    private String name;
    private String ts;

    private String songs;
    private String desc;
    private String pic;
    private String picLocal;
    private String face;
    private String nickname;

    /**
     * JSON text of a KSong list; getSongDetailsList and toKSongSheet parse it again on each call.
     */
    private String songDetails;
    private int asynStatus;

    public SongSetSheet() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        // Uses picLocal only when it is non-empty and the file exists at call time. Otherwise, for
        // example after the local file is deleted, it falls back to pic. The existence check
        // touches the file system on every call.
        return TextUtils.isEmpty(picLocal) ||  !new File(picLocal).exists() ?
                pic : picLocal;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }


    public String getSongDetails() {
        return songDetails;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    public List<KSong> getSongDetailsList() {
        try {
            // Empty or null text skips parsing, and the method returns null rather than an empty
            // list.
            if (!TextUtils.isEmpty(songDetails)) {
                Gson gson = GsonUtil.getGson();
                return gson.fromJson(songDetails,
                        new TypeToken<List<KSong>>() {
                        }.getType());
            }
        } catch (Exception e) {
            // Malformed JSON is logged and also yields null, so callers must handle null in both
            // cases.
            LogUtil.exception(e);
        }
        return null;
    }

    public void setSongDetails(String songDetails) {
        this.songDetails = songDetails;
    }

    public int getAsynStatus() {
        return asynStatus;
    }

    public void setAsynStatus(int asynStatus) {
        this.asynStatus = asynStatus;
    }

    public KSongSheet toKSongSheet() {
        try {
            KSongSheet kSongSheet = new KSongSheet();
            // Passes "songdetails" as the second argument to copyTo; the detail list is parsed and
            // set separately below.
            copyTo(kSongSheet, new String[]{"songdetails"});

            try {
                Gson gson = GsonUtil.getGson();
                // For a null songDetails, Gson returns null and the sheet gets a null list. A
                // parse error is logged, song_details is left unset, and the sheet is still
                // returned.
                List<KSong> songList = gson.fromJson(songDetails,
                        new TypeToken<List<KSong>>() {
                        }.getType());
                kSongSheet.setSong_details(songList);
            } catch (Exception e) {
                LogUtil.exception(e);
            }

            // Set explicitly after the copy so the result carries this row key.
            kSongSheet.set_id(get_id());
            return kSongSheet;
        } catch (Exception e) {
            // Any other failure, such as one in copyTo, is logged and the method returns null.
            LogUtil.exception(e);
        }
        return null;
    }

    public boolean isNeedSync() {
        // Example: ASYN_STATUS_ASYN (1) or ASYN_STATUS_DELETE (2) gives true; only 0 gives false.
        return getAsynStatus() != ASYN_STATUS_NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null _id survives the round trip. Every
        // following field must be read back in exactly this order.
        dest.writeValue(this._id);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.songs);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.picLocal);
        dest.writeString(this.face);
        dest.writeString(this.nickname);
        dest.writeString(this.songDetails);
        dest.writeInt(this.asynStatus);
    }

    protected SongSetSheet(Parcel in) {
        // Reads fields in the order writeToParcel wrote them, so adding a field means changing
        // both places together.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.ts = in.readString();
        this.songs = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.picLocal = in.readString();
        this.face = in.readString();
        this.nickname = in.readString();
        this.songDetails = in.readString();
        this.asynStatus = in.readInt();
    }

    public SongSetSheet(Long _id, String id, String uid, String name, String ts, String songs, String desc, String pic, String picLocal, String face, String nickname, String songDetails, int asynStatus) {
        this._id = _id;
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.ts = ts;
        this.songs = songs;
        this.desc = desc;
        this.pic = pic;
        this.picLocal = picLocal;
        this.face = face;
        this.nickname = nickname;
        this.songDetails = songDetails;
        this.asynStatus = asynStatus;
    }

    public static final Parcelable.Creator<SongSetSheet> CREATOR = new Parcelable.Creator<SongSetSheet>() {
        @Override
        public SongSetSheet createFromParcel(Parcel source) {
            return new SongSetSheet(source);
        }

        @Override
        public SongSetSheet[] newArray(int size) {
            return new SongSetSheet[size];
        }
    };
}
