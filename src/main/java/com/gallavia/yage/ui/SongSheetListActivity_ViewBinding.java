/*
 * Binds the list screen's single RecyclerView (R.id.main_rv) into the activity's mainRv field once
 * the base binding has run. unbind clears it again.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetListActivity target;

  @UiThread
  public SongSheetListActivity_ViewBinding(SongSheetListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongSheetListActivity_ViewBinding(SongSheetListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  /**
   * Works only once. The target reference is dropped before the field is cleared, so a repeat call
   * hits the IllegalStateException.
   */
  @Override
  public void unbind() {
    SongSheetListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    super.unbind();
  }
}
