/*
 * Binds and releases the two views of a lyric-selection row holder: the constructor looks up each
 * required child of the row view by id and stores it in the holder's fields, and unbind clears
 * those fields.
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

public class LyricSelectRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private LyricSelectRecyclerAdapter.MainViewHolder target;

  @UiThread
  public LyricSelectRecyclerAdapter$MainViewHolder_ViewBinding(LyricSelectRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.checkIv = Utils.findRequiredViewAsType(source, R.id.item_radio_btn, "field 'checkIv'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyricSelectRecyclerAdapter.MainViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind finds it gone and throws rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkIv = null;
    target.contentTv = null;
  }
}
