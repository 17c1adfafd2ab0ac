/*
 * Binds the code-login screen. The code input becomes a field of LoginCodeActivity, and the cancel
 * and code-login buttons get debouncing listeners that forward to its onClick. The buttons share
 * the ids login_cancel_btn and code_login_btn with the login screen, but are looked up in this
 * activity's own layout.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of LoginCodeActivity; unbind clears them.
 */
public class LoginCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginCodeActivity target;

  private View loginCancelBtnView;

  private View codeLoginBtnView;

  @UiThread
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This lookup is required. The field can be used from the end of binding until unbind sets it
    // back to null.
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_cancel_btn, "method 'onClick'");
    loginCancelBtnView = view;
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
  }

  @Override
  public void unbind() {
    LoginCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEt = null;

    // Removing each listener releases the activity reference that the anonymous listener captured.
    loginCancelBtnView.setOnClickListener(null);
    loginCancelBtnView = null;
    codeLoginBtnView.setOnClickListener(null);
    codeLoginBtnView = null;

    super.unbind();
  }
}
