// Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads), which no registry serves: an ad
// service that is not rebuilt here; why a native ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
