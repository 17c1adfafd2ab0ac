// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package: a
// billing service that is not rebuilt here; WeChat's answer to a request; errCode 0 is success, -2 cancel.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /** Any failure that is neither a cancel nor a refusal. */
    public static final int ERR_COMM = -1;

    public int errCode;
    public String errStr;

    public BaseResp(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }
}
