/*
 * Binds TopicAlbumManagerActivity's view fields to views found by id under a root view. Clicks on
 * the select-all, close and delete views go to the activity's onClick through debouncing
 * listeners. The one-argument constructor uses the window's decor view as that root. unbind nulls
 * the fields and detaches the three listeners, and a second call throws IllegalStateException.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class TopicAlbumManagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumManagerActivity target;

  /**
   * Each clickable view is kept so unbind can remove the listener from the same view it was set
   * on.
   */
  private View view2131820958;

  private View view2131820959;

  private View view2131821118;

  @UiThread
  public TopicAlbumManagerActivity_ViewBinding(TopicAlbumManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicAlbumManagerActivity_ViewBinding(final TopicAlbumManagerActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    view2131820958 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // released, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    view2131820959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.delete_ll, "field 'deleteLL' and method 'onClick'");
    target.deleteLL = Utils.castView(view, R.id.delete_ll, "field 'deleteLL'", LinearLayout.class);
    view2131821118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.deleteIconIv = Utils.findRequiredViewAsType(source, R.id.delete_icon_iv, "field 'deleteIconIv'", ImageView.class);
    target.deleteTextTv = Utils.findRequiredViewAsType(source, R.id.delete_text_tv, "field 'deleteTextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumManagerActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.deleteLL = null;
    target.deleteIconIv = null;
    target.deleteTextTv = null;

    view2131820958.setOnClickListener(null);
    view2131820958 = null;
    view2131820959.setOnClickListener(null);
    view2131820959 = null;
    view2131821118.setOnClickListener(null);
    view2131821118 = null;

    // The base binding releases the fields it bound for the parent activity class.
    super.unbind();
  }
}
