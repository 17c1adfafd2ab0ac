// Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads), which no registry serves: an ad
// service that is not rebuilt here; a banner ad view that shows nothing.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
    }
}
