package com.gallavia.ksing.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the change-face tabs. It keeps as few neighbouring pages alive as the pager allows, so
 * pages are built close to when they are shown.
 */
public class NoPreloadViewPager extends ViewPager {

	public NoPreloadViewPager(Context context) {
		this(context, null);
	}

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(1);
	}
}
