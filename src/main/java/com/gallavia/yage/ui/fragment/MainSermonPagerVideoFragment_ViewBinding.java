/*
 * Binds the fragment's list and refresh layout to their fields when the view is created, and nulls
 * both in unbind(), which throws if called twice.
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
 * Binds the video sermon page of the sermon tab.
 */
public class MainSermonPagerVideoFragment_ViewBinding implements Unbinder {
  private MainSermonPagerVideoFragment target;

  @UiThread
  public MainSermonPagerVideoFragment_ViewBinding(MainSermonPagerVideoFragment target, View source) {
    this.target = target;

    // Same list id as the audio page; the lookup throws if the layout lacks it.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call is caught by the check rather
    // than repeating the work.
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
