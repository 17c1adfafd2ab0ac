/*
 * Looks up a ContentViewHolder's three TextViews by id under the row's root view and stores them
 * on the holder; unbind nulls them again. Unbind works once, and a second call throws.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class TopicAlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumSongListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public TopicAlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      TopicAlbumSongListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout, so a layout without these ids fails at bind time rather than later.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.lastPlayedTv = Utils.findRequiredViewAsType(source, R.id.item_song_last_played_tv, "field 'lastPlayedTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAlbumSongListRecyclerAdapter.ContentViewHolder target = this.target;
    // The target is read and then nulled before the fields are cleared, so any repeat call finds
    // null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.indexTv = null;
    target.lastPlayedTv = null;
  }
}
