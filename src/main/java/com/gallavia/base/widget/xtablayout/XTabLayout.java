/*
 * Callers register a listener typed on the nested Tab class, never on the library's tab.
 * addOnTabSelectedListener adapts each of the three library callbacks by wrapping the library tab
 * in a new Tab.
 */
package com.gallavia.base.widget.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The app's tab strip: the design library's TabLayout, with a selection listener that receives
 * XTabLayout tabs.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This overload takes the nested interface, so it adds to the library's own overload rather
     * than overriding it. Each call registers one more adapter.
     */
    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new Tab is made for every event, so two events never give the same object.
                // Compare tabs by getPosition, not by identity.
                listener.onTabSelected(new Tab(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected(new Tab(tab));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected(new Tab(tab));
            }
        });
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * One tab of the strip, as handed to the listener.
     */
    public static class Tab {
        private final TabLayout.Tab tab;

        /**
         * Package-private, so only this package wraps library tabs.
         */
        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        /**
         * Read from the library tab on each call, so it follows tabs that move later.
         */
        public int getPosition() {
            return tab.getPosition();
        }
    }
}
