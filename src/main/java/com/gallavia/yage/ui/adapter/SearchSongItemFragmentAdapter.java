package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.SearchSongPageSongFragment;
import com.gallavia.yage.ui.fragment.SearchSongPageAlbumFragment;

/**
 * Two result pages of the song search: songs and albums. SearchSongActivity finds them by the FragmentPagerAdapter tag "android:switcher:<pager id>:<position>". Positions 0 and 1 must mean the same page in getItem and getPageTitle.
 */
public class SearchSongItemFragmentAdapter extends FragmentPagerAdapter {

    public SearchSongItemFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SearchSongPageSongFragment.newInstance();
                break;
            case 1:
                fragment = SearchSongPageAlbumFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "歌曲";
                break;
            case 1:
                title = "专辑";
                break;
        }
        return title;
    }
}
