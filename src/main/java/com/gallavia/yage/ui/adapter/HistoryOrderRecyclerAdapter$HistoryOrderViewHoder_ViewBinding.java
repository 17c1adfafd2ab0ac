/*
 * Binds the amount, time and status TextViews of an order row into a
 * HistoryOrderRecyclerAdapter.HistoryOrderViewHoder by looking up each id in the source view. A
 * missing id throws during construction, and a second unbind throws because the target is already
 * null.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class HistoryOrderRecyclerAdapter$HistoryOrderViewHoder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it before clearing the three fields.
   */
  private HistoryOrderRecyclerAdapter.HistoryOrderViewHoder target;

  @UiThread
  public HistoryOrderRecyclerAdapter$HistoryOrderViewHoder_ViewBinding(
      HistoryOrderRecyclerAdapter.HistoryOrderViewHoder target, View source) {
    this.target = target;

    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.order_time_tv, "field 'timeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.order_status_tv, "field 'statusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryOrderRecyclerAdapter.HistoryOrderViewHoder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTv = null;
    target.timeTv = null;
    target.statusTv = null;
  }
}
