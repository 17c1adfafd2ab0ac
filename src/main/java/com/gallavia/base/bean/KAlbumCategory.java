package com.gallavia.base.bean;

/**
 * A tab of the hymn page: its title and the type it asks hotAlbumCategory for.
 */
public class KAlbumCategory {
    private String title;
    private String file;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
