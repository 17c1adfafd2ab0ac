/*
 * Fills and clears the eight view fields of the song row holder, in the same way as the
 * sermon-video binding, with extra views for the video tag, the grade and the singer. The
 * constructor assigns each field from the row by id. unbind nulls all of them and refuses a second
 * call.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MySongRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private MySongRecyclerAdapter.MainViewHolder target;

  @UiThread
  public MySongRecyclerAdapter$MainViewHolder_ViewBinding(MySongRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    // The lookup throws if the row layout has no view with this id or the view is not a TextView,
    // so every id must exist in the layout that MySongRecyclerAdapter inflates.
    target.mvTagTv = Utils.findRequiredViewAsType(source, R.id.item_mv_tag_tv, "field 'mvTagTv'", TextView.class);
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.item_grade_tv, "field 'gradeTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.albumTv = Utils.findRequiredViewAsType(source, R.id.item_album_tv, "field 'albumTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySongRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.mvTagTv = null;
    target.gradeTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.albumTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
  }
}
