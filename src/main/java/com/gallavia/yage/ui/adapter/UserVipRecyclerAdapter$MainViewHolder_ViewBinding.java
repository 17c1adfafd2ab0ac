/*
 * Copies five views out of an inflated item view into a MainViewHolder's fields, then clears them
 * again on unbind. The constructor looks up each view by id in the source view and casts it to the
 * field's type. unbind may run only once; after it the holder's fields are null.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class UserVipRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private UserVipRecyclerAdapter.MainViewHolder target;

  @UiThread
  public UserVipRecyclerAdapter$MainViewHolder_ViewBinding(UserVipRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.itemVipParentLL = Utils.findRequiredViewAsType(source, R.id.item_vip_parent_ll, "field 'itemVipParentLL'", LinearLayout.class);
    target.monthTitleTv = Utils.findRequiredViewAsType(source, R.id.item_month_title_tv, "field 'monthTitleTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.item_price_tv, "field 'priceTv'", TextView.class);
    target.priceOldTv = Utils.findRequiredViewAsType(source, R.id.item_price_old_tv, "field 'priceOldTv'", TextView.class);
    target.selectTagIv = Utils.findRequiredViewAsType(source, R.id.item_select_tag_iv, "field 'selectTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVipRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemVipParentLL = null;
    target.monthTitleTv = null;
    target.priceTv = null;
    target.priceOldTv = null;
    target.selectTagIv = null;
  }
}
