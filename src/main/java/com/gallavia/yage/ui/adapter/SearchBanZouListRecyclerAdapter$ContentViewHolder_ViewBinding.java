/*
 * Finds the six row views of a SearchBanZouListRecyclerAdapter.ContentViewHolder by id and assigns
 * them to the holder's fields. ButterKnife.bind in the holder constructor reaches it by name. Any
 * missing or mistyped id makes the constructor throw. unbind nulls every field, and calling it a
 * second time throws.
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

public class SearchBanZouListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which is what lets a repeated unbind be caught.
   */
  private SearchBanZouListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public SearchBanZouListRecyclerAdapter$ContentViewHolder_ViewBinding(
      SearchBanZouListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when item_title_tv is missing or
    // is not a TextView.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBanZouListRecyclerAdapter.ContentViewHolder target = this.target;
    // A second unbind finds target already null and throws before touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.singIv = null;
    target.downloadTagIv = null;
    target.pitchTagIv = null;
  }
}
