/*
 * Carries one comment, with its nested users, song, parent comment and replies, across Android
 * Parcels. The protected constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR sends unparcelling to that constructor. The two users, the song and totopic travel
 * as nested parcelables. The reply list is written through writeTypedList, which writes each reply
 * through this same class, so a whole reply tree moves in one parcel. Any field added must take
 * the same position in both methods.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A comment on a song or sermon, with its replies in comments and, for a reply, the comment
 * it answers in totopic.
 */
public class KSongComment implements Parcelable {
    private long tid;
    private String uid;
    private String type;
    private String content;
    private long ts;
    private int like;
    private int reply;
    private KUser user;
    private KUser touser;
    private KSong song;
    private KSongComment totopic;
    private List<KSongComment> comments;

    public KSongComment() {
    }

    /**
     * Reads tid, the three strings, ts, the two ints, then the four nested parcelables and finally
     * the reply list, matching writeToParcel; a mismatch shifts every later field. Each
     * readParcelable gets a class loader so that the nested class named in the parcel can be
     * found.
     */
    protected KSongComment(Parcel in) {
        this.tid = in.readLong();
        this.uid = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.ts = in.readLong();
        this.like = in.readInt();
        this.reply = in.readInt();
        this.user = in.readParcelable(KUser.class.getClassLoader());
        this.touser = in.readParcelable(KUser.class.getClassLoader());
        this.song = in.readParcelable(KSong.class.getClassLoader());
        this.totopic = in.readParcelable(KSongComment.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so a comment written
        // without replies comes back with comments null, not empty; each entry is rebuilt through
        // CREATOR.
        this.comments = in.createTypedArrayList(KSongComment.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 because none of the written contents is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.tid);
        dest.writeString(this.uid);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeLong(this.ts);
        dest.writeInt(this.like);
        dest.writeInt(this.reply);
        // The incoming flags are passed down so nested values are written under the same parcel
        // flags as this comment.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.touser, flags);
        dest.writeParcelable(this.song, flags);
        dest.writeParcelable(this.totopic, flags);
        // writeTypedList writes each reply through its own writeToParcel, so a reply's own replies
        // and totopic go into the parcel as well.
        dest.writeTypedList(this.comments);
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must keep that name
     * and stay public static.
     */
    public static final Creator<KSongComment> CREATOR = new Creator<KSongComment>() {
        @Override
        public KSongComment createFromParcel(Parcel source) {
            return new KSongComment(source);
        }

        @Override
        public KSongComment[] newArray(int size) {
            return new KSongComment[size];
        }
    };

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public KUser getUser() {
        return user;
    }

    public void setUser(KUser user) {
        this.user = user;
    }

    public KUser getTouser() {
        return touser;
    }

    public void setTouser(KUser touser) {
        this.touser = touser;
    }

    public KSong getSong() {
        return song;
    }

    public void setSong(KSong song) {
        this.song = song;
    }

    public KSongComment getTotopic() {
        return totopic;
    }

    public void setTotopic(KSongComment totopic) {
        this.totopic = totopic;
    }

    public List<KSongComment> getComments() {
        return comments;
    }

    public void setComments(List<KSongComment> comments) {
        this.comments = comments;
    }
}
