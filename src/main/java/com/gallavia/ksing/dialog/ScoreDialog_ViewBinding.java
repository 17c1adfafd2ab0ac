/*
 * Binds ScoreDialog's @BindView fields to views found by ID and clears them again on unbind.
 * Lookups run from the dialog window's decor view, so setContentView must have run before binding.
 */
package com.gallavia.ksing.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.ksing.R;

public class ScoreDialog_ViewBinding implements Unbinder {
  private ScoreDialog target;

  @UiThread
  public ScoreDialog_ViewBinding(ScoreDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreDialog_ViewBinding(ScoreDialog target, View source) {
    this.target = target;

    // Each required lookup throws when the ID is not found, naming the field in the message; the
    // typed lookups also check the view's class.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.iv_achievement = Utils.findRequiredViewAsType(source, R.id.iv_achievement, "field 'iv_achievement'", ImageView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.iv_light = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'iv_light'", ImageView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.v_overlay = Utils.findRequiredView(source, R.id.v_overlay, "field 'v_overlay'");
    target.tv_line_score = Utils.findRequiredView(source, R.id.tv_line_score, "field 'tv_line_score'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDialog target = this.target;
    // A second unbind throws. target is cleared first, so the binding no longer holds the dialog,
    // and then every bound field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.iv_achievement = null;
    target.iv_close = null;
    target.iv_light = null;
    target.tv_score = null;
    target.v_overlay = null;
    target.tv_line_score = null;
  }
}
