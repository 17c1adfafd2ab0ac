/*
 * Finds the six child views of an uploaded-song row holder under a root view and nulls them again
 * in unbind. These are the cover image, title, grade, listen count, private marker and video tag.
 * Unbind is allowed once after construction.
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

public class MyUploadSongItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MyUploadSongItemRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MyUploadSongItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MyUploadSongItemRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order. A missing id or a mismatched type throws from the constructor,
    // and the fields after it stay unset.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    // The view behind item_grade_tv must be a GradeTextView or a subclass, or this lookup throws.
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.item_grade_tv, "field 'gradeTv'", GradeTextView.class);
    target.listenTv = Utils.findRequiredViewAsType(source, R.id.item_listen_tv, "field 'listenTv'", TextView.class);
    target.privateTv = Utils.findRequiredViewAsType(source, R.id.item_private_tv, "field 'privateTv'", TextView.class);
    target.mvTagTv = Utils.findRequiredViewAsType(source, R.id.item_mv_tag_tv, "field 'mvTagTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyUploadSongItemRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // Guards against a repeated unbind, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.gradeTv = null;
    target.listenTv = null;
    target.privateTv = null;
    target.mvTagTv = null;
  }
}
