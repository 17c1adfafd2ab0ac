/*
 * Models a song list and keeps its comma-separated song id string and its song detail list in step
 * as songs are added, removed or replaced. Every successful add, remove or replace ends in save(),
 * which turns the object into a SongSetSheet row through toSongSetSheet() and writes it with
 * insertOrReplace. The detail list goes into that row as Gson JSON rather than being copied field
 * by field. The class also parcels itself field by field, and the write and read orders must
 * match.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* 歌单信息
*/
public class KSongSheet extends CopiableBean implements Parcelable {
	/**
	 * Local database row key, copied onto the SongSetSheet in toSongSetSheet; it is a nullable
	 * Long, so it is parceled with writeValue/readValue, which keep a null intact.
	 */
	private Long _id;

	private String id;// 歌单id
	private String uid;// 用户uid
	private String name;// 歌单名称
	private String ts;// 歌单修改时间
	private String songs;// 歌曲列表，以逗号分隔
	private String desc;// 歌单描述
	private String pic;// 封面图地址
	private String picLocal;//本地封面图地址
	private String face;// 头像地址
	private String nickname;// 用户昵称
	private List<KSong> song_details;//歌曲详情
	private boolean needSync;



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
		// A local cover path wins only if it is non-empty and the file still exists on disk;
		// otherwise the remote pic is returned, which may itself be null.
		if(!TextUtils.isEmpty(picLocal)){
			if(new File(picLocal).exists()){
				return picLocal;
			}
		}
		return pic;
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


	public List<KSong> getSong_details() {
		return song_details;
	}

	public void setSong_details(List<KSong> song_details) {
		this.song_details = song_details;
	}


	public boolean isNeedSync() {
		return needSync;
	}

	public void setNeedSync(boolean needSync) {
		this.needSync = needSync;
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

	/**
	 * Not written to the parcel, so a copy rebuilt from a Parcel always starts unselected.
	 */
	public transient boolean isSelected;//收藏列表管理时，标记是否选中

	public KSongSheet() {
	}



	/**
	 * 获取歌曲长度
     */
	public int getSongSize(){
		int res = 0;
		// Counts entries as String.split sees them: "a,b,c" gives 3, "a,b," gives 2 because
		// trailing empties are dropped, "a,,b" gives 3, and null or "" gives 0.
		if(!TextUtils.isEmpty(songs)){
			String[] songSplit = songs.split(",");
			if(songSplit != null && songSplit.length > 0){
				res = songSplit.length;
			}
		}
		return res;
	}

	/**
	 * 移除歌曲
     */
	public void removeSong(KSong song){
		// A null song or a song with an empty mid skips the string edit but still reaches the
		// detail-list removal and save() below.
		if(song != null && !TextUtils.isEmpty(song.getMid())){
			String songsStr = songs;
			if(TextUtils.isEmpty(songsStr)){
				return;
			}
			songsStr = songsStr.replace(" ", "");
			// A plain substring test, used only as a quick exit; this return also skips the
			// detail-list removal and save(). The exact per-entry match happens in the loop below.
			if(!songsStr.contains(song.getMid())){
				return;
			}
			// Only whole comma-separated entries equal to the mid are dropped: "a,b,c" minus b
			// gives "a,c", "a,b" minus a gives "b", and a sole entry gives "".
			StringBuilder kept = new StringBuilder();
			for (String part : songsStr.split(",")) {
				if(!part.equals(song.getMid())){
					if(kept.length() > 0){
						kept.append(",");
					}
					kept.append(part);
				}
			}
			songsStr = kept.toString();
			setSongs(songsStr);
		}
		// List.remove relies on KSong equality to find the entry.
		if(song_details != null){
			song_details.remove(song);
		}
		save();
	}
	public void addSong(KSong song){
		if(song != null && !TextUtils.isEmpty(song.getMid())){
			// Wrapping both sides in commas makes this match whole entries only: songs "12,345"
			// with mid "34" tests ",12,345," for ",34,", finds nothing, and appends the song.
			if(TextUtils.isEmpty(songs) || !("," + songs.replace(" ", "") + ",").contains("," + song.getMid() + ",")){
				if(!TextUtils.isEmpty(songs)){
					// A stored trailing comma is reused rather than doubled, so "a," plus b gives
					// "a,b".
					if(songs.endsWith(",")){
						songs = songs + song.getMid();

					}else {
						songs = songs + "," + song.getMid();
					}
				}else {
					songs = song.getMid();
				}
				if(song_details == null){
					song_details = new ArrayList<>();
				}
				if(!song_details.contains(song)){
					song_details.add(song);
				}
				// Saves only when the song was actually appended; adding a duplicate mid leaves
				// the sheet and the database untouched.
				save();
			}
		}
	}

	public void addSongs(List<KSong> songList){
		if(songList != null){
			for (KSong song : songList) {
				if(song != null && !TextUtils.isEmpty(song.getMid())){
					if(TextUtils.isEmpty(songs) || !("," + songs.replace(" ", "") + ",").contains("," + song.getMid() + ",")){
						if(!TextUtils.isEmpty(songs)){
							if(songs.endsWith(",")){
								songs = songs + song.getMid();

							}else {
								songs = songs + "," + song.getMid();
							}
						}else {
							songs = song.getMid();
						}
						if(song_details == null){
							song_details = new ArrayList<>();
						}
						if(!song_details.contains(song)){
							song_details.add(song);
						}
					}
				}
			}
			// One save for the whole batch; it runs even when every song was skipped, as long as
			// the list is non-null.
			save();
		}

	}

	public void updateSongsData(List<KSong> songList){
		if(songList != null){
			String songsStr = "";
			for (KSong song : songList) {
				// Builds "a,b,c," and then trims the final comma; an empty list leaves songs as
				// "".
				songsStr = songsStr + song.getMid() + ",";
			}
			if(!TextUtils.isEmpty(songsStr) && songsStr.endsWith(",")){
				songsStr = songsStr.substring(0,songsStr.length() -1);
			}
			songs = songsStr;
			// Keeps a reference to the caller's list, so later changes to that list show up here.
			song_details = songList;
			save();
		}
	}
	public void save(){
		try {
			// If toSongSetSheet returns null, the next call throws, and the catch below only logs
			// it; a failed save is never reported to the caller.
			SongSetSheet songSetSheet = this.toSongSetSheet();
			songSetSheet.setAsynStatus(SongSetSheet.ASYN_STATUS_ASYN);
			DBManager.get().getSongSetSheetDao().insertOrReplace(songSetSheet);
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}
	public SongSetSheet toSongSetSheet(){
        try {
            SongSetSheet songSetSheet = new SongSetSheet();
            // song_details is excluded from the field copy and stored separately as a JSON string
            // on the next lines; if serialization fails, the row is still returned without
            // details.
            this.copyTo(songSetSheet, new String[]{"song_details"});
            try {
                Gson gson = GsonUtil.getGson();
                String gsonStr = gson.toJson(song_details);
                songSetSheet.setSongDetails(gsonStr);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // _id is set explicitly after copyTo, so the row keeps this object's key and
            // insertOrReplace updates that row instead of adding a new one.
            songSetSheet.set_id(this.get_id());
            return songSetSheet;
        } catch (Exception e) {
            LogUtil.exception(e);
            try {
                return null;
            } catch (Exception e1) {
                LogUtil.exception(e1);
                return null;
            }
        }
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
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

		// Written after the scalar fields; the Parcel constructor must read every value in this
		// exact order, so any new field has to be added at the same position in both.
		dest.writeTypedList(this.song_details);
		dest.writeByte(this.needSync ? (byte) 1 : (byte) 0);
	}

	protected KSongSheet(Parcel in) {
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
		this.song_details = in.createTypedArrayList(KSong.CREATOR);
		this.needSync = in.readByte() != 0;
	}

	public static final Parcelable.Creator<KSongSheet> CREATOR = new Parcelable.Creator<KSongSheet>() {
		@Override
		public KSongSheet createFromParcel(Parcel source) {
			return new KSongSheet(source);
		}

		@Override
		public KSongSheet[] newArray(int size) {
			return new KSongSheet[size];
		}
	};

}
