/*
 * Assigns BanZouDownloadPagerActivity's mainVp and mainTL from the source view by id and clears
 * them in unbind(). A second unbind() throws. The one-argument constructor uses the activity
 * window's decor view as the source.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class BanZouDownloadPagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BanZouDownloadPagerActivity target;

  @UiThread
  public BanZouDownloadPagerActivity_ViewBinding(BanZouDownloadPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BanZouDownloadPagerActivity_ViewBinding(BanZouDownloadPagerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups fail during binding when the id is absent or the view type differs.
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
  }

  @Override
  public void unbind() {
    BanZouDownloadPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field resets makes a repeated unbind fail at the guard instead of
    // running twice.
    this.target = null;

    target.mainVp = null;
    target.mainTL = null;

    super.unbind();
  }
}
