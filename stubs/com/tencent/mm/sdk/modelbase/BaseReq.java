// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package: a
// billing service that is not rebuilt here; a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
