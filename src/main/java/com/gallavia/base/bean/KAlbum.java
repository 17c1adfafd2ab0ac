/*
 * Holds an album's id, name, cover, description, singer and song count, and lets it travel between
 * screens as a Parcelable. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them: five strings, then one int. Adding or moving a field means changing
 * both methods the same way, or every field after the change is read wrongly.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hymn album as the lists show it and AlbumDetialActivity receives it.
 */
public class KAlbum implements Parcelable {
    private String mid;
    private String name;
    private String cover;
    private String description;
    private String singer;
    private int songSize;

    public KAlbum() {
    }

    /**
     * Called by CREATOR.createFromParcel to rebuild an album from a Parcel.
     */
    protected KAlbum(Parcel in) {
        this.mid = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
        this.description = in.readString();
        this.singer = in.readString();
        // songSize is written last with writeInt, so it must be read last with readInt.
        this.songSize = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 tells Android that the flattened form holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.description);
        dest.writeString(this.singer);
        dest.writeInt(this.songSize);
    }

    /**
     * Android finds this field by name to rebuild albums and arrays of albums from a Parcel, so it
     * must stay public static final and be named CREATOR.
     */
    public static final Creator<KAlbum> CREATOR = new Creator<KAlbum>() {
        @Override
        public KAlbum createFromParcel(Parcel source) {
            return new KAlbum(source);
        }

        @Override
        public KAlbum[] newArray(int size) {
            // The slots of the new array start out null.
            return new KAlbum[size];
        }
    };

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

    public int getSongSize() {
        return songSize;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }
}
