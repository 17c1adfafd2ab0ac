/*
 * Finds AlbumRecommendMoreActivity's state view, recycler and refresh layout under a root view and
 * assigns them to the activity's fields, after the base binding has run. unbind clears those
 * fields again. The binding is meant to be created once and unbound once.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AlbumRecommendMoreActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumRecommendMoreActivity target;

  @UiThread
  public AlbumRecommendMoreActivity_ViewBinding(AlbumRecommendMoreActivity target) {
    // The window's decor view is the lookup root, so setContentView must already have run or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumRecommendMoreActivity_ViewBinding(AlbumRecommendMoreActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AlbumRecommendMoreActivity target = this.target;
    // A second unbind lands here, because the first call nulled target before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
