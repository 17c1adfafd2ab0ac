/*
 * Builds the sing tab's pager pages and titles from their position, creating each page through its
 * fragment's newInstance. getItem types its result as RefreshBaseFragment, so all three pages
 * share that base.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MainSingFragment;
import com.gallavia.yage.ui.fragment.MainSingFriendTimelineFragment;
import com.gallavia.yage.ui.fragment.MainSingRecentTimelineFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;

/**
 * Three fixed pages of the sing tab: recommended accompaniments, friends' posts and the latest
 * posts. getItem and getPageTitle must use the same order.
 */
public class MainSingFragmentAdapter extends FragmentPagerAdapter {

    public MainSingFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
     * position yet, and it reattaches a page it already holds, so each newInstance runs once while
     * the manager keeps that page.
     */
    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null.
        RefreshBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = MainSingFragment.newInstance();
                break;
            case 1:
                fragment = MainSingFriendTimelineFragment.newInstance();
                break;
            case 2:
                fragment = MainSingRecentTimelineFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle: raising it to 4 without a case 3 would
        // have getItem and getPageTitle return their defaults for the new position.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "推荐";
                break;
            case 1:
                title = "关注";
                break;
            case 2:
                title = "最新";
                break;
        }
        return title;
    }
}
