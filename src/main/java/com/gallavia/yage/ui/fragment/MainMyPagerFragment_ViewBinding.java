/*
 * Binds views from the MainMyPagerFragment layout into the fragment's fields and sends clicks on
 * seven of them to the fragment's single onClick(View) method. The constructor looks up each id in
 * the source view and stores the result on the target. For each clickable view it also keeps the
 * view in a private field of this binding, so that unbind can detach the listener later. unbind
 * reverses all of this by clearing every target field and every kept listener. The constructor
 * must run with the inflated layout before the fragment uses any of these fields, and unbind may
 * run only once.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMyPagerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null; that null is how unbind detects a second
   * call.
   */
  private MainMyPagerFragment target;

  /**
   * Clickable views are kept here, apart from the target's fields, so unbind can still reach them
   * to clear listeners. Two of them, the accompany download and local buttons, have no target
   * field at all.
   */
  private View loginBtnView;

  private View backIvView;

  private View settingRLView;

  private View supportTvView;

  private View recordBtnView;

  private View accompanyDownloadBtnView;

  private View localBtnView;

  /**
   * Each required lookup throws if the id is missing from source or the view has a different type.
   * The quoted field description goes into the error message, so a layout that drops or changes
   * any of these ids fails here, not on first use.
   */
  @UiThread
  public MainMyPagerFragment_ViewBinding(final MainMyPagerFragment target, View source) {
    this.target = target;

    target.toolbarRL = Utils.findRequiredViewAsType(source, R.id.toolbar_rl, "field 'toolbarRL'", RelativeLayout.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainTLRL = Utils.findRequiredViewAsType(source, R.id.main_tl_rl, "field 'mainTLRL'", RelativeLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_my_vp, "field 'mainVp'", ViewPager.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.hoverLL = Utils.findRequiredViewAsType(source, R.id.hover_ll, "field 'hoverLL'", LinearLayout.class);
    // Clickable views are first found without a type so the same view can be cast into the field
    // and also given a listener. The description names both the field and the method, so an error
    // points at whichever one uses the id.
    View view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap reaches onClick only once. Every listener here forwards to the same
    // target.onClick, which must tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl, "field 'settingRL' and method 'onClick'");
    target.settingRL = Utils.castView(view, R.id.setting_rl, "field 'settingRL'", RelativeLayout.class);
    settingRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.settingTagIv = Utils.findRequiredViewAsType(source, R.id.setting_tag_iv, "field 'settingTagIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    target.userSermonTagLL = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_ll, "field 'userSermonTagLL'", LinearLayout.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'nameTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'idTv'", TextView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
    target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'fansCountTv'", TextView.class);
    target.followerCountTv = Utils.findRequiredViewAsType(source, R.id.user_follower_count_tv, "field 'followerCountTv'", TextView.class);
    target.userFollowerStatusTv = Utils.findRequiredViewAsType(source, R.id.user_follower_status_tv, "field 'userFollowerStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.support_tv, "field 'supportTv' and method 'onClick'");
    target.supportTv = Utils.castView(view, R.id.support_tv, "field 'supportTv'", TextView.class);
    supportTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fansInfoRl = Utils.findRequiredViewAsType(source, R.id.fans_info_rl, "field 'fansInfoRl'", RelativeLayout.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    target.fansLL = Utils.findRequiredViewAsType(source, R.id.fans_ll, "field 'fansLL'", LinearLayout.class);
    target.followingLL = Utils.findRequiredViewAsType(source, R.id.following_ll, "field 'followingLL'", LinearLayout.class);
    target.localInfoLL = Utils.findRequiredViewAsType(source, R.id.local_info_ll, "field 'localInfoLL'", LinearLayout.class);
    target.fansTagIv = Utils.findRequiredViewAsType(source, R.id.fans_tag_iv, "field 'fansTagIv'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onClick'");
    target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", Button.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The accompany download and local views only need a listener, so there is no cast and no
    // fragment field. The view is still kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.accompany_download_btn, "method 'onClick'");
    accompanyDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_btn, "method 'onClick'");
    localBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Overrides must call super. The first call clears everything; a second call throws because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainMyPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is set to null before the fields are cleared, so this binding no longer holds the
    // fragment once unbind has started.
    this.target = null;

    target.toolbarRL = null;
    target.toolbarTitleTv = null;
    target.mainTL = null;
    target.mainTLRL = null;
    target.mainVp = null;
    target.refreshLayout = null;
    target.coordinatorLayout = null;
    target.hoverLL = null;
    target.loginBtn = null;
    target.userInfoLL = null;
    target.backIv = null;
    target.settingRL = null;
    target.settingTagIv = null;
    target.iconIv = null;
    target.userSermonTagLL = null;
    target.userSermonTagIv = null;
    target.nameTv = null;
    target.idTv = null;
    target.signTv = null;
    target.fansCountTv = null;
    target.followerCountTv = null;
    target.userFollowerStatusTv = null;
    target.supportTv = null;
    target.fansInfoRl = null;
    target.userSexIv = null;
    target.fansLL = null;
    target.followingLL = null;
    target.localInfoLL = null;
    target.fansTagIv = null;
    target.appBarLayout = null;
    target.recordBtn = null;

    // Each anonymous listener captured target, so it is removed from its kept view. Otherwise
    // those views would keep the fragment reachable after unbind.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    settingRLView.setOnClickListener(null);
    settingRLView = null;
    supportTvView.setOnClickListener(null);
    supportTvView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    accompanyDownloadBtnView.setOnClickListener(null);
    accompanyDownloadBtnView = null;
    localBtnView.setOnClickListener(null);
    localBtnView = null;
  }
}
