/*
 * A mutable holder for the four values of a share, with no checks; each stays null until its
 * setter is called.
 */
package com.gallavia.base.bean;

/**
 * What a share sends: title, description, target url and cover image url.
 */
public class ShareObject {
    private String title;
    private String desc;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
