// Stand-in for the Bytedance ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: an ad
// service that is not rebuilt here; an ad's image.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();
}
