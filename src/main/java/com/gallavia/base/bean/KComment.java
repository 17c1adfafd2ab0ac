/*
 * Holds one comment in a sermon's comment list, with the author's id, nickname, face, auth and
 * icon beside the text and time, and the comment and user it answers. It is a plain holder of
 * getters and setters that checks nothing. tid and addtime are numbers, while totid and roottid
 * are strings.
 */
package com.gallavia.base.bean;

/**
 * A comment on a sermon. totid is the comment it answers and roottid the sermon topic; touid
 * and tonickname name the user answered.
 */
public class KComment {
    private long tid;
    private String uid;
    private String nickname;
    private String face;
    private String auth;
    private String icon;
    private String content;
    /**
     * The class neither converts nor checks this value, and it fixes no unit for it.
     */
    private long addtime;
    /**
     * Kept as a String while tid is a long, so matching a reply to the comment it answers means
     * comparing across the two types, for example tid 42 against totid "42".
     */
    private String totid;
    private String roottid;
    private String touid;
    private String tonickname;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getTotid() {
        return totid;
    }

    public void setTotid(String totid) {
        this.totid = totid;
    }

    public String getRoottid() {
        return roottid;
    }

    public void setRoottid(String roottid) {
        this.roottid = roottid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }
}
