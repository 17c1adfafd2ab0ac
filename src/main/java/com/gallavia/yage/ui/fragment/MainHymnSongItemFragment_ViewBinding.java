/*
 * Binds MainHymnSongItemFragment's RecyclerView and SmartRefreshLayout and nulls them on unbind;
 * no click handlers are involved.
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

/**
 * Binds the album list page of the hymn tab.
 */
public class MainHymnSongItemFragment_ViewBinding implements Unbinder {
  private MainHymnSongItemFragment target;

  @UiThread
  public MainHymnSongItemFragment_ViewBinding(MainHymnSongItemFragment target, View source) {
    // target is kept only so unbind can null the same fragment's fields.
    this.target = target;

    // Both lookups throw if the layout lacks the ID or holds another view type there.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHymnSongItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a second unbind throw at the check above.
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
