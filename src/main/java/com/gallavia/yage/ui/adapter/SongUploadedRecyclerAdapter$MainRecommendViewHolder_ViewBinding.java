/*
 * Finds the five views of one song row in the inflated item layout and stores them in the row
 * holder's fields, throwing during construction if an id is missing or the view has the wrong
 * class. No click listeners are attached here; the adapter sets the row's click listener on each
 * bind. unbind clears the same five fields and rejects a second call by checking the cleared
 * target.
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
import com.gallavia.yage.ui.view.GradeTextView;

public class SongUploadedRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private SongUploadedRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public SongUploadedRecyclerAdapter$MainRecommendViewHolder_ViewBinding(SongUploadedRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    // The layout must hold a GradeTextView under this id; a plain TextView would fail the type
    // check in the lookup.
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.item_grade_tv, "field 'gradeTv'", GradeTextView.class);
    target.listenTv = Utils.findRequiredViewAsType(source, R.id.item_listen_tv, "field 'listenTv'", TextView.class);
    target.privateTv = Utils.findRequiredViewAsType(source, R.id.item_private_tv, "field 'privateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongUploadedRecyclerAdapter.MainRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.gradeTv = null;
    target.listenTv = null;
    target.privateTv = null;
  }
}
