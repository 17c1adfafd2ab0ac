/*
 * Holds a song entry with local file and icon paths, a media type code, grade and score, topic
 * JSON and an upload status. Getters for createAt, score, size and duration turn null into 0, and
 * those for isAddedVideo turn null into false. getMediaTypeEnum maps the stored mediaType string
 * onto MediaType values. Several setters write the same isAddedVideo field.
 */
package com.gallavia.base.storage.db.sheets;

import android.text.TextUtils;

import com.gallavia.base.bean.enums.MediaType;

public class MySongSheet {
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOADED = 2;

    private String id;
    private String singer;
    private String singerpic;
    private String name;
    private String localPath;
    private String localIconPath;
    private String mediaType;
    private String grade;
    private Float score;
    private Long duration;
    private Long size;
    private Boolean isAddedVideo;
    private Long createAt;
    private String topicJson;
    private String bzid;
    private Integer status = STATUS_DEFAULT;

    /**
     * Parameter order differs from field order: size comes before mediaType, and isAddedVideo
     * before duration. Take care when adding arguments.
     */
    public MySongSheet(String id, String singer, String singerpic, String name,
                       String localPath, String localIconPath, Long size, String mediaType, String grade,
                       Float score, Boolean isAddedVideo, Long duration, Long createAt,
                       String topicJson, String bzid, Integer status) {
        this.id = id;
        this.singer = singer;
        this.singerpic = singerpic;
        this.name = name;
        this.localPath = localPath;
        this.localIconPath = localIconPath;
        this.size = size;
        this.mediaType = mediaType;
        this.grade = grade;
        this.score = score;
        this.isAddedVideo = isAddedVideo;
        this.duration = duration;
        this.createAt = createAt;
        this.topicJson = topicJson;
        this.bzid = bzid;
        this.status = status;
    }

    public MySongSheet() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSinger() {
        return this.singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Long getCreateAt() {
        return this.createAt == null ? 0 : this.createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public Float getScore() {
        // A null score reads as 0.0f.
        return score == null ? 0 : score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    /**
     * The comparison ignores case. Null or empty gives Audio, "a" gives Audio, "v" gives Video,
     * "b" gives Both and "vmv" gives VideoHeMissVideo. Any other string also falls back to Audio,
     * so "V" maps to Video while "x" maps to Audio.
     */
    public MediaType getMediaTypeEnum() {
        return TextUtils.isEmpty(this.getMediaType()) || this.getMediaType().equalsIgnoreCase("a") ? MediaType.Audio : (this.getMediaType().equalsIgnoreCase("v") ? MediaType.Video : (this.getMediaType().equalsIgnoreCase("b") ? MediaType.Both : (this.getMediaType().equalsIgnoreCase("vmv") ? MediaType.VideoHeMissVideo : MediaType.Audio)));
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Long getSize() {
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * isAddedVideo() and getIsAddedVideo() return the same value, with null reported as false.
     */
    public Boolean isAddedVideo() {
        return isAddedVideo == null ? false : isAddedVideo;
    }

    /**
     * setAddedVideo and both setIsAddedVideo overloads all write this one field. Only the Boolean
     * versions can store null.
     */
    public void setAddedVideo(Boolean addedVideo) {
        isAddedVideo = addedVideo;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Boolean getIsAddedVideo() {
        return this.isAddedVideo == null ? false : this.isAddedVideo;
    }

    /**
     * With a Boolean argument the Boolean overload below is chosen, while a primitive true or
     * false resolves here.
     */
    public void setIsAddedVideo(boolean isAddedVideo) {
        this.isAddedVideo = isAddedVideo;
    }

    public Long getDuration() {
        return this.duration == null ? 0 : this.duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setIsAddedVideo(Boolean isAddedVideo) {
        this.isAddedVideo = isAddedVideo;
    }

    public String getTopicJson() {
        return topicJson;
    }

    public void setTopicJson(String topicJson) {
        this.topicJson = topicJson;
    }

    /**
     * Unlike most getters here, status has no null fallback; the full constructor can leave it
     * null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public String getBzid() {
        return this.bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }
}
