/*
 * Connects the index and name text views of a
 * SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder row to the holder's fields by id, and
 * clears them again on unbind.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SermonAlbumSongListRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public SermonAlbumSongListRecyclerAdapter$MainRecommendViewHolder_ViewBinding(SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, fails with an exception naming the field.
    target.sermonIndexTv = Utils.findRequiredViewAsType(source, R.id.item_sermon_index_tv, "field 'sermonIndexTv'", TextView.class);
    target.sermonNameTv = Utils.findRequiredViewAsType(source, R.id.item_sermon_name_tv, "field 'sermonNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sermonIndexTv = null;
    target.sermonNameTv = null;
  }
}
