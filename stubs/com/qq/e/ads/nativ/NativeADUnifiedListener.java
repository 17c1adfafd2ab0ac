// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: an ad service that is not
// rebuilt here; the listener of a native ad request.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
