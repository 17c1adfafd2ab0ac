/*
 * Binds SupportOfferActivity's mainVp and mainTL fields to the views main_vp and main_tl. Clicks
 * on autocharge_btn_tv go to the activity's onClick through a DebouncingOnClickListener, which
 * drops rapid repeat clicks. The view reference is kept so that unbind can remove the listener
 * before clearing the fields.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class SupportOfferActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SupportOfferActivity target;

  private View autochargeBtnTv;

  @UiThread
  public SupportOfferActivity_ViewBinding(SupportOfferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportOfferActivity_ViewBinding(final SupportOfferActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    // findRequiredView fails, using the quoted method description, if the layout lacks
    // autocharge_btn_tv.
    View view = Utils.findRequiredView(source, R.id.autocharge_btn_tv, "method 'onClick'");
    autochargeBtnTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SupportOfferActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainVp = null;
    target.mainTL = null;

    // Removing the listener drops the anonymous class's reference to target.
    autochargeBtnTv.setOnClickListener(null);
    autochargeBtnTv = null;

    super.unbind();
  }
}
