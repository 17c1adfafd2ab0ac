/*
 * Binds MainHymnFragment's pager, tab layout, app bar, refresh layout, toolbar button and banner
 * image, and sends six clickable views to the fragment's onClick. The toolbar button and the
 * banner are also fields, so each is found once and cast, while the other four are click-only.
 * Every clickable view is kept in a field here so unbind can detach its listener after the
 * fragment's fields are nulled.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the hymn tab's views and sends its buttons to target.onClick.
 */
public class MainHymnFragment_ViewBinding implements Unbinder {
  private MainHymnFragment target;

  /**
   * These six fields exist only so unbind can reach the clickable views, and the fragment never
   * sees them.
   */
  private View toolbarCurrentBtnView;

  private View toolbarSearchTvView;

  private View adBannerView;

  private View mainRecentlyPlayedTvView;

  private View mainMyDownloadTvView;

  private View mainSongsheetTvView;

  @UiThread
  public MainHymnFragment_ViewBinding(final MainHymnFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing from the layout or holds another view
    // type, so a layout mismatch shows up when the fragment's view is bound, not later as a null
    // field.
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sing_vp, "field 'mainVp'", ViewPager.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    // The description names both uses, so an error message points at the field and at the method.
    view = Utils.findRequiredView(source, R.id.toolbar_current_btn, "field 'currentBtn' and method 'onClick'");
    target.currentBtn = Utils.castView(view, R.id.toolbar_current_btn, "field 'currentBtn'", ImageButton.class);
    toolbarCurrentBtnView = view;
    // Each listener is debounced: a repeat click that arrives before listeners are re-enabled on
    // the main thread is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ad_banner, "field 'bannerIv' and method 'onClick'");
    target.bannerIv = Utils.castView(view, R.id.ad_banner, "field 'bannerIv'", ImageView.class);
    adBannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar_search_tv, main_recently_played_tv, main_my_download_tv and main_songsheet_tv
    // views are click-only and share target.onClick, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.toolbar_search_tv, "method 'onClick'");
    toolbarSearchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_recently_played_tv, "method 'onClick'");
    mainRecentlyPlayedTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_download_tv, "method 'onClick'");
    mainMyDownloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_songsheet_tv, "method 'onClick'");
    mainSongsheetTvView = view;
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
    MainHymnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind throws at the check above rather than
    // touching fields that are already null.
    this.target = null;

    target.mainVp = null;
    target.mainTL = null;
    target.currentBtn = null;
    target.appBarLayout = null;
    target.refreshLayout = null;
    target.bannerIv = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so views kept
    // elsewhere cannot reach it.
    toolbarCurrentBtnView.setOnClickListener(null);
    toolbarCurrentBtnView = null;
    toolbarSearchTvView.setOnClickListener(null);
    toolbarSearchTvView = null;
    adBannerView.setOnClickListener(null);
    adBannerView = null;
    mainRecentlyPlayedTvView.setOnClickListener(null);
    mainRecentlyPlayedTvView = null;
    mainMyDownloadTvView.setOnClickListener(null);
    mainMyDownloadTvView = null;
    mainSongsheetTvView.setOnClickListener(null);
    mainSongsheetTvView = null;
  }
}
