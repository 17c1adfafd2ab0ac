/*
 * Names the share targets with their string keys and maps a key back to its type.
 */
package com.gallavia.yage.enums;

import android.text.TextUtils;

public enum SharePlatformType {
    WeChat("Wechat"), //微信好友
    WeChatMoments("WechatMoments"),//微信朋友圈
    QQ_QZONE("qq_qzone"),
    QQSSO("qq"),//QQ好友
    Sina("sina"),//新浪微博
    SheJiao("shejiao"),
    GallaVia("gallavia");
    private String mValue = "";

    SharePlatformType(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Matching ignores case, so "WECHAT" returns WeChat; a null, empty or unknown key returns
     * SheJiao.
     */
    public static SharePlatformType getType(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (SharePlatformType type : SharePlatformType.values()) {
                if (value.equalsIgnoreCase(type.getValue())) {
                    return type;
                }
            }
        }
        return SheJiao;
    }
}
