/*
 * Finds the header holder's count, empty-tip and list-title text views under a given root view,
 * and clears them again in unbind. The constructor must run first, and unbind may run only once.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MyUploadSongItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding implements Unbinder {
  private MyUploadSongItemRecyclerAdapter.HeaderRecommendViewHolder target;

  @UiThread
  public MyUploadSongItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding(MyUploadSongItemRecyclerAdapter.HeaderRecommendViewHolder target,
      View source) {
    // Kept so unbind can reach the holder. Unbind nulls it to mark this binding as spent.
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is of another type. The
    // quoted field name appears only in that error message.
    target.songCountTv = Utils.findRequiredViewAsType(source, R.id.song_count_tv, "field 'songCountTv'", TextView.class);
    target.emptyTipTv = Utils.findRequiredViewAsType(source, R.id.empty_tip_tv, "field 'emptyTipTv'", TextView.class);
    target.listTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'listTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyUploadSongItemRecyclerAdapter.HeaderRecommendViewHolder target = this.target;
    // A second unbind ends here because the first one nulled target, so a double release fails
    // with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songCountTv = null;
    target.emptyTipTv = null;
    target.listTitleTv = null;
  }
}
