/*
 * Binds the song-selection row holder's eight view fields to views in an item layout by resource
 * id. These are text, tags, and a pair of status views that show whether a song has been added.
 * The constructor stores each view straight into the holder and throws if an id is missing or the
 * view has the wrong type. unbind nulls every field and the stored holder once; calling it again
 * throws IllegalStateException.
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

public class SongSheetChannelSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SongSheetChannelSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding(SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    // statusAddedTv and statusAddIv form the pair whose visibilities the adapter always sets
    // opposite to each other.
    target.statusAddedTv = Utils.findRequiredViewAsType(source, R.id.item_status_added_tv, "field 'statusAddedTv'", TextView.class);
    target.statusAddIv = Utils.findRequiredViewAsType(source, R.id.item_status_add_iv, "field 'statusAddIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder target = this.target;
    // Guards against a second unbind after the holder reference was dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
    target.statusAddedTv = null;
    target.statusAddIv = null;
  }
}
