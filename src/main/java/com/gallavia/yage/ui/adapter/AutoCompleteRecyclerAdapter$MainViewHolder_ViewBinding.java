/*
 * Finds the autocomplete row's name TextView by id and stores it in the holder. unbind clears that
 * field and the holder reference, and throws if called a second time.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class AutoCompleteRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AutoCompleteRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AutoCompleteRecyclerAdapter$MainViewHolder_ViewBinding(AutoCompleteRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // This throws if item_name_tv is missing or is not a TextView.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoCompleteRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
