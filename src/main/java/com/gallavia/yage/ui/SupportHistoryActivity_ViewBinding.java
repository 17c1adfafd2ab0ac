/*
 * Binds SupportHistoryActivity's refreshLayout and mainRv fields to the views with ids
 * refresh_layout and main_rv, and clears them again in unbind. By default the views are looked up
 * under the activity's decor view. Utils.findRequiredViewAsType fails, using the quoted field
 * description, if a view is missing or of another type.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SupportHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SupportHistoryActivity target;

  @UiThread
  public SupportHistoryActivity_ViewBinding(SupportHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportHistoryActivity_ViewBinding(SupportHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SupportHistoryActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;

    super.unbind();
  }
}
