/*
 * Binds and releases the four views of a recommended-album row holder. The constructor finds each
 * required child by id, checks its widget type and assigns it to the holder, including the play
 * button. unbind clears the target first and then nulls all four fields, so a later unbind throws.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MainRecommendRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MainRecommendRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MainRecommendRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainRecommendRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the layout lacks this id
    // or holds a different widget type.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.item_play_btn, "field 'playBtn'", ImageButton.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'descTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainRecommendRecyclerAdapter.MainRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.playBtn = null;
    target.titleTv = null;
    target.descTv = null;
  }
}
