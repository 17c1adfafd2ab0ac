/*
 * Carries one downloaded MV entry, with song identifiers, album and artwork data, lyric and staff
 * paths, MV paths and a download status, as a plain bean. The getters for createAt, haslrc and
 * size turn null into 0, while hasstaff and hasmv are primitive ints and mvdownloadStatus is
 * returned raw. toKSong converts the record into a KSong by copying its fields through the
 * inherited copyTo and then setting a local type on the copy.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

public class MvDownloadSheet extends CopiableBean {

    private String mid;

    private String banzou_mid;

    private String album_name;

    private String album_cover;

    private String album_cover_s;

    private String sid;

    private Long createAt;

    private String singer;

    private String lrcpath;

    private String name;

    private String lrctype;

    private String album_mid;

    private String path;

    private Integer haslrc;


    private String singerpic;


    private Long size;

    /**
     * A primitive int, so it starts at 0 and can never be null, unlike the Integer flag haslrc.
     */
    private int hasstaff;

    private String staffpath;

    private String staffpath_s;

    /**
     * Also a primitive int, 0 until set.
     */
    private int hasmv;

    private String mvpath;

    private String mvlocalpath;

    /**
     * Nullable Integer with no default; getMvdownloadStatus returns null when it was never set.
     */
    private Integer mvdownloadStatus;

    /**
     * Parameters do not follow field order: createAt comes after album_cover_s and sid after path,
     * so positional callers must use this order, not the declaration order.
     */
    public MvDownloadSheet(String mid, String banzou_mid, String album_name, String album_cover, String album_cover_s,
                           Long createAt, String singer, String lrcpath, String name, String lrctype, String album_mid, String path,
                           String sid, Integer haslrc, String singerpic, Long size, int hasstaff, String staffpath, String staffpath_s, int hasmv, String mvpath, String mvlocalpath, Integer mvdownloadStatus) {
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
        this.mvlocalpath = mvlocalpath;
        this.mvdownloadStatus = mvdownloadStatus;
    }

    /**
     * Leaves every object field null and both int flags at 0, which the getters report as 0 for
     * createAt, haslrc and size.
     */
    public MvDownloadSheet() {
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
        // A null createAt reads as 0, for example on a bean made by the no-argument constructor.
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
        // Null reads as 0 so the flag can be unboxed; the field stays null.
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
        // Null size reads as 0, like createAt and haslrc.
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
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

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }

    public Integer getMvdownloadStatus() {
        // May return null; unboxing it to int without a check would throw.
        return mvdownloadStatus;
    }

    public void setMvdownloadStatus(Integer mvdownloadStatus) {
        this.mvdownloadStatus = mvdownloadStatus;
    }



    public KSong toKSong() {
        KSong song = new KSong();
        // The local type is set after the copy, so it is the final value whatever copyTo
        // transfers.
        copyTo(song);
        // Every KSong built here gets local type 1.
        song.setLocalType(1);
        return song;
    }
}
