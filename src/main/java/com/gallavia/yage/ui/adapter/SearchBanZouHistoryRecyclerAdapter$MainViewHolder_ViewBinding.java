/*
 * Finds the single name TextView in a SearchBanZouHistoryRecyclerAdapter.MainViewHolder row and
 * stores it in the holder. unbind nulls that field again. A missing or mistyped R.id.item_name_tv
 * makes the constructor throw, and so does a second unbind.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SearchBanZouHistoryRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchBanZouHistoryRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchBanZouHistoryRecyclerAdapter$MainViewHolder_ViewBinding(
      SearchBanZouHistoryRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBanZouHistoryRecyclerAdapter.MainViewHolder target = this.target;
    // target was nulled by the first unbind, so repeating the call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
