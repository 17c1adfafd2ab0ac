/*
 * Connects the recommended-song row holder's three text fields to views found by id in an item
 * layout, and clears them on unbind. A lookup throws if an id is missing or the view has the wrong
 * type. unbind nulls the fields and the stored holder, and a second call throws
 * IllegalStateException.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongRecomandRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SongRecomandRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SongRecomandRecyclerAdapter$MainViewHolder_ViewBinding(SongRecomandRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongRecomandRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
  }
}
