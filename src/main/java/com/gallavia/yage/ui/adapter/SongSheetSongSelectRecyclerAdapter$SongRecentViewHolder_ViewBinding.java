/*
 * Connects one song-select list row to its view holder: the constructor looks up each required
 * child view of the inflated row by id and stores it in the matching holder field, and unbind
 * later clears those fields. The two calls go in that order, and unbind may run only once per
 * binding.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is set to null on unbind, and that null marks the
   * binding as already released.
   */
  private SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SongSheetSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // Butter Knife's required lookup fails with an exception if the row layout lacks this id or
    // the view has another type, so a layout change surfaces when the row is created.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
    target.selectRb = null;
  }
}
