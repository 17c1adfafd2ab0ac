/*
 * Finds the fragment's three views in the root View by id and assigns them to its fields; unbind
 * sets those fields back to null. The constructor must run before the fragment touches the views,
 * and unbind may run only once per binding.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMsgSermonFragment_ViewBinding implements Unbinder {
    private MainMsgSermonFragment target;

    @UiThread
    public MainMsgSermonFragment_ViewBinding(MainMsgSermonFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not the given type; the
        // string names the field in that error.
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainMsgSermonFragment target = this.target;
        // Clearing target marks the binding as released, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.multiStateView = null;
        target.mainRv = null;
        target.refreshLayout = null;
    }
}
