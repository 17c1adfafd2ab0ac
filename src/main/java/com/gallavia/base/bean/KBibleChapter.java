package com.gallavia.base.bean;

import java.util.List;

/**
 * A chapter: its title, the url of its text file, and the text once loaded (paragraphs of
 * sentences).
 */
public class KBibleChapter {
    private String name;
    private String enlrcpath;
    private List<List<KBibleSentence>> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnlrcpath() {
        return enlrcpath;
    }

    public void setEnlrcpath(String enlrcpath) {
        this.enlrcpath = enlrcpath;
    }

    public List<List<KBibleSentence>> getData() {
        return data;
    }

    public void setData(List<List<KBibleSentence>> data) {
        this.data = data;
    }
}
