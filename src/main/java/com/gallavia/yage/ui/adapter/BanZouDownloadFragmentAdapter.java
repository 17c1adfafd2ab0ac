/*
 * Serves a FragmentPagerAdapter whose page and tab title are both chosen by position, through
 * matching switches.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.BanZouDownloadFragment;
import com.gallavia.yage.ui.fragment.BanZouLocalFragment;

/**
 * Two tabs: downloaded accompaniments and local MP3 files. Positions 0 and 1 must mean the same page in getItem and getPageTitle.
 */
public class BanZouDownloadFragmentAdapter extends FragmentPagerAdapter {

    public BanZouDownloadFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position yet, so a page already created is reattached rather than built again through
     * newInstance.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = BanZouDownloadFragment.newInstance();
                break;
            case 1:
                fragment = BanZouLocalFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count limits the positions the pager asks for to 0 and 1, the two cases both
        // switches handle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "已下载";
                break;
            case 1:
                title = "本地歌曲";
                break;
        }
        return title;
    }
}
