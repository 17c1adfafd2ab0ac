/*
 * Holds the WeChat pay request fields as Gson fills them from reply JSON. isParamOk gates the pay
 * call on every one of the seven fields being present.
 */
package com.gallavia.base.bean;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/**
 * The payment request that createOrder returns, handed to the WeChat pay call.
 */
public class WXPayParams {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a String, as it is sent, not as a number.
     */
    private String timestamp;
    /**
     * "package" is a Java keyword and cannot be a field name, so this maps the JSON member
     * "package" to packageValue when reading and writing.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Example: a reply with every field but an empty
     * sign gives false, so a partial order never reaches the pay call.
     */
    public boolean isParamOk() {
        return !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(partnerid) && !TextUtils.isEmpty(prepayid)
                && !TextUtils.isEmpty(noncestr) && !TextUtils.isEmpty(timestamp)
                && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
    }
}
