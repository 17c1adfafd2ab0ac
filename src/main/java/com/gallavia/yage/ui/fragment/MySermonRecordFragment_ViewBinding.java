/*
 * Connects MySermonRecordFragment to its layout by finding the MultiStateView and RecyclerView by
 * id and assigning them to the fragment's fields; a missing or wrongly typed view makes the lookup
 * throw. unbind nulls both fields and cannot be called twice.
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

public class MySermonRecordFragment_ViewBinding implements Unbinder {
  private MySermonRecordFragment target;

  @UiThread
  public MySermonRecordFragment_ViewBinding(MySermonRecordFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonRecordFragment target = this.target;
    // target is nulled on the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
