/*
 * Assigns the fans list screen's recycler view, refresh layout and multi-state view to
 * FansListActivity, after the base toolbar binding, and clears them again in unbind.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and click handlers of FansListActivity; unbind clears them.
 */
public class FansListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FansListActivity target;

  @UiThread
  public FansListActivity_ViewBinding(FansListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FansListActivity_ViewBinding(FansListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a wrong view class throws IllegalStateException
    // with the field name. Between binding and unbind, the activity can therefore use these fields
    // without null checks.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    FansListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second call throw above instead of clearing the fields twice.
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
    target.multiStateView = null;

    super.unbind();
  }
}
