/*
 * Assigns the web view and the SwipeRefreshLayout of the H5 screen to H5Activity, and clears both
 * in unbind.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of H5Activity; unbind clears them.
 */
public class H5Activity_ViewBinding extends BaseActivity_ViewBinding {
  private H5Activity target;

  @UiThread
  public H5Activity_ViewBinding(H5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H5Activity_ViewBinding(H5Activity target, View source) {
    super(target, source);

    this.target = target;

    target.h5detailWebV = Utils.findRequiredViewAsType(source, R.id.activity_h5_webview, "field 'h5detailWebV'", WebView.class);
    // The refresh_layout id is also used by the fans list screen, where it is a
    // SmartRefreshLayout. Here it must be the support SwipeRefreshLayout, or binding throws.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    H5Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.h5detailWebV = null;
    target.swipeRefreshLayout = null;

    // Clears the base toolbar after this class's own fields.
    super.unbind();
  }
}
