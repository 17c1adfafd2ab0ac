// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package: a
// billing service that is not rebuilt here; receives WeChat's answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
