/*
 * Binds the four views of a song-sheet row holder from its inflated row, then clears them again.
 * The constructor looks each view up by id and stores it straight into the holder's fields. unbind
 * nulls those fields and can succeed only once per binding.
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

public class SongSheetListRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SongSheetListRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SongSheetListRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetListRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not the stated
    // class, so layout ids and field types must agree.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'descTv'", TextView.class);
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.item_download_iv, "field 'downloadIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetListRecyclerAdapter.SongRecentViewHolder target = this.target;
    // The target reference is the only record of whether unbinding already ran, so a second call
    // fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.descTv = null;
    target.downloadIv = null;
    target.iconIv = null;
  }
}
