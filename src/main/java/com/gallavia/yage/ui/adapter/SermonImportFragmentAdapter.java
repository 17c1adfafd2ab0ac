/*
 * Serves the import screen's two pager pages and their tab titles, both chosen by position through
 * matching switches.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.SermonImportAudioFragment;
import com.gallavia.yage.ui.fragment.SermonImportVideoFragment;

/**
 * Two import pages: local audio files and local video files. Positions 0 and 1 must mean the same page in getItem and getPageTitle.
 */
public class SermonImportFragmentAdapter extends FragmentPagerAdapter {

    public SermonImportFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Called by FragmentPagerAdapter only when its FragmentManager has no fragment for this
     * position, so each import page is built once and reattached afterwards.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SermonImportAudioFragment.newInstance();
                break;
            case 1:
                fragment = SermonImportVideoFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count keeps requested positions at 0 and 1, the only cases getItem and getPageTitle
        // handle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "音频";
                break;
            case 1:
                title = "视频";
                break;
        }
        return title;
    }
}
