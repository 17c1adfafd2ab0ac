// Stand-in for ShareUtil (me.shaohui.shareutil), which no registry serves: share and sign-in through
// platform apps (QQ, WeChat, Weibo) that are not installed here; a platform's access token.
package me.shaohui.shareutil.login.result;

public class BaseToken {
}
