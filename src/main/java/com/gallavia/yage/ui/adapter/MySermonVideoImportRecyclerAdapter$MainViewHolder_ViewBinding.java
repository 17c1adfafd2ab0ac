/*
 * Fills and clears the six view fields of the sermon-video import row holder. The constructor
 * assigns each field from the inflated row by id, and unbind nulls them again. ButterKnife.bind in
 * the holder's constructor creates this object, so the fields are set before onBindViewHolder uses
 * them.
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

public class MySermonVideoImportRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null so that a second unbind is caught.
   */
  private MySermonVideoImportRecyclerAdapter.MainViewHolder target;

  @UiThread
  public MySermonVideoImportRecyclerAdapter$MainViewHolder_ViewBinding(
      MySermonVideoImportRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or the view has another
    // type, so a layout mismatch shows up when the first row is created.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.sizeTv = Utils.findRequiredViewAsType(source, R.id.item_size_tv, "field 'sizeTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonVideoImportRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above rejects any later call.
    this.target = null;

    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.sizeTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
  }
}
