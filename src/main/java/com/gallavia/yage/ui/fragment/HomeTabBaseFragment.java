/*
 * Reports page start and page end to MobclickAgent for home tab fragments so that each start is
 * matched by an end. isFragmentVisiable records whether the fragment is shown. onHiddenChanged
 * sets it and reports directly, while onResume and onPause report only when it is true.
 */
package com.gallavia.yage.ui.fragment;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.listener.OnTabFragmentRefreshListener;
import com.umeng.analytics.MobclickAgent;

public abstract class HomeTabBaseFragment extends RefreshBaseFragment implements OnTabFragmentRefreshListener {


    private boolean isFragmentVisiable;//fragment是否显示
    private boolean isFragmentFirstVisiable = true;  //fragment首次是否显示

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//不隐藏
            isFragmentVisiable = true;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onHiddenChanged:" + getClass().getName());

        } else {           //隐藏
            isFragmentVisiable = false;
            LogUtil.d("======= onPageEnd onHiddenChanged:" + getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always counts as visible and starts the page. Later resumes start it
        // only while the fragment is not hidden.
        if (isFragmentFirstVisiable) {//首次进入显示
            isFragmentVisiable = true;
            isFragmentFirstVisiable = false;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onResume:" + getClass().getName());

        } else {
            if (isFragmentVisiable) {
               LogUtil.d("======= onPageStart onResume:" + getClass().getName());
                MobclickAgent.onPageStart(getClass().getName());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing a hidden fragment reports nothing, because onHiddenChanged already sent its end
        // when it was hidden.
        if (isFragmentVisiable) {
            LogUtil.d("======= onPageEnd :" + getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }
}
