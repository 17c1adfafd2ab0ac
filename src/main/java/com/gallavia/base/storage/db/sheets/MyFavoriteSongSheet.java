/*
 * Holds one favourite-song row as a plain bean. It is filled either by the full constructor or by
 * the no-arg constructor plus setters, and read back through getters. The getters for the boxed
 * createAt, haslrc, size and ts fields return 0 when the field is null, so callers always get a
 * number even from a partly filled row. The String getters return whatever was stored, null
 * included. toKSong builds a KSong from this sheet through the copyTo inherited from CopiableBean,
 * then sets the song's local type.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

public class MyFavoriteSongSheet extends CopiableBean {

    private String mid; //真实mid
    private String sid;
    private String banzou_mid;  //伴奏mid
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private String name;
    private String singer;
    private String path;
    private String lrcpath;
    private String lrctype;
    private Integer haslrc;
    private String album_mid;
    private String singerpic;
    private Long size;
    private Long createAt;
    private Long ts;
    /**
     * hasstaff and hasmv are primitive int, so an unset value reads as 0 and can never be null,
     * unlike the boxed haslrc.
     */
    private int hasstaff;
    private String staffpath;
    private String staffpath_s;
    private int hasmv;
    private String mvpath;

    /**
     * Parameter order differs from field order: sid is the thirteenth argument and createAt the
     * sixth. Most arguments are Strings, so swapping two of them still compiles and silently
     * stores values in the wrong fields.
     */
    public MyFavoriteSongSheet(String mid, String banzou_mid, String album_name,
            String album_cover, String album_cover_s, Long createAt, String singer,
            String lrcpath, String name, String lrctype, String album_mid,
            String path, String sid, Integer haslrc, String singerpic, Long size,
            Long ts, int hasstaff, String staffpath, String staffpath_s,
            int hasmv, String mvpath) {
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
        this.hasstaff = hasstaff;
        this.staffpath = staffpath;
        this.staffpath_s = staffpath_s;
        this.hasmv = hasmv;
        this.mvpath = mvpath;
    }

    public MyFavoriteSongSheet() {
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
        // A null createAt, for example on a sheet built with the no-arg constructor and never set,
        // comes back as 0L instead of throwing when unboxed.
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

    /**
     * haslrc is a boxed Integer, so a null value reads as 0 rather than failing on unboxing.
     */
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
        // A null size reads as 0, so size arithmetic on an unfilled row sees zero.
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
        return ts == null ? 0 : ts;
    }

    /**
     * setTs has two overloads. This one takes a primitive long, so a call like setTs(5) resolves
     * here through widening. The Long overload further down is chosen for a Long argument and is
     * the only one that can store null.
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

    /**
     * copyTo runs first and setLocalType(1) runs after it, so the result's local type is 1
     * whatever copyTo wrote into the song. Each call returns a new KSong instance.
     */
    public KSong toKSong() {
        KSong song = new KSong();
        copyTo(song);
        song.setLocalType(1);
        return song;
    }

    /**
     * This overload accepts null; getTs then reports 0 for that row.
     */
    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
