/*
 * Binds no view fields into LoginActivity. Its only state is the target and six clickable views
 * kept privately, so that unbind can remove their listeners. The base constructor runs first, so
 * the toolbar, if present, is bound before any listener is attached.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Sends the six login buttons and links of LoginActivity to its onClick, which tells them apart by
 * view id.
 */
public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;
  private View loginCancelBtnView;
  private View wxLoginBtnView;
  private View codeLoginBtnView;
  private View phoneLoginBtnView;
  private View serviceTvView;
  private View privacyTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    // The anonymous listeners capture the final parameter, not this field, so they keep reaching
    // the activity until unbind detaches them.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_cancel_btn, "method 'onClick'");
    loginCancelBtnView = view;
    // Each listener ignores taps that come before the main thread re-enables clicks, so one burst
    // of taps produces one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_login_btn, "method 'onClick'");
    wxLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.code_login_btn, "method 'onClick'");
    codeLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_btn, "method 'onClick'");
    phoneLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_tv, "method 'onClick'");
    serviceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'onClick'");
    privacyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the other bindings, this unbind works on the field directly. With no activity fields
    // to clear, it only needs the null check and the reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Every view field is non-null here, because the constructor's required lookups either set all
    // six or threw.
    loginCancelBtnView.setOnClickListener(null);
    loginCancelBtnView = null;
    wxLoginBtnView.setOnClickListener(null);
    wxLoginBtnView = null;
    codeLoginBtnView.setOnClickListener(null);
    codeLoginBtnView = null;
    phoneLoginBtnView.setOnClickListener(null);
    phoneLoginBtnView = null;
    serviceTvView.setOnClickListener(null);
    serviceTvView = null;
    privacyTvView.setOnClickListener(null);
    privacyTvView = null;

    // The base unbind clears the toolbar and runs its own already-cleared check.
    super.unbind();
  }
}
