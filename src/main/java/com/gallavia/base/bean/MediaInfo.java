/*
 * A mutable holder of one media file's metadata, filled through setters and read through getters
 * with no checks or conversions.
 */
package com.gallavia.base.bean;

/**
 * Metadata of a media file, as FileUtil.getMediaInfo reads it; duration is in milliseconds.
 */
public class MediaInfo {
    private String title;
    private String album;
    private String mimeType;
    /**
     * An int; it stays 0 when the reader never sets it.
     */
    private int bitrate;
    /**
     * Widened to long, so values longer than an int of milliseconds still fit.
     */
    private long duration;
    /**
     * Kept as the string it is read as; no date parsing happens here.
     */
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
