/*
 * Shows the user's local records in a pager with a tab strip. Whether the session user is
 * authenticated decides both whether the tabs are visible and how the fragment adapter is built.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.LocalRecordFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class MyRecordActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    private LocalRecordFragmentAdapter adapter;


    @Override
    public int getContentView() {
        return R.layout.activity_my_song;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session user, isAuth stays false, so the tabs are hidden and the adapter is
        // built with false.
        boolean isAuth = false;
        KUser user = SessionUtil.getSession(this);
        if (user != null)
            isAuth = user.isAuth();
        mainTL.setVisibility(isAuth ? View.VISIBLE : View.GONE);
        adapter = new LocalRecordFragmentAdapter(getSupportFragmentManager(), isAuth);
        mainVp.setAdapter(adapter);
        mainTL.setupWithViewPager(mainVp);
    }

    @Override
    public void onClick(View view) {
    }
}
