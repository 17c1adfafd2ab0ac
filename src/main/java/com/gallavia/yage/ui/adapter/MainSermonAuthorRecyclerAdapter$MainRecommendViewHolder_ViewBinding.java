/*
 * Binds and releases the avatar and name views of a sermon-author row holder: the constructor
 * finds each required child by id and casts it, and unbind clears the target and both fields.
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

public class MainSermonAuthorRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MainSermonAuthorRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // The target is cleared before its fields, so a second unbind throws instead of touching the
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
  }
}
