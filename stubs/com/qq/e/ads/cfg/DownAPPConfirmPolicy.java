// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: an ad service that is not
// rebuilt here; whether an app download asks first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
