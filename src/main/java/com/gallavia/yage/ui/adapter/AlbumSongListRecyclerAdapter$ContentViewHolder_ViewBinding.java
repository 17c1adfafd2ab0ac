/*
 * Fills the ten view fields of a song-row ContentViewHolder from the inflated row by resource id,
 * and nulls them again in unbind so the holder no longer references its views. The constructor
 * does all lookups at once, so a layout missing any of these ids fails as soon as the holder is
 * created; unbind works a single time and throws if called again.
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

public class AlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, which marks the bindings as cleared.
   */
  private AlbumSongListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public AlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding(AlbumSongListRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup also checks the view against the given class, so changing a view's type in the
    // layout without changing the field type fails here.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    // Requires an ImageButton at this id, not a plain ImageView like the other tag icons.
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'imageView'", ImageView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSongListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes the check above reject a second unbind.
    this.target = null;

    target.titleTv = null;
    target.albumNameTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.indexTv = null;
    target.downloadTagIv = null;
    target.playTagIB = null;
    target.bansouTagIv = null;
    target.imageView = null;
    target.closeIv = null;
  }
}
