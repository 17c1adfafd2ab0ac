/*
 * Fills the fragment's tab strip, view pager and tag view fields, and routes taps on the search
 * text and history button to target.onClick. The view is told apart by its id. unbind() nulls the
 * fields and detaches both listeners, and only one unbind is allowed.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;

/**
 * Binds the sermon tab's pager and sends its buttons to target.onClick.
 */
public class MainSermonPagerFragment_ViewBinding implements Unbinder {
  private MainSermonPagerFragment target;

  /**
   * The fragment has no field for this view, so the binding keeps it to remove its listener in
   * unbind.
   */
  private View toolbarSearchTvView;

  private View historyBtnView;

  @UiThread
  public MainSermonPagerFragment_ViewBinding(final MainSermonPagerFragment target, View source) {
    this.target = target;

    View view;
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sermon_vp, "field 'mainVp'", ViewPager.class);
    target.sermonTagV = Utils.findRequiredViewAsType(source, R.id.sermon_tagv, "field 'sermonTagV'", View.class);
    view = Utils.findRequiredView(source, R.id.toolbar_search_tv, "method 'onClick'");
    toolbarSearchTvView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has run
    // its re-enable post, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_btn, "method 'onClick'");
    historyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTL = null;
    target.mainVp = null;
    target.sermonTagV = null;

    // Removing the listeners releases the anonymous classes' reference to the fragment, which
    // would otherwise live as long as the views do.
    toolbarSearchTvView.setOnClickListener(null);
    toolbarSearchTvView = null;
    historyBtnView.setOnClickListener(null);
    historyBtnView = null;
  }
}
