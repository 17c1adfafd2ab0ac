/*
 * Binds four views from a source view to fields of a TongingPopupWindow in the ButterKnife style.
 * The constructor assigns each field from a required lookup. unbind clears those fields and drops
 * the target, so a second unbind throws.
 */
package com.gallavia.ksing.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.ksing.R;

public class TongingPopupWindow_ViewBinding implements Unbinder {
  private TongingPopupWindow target;

  @UiThread
  public TongingPopupWindow_ViewBinding(TongingPopupWindow target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.tv_echo_status = Utils.findRequiredViewAsType(source, R.id.tv_echo_status, "field 'tv_echo_status'", TextView.class);
    target.sb_echo = Utils.findRequiredViewAsType(source, R.id.sb_echo, "field 'sb_echo'", MyToggleButton.class);
    target.rl_echo = Utils.findRequiredViewAsType(source, R.id.rl_echo, "field 'rl_echo'", RelativeLayout.class);
    target.effectScrollLayout = Utils.findRequiredViewAsType(source, R.id.record_effect_horizontal_scrollview, "field 'effectScrollLayout'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TongingPopupWindow target = this.target;
    // Nulling the target first is what makes a repeated unbind fail here, not later.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_echo_status = null;
    target.sb_echo = null;
    target.rl_echo = null;
    target.effectScrollLayout = null;
  }
}
