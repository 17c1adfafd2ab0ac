// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; the platform ids.
package me.shaohui.shareutil;

public class ShareConfig {
    private ShareConfig() {
    }

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig qqId(String id) {
        return this;
    }

    public ShareConfig wxId(String id) {
        return this;
    }

    public ShareConfig weiboId(String id) {
        return this;
    }

    public ShareConfig wxSecret(String secret) {
        return this;
    }
}
