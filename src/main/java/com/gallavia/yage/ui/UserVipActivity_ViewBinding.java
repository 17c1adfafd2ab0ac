/*
 * Generated binder that links UserVipActivity's annotated fields and its onClick method to views
 * in a layout. The constructor looks up each required view by id, casts it and assigns it to the
 * target. For four views it registers a debouncing click listener that forwards to target.onClick,
 * and it keeps those views in fields. unbind nulls the target's view fields, removes those
 * listeners and then unbinds the base class. It can run only once, because a second call throws.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class UserVipActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private UserVipActivity target;

  /**
   * Each of these four fields keeps a view whose click listener was set here, so unbind can remove
   * that listener.
   */
  private View view2131821160;

  private View view2131821162;

  private View view2131821147;

  private View view2131821161;

  @UiThread
  public UserVipActivity_ViewBinding(UserVipActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserVipActivity_ViewBinding(final UserVipActivity target, View source) {
    // The base binder binds BaseActivity's own views first.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails if the id is absent or the view has another type; the quoted text
    // names the field in that error.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'userNameTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    target.userVipAtTv = Utils.findRequiredViewAsType(source, R.id.user_vip_at_tv, "field 'userVipAtTv'", TextView.class);
    // The checkbox is both a field and a click source, so it is looked up once, cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.autocharge_cb, "field 'autochargeCb' and method 'onClick'");
    target.autochargeCb = Utils.castView(view, R.id.autocharge_cb, "field 'autochargeCb'", CheckBox.class);
    view2131821160 = view;
    // Debouncing drops a click that comes too soon after the previous one, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    view2131821162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.autocharge_btn_tv, "method 'onClick'");
    view2131821147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.autocharge_info_btn_iv, "method 'onClick'");
    view2131821161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserVipActivity target = this.target;
    // A second unbind throws instead of failing on the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.userNameTv = null;
    target.userIconIv = null;
    target.userSexIv = null;
    target.userVipAtTv = null;
    target.autochargeCb = null;
    target.commitBtn = null;

    // Removing listeners drops their references to target.
    view2131821160.setOnClickListener(null);
    view2131821160 = null;
    view2131821162.setOnClickListener(null);
    view2131821162 = null;
    view2131821147.setOnClickListener(null);
    view2131821147 = null;
    view2131821161.setOnClickListener(null);
    view2131821161 = null;

    super.unbind();
  }
}
