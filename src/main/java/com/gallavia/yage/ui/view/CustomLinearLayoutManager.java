/*
 * Passes its constructor arguments straight to LinearLayoutManager and overrides nothing, so it
 * measures, lays out and scrolls exactly as a plain LinearLayoutManager would.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical LinearLayoutManager of the sermon player's comment list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
