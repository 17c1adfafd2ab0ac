/*
 * Fills the view fields of a SermonHistoryRecyclerAdapter.SongRecentViewHolder from an inflated
 * history row, and clears them again. The constructor looks up each of seven ids under the source
 * view and assigns the typed result to the matching holder field. unbind later sets those same
 * fields to null. The constructor must run before unbind, and unbind may run only once per
 * instance.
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

public class SermonHistoryRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SermonHistoryRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SermonHistoryRecyclerAdapter$SongRecentViewHolder_ViewBinding(SermonHistoryRecyclerAdapter.SongRecentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is a required one: if the id is missing under source, or the found view is not
    // of the given class, binding stops with an error that names the field.
    target.currentTv = Utils.findRequiredViewAsType(source, R.id.item_curent_tv, "field 'currentTv'", TextView.class);
    target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
    target.userTagIv = Utils.findRequiredViewAsType(source, R.id.item_video_tag_iv, "field 'userTagIv'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.itemUserInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'itemUserInfoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonHistoryRecyclerAdapter.SongRecentViewHolder target = this.target;
    // Because target is cleared right after this check, a second unbind call fails here instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentTv = null;
    target.videoIconIv = null;
    target.userTagIv = null;
    target.userIconIv = null;
    target.albumNameTv = null;
    target.userNameTv = null;
    target.itemUserInfoLL = null;
  }
}
