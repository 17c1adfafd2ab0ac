/*
 * Download screen that shows one of two fragments in main_frame: songs, which is the default, or
 * MVs. The song_cb and mv_cb views switch between them and back_iv closes the screen. The status
 * bar is made light with dark icons from API 23, and black on API 21 and 22.
 */
package com.gallavia.yage.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.fragment.MvDownloadFragment;
import com.gallavia.yage.ui.fragment.SongDownloadFragment;

public class DownloadSongActivity extends BaseSwipeBackActivity {
    @BindView(R.id.main_frame)
    FrameLayout mainFrame;


    @Override
    public int getContentView() {
        return R.layout.activity_download_song;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before the status bar setup.
        super.onCreate(savedInstanceState);
        // Android5.0以上设置沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        // Runs on every creation, so after a recreation a new song fragment replaces any fragment
        // that was restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, SongDownloadFragment.newInstance()).commit();
    }


    @OnClick({R.id.song_cb, R.id.mv_cb, R.id.back_iv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.song_cb:
                // Every tap creates a new fragment instance, even when that tab is already shown,
                // so the tab's state starts over.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, SongDownloadFragment.newInstance()).commit();
                break;
            case R.id.mv_cb:
                getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, MvDownloadFragment.newInstance()).commit();
                break;
            case R.id.back_iv:
                // Closes the screen and returns to the previous one.
                finish();
                break;
        }
    }
}
