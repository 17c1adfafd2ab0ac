/*
 * Holds a sermon album's id, name, cover, face, description and singer for the play history, as a
 * plain holder of getters and setters with no checks. Unlike KAlbum it has no song count and is
 * not Parcelable, so it cannot be passed as a Parcelable extra.
 */
package com.gallavia.base.bean;

/**
 * A sermon album as the play history keeps it.
 */
public class KSermonAlbum {
    private String mid;
    private String name;
    private String cover;
    private String face;
    private String description;
    private String singer;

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

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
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
}
