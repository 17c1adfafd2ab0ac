package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gallavia.base.widget.xtablayout.XTabLayout;

/**
 * The app's tab strip, declared in layouts above a ViewPager and joined to it with
 * setupWithViewPager.
 */
public class CustomTabLayout extends XTabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
