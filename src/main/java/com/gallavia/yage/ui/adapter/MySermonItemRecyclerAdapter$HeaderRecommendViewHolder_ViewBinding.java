/*
 * Copies five views from an inflated header row into the header holder's fields and nulls them
 * again on unbind. The constructor looks each view up by id in source, and ButterKnife's
 * findRequiredViewAsType throws if an id is missing or the view has another type, so the layout
 * must contain all five. unbind works only once: it clears target first, so a second call finds
 * null and throws.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MySermonItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; it becomes null after unbind, which is how a repeated unbind
   * is detected.
   */
  private MySermonItemRecyclerAdapter.HeaderRecommendViewHolder target;

  @UiThread
  public MySermonItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding(MySermonItemRecyclerAdapter.HeaderRecommendViewHolder target,
      View source) {
    this.target = target;

    target.songCountTv = Utils.findRequiredViewAsType(source, R.id.song_count_tv, "field 'songCountTv'", TextView.class);
    target.emptyTipLL = Utils.findRequiredViewAsType(source, R.id.empty_tip_ll, "field 'emptyTipLL'", LinearLayout.class);
    target.listTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'listTitleTv'", TextView.class);
    target.sermonCreateTv = Utils.findRequiredViewAsType(source, R.id.sermon_create_tv, "field 'sermonCreateTv'", TextView.class);
    target.sermonCreatePreTv = Utils.findRequiredViewAsType(source, R.id.sermon_create_pre_tv, "field 'sermonCreatePreTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonItemRecyclerAdapter.HeaderRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songCountTv = null;
    target.emptyTipLL = null;
    target.listTitleTv = null;
    target.sermonCreateTv = null;
    target.sermonCreatePreTv = null;
  }
}
