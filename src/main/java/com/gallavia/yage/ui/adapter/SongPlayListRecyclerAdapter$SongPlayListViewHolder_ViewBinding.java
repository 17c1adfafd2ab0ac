/*
 * Fills the five view fields of a SongPlayListRecyclerAdapter.SongPlayListViewHolder from an
 * inflated play-list row. unbind nulls them. The constructor must come first, and unbind may be
 * called only once.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongPlayListRecyclerAdapter$SongPlayListViewHolder_ViewBinding implements Unbinder {
  private SongPlayListRecyclerAdapter.SongPlayListViewHolder target;

  @UiThread
  public SongPlayListRecyclerAdapter$SongPlayListViewHolder_ViewBinding(SongPlayListRecyclerAdapter.SongPlayListViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup stops with an error naming the field if the id is absent or the view
    // has another type.
    target.playTagIb = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIb'", ImageButton.class);
    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.playStatusIv = Utils.findRequiredViewAsType(source, R.id.item_play_status_iv, "field 'playStatusIv'", ImageView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.item_delete_btn, "field 'deleteBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongPlayListRecyclerAdapter.SongPlayListViewHolder target = this.target;
    // target is nulled just below, so a repeated unbind throws at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playTagIb = null;
    target.songNameTv = null;
    target.singerTv = null;
    target.playStatusIv = null;
    target.deleteBtn = null;
  }
}
