/*
 * Supplies the pages of a fragment pager whose page count depends on one flag fixed at
 * construction: two pages when isAuth is true, and only the song-record page otherwise. getItem
 * and getPageTitle branch on the same flag, so each position's fragment and title line up.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MySermonRecordFragment;
import com.gallavia.yage.ui.fragment.MySongRecordFragment;

public class LocalRecordFragmentAdapter extends FragmentPagerAdapter {

    private boolean isAuth;

    public LocalRecordFragmentAdapter(FragmentManager fm, boolean isAuth) {
        super(fm);
        this.isAuth = isAuth;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // With the flag off there is only one page, so the position is ignored and the song-record
        // fragment is returned.
        if (!isAuth) {
            fragment = MySongRecordFragment.newInstance();
            return fragment;
        }
        // Position 0 is the sermon-record fragment and position 1 the song-record fragment; any
        // other position gives null, and getCount's value of 2 keeps the pager from asking for
        // one.
        switch (position) {
            case 0:
                fragment = MySermonRecordFragment.newInstance();
                break;
            case 1:
                fragment = MySongRecordFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return (isAuth ? 2 : 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        if (!isAuth) {
            title = "我的赞美";
            return title;
        }
        // Titles follow the same order as getItem, and the song-record page gets the same title in
        // both modes.
        switch (position) {
            case 0:
                title = "讲道录音";
                break;
            case 1:
                title = "我的赞美";
                break;
        }
        return title;
    }


}
