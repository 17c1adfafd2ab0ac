// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package: a
// billing service that is not rebuilt here; the WeChat API.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
