/*
 * Looks up six views by id under a MainViewHolder's row and stores them in the holder's fields,
 * then on unbind nulls those fields and its own target reference. The holder's constructor
 * triggers this binding, so the adapter can read the fields in onBindViewHolder. unbind may be
 * called only once.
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

public class AccompanyRecomandRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AccompanyRecomandRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AccompanyRecomandRecyclerAdapter$MainViewHolder_ViewBinding(
      AccompanyRecomandRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view is not of the given
    // class; the quoted field name only labels that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyRecomandRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated call hit the check above.
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.singIv = null;
    target.downloadTagIv = null;
    target.pitchTagIv = null;
  }
}
