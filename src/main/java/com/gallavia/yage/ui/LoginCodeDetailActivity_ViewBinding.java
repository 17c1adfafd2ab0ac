/*
 * Binds the code detail screen. The code text view becomes a field of LoginCodeDetailActivity. The
 * copy and reset buttons get debouncing listeners that forward to its onClick, which tells them
 * apart by view id.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of LoginCodeDetailActivity; unbind clears them.
 */
public class LoginCodeDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginCodeDetailActivity target;

  private View copyBtnView;

  private View codeResetBtnView;

  @UiThread
  public LoginCodeDetailActivity_ViewBinding(LoginCodeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeDetailActivity_ViewBinding(final LoginCodeDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws IllegalStateException naming codeTv if code_tv is missing or is not a TextView.
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copy_btn, "method 'onClick'");
    copyBtnView = view;
    // Because of debouncing, a quick second tap, for example on copy, is ignored until the main
    // thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.code_reset_btn, "method 'onClick'");
    codeResetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginCodeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a repeated unbind into the exception above.
    this.target = null;

    target.codeTv = null;

    copyBtnView.setOnClickListener(null);
    copyBtnView = null;
    codeResetBtnView.setOnClickListener(null);
    codeResetBtnView = null;

    super.unbind();
  }
}
