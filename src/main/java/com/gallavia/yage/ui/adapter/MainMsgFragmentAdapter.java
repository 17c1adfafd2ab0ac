/*
 * Serves a fixed three-page ViewPager. getItem maps positions 0, 1 and 2 to the song, message and
 * sermon-comment fragments, each built fresh through its newInstance factory, and getPageTitle
 * gives the matching tab labels in the same order.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MainMsgFragment;
import com.gallavia.yage.ui.fragment.MainMsgSermonCommentFragment;
import com.gallavia.yage.ui.fragment.MainMsgSongFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;

public class MainMsgFragmentAdapter extends FragmentPagerAdapter {

    public MainMsgFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getItem(int position) {

        RefreshBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = MainMsgSongFragment.newInstance();
                break;
            case 1:
                fragment = MainMsgFragment.newInstance();
                break;
            case 2:
                fragment = MainMsgSermonCommentFragment.newInstance();
                break;

        }
        // Positions outside 0 to 2 leave the fragment null; getCount keeps the pager inside that
        // range.
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // The titles must keep the same order as the cases in getItem so each tab label matches
        // its page.
        switch (position) {
            case 0:
                title = "听赞美";
                break;
            case 1:
                title = "唱赞美";
                break;
            case 2:
                title = "听讲道";
                break;
        }
        return title;
    }
}
