/*
 * Fills the album row holder's icon, title and count fields from views found by id in the inflated
 * row, and clears them on unbind. A missing id or a view of another type makes the lookup throw.
 * unbind nulls target before clearing the fields, so calling it twice throws.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MySermonItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MySermonItemRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MySermonItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MySermonItemRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonItemRecyclerAdapter.MainRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind sees null and fails fast.
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.countTv = null;
  }
}
