/*
 * Fills UserInfoActivity's icon, nickname, sex and sign views and makes the four setting rows call
 * the activity's onClick. Each row's view is kept in a field so unbind can remove its listener,
 * after nulling the activity's fields and before the base unbind runs last. A required ID missing
 * from the layout makes the lookup throw while binding.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of UserInfoActivity; unbind clears them.
 */
public class UserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserInfoActivity target;

  /**
   * The row views are held only so unbind can detach their listeners, and the activity gets no
   * field for them.
   */
  private View settingIconLlView;

  private View settingNicknameLlView;

  private View settingSexLlView;

  private View settingSignLlView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.user_nickname_tv, "field 'nicknameTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'sexTv'", TextView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
    // All four rows go to the same target.onClick with the clicked view as argument, so the
    // activity tells them apart by that view.
    view = Utils.findRequiredView(source, R.id.setting_icon_ll, "method 'onClick'");
    settingIconLlView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before listeners are re-enabled
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_nickname_ll, "method 'onClick'");
    settingNicknameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sex_ll, "method 'onClick'");
    settingSexLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sign_ll, "method 'onClick'");
    settingSignLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nicknameTv = null;
    target.sexTv = null;
    target.signTv = null;

    // Removing each listener drops the anonymous class that holds target, so the row can no longer
    // reach the activity.
    settingIconLlView.setOnClickListener(null);
    settingIconLlView = null;
    settingNicknameLlView.setOnClickListener(null);
    settingNicknameLlView = null;
    settingSexLlView.setOnClickListener(null);
    settingSexLlView = null;
    settingSignLlView.setOnClickListener(null);
    settingSignLlView = null;

    super.unbind();
  }
}
