/*
 * Connects RecentSongMultSelectActivity's view fields to views found by id under a root view, and
 * routes clicks on four of them to the activity's onClick. The constructor fills every field and
 * attaches the listeners. unbind later nulls the fields and detaches the listeners, so it must
 * follow the constructor and may run only once.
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

public class RecentSongMultSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private RecentSongMultSelectActivity target;

  /**
   * These four fields keep the clickable views so that unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View view2131820958;

  private View view2131820959;

  private View view2131820960;

  private View view2131820963;

  @UiThread
  public RecentSongMultSelectActivity_ViewBinding(RecentSongMultSelectActivity target) {
    // Binding from the activity alone uses its window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentSongMultSelectActivity_ViewBinding(final RecentSongMultSelectActivity target, View source) {
    // The superclass binding runs before any of this activity's views are looked up.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field and method in its message;
    // castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    view2131820958 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap cannot run onClick twice, for example opening two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handling are found and cast in one step.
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
    view = Utils.findRequiredView(source, R.id.remove_parent_ll, "field 'removeParentLL' and method 'onClick'");
    target.removeParentLL = Utils.castView(view, R.id.remove_parent_ll, "field 'removeParentLL'", LinearLayout.class);
    view2131820960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
    target.removeDescTv = Utils.findRequiredViewAsType(source, R.id.remove_desc_tv, "field 'removeDescTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download_parent_ll, "field 'downloadParentLL' and method 'onClick'");
    target.downloadParentLL = Utils.castView(view, R.id.download_parent_ll, "field 'downloadParentLL'", LinearLayout.class);
    view2131820963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, "field 'downloadIv'", ImageView.class);
    target.downloadDescTv = Utils.findRequiredViewAsType(source, R.id.download_desc_tv, "field 'downloadDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentSongMultSelectActivity target = this.target;
    // A second unbind throws rather than working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.removeParentLL = null;
    target.removeIv = null;
    target.removeDescTv = null;
    target.downloadParentLL = null;
    target.downloadIv = null;
    target.downloadDescTv = null;

    // Detaching the listeners stops the kept views from holding the activity through the anonymous
    // listeners.
    view2131820958.setOnClickListener(null);
    view2131820958 = null;
    view2131820959.setOnClickListener(null);
    view2131820959 = null;
    view2131820960.setOnClickListener(null);
    view2131820960 = null;
    view2131820963.setOnClickListener(null);
    view2131820963 = null;

    // The superclass unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
