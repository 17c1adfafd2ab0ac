/*
 * Wires the recent-song row holder's seven view fields to views in an item layout, and clears them
 * again. The constructor looks up each view by its resource id inside the given source view and
 * stores it into the holder, so the holder's fields are usable only once construction finishes.
 * unbind then nulls every field and drops the holder, and it may run only once per binding.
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

public class SongRecentRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in; unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private SongRecentRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SongRecentRecyclerAdapter$SongRecentViewHolder_ViewBinding(SongRecentRecyclerAdapter.SongRecentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from source or the view
    // has another type, so every listed id must exist in the layout.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongRecentRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A repeated unbind fails here instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
  }
}
