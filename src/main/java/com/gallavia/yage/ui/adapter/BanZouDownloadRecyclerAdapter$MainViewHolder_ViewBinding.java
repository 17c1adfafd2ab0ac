/*
 * Finds the six widgets of a download row by resource id and assigns them, cast to their declared
 * types, into the fields of a BanZouDownloadRecyclerAdapter.MainViewHolder. Because every lookup
 * is required, a layout missing any of these ids makes the constructor throw. unbind nulls each
 * field so the holder stops referencing its views, and it rejects a second call by throwing once
 * the target has already been cleared.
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

public class BanZouDownloadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; null afterwards.
   */
  private BanZouDownloadRecyclerAdapter.MainViewHolder target;

  @UiThread
  public BanZouDownloadRecyclerAdapter$MainViewHolder_ViewBinding(
      BanZouDownloadRecyclerAdapter.MainViewHolder target, View source) {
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
    BanZouDownloadRecyclerAdapter.MainViewHolder target = this.target;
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
