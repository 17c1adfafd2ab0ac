/*
 * Callback that tells a tab fragment to refresh, with or without an event listener.
 */
package com.gallavia.yage.listener;

import com.gallavia.yage.ui.fragment.RefreshBaseFragment;

public interface OnTabFragmentRefreshListener {
    void onRefresh();

    void onRefresh(RefreshBaseFragment.OnRefreshEventListener l);
}
