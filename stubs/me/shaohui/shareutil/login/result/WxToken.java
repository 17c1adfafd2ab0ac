// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; WeChat's token.
package me.shaohui.shareutil.login.result;

public class WxToken extends BaseToken {
    private String refreshToken;
    private String unionid;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUnionid() {
        return unionid;
    }
}
