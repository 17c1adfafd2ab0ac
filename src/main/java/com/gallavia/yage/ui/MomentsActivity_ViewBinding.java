/*
 * Sends clicks on MomentsActivity's feedback label to its onClick through a debouncing listener;
 * no view is stored in the activity, so unbind only removes that listener, after a check that it
 * runs once, and then calls the base unbind.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of MomentsActivity; unbind clears them.
 */
public class MomentsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MomentsActivity target;

  /**
   * Kept only so unbind can reach the view.
   */
  private View feedbackTvView;

  @UiThread
  public MomentsActivity_ViewBinding(MomentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentsActivity_ViewBinding(final MomentsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    feedbackTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MomentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    feedbackTvView.setOnClickListener(null);
    feedbackTvView = null;

    super.unbind();
  }
}
