/*
 * Supplies one ViewPager page per album category. getCount follows the list size, getItem builds a
 * song-list fragment from the category's file, and getPageTitle uses the category title.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.base.bean.KAlbumCategory;
import com.gallavia.yage.ui.fragment.MainHymnSongItemFragment;

import java.util.List;

public class MainHymnFragmentAdapter extends FragmentPagerAdapter {

    private List<KAlbumCategory> categories;


    public MainHymnFragmentAdapter(FragmentManager fm, List<KAlbumCategory> categories) {
        super(fm);
        this.categories = categories;
    }

    public Fragment getItem(int position) {


        Fragment fragment = null;
        // A position past the end or a null category yields no fragment instead of an index error.
        if (categories != null && categories.size() > position && categories.get(position) != null) {
            fragment = MainHymnSongItemFragment.newInstance(categories.get(position).getFile());
        }


        return fragment;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (categories != null && categories.size() > position && categories.get(position) != null) {
            return categories.get(position).getTitle();
        }
        // Uses the same guard as getItem, so a missing category gets an empty tab title.
        return "";
    }
}
