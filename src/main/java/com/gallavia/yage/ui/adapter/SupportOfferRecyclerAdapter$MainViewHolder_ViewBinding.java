/*
 * Binds the holder's single name text view by looking up its id in the row view when constructed;
 * unbind clears that field and the stored holder so the binding is released.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SupportOfferRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SupportOfferRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SupportOfferRecyclerAdapter$MainViewHolder_ViewBinding(SupportOfferRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.nameBtn = Utils.findRequiredViewAsType(source, R.id.item_name_btn, "field 'nameBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportOfferRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind call throws, because the first one nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameBtn = null;
  }
}
