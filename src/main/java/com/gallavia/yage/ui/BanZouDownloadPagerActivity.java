/*
 * Hosts a ViewPager whose pages come from BanZouDownloadFragmentAdapter, with a CustomTabLayout
 * linked to it. The views are already bound when this onCreate runs, because BaseActivity sets the
 * layout and binds in super.onCreate.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.BanZouDownloadFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class BanZouDownloadPagerActivity extends BaseSwipeBackActivity {
    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    private BanZouDownloadFragmentAdapter banZouDownloadFragmentAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_banzou_download_pager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter works with this activity's support fragment manager.
        banZouDownloadFragmentAdapter = new BanZouDownloadFragmentAdapter(getSupportFragmentManager());
        mainVp.setAdapter(banZouDownloadFragmentAdapter);

        // The tab strip is linked after the adapter is set, so the pager already has its pages
        // when they are connected.
        mainTL.setupWithViewPager(mainVp);
    }

    /**
     * Required by BaseActivity; this screen handles no clicks here.
     */
    @Override
    public void onClick(View view) {

    }
}
