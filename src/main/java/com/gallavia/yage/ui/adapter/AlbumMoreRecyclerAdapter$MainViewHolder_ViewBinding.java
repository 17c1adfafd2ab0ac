/*
 * Fills the four view fields of an album row's MainViewHolder from views found by id under the
 * row, and nulls them again on unbind. A lookup throws if an id is missing or the view is of the
 * wrong class. A second unbind throws because target is already cleared.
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

public class AlbumMoreRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AlbumMoreRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AlbumMoreRecyclerAdapter$MainViewHolder_ViewBinding(
      AlbumMoreRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.itemIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'itemIconIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'itemAlbumNameTv'", TextView.class);
    target.itemDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'itemDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumMoreRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes any later unbind fail the check above.
    this.target = null;

    target.itemIconIv = null;
    target.itemTitleTv = null;
    target.itemAlbumNameTv = null;
    target.itemDescTv = null;
  }
}
