package com.gallavia.base.bean;

import java.util.List;

/**
 * A bible book: the album it is served as, and its chapters.
 */
public class KBibleVolume {
    private String album_mid;
    private List<KBibleChapter> contents;

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public List<KBibleChapter> getContents() {
        return contents;
    }

    public void setContents(List<KBibleChapter> contents) {
        this.contents = contents;
    }
}
