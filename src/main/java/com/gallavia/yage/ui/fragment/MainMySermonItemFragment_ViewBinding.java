/*
 * Finds the fragment's RecyclerView and SmartRefreshLayout in the inflated layout and stores them
 * on the fragment, throwing if either id is missing or has another type. unbind sets both fields
 * and the target to null, and a second call throws.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMySermonItemFragment_ViewBinding implements Unbinder {
  private MainMySermonItemFragment target;

  @UiThread
  public MainMySermonItemFragment_ViewBinding(MainMySermonItemFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  /**
   * After this runs, mainRv is null in the fragment, so any later use of it there must check for
   * null first, as its refresh handlers do.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainMySermonItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
