/*
 * Attaches and detaches the single name text view of a search history row holder, found by
 * item_name_tv under the row root. unbind clears both the holder reference and the view field, and
 * it throws if the bindings were already cleared.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SearchSongHistoryRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchSongHistoryRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchSongHistoryRecyclerAdapter$MainViewHolder_ViewBinding(
      SearchSongHistoryRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Fails with an error that names nameTv if the layout has no TextView with this id.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongHistoryRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
