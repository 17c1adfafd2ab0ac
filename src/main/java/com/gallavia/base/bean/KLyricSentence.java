/*
 * Holds one lyric line and whether it is picked for sharing, and is Parcelable so the list can
 * pass between screens. The constructors leave selected false unless it is given. writeToParcel
 * stores the text and then the flag as one byte, 1 or 0, and the Parcel constructor reads them
 * back in that order, so a new field must go at the same place in both.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lyric line offered for sharing, and whether the user picked it.
 */
public class KLyricSentence implements Parcelable {
    private String content;
    private boolean selected;

    public KLyricSentence() {
    }

    public KLyricSentence(String content) {
        this.content = content;
    }

    public KLyricSentence(String content, boolean selected) {
        this.content = content;
        this.selected = selected;
    }

    protected KLyricSentence(Parcel in) {
        this.content = in.readString();
        // Any non-zero byte reads as true, so the 1 written in writeToParcel comes back as
        // selected.
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<KLyricSentence> CREATOR = new Creator<KLyricSentence>() {
        @Override
        public KLyricSentence createFromParcel(Parcel source) {
            return new KLyricSentence(source);
        }

        @Override
        public KLyricSentence[] newArray(int size) {
            return new KLyricSentence[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
