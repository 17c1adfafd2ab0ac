/*
 * Copies the three views that MainSingFragment needs from a root view into its fields, and nulls
 * them again on unbind.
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

public class MainSingFragment_ViewBinding implements Unbinder {
  private MainSingFragment target;

  @UiThread
  public MainSingFragment_ViewBinding(MainSingFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by layout id and casts it to the field's type; the quoted field
    // name only labels the error raised when the view is missing or of another type.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSingFragment target = this.target;
    // A binding can be cleared once; a second unbind throws because target was nulled the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.multiStateView = null;
    target.refreshLayout = null;
  }
}
