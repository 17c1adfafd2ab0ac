/*
 * Holds a history record for a sermon album, naming the item last played in it, its media type,
 * the owning userId and two timestamps. None of the getters substitute defaults. getCreateAt and
 * getCurrentPlayAt return the stored Long as is, so either can be null. toKSermonSet builds a
 * KSermonAlbum through the copyTo inherited from CopiableBean.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSermonAlbum;

public class SermonHistorySheet extends CopiableBean {
    private String mid;
    private String name;
    private String cover;
    private String face;
    private String description;
    private String singer;
    private String currentSermonMid;
    //当前播放的内容名称
    private String currentSermonName;
    private String currentSermonMediaType;
    private String userId;
    private Long currentPlayAt;
    private Long createAt;

    /**
     * Constructor parameters follow the field declaration order, from mid through createAt.
     */
    public SermonHistorySheet(String mid, String name, String cover, String face,
            String description, String singer, String currentSermonMid,
            String currentSermonName, String currentSermonMediaType, String userId,
            Long currentPlayAt, Long createAt) {
        this.mid = mid;
        this.name = name;
        this.cover = cover;
        this.face = face;
        this.description = description;
        this.singer = singer;
        this.currentSermonMid = currentSermonMid;
        this.currentSermonName = currentSermonName;
        this.currentSermonMediaType = currentSermonMediaType;
        this.userId = userId;
        this.currentPlayAt = currentPlayAt;
        this.createAt = createAt;
    }

    public SermonHistorySheet() {
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * This can return null on a sheet built with the no-arg constructor. Unboxing it into a long
     * would then throw a NullPointerException.
     */
    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public String getCurrentSermonMid() {
        return currentSermonMid;
    }

    public void setCurrentSermonMid(String currentSermonMid) {
        this.currentSermonMid = currentSermonMid;
    }

    public String getCurrentSermonMediaType() {
        return currentSermonMediaType;
    }

    public void setCurrentSermonMediaType(String currentSermonMediaType) {
        this.currentSermonMediaType = currentSermonMediaType;
    }

    /**
     * Like getCreateAt, this returns null when currentPlayAt was never set, so check it before any
     * arithmetic.
     */
    public Long getCurrentPlayAt() {
        return currentPlayAt;
    }

    public void setCurrentPlayAt(Long currentPlayAt) {
        this.currentPlayAt = currentPlayAt;
    }

    public String getCurrentSermonName() {
        return currentSermonName;
    }

    public void setCurrentSermonName(String currentSermonName) {
        this.currentSermonName = currentSermonName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each call creates a new KSermonAlbum and passes it to copyTo. What the album receives
     * depends entirely on that inherited copy, since this method sets nothing else.
     */
    public KSermonAlbum toKSermonSet() {
        KSermonAlbum album = new KSermonAlbum();
        copyTo(album);
        return album;
    }
}
