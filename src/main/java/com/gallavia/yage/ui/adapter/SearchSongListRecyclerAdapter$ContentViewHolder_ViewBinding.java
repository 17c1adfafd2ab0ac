/*
 * Connects the seven views of a song search result row to the fields of its holder. These are
 * three text labels, a separator text view, a play marker button and two tag images. The
 * constructor finds each view by id under the row root. unbind drops the holder reference first,
 * then nulls every field, and a second call throws.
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

public class SearchSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SearchSongListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public SearchSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      SearchSongListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    // The play marker is looked up as an ImageButton; an id that refers to a view of another type
    // fails here with an error naming playTagIB.
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongListRecyclerAdapter.ContentViewHolder target = this.target;
    // The holder is copied into a local before this.target is nulled. That order lets the fields
    // still be cleared while the binding already counts as unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.albumNameTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
  }
}
