/*
 * Connects MainMyUploadSongItemFragment's mainRv and refreshLayout fields to the views with
 * matching ids in a given root view, and clears them again in unbind. findRequiredViewAsType
 * throws when a view is missing or has another type, so the layout must contain both ids.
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

public class MainMyUploadSongItemFragment_ViewBinding implements Unbinder {
  private MainMyUploadSongItemFragment target;

  @UiThread
  public MainMyUploadSongItemFragment_ViewBinding(MainMyUploadSongItemFragment target,
      View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMyUploadSongItemFragment target = this.target;
    // unbind works once: target is cleared below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
