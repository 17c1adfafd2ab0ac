/*
 * Base fragment that gives both refresh callbacks empty bodies, so subclasses override only the
 * ones they need.
 */
package com.gallavia.yage.ui.fragment;

import com.gallavia.yage.listener.OnTabFragmentRefreshListener;

public abstract class RefreshBaseFragment extends BaseFragment implements OnTabFragmentRefreshListener {
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {

    }

    public interface OnRefreshEventListener {
        void onFinish();
    }
}
