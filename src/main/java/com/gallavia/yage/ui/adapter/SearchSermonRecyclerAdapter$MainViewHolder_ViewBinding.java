/*
 * Connects the six view fields of a sermon search row holder to the matching views in that row's
 * layout, and clears them again later. The constructor looks up each view by id under the row root
 * and stores it on the holder. After unbind, the holder no longer refers to any of those views.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SearchSermonRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchSermonRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchSermonRecyclerAdapter$MainViewHolder_ViewBinding(
      SearchSermonRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup searches under source for the id and casts the view to the stated class. The
    // quoted text names the field in the error raised when the view is missing, so a layout
    // without item_icon_iv fails here instead of later with a null field.
    target.itemIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'itemIconIv'", ImageView.class);
    target.itemUserIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'itemUserIconIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'itemAlbumNameTv'", TextView.class);
    target.itemDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'itemDescTv'", TextView.class);
    target.itemUserInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'itemUserInfoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSermonRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIconIv = null;
    target.itemUserIconIv = null;
    target.itemTitleTv = null;
    target.itemAlbumNameTv = null;
    target.itemDescTv = null;
    target.itemUserInfoLL = null;
  }
}
