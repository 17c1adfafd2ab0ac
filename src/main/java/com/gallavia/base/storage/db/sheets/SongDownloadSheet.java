/*
 * Holds one downloaded song: track and accompaniment ids, album, singer, lyric, staff-image and
 * video paths, a local path and a download status. It converts that record into a KSong for the
 * rest of the app. A record is built either through the full constructor or through the empty one
 * plus setters. The boxed number getters turn null into 0, so callers reading creation time, lyric
 * flag, size or status never unbox a null. The two int flags start at 0 when the empty constructor
 * is used.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

public class SongDownloadSheet extends CopiableBean {

    /**
     * Declared before mid, but the full constructor takes mid first and banzou_mid second, so keep
     * that argument order when adding callers or fields.
     */
    private String banzou_mid;
    private String mid;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private Long createAt;
    private String singer;
    private String lrcpath;
    private String name;
    private String lrctype;
    private String album_mid;
    private String path;
    private String sid;
    private Integer haslrc;
    private String singerpic;
    private Long size;
    /**
     *  0 否   1 是
     */
    private int hasstaff;
    /**
     *  五线谱大图
     */
    private String staffpath;
    /**
     *  五线谱小图
     */
    private String staffpath_s;
    /**
     *  0 否   1 是
     */
    private int hasmv;
    private String mvpath;
    private String localpath;
    /**
     * Nullable, so the full constructor may store null here, and getDownloadStatus then reports 0.
     */
    private Integer downloadStatus;

    /**
     * Assigns every field from its argument one to one, with no defaults or checks, so a null
     * boxed value stays null until a getter maps it to 0.
     */
    public SongDownloadSheet(String mid, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt,
                             String singer, String lrcpath, String name, String lrctype, String album_mid,
                             String path, String sid, Integer haslrc, String singerpic, Long size,
                             int hasstaff, String staffpath, String staffpath_s, int hasmv, String mvpath,
                             String localpath, Integer downloadStatus) {
        this.mid = mid;
        this.banzou_mid = banzou_mid;
        this.album_name = album_name;
        this.album_cover = album_cover;
        this.album_cover_s = album_cover_s;
        this.createAt = createAt;
        this.singer = singer;
        this.lrcpath = lrcpath;
        this.name = name;
        this.lrctype = lrctype;
        this.album_mid = album_mid;
        this.path = path;
        this.sid = sid;
        this.haslrc = haslrc;
        this.singerpic = singerpic;
        this.size = size;
        this.hasstaff = hasstaff;
        this.staffpath = staffpath;
        this.staffpath_s = staffpath_s;
        this.hasmv = hasmv;
        this.mvpath = mvpath;
        this.localpath = localpath;
        this.downloadStatus = downloadStatus;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getCreateAt() {
        // The int 0 and the Long are promoted to long, so a null field comes back as 0L instead of
        // throwing on unboxing.
        return createAt == null ? 0 : createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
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

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getHaslrc() {
        return haslrc == null ? 0 : haslrc;
    }

    public void setHaslrc(Integer haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Long getSize() {
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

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

    /**
     * Leaves every reference field null and hasstaff and hasmv at 0; the getters that default to 0
     * keep such a half-filled record readable.
     */
    public SongDownloadSheet() {
    }

    public Integer getDownloadStatus() {
        // A null status, as the empty constructor leaves it, reads as 0, so a caller cannot tell
        // an unset status from an explicit 0.
        return downloadStatus == null ? 0 : downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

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

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public KSong toKSong() {
        KSong kSong = new KSong();
        // The base class copyTo fills the fresh KSong; what carries over is decided there, not in
        // this class.
        copyTo(kSong);
        // Runs after copyTo, so this local type of 1 is the value the KSong ends with, whatever
        // the copy put there before.
        kSong.setLocalType(1);
        return kSong;
    }
}
