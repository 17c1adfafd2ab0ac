/*
 * Holds metadata for one song: singer, album, remote audio, lyric, staff and MV paths, sizes,
 * duration, local paths, and a timestamp ts. ts tags URLs through UrlUtil and decides whether a
 * fresher server copy exists. Two methods call the server through NetClient, with endpoint URLs
 * looked up from UrlManager. checkAndUpdateRecentPlaySheet refreshes the recent-play table when
 * the server's ts is newer, and queryBanZou fetches the matching KBanZou for a listener. The
 * to*Sheet methods copy the song into database row types via CopiableBean, and the Parcelable code
 * moves it between Android components without the transient UI and update fields.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.UrlUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KSong extends CopiableBean implements android.os.Parcelable {
    /**
     * Values for localType. Static fields are never serialized, so transient has no effect on
     * them.
     */
    public final static transient int TYPE_LOCAL = 1;
    public final static transient int TYPE_NETWORK = 2;

    /**
     * Neither field is written by writeToParcel, so a song rebuilt from a parcel has isSelected
     * false and nativeResponseAd null.
     */
    public transient boolean isSelected;
    public transient Object nativeResponseAd;

    /**
     * Defaults to 2, the same value as TYPE_NETWORK. Unlike the transient fields, it is parceled.
     */
    private int localType = 2; //用于判断本地文件用。
    private String singer;
    private String lrcpath;
    private String name;
    private String mid;
    private String banzou_mid;
    private String lrctype;
    private String album_mid;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private String path;
    private String sid;
    private int haslrc;
    private String singerpic;
    private long size;

    /**
     * Compared against the server copy in checkAndUpdateRecentPlaySheet, and passed to UrlUtil by
     * every *WithCacheParam getter.
     */
    private long ts;//timestamp

    private long songtime;//歌曲时长
    private int haslct;//是否有歌词素材
    private String lctpath;

    private int hasstaff;
    private String staffpath;
    private String staffpath_s;

    private int hasmv;
    private String mvpath;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public boolean isNeedUpdateRecentPlaySheet() {
        return isNeedUpdateRecentPlaySheet;
    }

    public void setNeedUpdateRecentPlaySheet(boolean needUpdateRecentPlaySheet) {
        isNeedUpdateRecentPlaySheet = needUpdateRecentPlaySheet;
    }

    /**
     * Not parceled, so it reads false after a parcel round trip. checkAndUpdateRecentPlaySheet
     * clears it once a valid server reply arrives.
     */
    private transient boolean isNeedUpdateRecentPlaySheet; //是否需要更新RecentPlaySheet

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(int hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getStaffpath() {
        return staffpath;
    }

    public void setStaffpath(String staffpath) {
        this.staffpath = staffpath;
    }

    public String getStaffpath_s() {
        return staffpath_s;
    }

    public void setStaffpath_s(String staffpath_s) {
        this.staffpath_s = staffpath_s;
    }


    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public String getMvpath() {
        return mvpath;
    }

    /**
     * Unlike the *WithCacheParam getters, this passes only mvpath to UrlUtil, without ts.
     */
    public String getMvPathWithNoEncriptParam() {

        return UrlUtil.addNoEncriptParam(mvpath);
    }

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    private String mvlocalpath;

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }

    public long getSongtime() {
        return songtime;
    }

    public void setSongtime(long songtime) {
        this.songtime = songtime;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public String getLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lrcpath, ts);
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public String getPathWithCacheParam() {

        return UrlUtil.addCacheUpdateParam(path, ts);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHaslrc() {
        return haslrc;
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    private String localpath;

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public int getHaslct() {
        return haslct;
    }

    public void setHaslct(int haslct) {
        this.haslct = haslct;
    }

    public String getLctpath() {
        return lctpath;
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }


    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath, ts);
    }

    /**
     * Same mapping as KBanZou.getLyricType: case-insensitive, with null, empty or unknown lrctype
     * giving NONE.
     */
    public LyricType getLyricType() {
        if (TextUtils.isEmpty(getLrctype())) {
            return LyricType.NONE;
        }
        switch (getLrctype().toLowerCase()) {
            case "txt":
                return LyricType.TXT;
            case "lrc":
                return LyricType.LRC;
            case "lrcx":
                return LyricType.LRCX;
            default:
                return LyricType.NONE;
        }
    }

    /**
     * Does nothing unless the update flag is set. With no "search_song_detail" URL configured it
     * returns quietly and the flag stays set, so a later call tries again. The same happens when
     * the request fails or the reply is null, an error, or has no result.
     */
    public void checkAndUpdateRecentPlaySheet() {
        if (isNeedUpdateRecentPlaySheet) {
            String url = UrlManager.get().getUrlByKey("search_song_detail");
            if (!TextUtils.isEmpty(url)) {
                // subscribeOn puts the request on a new thread wherever it sits in the chain, and
                // observeOn delivers onNext and onError on the Android main thread. The database
                // write below therefore runs on the main thread.
                NetClient.getApi().songDetial(url, getMid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.SongDetial>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.exception(e);
                            }

                            @Override
                            public void onNext(RespBody.SongDetial songDetial) {
                                if (songDetial != null && !songDetial.isError() && songDetial.getResult() != null) {
                                    KSong song = songDetial.getResult();
                                    if (song != null) {
                                        // Writes only a strictly newer server copy: with local ts
                                        // 100, a server ts of 120 replaces the recent-play row,
                                        // while 100 or 90 writes nothing. The stored row is built
                                        // from the server song, not from this object, and gets a
                                        // fresh createAt.
                                        if (song.getTs() > KSong.this.getTs()) {
                                            SongRecentPlaySheet songRecentPlaySheet = song.toSongRecentPlaySheet();
                                            try {
                                                // A failed write is logged and swallowed; the flag
                                                // is still cleared below.
                                                DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(songRecentPlaySheet);
                                            } catch (Exception e) {
                                                LogUtil.exception(e);
                                            }
                                        }
                                    }
                                    // Cleared for every valid reply, even when the server ts was
                                    // not newer. An unchanged song is therefore not queried again
                                    // until the flag is set again.
                                    KSong.this.setNeedUpdateRecentPlaySheet(false);
                                }
                            }
                        });

            }
        }

    }

    /**
     * With a null listener, nothing is requested. Otherwise an empty "search_banzou_detail" URL or
     * a reply without a result gives onError with "". A request failure gives onError with the
     * exception message, and a result gives onFinish. The lookup uses banzou_mid, not mid.
     */
    public void queryBanZou(OnBanZouQueryFinishListener listener) {
        if (listener != null) {
            String url = UrlManager.get().getUrlByKey("search_banzou_detail");
            if (!TextUtils.isEmpty(url)) {
                NetClient.getApi().banzouDetial(url, getBanzou_mid())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // getMessage can return null, so the listener may receive null
                                // rather than "".
                                listener.onError(e.getMessage());
                            }

                            @Override
                            public void onNext(RespBody.BanZouDetial songDetial) {

                                if (songDetial != null && songDetial.getResult() != null) {
                                    listener.onFinish(songDetial.getResult());
                                } else {
                                    listener.onError("");
                                }

                            }
                        });

            } else {
                listener.onError("");
            }
        }


    }

    /**
     * 伴奏详情查询的回调
     */
    public interface OnBanZouQueryFinishListener {
        /**
         * Reached on the Android main thread because queryBanZou observes there. The empty-URL
         * onError is instead called directly on the caller's thread.
         */
        void onFinish(KBanZou banZou);

        void onError(String e);
    }

    /**
     * Unlike the other to*Sheet methods, this sets no createAt; the sheet holds only what copyTo
     * copies.
     */
    public SongPlaySheet toSongPlaySheet() {
        SongPlaySheet song = new SongPlaySheet();
        copyTo(song);
        return song;
    }

    /**
     * Stamps createAt with the current time in milliseconds and stores the caller's downloadStatus
     * as given.
     */
    public SongDownloadSheet toSongDownloadSheet(int downloadStatus) {
        SongDownloadSheet song = new SongDownloadSheet();
        copyTo(song);
        song.setCreateAt(System.currentTimeMillis());
        song.setDownloadStatus(downloadStatus);
        return song;
    }

    /**
     * Same as toSongDownloadSheet, but sets the MV download status field.
     */
    public MvDownloadSheet toMvDownloadSheet(int downloadStatus) {
        MvDownloadSheet song = new MvDownloadSheet();
        copyTo(song);
        song.setCreateAt(System.currentTimeMillis());
        song.setMvdownloadStatus(downloadStatus);
        return song;
    }

    /**
     * createAt is the time of conversion, so each replace in checkAndUpdateRecentPlaySheet gives
     * the row a new timestamp.
     */
    public SongRecentPlaySheet toSongRecentPlaySheet() {
        SongRecentPlaySheet song = new SongRecentPlaySheet();
        copyTo(song);
        song.setCreateAt(System.currentTimeMillis());
        return song;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 27 values; the Parcel constructor must read them in exactly this order and with the
     * same types. isSelected, nativeResponseAd and isNeedUpdateRecentPlaySheet are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.lrcpath);
        dest.writeString(this.name);
        dest.writeString(this.mid);
        dest.writeString(this.banzou_mid);
        dest.writeString(this.lrctype);
        dest.writeString(this.album_mid);
        dest.writeString(this.album_name);
        dest.writeString(this.album_cover);
        dest.writeString(this.album_cover_s);
        dest.writeString(this.path);
        dest.writeString(this.sid);
        dest.writeInt(this.haslrc);
        dest.writeString(this.singerpic);
        dest.writeLong(this.size);
        dest.writeLong(this.ts);
        dest.writeLong(this.songtime);
        dest.writeInt(this.haslct);
        dest.writeString(this.lctpath);
        dest.writeInt(this.hasstaff);
        dest.writeString(this.staffpath);
        dest.writeString(this.staffpath_s);
        dest.writeInt(this.hasmv);
        dest.writeString(this.mvpath);
        dest.writeInt(this.localType);
        dest.writeString(this.localpath);
        dest.writeString(this.mvlocalpath);
    }

    /**
     * localType starts at 2; all other fields start at null, 0 or false.
     */
    public KSong() {
    }

    /**
     * Reads fields in writeToParcel's order. A new field must be added at the same position in
     * both methods.
     */
    protected KSong(Parcel in) {
        this.singer = in.readString();
        this.lrcpath = in.readString();
        this.name = in.readString();
        this.mid = in.readString();
        this.banzou_mid = in.readString();
        this.lrctype = in.readString();
        this.album_mid = in.readString();
        this.album_name = in.readString();
        this.album_cover = in.readString();
        this.album_cover_s = in.readString();
        this.path = in.readString();
        this.sid = in.readString();
        this.haslrc = in.readInt();
        this.singerpic = in.readString();
        this.size = in.readLong();
        this.ts = in.readLong();
        this.songtime = in.readLong();
        this.haslct = in.readInt();
        this.lctpath = in.readString();
        this.hasstaff = in.readInt();
        this.staffpath = in.readString();
        this.staffpath_s = in.readString();
        this.hasmv = in.readInt();
        this.mvpath = in.readString();
        this.localType = in.readInt();
        this.localpath = in.readString();
        this.mvlocalpath = in.readString();
    }

    /**
     * Android finds this CREATOR by name to rebuild KSong objects and arrays from a parcel.
     */
    public static final android.os.Parcelable.Creator<KSong> CREATOR = new android.os.Parcelable.Creator<KSong>() {
        @Override
        public KSong createFromParcel(Parcel source) {
            return new KSong(source);
        }

        @Override
        public KSong[] newArray(int size) {
            return new KSong[size];
        }
    };
}
