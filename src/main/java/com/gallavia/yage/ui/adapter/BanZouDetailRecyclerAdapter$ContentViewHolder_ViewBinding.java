/*
 * Looks up the six views of a ranking row by resource id, casts each to its widget type and stores
 * it in the matching field of a BanZouDetailRecyclerAdapter.ContentViewHolder, then clears those
 * fields on unbind. All lookups happen in the constructor, so the row layout must contain every id
 * or binding fails at once. Unbind works only once: it nulls the stored target first, and a second
 * call finds it null and throws.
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

public class BanZouDetailRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set by the constructor and nulled by unbind, which is how a repeated
   * unbind is detected.
   */
  private BanZouDetailRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public BanZouDetailRecyclerAdapter$ContentViewHolder_ViewBinding(
      BanZouDetailRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    target.rankIv = Utils.findRequiredViewAsType(source, R.id.item_rank_iv, "field 'rankIv'", ImageView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.item_rank_tv, "field 'rankTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.listenNumTv = Utils.findRequiredViewAsType(source, R.id.item_listen_num_tv, "field 'listenNumTv'", TextView.class);
    target.replyNumTv = Utils.findRequiredViewAsType(source, R.id.item_reply_num_tv, "field 'replyNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BanZouDetailRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankIv = null;
    target.rankTv = null;
    target.userIconIv = null;
    target.userNameTv = null;
    target.listenNumTv = null;
    target.replyNumTv = null;
  }
}
