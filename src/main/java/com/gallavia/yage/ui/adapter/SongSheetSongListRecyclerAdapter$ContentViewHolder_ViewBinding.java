/*
 * Connects the views of one song row to a ContentViewHolder and later disconnects them. The
 * constructor looks up each child of the inflated row by id and stores it, cast to the field's
 * widget type, in the matching holder field. unbind sets all of those fields back to null and
 * drops the holder so the views can be released.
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

public class SongSheetSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SongSheetSongListRecyclerAdapter.ContentViewHolder target;

  /**
   * Runs on the UI thread. Each lookup is a required one, so ButterKnife fails at once if an id is
   * absent from the row layout or the view there is not the declared widget type; the quoted field
   * name appears in that error.
   */
  @UiThread
  public SongSheetSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      SongSheetSongListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetSongListRecyclerAdapter.ContentViewHolder target = this.target;
    // unbind works once per binding: the first call clears target, so any later call takes this
    // branch and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.albumNameTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.indexTv = null;
    target.downloadTagIv = null;
    target.playTagIB = null;
    target.bansouTagIv = null;
  }
}
