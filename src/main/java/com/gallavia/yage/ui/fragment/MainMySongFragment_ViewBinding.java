/*
 * Binds MainMySongFragment's RecyclerView, SmartRefreshLayout and emptyTv text view, and nulls all
 * three on unbind; there are no click bindings.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the accompaniment list page of a profile.
 */
public class MainMySongFragment_ViewBinding implements Unbinder {
  private MainMySongFragment target;

  @UiThread
  public MainMySongFragment_ViewBinding(MainMySongFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // emptyTv is required like the others, so a layout without R.id.empty_tv makes binding throw.
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMySongFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind throws at the check above because target is null.
    this.target = null;

    // After these lines the fragment's three fields are null, so code that runs after its view is
    // destroyed must check them.
    target.mainRv = null;
    target.refreshLayout = null;
    target.emptyTv = null;
  }
}
