/*
 * Hosts a tabbed pager whose pages come from SermonImportFragmentAdapter, with the tab layout tied
 * to the pager. The screen is kept on only while this activity is in the foreground. The flag is
 * added in onResume and cleared in onPause, so once the user leaves, the screen can sleep again.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.ContextHolder;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SermonImportFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

import nl.bravobit.ffmpeg.FFmpeg;

public class SermonRecordImportActivity extends BaseSwipeBackActivity{

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    private SermonImportFragmentAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_record_import;
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter gets this activity's support fragment manager, so the pager's pages live as
        // fragments of this activity.
        adapter = new SermonImportFragmentAdapter(getSupportFragmentManager());
        mainVp.setAdapter(adapter);
        mainTL.setupWithViewPager(mainVp);

        if(FFmpeg.getInstance(ContextHolder.get().getContext()).isSupported()){
        }
    }

    @Override
    protected void onPause() {
        // Flag changes are wrapped so that a failure is swallowed and super.onPause still runs.
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Added after super.onResume and removed in onPause, so the keep-on flag only holds
            // while the activity is resumed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持常亮
        } catch (Exception ignored) {

        }
    }
}
