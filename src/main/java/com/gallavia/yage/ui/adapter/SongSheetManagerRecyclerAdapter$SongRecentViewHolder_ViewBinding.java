/*
 * Binds the six views of a song row in the song-sheet manager list, by id from the inflated row.
 * The constructor fills the holder's fields directly. unbind nulls them and may run only once,
 * because it clears its own target reference first.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SongSheetManagerRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SongSheetManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetManagerRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.sortIv = Utils.findRequiredViewAsType(source, R.id.item_sort_iv, "field 'sortIv'", ImageView.class);
    // The radio button only shows the song's selection state; the click that toggles it is set on
    // parentLL by the adapter.
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
    // This is the row's container, which the adapter uses as the tap target for selection.
    target.parentLL = Utils.findRequiredViewAsType(source, R.id.item_parent_ll, "field 'parentLL'", LinearLayout.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetManagerRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songNameTv = null;
    target.singerTv = null;
    target.sortIv = null;
    target.selectRb = null;
    target.parentLL = null;
    target.downloadTagIv = null;
  }
}
