/*
 * Forwards each onScrollChanged call to the one listener given to setOnScrollChangeListener, after
 * ScrollView has handled it, passing the new and old scroll positions unchanged. With no listener
 * set, nothing is forwarded.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to a listener, on all API levels.
 */
public class KScrollView extends ScrollView {

    private OnScrollChangeListener onScrollChangeListener;

    public KScrollView(Context context) {
        super(context);
    }

    public KScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes this class's own listener type, so it overloads View's setter of the same name rather
     * than overriding it.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
