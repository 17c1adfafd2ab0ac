/*
 * Shows a caller-built list of views as pager pages, adding each view when its page is needed and
 * removing it when the page is dropped.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, in list order (the player's cover page and lyric page).
 */
public class PlayPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public PlayPagerAdapter(List<View> views) {
        // The list is stored, not copied, and later changes show only after notifyDataSetChanged.
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
