/*
 * Holds metadata for one accompaniment track: singer, name, IDs, remote paths for the track, the
 * original song and the lyric files, their sizes, and a timestamp ts. The *WithCacheParam getters
 * pass each path together with ts to UrlUtil. The two local-file methods feed those results into
 * FileUtil to find the file in a cache directory, so the lookup depends on ts too. The object
 * crosses Android component boundaries as a Parcelable and can be copied into a
 * BanZouDownloadSheet through CopiableBean.
 */
package com.gallavia.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.UrlUtil;

import java.io.File;

public class KBanZou extends CopiableBean implements android.os.Parcelable {

    private String singer;
    private String lrcpath;
    private String name;
    private String mid;
    private String lrctype;
    private String album_mid;
    private String path;
    private int haslrc;
    private String singerpic;
    private long size;
    private int haslct;
    private String lctpath;
    private long ts;

    /**
     * Matches lrctype case-insensitively: "LRC" or "lrc" gives LRC, null or "" gives NONE, and any
     * other text such as "krc" also gives NONE.
     */
    public LyricType getLyricType() {
        if (TextUtils.isEmpty(lrctype)) {
            return LyricType.NONE;
        }
        switch (lrctype.toLowerCase()) {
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

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    /**
     * Passes ts along with lrcpath to UrlUtil.addCacheUpdateParam. Every *WithCacheParam getter in
     * this class follows the same pattern with its own path.
     */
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
        return UrlUtil.addCacheUpdateParam(path,ts);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHaslrc() {
        return haslrc;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or -1 all give false.
     */
    public boolean getHaslrcBool(){
        return haslrc==1?true:false;
    }

    /**
     * Stores true as 1 and false as 0, the values getHaslrcBool reads back.
     */
    public void setHaslrcBool(boolean _haslrc){
        this.haslrc=_haslrc?1:0;
    }
    /**
     * Same 1/0 encoding, applied to haslct.
     */
    public void setHasLctBool(boolean _haslct){
        this.haslct=_haslct?1:0;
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

    private String songpath;
    private long songsize;

    public String getSongpath() {
        return songpath;
    }

    public String getSongpathWithCacheParam() {

        return UrlUtil.addCacheUpdateParam(songpath,ts);
    }

    /**
     * Keys the original song's cache file on the ts-tagged songpath URL, not the bare songpath, so
     * the file FileUtil returns depends on ts as well.
     */
    public File getOriginLocalFile(Context context) {
        return FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(context), getSongpathWithCacheParam());
    }

    /**
     * Same as getOriginLocalFile, but for the accompaniment path and the accompaniment cache
     * directory.
     */
    public File getBanZouLocalFile(Context context) {
        return FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(context), getPathWithCacheParam());
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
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

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath,ts);
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    private int hassong; //是否有伴唱的原唱歌曲

    public int getHassong() {
        return hassong;
    }

    public void setHassong(int hassong) {
        this.hassong = hassong;
    }

    public long getSongsize() {
        return songsize;
    }

    public void setSongsize(long songsize) {
        this.songsize = songsize;
    }

    /**
     * Creates an empty sheet and lets CopiableBean.copyTo fill it from this object.
     */
    public BanZouDownloadSheet toBanZouDownloadSheet() {
        BanZouDownloadSheet banZou = new BanZouDownloadSheet();
        copyTo(banZou);
        return banZou;
    }


    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 16 values; the Parcel constructor must read them back in exactly this order and with
     * the same types, because a parcel stores no field names. The order differs from the
     * declaration order: haslct and lctpath come before singerpic.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.lrcpath);
        dest.writeString(this.name);
        dest.writeString(this.mid);
        dest.writeString(this.lrctype);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeInt(this.haslrc);
        dest.writeInt(this.haslct);
        dest.writeString(this.lctpath);
        dest.writeString(this.singerpic);
        dest.writeLong(this.size);
        dest.writeLong(this.ts);
        dest.writeInt(this.hassong);
        dest.writeString(this.songpath);
        dest.writeLong(this.songsize);
    }

    /**
     * Leaves every field null or 0, so getLyricType returns NONE and getHaslrcBool returns false
     * until setters run.
     */
    public KBanZou() {
    }

    /**
     * Mirror of writeToParcel. A new field must be added at the same position in both methods.
     */
    protected KBanZou(Parcel in) {
        this.singer = in.readString();
        this.lrcpath = in.readString();
        this.name = in.readString();
        this.mid = in.readString();
        this.lrctype = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.haslrc = in.readInt();
        this.haslct = in.readInt();
        this.lctpath = in.readString();
        this.singerpic = in.readString();
        this.size = in.readLong();
        this.ts = in.readLong();
        this.hassong = in.readInt();
        this.songpath = in.readString();
        this.songsize = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild KBanZou objects and arrays
     * from a parcel.
     */
    public static final android.os.Parcelable.Creator<KBanZou> CREATOR = new android.os.Parcelable.Creator<KBanZou>() {
        @Override
        public KBanZou createFromParcel(Parcel source) {
            return new KBanZou(source);
        }

        @Override
        public KBanZou[] newArray(int size) {
            return new KBanZou[size];
        }
    };
}
