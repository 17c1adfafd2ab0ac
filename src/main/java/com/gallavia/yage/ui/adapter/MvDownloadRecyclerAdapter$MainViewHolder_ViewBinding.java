/*
 * Connects an MvDownloadRecyclerAdapter.MainViewHolder to one inflated row. The constructor looks
 * up seven views by id into the holder's fields and throws if an id is missing or holds the wrong
 * class. unbind nulls the same fields. unbind can succeed only once; a second call throws
 * IllegalStateException because target is already null.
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

public class MvDownloadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null value marks the bindings as released.
   */
  private MvDownloadRecyclerAdapter.MainViewHolder target;

  @UiThread
  public MvDownloadRecyclerAdapter$MainViewHolder_ViewBinding(MvDownloadRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_download_status_tv, "field 'downloadStatusTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MvDownloadRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind fails at the check above.
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.underlineTv = null;
    target.downloadStatusTv = null;
    target.iconIv = null;
    target.downloadTagIv = null;
  }
}
