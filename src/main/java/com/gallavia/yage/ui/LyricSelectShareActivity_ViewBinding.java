/*
 * Binds the lyric selection screen. The list becomes the mainRv field of LyricSelectShareActivity,
 * and the next button gets a debouncing listener that forwards to its onClick. The button view is
 * kept privately so its listener can be detached later.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of LyricSelectShareActivity; unbind clears them.
 */
public class LyricSelectShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LyricSelectShareActivity target;

  private View nextBtnView;

  @UiThread
  public LyricSelectShareActivity_ViewBinding(LyricSelectShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LyricSelectShareActivity_ViewBinding(final LyricSelectShareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The fans list screen uses the same id, main_rv; each binding looks it up in its own
    // activity's layout.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onClick'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LyricSelectShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    // Detaching the listener drops the reference it holds to the activity.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    super.unbind();
  }
}
