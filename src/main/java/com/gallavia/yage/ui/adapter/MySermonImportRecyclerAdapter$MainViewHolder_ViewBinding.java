/*
 * Finds the five views of a MySermonImportRecyclerAdapter.MainViewHolder row by id, assigns them
 * to the holder's fields, and nulls them again in unbind. It is reached through ButterKnife.bind
 * in the holder's constructor and can be unbound only once.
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

public class MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MySermonImportRecyclerAdapter.MainViewHolder target;

  @UiThread
  public MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding(
      MySermonImportRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, so every field is non-null once the
    // constructor returns.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonImportRecyclerAdapter.MainViewHolder target = this.target;
    // Clearing target before the fields are nulled makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
  }
}
