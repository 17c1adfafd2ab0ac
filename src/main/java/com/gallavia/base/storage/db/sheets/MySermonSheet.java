/*
 * Holds a sermon record with an upload status and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel writes the fourteen stored fields in a fixed order. CREATOR calls the
 * protected Parcel constructor, which reads them back in that same order. The four public
 * transient fields are never written to the Parcel, so a copy rebuilt from one has them at false
 * or 0. The getters for fileType and fileVideo substitute defaults for empty or null values.
 */
package com.gallavia.base.storage.db.sheets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MySermonSheet implements Parcelable {
    /**
     * These are the four status codes used by this class; nothing in it checks that status holds
     * one of them.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOADED = 2;
    public static final int STATUS_PAUSE = 3;
    /**
     * The transient fields are UI and upload bookkeeping that writeToParcel skips, so they are
     * lost on any Parcel round trip.
     */
    public transient boolean isPreviewing;
    public transient long uploadProgress;
    public transient boolean isTip;
    public transient long uploadedTime;
    private Long id;
    private String title;
    private String desc;
    private String tid;
    private String aid;
    private String albumName;
    private String iconPath;
    private String mediaPath;
    private Long duration;
    private Long createAt;
    private Long fileSize;
    private Boolean fileVideo;
    /**
     * The initializer makes status 0 for the no-arg constructor. The full constructor overwrites
     * it with its argument, which may be null.
     */
    private Integer status = STATUS_DEFAULT;
    private String fileType;

    public MySermonSheet() {
    }

    /**
     * fileType is not a parameter here, so it stays null and getFileType reports "mp4" until
     * setFileType is called.
     */
    public MySermonSheet(Long id, String title, String desc, String tid,
                         String aid, String albumName, String iconPath, String mediaPath,
                         Long duration, Long createAt, Long fileSize, Boolean fileVideo,
                         Integer status) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.tid = tid;
        this.aid = aid;
        this.albumName = albumName;
        this.iconPath = iconPath;
        this.mediaPath = mediaPath;
        this.duration = duration;
        this.createAt = createAt;
        this.fileSize = fileSize;
        this.fileVideo = fileVideo;
        this.status = status;
    }

    /**
     * The read order must match writeToParcel exactly, field for field. If one read is moved or
     * missing, every later field gets the wrong value or type. readValue is used for the boxed
     * fields so that a null written there comes back as null.
     */
    protected MySermonSheet(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        desc = in.readString();
        tid = in.readString();
        aid = in.readString();
        albumName = in.readString();
        iconPath = in.readString();
        mediaPath = in.readString();
        duration = (Long) in.readValue(Long.class.getClassLoader());
        createAt = (Long) in.readValue(Long.class.getClassLoader());
        fileSize = (Long) in.readValue(Long.class.getClassLoader());
        fileVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        fileType = in.readString();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTid() {
        return this.tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getMediaPath() {
        return this.mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public Long getDuration() {
        return this.duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getCreateAt() {
        return this.createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getFileType() {
        // Both null and "" fall back to "mp4"; any other value, such as "mp3", is returned
        // unchanged.
        return TextUtils.isEmpty(fileType) ? "mp4" : fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Boolean getFileVideo() {
        // A null fileVideo, for example one set to null by the constructor, reads as false.
        return fileVideo == null ? false : fileVideo;
    }

    public void setFileVideo(Boolean fileVideo) {
        this.fileVideo = fileVideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps nulls for the boxed fields, which writeLong could not. Any new field
        // must be added at the same position here and in the Parcel constructor.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(tid);
        dest.writeString(aid);
        dest.writeString(albumName);
        dest.writeString(iconPath);
        dest.writeString(mediaPath);
        dest.writeValue(duration);
        dest.writeValue(createAt);
        dest.writeValue(fileSize);
        dest.writeValue(fileVideo);
        dest.writeValue(status);
        dest.writeString(fileType);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray returns an array of the
     * requested size whose slots are all null.
     */
    public static final Creator<MySermonSheet> CREATOR = new Creator<MySermonSheet>() {
        @Override
        public MySermonSheet createFromParcel(Parcel in) {
            return new MySermonSheet(in);
        }

        @Override
        public MySermonSheet[] newArray(int size) {
            return new MySermonSheet[size];
        }
    };
}
