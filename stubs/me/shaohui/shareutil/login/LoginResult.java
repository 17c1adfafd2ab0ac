// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; a sign-in's token and user (never made here).
package me.shaohui.shareutil.login;

import me.shaohui.shareutil.login.result.BaseToken;
import me.shaohui.shareutil.login.result.BaseUser;

public class LoginResult {
    private BaseToken token;
    private BaseUser userInfo;

    public BaseToken getToken() {
        return token;
    }

    public BaseUser getUserInfo() {
        return userInfo;
    }
}
