/*
 * Resolves the six views of a local-song row by id and stores them, cast to ImageView or TextView,
 * in a BanZouLocalRecyclerAdapter.MainViewHolder. The ids are the same as in the download list's
 * row, because both adapters inflate that layout. Every lookup is required, so a missing view
 * throws during construction. unbind clears the fields and can run only once; the second call sees
 * the cleared target and throws.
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

public class BanZouLocalRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind, before the fields are nulled.
   */
  private BanZouLocalRecyclerAdapter.MainViewHolder target;

  @UiThread
  public BanZouLocalRecyclerAdapter$MainViewHolder_ViewBinding(
      BanZouLocalRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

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
    BanZouLocalRecyclerAdapter.MainViewHolder target = this.target;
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
