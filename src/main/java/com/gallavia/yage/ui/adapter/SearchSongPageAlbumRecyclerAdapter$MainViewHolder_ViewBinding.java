/*
 * Connects four views of an album row, an icon image and three text labels, to the fields of its
 * holder by id under the row root. unbind must follow at most once: it nulls the holder reference
 * and then each field, and a repeated call throws.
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

public class SearchSongPageAlbumRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchSongPageAlbumRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchSongPageAlbumRecyclerAdapter$MainViewHolder_ViewBinding(
      SearchSongPageAlbumRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when item_icon_iv is missing or is not an
    // ImageView.
    target.itemIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'itemIconIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'itemAlbumNameTv'", TextView.class);
    target.itemDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'itemDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongPageAlbumRecyclerAdapter.MainViewHolder target = this.target;
    // Checking for null before clearing anything turns a double unbind into an
    // IllegalStateException instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIconIv = null;
    target.itemTitleTv = null;
    target.itemAlbumNameTv = null;
    target.itemDescTv = null;
  }
}
