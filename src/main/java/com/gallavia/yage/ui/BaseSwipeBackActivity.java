/*
 * Adds swipe-to-close to a BaseActivity by delegating to SwipeBackActivityHelper. The helper is
 * created in onCreate and finishes its setup in onPostCreate. The three SwipeBackActivityBase
 * methods all go through the helper's layout. Dragging starts only from the left edge.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Base of the secondary screens: a BaseActivity that also closes when swiped from the left edge.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so any view lookup during the base setup runs while
        // mHelper is still null and uses only the plain lookup.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        if (mHelper.getSwipeBackLayout() != null) {
            mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Falls back to the helper, which searches its swipe layout, when the normal lookup finds
        // nothing.
        T v = super.findViewById(id);
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Making the window translucent first lets the screen below show while this one slides
        // away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
