/*
 * Binds the two views of MainMyFragment: the constructor finds each one by id in the source view
 * and assigns it to the fragment's field, and unbind sets both fields back to null. Unbinding
 * works once per binding.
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

public class MainMyFragment_ViewBinding implements Unbinder {
  private MainMyFragment target;

  @UiThread
  public MainMyFragment_ViewBinding(MainMyFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMyFragment target = this.target;
    // The target is cleared first, so a second unbind finds null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
