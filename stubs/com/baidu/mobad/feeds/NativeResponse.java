// Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads), which no registry serves: an ad
// service that is not rebuilt here; a loaded native ad (none is ever loaded here).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    String getBrandName();

    boolean isDownloadApp();

    boolean isAdAvailable(android.content.Context context);

    void recordImpression(View view);

    void handleClick(View view);
}
