/*
 * Fills the view fields of a SongDownloadRecyclerAdapter.MainViewHolder from an inflated download
 * row, and clears them again. The constructor looks up each of eight ids under the source view and
 * assigns each typed result to its holder field. unbind nulls the same eight fields. The
 * constructor must run before unbind, and unbind may run only once per instance.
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

public class SongDownloadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SongDownloadRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SongDownloadRecyclerAdapter$MainViewHolder_ViewBinding(SongDownloadRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: an id that is missing from source, or a view of a different class,
    // ends binding with an error that names the field.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_download_status_tv, "field 'downloadStatusTv'", TextView.class);
    // The play tag is bound as an ImageButton. The same id, item_play_tag_ib, appears in the
    // play-list row binding.
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongDownloadRecyclerAdapter.MainViewHolder target = this.target;
    // target is cleared right after this check, so calling unbind twice throws here on the second
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.underlineTv = null;
    target.downloadStatusTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
  }
}
