/*
 * Binds PlayerActivity's refresh layout to its field when constructed and clears that field on
 * unbind. The base activity's bindings are set up first and released last, so the subclass field
 * is bound only after the parent's views are in place.
 */
package com.gallavia.yage.vendor.player;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayerActivity target;

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // Uses the window's decor view as the root, so the lookup searches the whole activity view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if no view with this id exists or it is not a SmartRefreshLayout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;

    // The parent releases its bindings only after this class has cleared its own field.
    super.unbind();
  }
}
