// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; keeps the config.
package me.shaohui.shareutil;

public class ShareManager {
    static ShareConfig CONFIG;

    private ShareManager() {
    }

    public static void init(ShareConfig config) {
        CONFIG = config;
    }
}
