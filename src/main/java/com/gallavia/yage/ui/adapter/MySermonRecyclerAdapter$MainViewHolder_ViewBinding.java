/*
 * Binds the six views of a saved-sermon row (title, time, duration, icon, upload button and
 * preview area) into the holder's fields, and nulls them on unbind. Each lookup throws if its id
 * is missing from the row or the view has another type. unbind clears target first, so it can run
 * only once; a second call throws IllegalStateException.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MySermonRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its null state marks the bindings as released.
   */
  private MySermonRecyclerAdapter.MainViewHolder target;

  @UiThread
  public MySermonRecyclerAdapter$MainViewHolder_ViewBinding(MySermonRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
    target.previewLL = Utils.findRequiredViewAsType(source, R.id.item_preview_ll, "field 'previewLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
    target.previewLL = null;
  }
}
