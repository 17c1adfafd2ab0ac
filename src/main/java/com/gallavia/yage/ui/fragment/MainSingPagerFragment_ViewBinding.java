/*
 * Fills eight fragment fields: the pager, tab strip and its container, the refresh, app bar and
 * coordinator layouts, a tag view and the floating sing button. It routes taps on four views to
 * target.onClick: the floating button, the sing button, the search text and the add-friend button.
 * Only the floating button is both a field and a click target, and it is fetched once for both
 * roles. unbind() nulls every field, removes each listener and throws on a second call.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the sing tab's pager and header and sends its buttons to target.onClick.
 */
public class MainSingPagerFragment_ViewBinding implements Unbinder {
  private MainSingPagerFragment target;

  /**
   * The sing, search and add-friend views exist here only so unbind can detach their listeners.
   */
  private View singBtnView;

  private View toolbarSearchTvView;

  private View addFriendBtnView;

  private View floatSingBtnView;

  @UiThread
  public MainSingPagerFragment_ViewBinding(final MainSingPagerFragment target, View source) {
    this.target = target;

    View view;
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sing_page_vp, "field 'mainVp'", ViewPager.class);
    // One lookup serves both the field and the listener, and the description names both roles so a
    // missing-view error points at each.
    view = Utils.findRequiredView(source, R.id.float_sing_btn, "field 'floatSingBtn' and method 'onClick'");
    // castView throws if the view under float_sing_btn is not an ImageView.
    target.floatSingBtn = Utils.castView(view, R.id.float_sing_btn, "field 'floatSingBtn'", ImageView.class);
    floatSingBtnView = view;
    // Every listener below forwards the tapped view to the same target.onClick. The debouncing
    // wrapper drops a second tap that arrives before the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.focusTagv = Utils.findRequiredViewAsType(source, R.id.focus_tagv, "field 'focusTagv'", View.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainTLRL = Utils.findRequiredViewAsType(source, R.id.main_tl_rl, "field 'mainTLRL'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The remaining buttons are bound only for clicks, so their views are stored in the binding
    // and not in the fragment.
    view = Utils.findRequiredView(source, R.id.sing_btn, "method 'onClick'");
    singBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_search_tv, "method 'onClick'");
    toolbarSearchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_btn, "method 'onClick'");
    addFriendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSingPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this point the binding holds no fragment, and another unbind throws.
    this.target = null;

    target.mainVp = null;
    target.floatSingBtn = null;
    target.focusTagv = null;
    target.mainTL = null;
    target.mainTLRL = null;
    target.refreshLayout = null;
    target.appBarLayout = null;
    target.coordinatorLayout = null;

    // Each listener is removed before its reference is dropped, so the buttons stop calling into a
    // fragment whose view is gone.
    singBtnView.setOnClickListener(null);
    singBtnView = null;
    toolbarSearchTvView.setOnClickListener(null);
    toolbarSearchTvView = null;
    addFriendBtnView.setOnClickListener(null);
    addFriendBtnView = null;
    floatSingBtnView.setOnClickListener(null);
    floatSingBtnView = null;
  }
}
