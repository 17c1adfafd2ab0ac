/*
 * Feeds a ViewPager exactly one page: for any position it returns a new SupportOfferFragment
 * created with false, and it gives that page an empty title.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.SupportOfferFragment;

public class SupportOfferFragmentAdapter extends FragmentPagerAdapter {

    public SupportOfferFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return SupportOfferFragment.newInstance(false);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
