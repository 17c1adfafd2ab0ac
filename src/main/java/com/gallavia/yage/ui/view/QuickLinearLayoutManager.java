/*
 * Scales each scroll step by speedRatio before handing it to LinearLayoutManager, then reports a
 * distance in the caller's units. When the scaled step is fully consumed, the caller's own dx or
 * dy is returned; when the list reaches its end and consumes less, the consumed pixels are divided
 * back by the ratio.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager whose scroll distance is the requested distance times a speed ratio
 * (1 keeps the normal speed, 2 scrolls twice as far per step).
 */
public class QuickLinearLayoutManager extends LinearLayoutManager {

    private double speedRatio = 1;

    public QuickLinearLayoutManager(Context context) {
        super(context);
    }

    public QuickLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollHorizontallyBy((int) (speedRatio * dx), recycler, state);
        // For ratio 2 and dx 10, 20 px is requested: if all 20 move, 10 is returned; if only 8
        // move at the end, 4 is returned.
        if (consumed == (int) (speedRatio * dx)) {
            return dx;
        }
        return (int) (consumed / speedRatio);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy((int) (speedRatio * dy), recycler, state);
        if (consumed == (int) (speedRatio * dy)) {
            return dy;
        }
        return (int) (consumed / speedRatio);
    }
}
