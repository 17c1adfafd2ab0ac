/*
 * Looks up each header-row view by id in the given root and stores it in the matching field of a
 * SermonCommentRecyclerAdapter.HeaderViewHolder. Clicks on the list-more text and on the three
 * play rows are routed to the holder's onClick. The constructor does every lookup at once, and
 * unbind undoes them. The four clickable views are also kept in their own fields, so unbind can
 * detach their listeners after the holder's fields are nulled. unbind may run once per binding; a
 * second call throws.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SermonCommentRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private SermonCommentRecyclerAdapter.HeaderViewHolder target;

  /**
   * Kept only so unbind can remove the click listener set on it. The three play-row fields below
   * work the same way.
   */
  private View listMoreView;

  private View play1View;

  private View play2View;

  private View play3View;

  @UiThread
  public SermonCommentRecyclerAdapter$HeaderViewHolder_ViewBinding(
      final SermonCommentRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing from the inflated layout or the view
    // is not of the given class. A layout change that drops or retypes one of these views
    // therefore breaks construction of the holder.
    target.albumInfoLL = Utils.findRequiredViewAsType(source, R.id.item_album_info_ll, "field 'albumInfoLL'", LinearLayout.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    // The description names both the field and the click method, so a failed lookup reports which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.list_more_tv, "field 'listMoreTv' and method 'onClick'");
    target.listMoreTv = Utils.castView(view, R.id.list_more_tv, "field 'listMoreTv'", TextView.class);
    listMoreView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still pending, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.play1IndexIv = Utils.findRequiredViewAsType(source, R.id.play1_sermon_index_tv, "field 'play1IndexIv'", TextView.class);
    target.play2IndexIv = Utils.findRequiredViewAsType(source, R.id.play2_sermon_index_tv, "field 'play2IndexIv'", TextView.class);
    target.play3IndexIv = Utils.findRequiredViewAsType(source, R.id.play3_sermon_index_tv, "field 'play3IndexIv'", TextView.class);
    target.play1SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play1_sermon_name_tv, "field 'play1SermonNameTv'", TextView.class);
    target.play2SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play2_sermon_name_tv, "field 'play2SermonNameTv'", TextView.class);
    target.play3SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play3_sermon_name_tv, "field 'play3SermonNameTv'", TextView.class);
    // The three play rows are bound the same way as list-more. All four share the holder's single
    // onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.play1_ll, "field 'play1LL' and method 'onClick'");
    target.play1LL = Utils.castView(view, R.id.play1_ll, "field 'play1LL'", LinearLayout.class);
    play1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play2_ll, "field 'play2LL' and method 'onClick'");
    target.play2LL = Utils.castView(view, R.id.play2_ll, "field 'play2LL'", LinearLayout.class);
    play2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play3_ll, "field 'play3LL' and method 'onClick'");
    target.play3LL = Utils.castView(view, R.id.play3_ll, "field 'play3LL'", LinearLayout.class);
    play3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topLoadTv = Utils.findRequiredViewAsType(source, R.id.top_load_tv, "field 'topLoadTv'", TextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first means a second unbind sees null and
    // throws instead of clearing twice.
    SermonCommentRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumInfoLL = null;
    target.nicknameTv = null;
    target.titleTv = null;
    target.albumNameTv = null;
    target.listMoreTv = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.play1IndexIv = null;
    target.play2IndexIv = null;
    target.play3IndexIv = null;
    target.play1SermonNameTv = null;
    target.play2SermonNameTv = null;
    target.play3SermonNameTv = null;
    target.play1LL = null;
    target.play2LL = null;
    target.play3LL = null;
    target.topLoadTv = null;
    target.followBtn = null;

    // Detaching the listeners drops the anonymous classes that capture the holder, so these views
    // no longer reach it after unbind.
    listMoreView.setOnClickListener(null);
    listMoreView = null;
    play1View.setOnClickListener(null);
    play1View = null;
    play2View.setOnClickListener(null);
    play2View = null;
    play3View.setOnClickListener(null);
    play3View = null;
  }
}
