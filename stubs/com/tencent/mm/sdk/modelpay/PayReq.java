// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package: a
// billing service that is not rebuilt here; a pay request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
