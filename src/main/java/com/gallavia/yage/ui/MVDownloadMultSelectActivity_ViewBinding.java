/*
 * Connects MVDownloadMultSelectActivity's annotated fields to views found by id, and routes clicks
 * on the select-all, close and delete-bar views to its onClick. The constructor looks up each view
 * under the given root and fails if one is absent. It keeps the three clickable views so that
 * unbind can detach their listeners. unbind may run only once: it clears the target's fields and
 * the listeners, then lets the base binding clear its own.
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

public class MVDownloadMultSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MVDownloadMultSelectActivity target;

  private View selectAllTvView;

  private View closeTvView;

  private View removeParentLLView;

  @UiThread
  public MVDownloadMultSelectActivity_ViewBinding(MVDownloadMultSelectActivity target) {
    // Uses the window's decor view as the lookup root, so it only works after the content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MVDownloadMultSelectActivity_ViewBinding(final MVDownloadMultSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing, and castView then
    // checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllTvView = view;
    // The debouncing listener drops clicks that arrive in the same frame as an earlier one on any
    // bound view, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.remove_parent_ll, "field 'removeParentLL' and method 'onClick'");
    target.removeParentLL = Utils.castView(view, R.id.remove_parent_ll, "field 'removeParentLL'", LinearLayout.class);
    removeParentLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
    target.removeDescTv = Utils.findRequiredViewAsType(source, R.id.remove_desc_tv, "field 'removeDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MVDownloadMultSelectActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.removeParentLL = null;
    target.removeIv = null;
    target.removeDescTv = null;

    // Removing the listeners stops these views from holding the anonymous listeners that reference
    // the activity.
    selectAllTvView.setOnClickListener(null);
    selectAllTvView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
    removeParentLLView.setOnClickListener(null);
    removeParentLLView = null;

    super.unbind();
  }
}
