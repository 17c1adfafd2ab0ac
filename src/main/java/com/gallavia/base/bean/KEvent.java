package com.gallavia.base.bean;

/**
 * A banner of the hymn page: its image and the scheme that a tap opens.
 */
public class KEvent {
    private String img;
    private String location;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
