/*
 * Holds one sermon album of a pastor and moves it across Parcels. The constructor reads the ten
 * strings in the order writeToParcel writes them, then the topic list through KTopic.CREATOR.
 * updateSongsData rebuilds the comma-joined songs string from a topic list. toSermonHistorySheet
 * combines the album's own fields with the caller's current playback point into a
 * SermonHistorySheet row.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import java.util.List;

/**
 * A sermon album of a pastor. songs is its topic ids joined with commas, in play order; topics
 * holds the topics themselves where the server sends them.
 */
public class KTopicAlbum implements Parcelable {
    private String aid;
    private String uid;
    private String nickname;
    private String face;
    private String auth;
    private String icon;
    private String name;
    private String desc;
    private String pic;
    private String songs;
    private List<KTopic> topics;

    public KTopicAlbum() {
    }

    /**
     * Reads aid through songs in writeToParcel's order, then topics last; a field added must take
     * the same slot in both methods, or every later value shifts.
     */
    protected KTopicAlbum(Parcel in) {
        this.aid = in.readString();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.face = in.readString();
        this.auth = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.songs = in.readString();
        // A null topics list written by writeTypedList comes back as null here, not as an empty
        // list.
        this.topics = in.createTypedArrayList(KTopic.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.face);
        dest.writeString(this.auth);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.songs);
        dest.writeTypedList(this.topics);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling a KTopicAlbum, for example
     * inside a Bundle or Intent.
     */
    public static final Creator<KTopicAlbum> CREATOR = new Creator<KTopicAlbum>() {
        @Override
        public KTopicAlbum createFromParcel(Parcel source) {
            return new KTopicAlbum(source);
        }

        @Override
        public KTopicAlbum[] newArray(int size) {
            return new KTopicAlbum[size];
        }
    };

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    public List<KTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<KTopic> topics) {
        this.topics = topics;
    }

    /**
     * Rebuilds songs from the given topics, in their order.
     */
    public void updateSongsData(List<KTopic> topicList) {
        // Example: topics with tids 5, null and 9 give "5,9": the null entry is skipped, and a
        // comma is put only before an id when something is already in the builder, so there is no
        // leading or trailing comma.
        StringBuilder sb = new StringBuilder();
        if (topicList != null) {
            for (KTopic topic : topicList) {
                if (topic == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(topic.getTid());
            }
        }
        // songs becomes "" rather than null when topicList is null or holds only nulls. Any
        // previous value is replaced, and the topics field itself is not touched.
        songs = sb.toString();
    }

    /**
     * The play history row of this album, at the given sermon and position, stamped now.
     */
    public SermonHistorySheet toSermonHistorySheet(String currentSermonName, String currentSermonMid,
                                                   int currentPlayAt, String currentSermonMediaType) {
        // The album fields go first (aid, name, pic, face, desc, nickname). Then come the current
        // sermon's mid and name, in that order, which is the reverse of this method's parameters,
        // then its media type, the owner uid, the position widened to long, and the wall-clock
        // time in milliseconds.
        return new SermonHistorySheet(aid, name, pic, face, desc, nickname, currentSermonMid,
                currentSermonName, currentSermonMediaType, uid, (long) currentPlayAt, System.currentTimeMillis());
    }
}
