// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: an ad service that is not
// rebuilt here; the events of a shown native ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
