package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of SettingsActivity; unbind clears them.
 */
public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  private View vipRlView;

  private View authRlView;

  private View loginCodeRlView;

  private View logoutBtnView;

  private View feedbackRlView;

  private View aboutRlView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vip_rl, "field 'vipRl' and method 'onClick'");
    target.vipRl = view;
    vipRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vipTagIv = Utils.findRequiredViewAsType(source, R.id.vip_tag_iv, "field 'vipTagIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.auth_rl, "field 'authRl' and method 'onClick'");
    target.authRl = view;
    authRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.authTagIv = Utils.findRequiredViewAsType(source, R.id.auth_tag_iv, "field 'authTagIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_code_rl, "field 'loginCodeRl' and method 'onClick'");
    target.loginCodeRl = view;
    loginCodeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = view;
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_rl, "method 'onClick'");
    feedbackRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_rl, "method 'onClick'");
    aboutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipRl = null;
    target.vipTagIv = null;
    target.authRl = null;
    target.authTagIv = null;
    target.loginCodeRl = null;
    target.logoutBtn = null;

    vipRlView.setOnClickListener(null);
    vipRlView = null;
    authRlView.setOnClickListener(null);
    authRlView = null;
    loginCodeRlView.setOnClickListener(null);
    loginCodeRlView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    feedbackRlView.setOnClickListener(null);
    feedbackRlView = null;
    aboutRlView.setOnClickListener(null);
    aboutRlView = null;

    super.unbind();
  }
}
