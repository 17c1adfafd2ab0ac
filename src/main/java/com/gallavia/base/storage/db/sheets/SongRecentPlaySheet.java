/*
 * Holds a recently played song: the same track, album, lyric, staff and video metadata as the
 * other song sheets, plus a ts value. It converts the record into a KSong marked with local type
 * 1. Null boxed values, ts included, read as 0 through the getters. ts can be set from either a
 * primitive or a boxed long, and only the boxed overload can store null.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

public class SongRecentPlaySheet extends CopiableBean {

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
     * Nullable; getTs maps null to 0L.
     */
    private Long ts;

    private int hasmv;
    private String mvpath;

    private int hasstaff;

    private String staffpath;

    private String staffpath_s;

    /**
     * Argument order differs from the other song sheets. mid precedes banzou_mid, ts follows size,
     * and hasmv and mvpath come before the staff fields; keep callers aligned when adding
     * parameters.
     */
    public SongRecentPlaySheet(String mid, String banzou_mid, String album_name,
            String album_cover, String album_cover_s, Long createAt, String singer,
            String lrcpath, String name, String lrctype, String album_mid,
            String path, String sid, Integer haslrc, String singerpic, Long size,
            Long ts, int hasmv, String mvpath, int hasstaff, String staffpath,
            String staffpath_s) {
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
        this.ts = ts;
        this.hasmv = hasmv;
        this.mvpath = mvpath;
        this.hasstaff = hasstaff;
        this.staffpath = staffpath;
        this.staffpath_s = staffpath_s;
    }

    /**
     * Leaves hasmv and hasstaff at 0 and every boxed and string field null, which the defaulting
     * getters read as 0.
     */
    public SongRecentPlaySheet() {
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
        // A null lyric flag reads as Integer 0, so 0 can mean unknown or an explicit 0.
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
        // A null size reads as 0L through the same long promotion as getTs.
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public Long getTs() {
        // The int 0 and the Long are promoted to long, so a missing ts returns 0L; for example, a
        // record from the empty constructor reports ts 0.
        return ts == null ? 0 : ts;
    }

    /**
     * Primitive overload: a call such as setTs(5L) resolves here and the value is boxed into the
     * field, so this path never stores null.
     */
    public void setTs(long ts) {
        this.ts = ts;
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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
        copyTo(kSong);
        // Set after copyTo so the local type of 1 wins over any value copied in. The download
        // sheet does the same; the play sheet does not.
        kSong.setLocalType(1);
        return kSong;
    }

    /**
     * Boxed overload, chosen for Long arguments and for setTs(null); a null stored here reads back
     * as 0 from getTs.
     */
    public void setTs(Long ts) {
        this.ts = ts;
    }
}
