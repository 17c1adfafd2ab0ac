/*
 * Connects the six views of the album header row to the fields of a HeaderViewHolder by resource
 * id and releases them in unbind. All lookups happen in the constructor and fail immediately if
 * the header layout lacks an id or holds the wrong view type; unbind may be called once only.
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

public class AlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; null once unbind has run.
   */
  private AlbumSongListRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public AlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(AlbumSongListRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Both cover image views must exist, one for the blurred background and one for the small
    // cover.
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes a repeated unbind throw.
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.playAllLL = null;
    target.countTv = null;
  }
}
