/*
 * Fills MainActivity's four bar labels, two badges and three message screen views from the layout,
 * and gives six views a debouncing listener that calls the activity's onClick with the tapped
 * view, where the id decides the action. Lookups run after the base binding's constructor, and
 * unbind reverses everything once: it nulls the nine fields, clears the six listeners and then
 * calls the base unbind.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;

/**
 * Binds the bottom bar and the message screen of MainActivity and sends the bar's buttons and the
 * message screen's back button to its onClick.
 */
public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * The six click views have no field in the activity, so these references are the only way unbind
   * can reach them.
   */
  private View navHymnRlView;

  private View navSermonRlView;

  private View navSingRlView;

  private View navMyRlView;

  private View navMsgRlView;

  private View msgBackIvView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the decor view, covering the whole window's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message, so a layout change shows up as soon as the activity opens.
    target.navHymnTv = Utils.findRequiredViewAsType(source, R.id.nav_hymn_tv, "field 'navHymnTv'", TextView.class);
    target.navSermonTv = Utils.findRequiredViewAsType(source, R.id.nav_sermon_tv, "field 'navSermonTv'", TextView.class);
    target.navSingTv = Utils.findRequiredViewAsType(source, R.id.nav_sing_tv, "field 'navSingTv'", TextView.class);
    target.navMyTv = Utils.findRequiredViewAsType(source, R.id.nav_my_tv, "field 'navMyTv'", TextView.class);
    target.navSermonTagIv = Utils.findRequiredViewAsType(source, R.id.nav_sermon_tag_iv, "field 'navSermonTagIv'", ImageView.class);
    target.navMsgTagIv = Utils.findRequiredViewAsType(source, R.id.nav_msg_tag_iv, "field 'navMsgTagIv'", ImageView.class);
    // Only its visibility is used, so it is bound as a plain View.
    target.mainMsgLL = Utils.findRequiredView(source, R.id.main_msg_ll, "field 'mainMsgLL'");
    target.mainMsgTL = Utils.findRequiredViewAsType(source, R.id.main_msg_tl, "field 'mainMsgTL'", CustomTabLayout.class);
    target.mainMsgVp = Utils.findRequiredViewAsType(source, R.id.main_msg_vp, "field 'mainMsgVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.nav_hymn_rl, "method 'onClick'");
    navHymnRlView = view;
    // The debouncing listener passes one click and drops others until it re-enables itself on the
    // main thread, so a double tap on a tab runs selectTab once rather than selecting and then
    // refreshing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_sermon_rl, "method 'onClick'");
    navSermonRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_sing_rl, "method 'onClick'");
    navSingRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_my_rl, "method 'onClick'");
    navMyRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_msg_rl, "method 'onClick'");
    navMsgRlView = view;
    // This click opens the message screen; MainActivity.onClick skips its usual showMessage(false)
    // for this id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_back_iv, "method 'onClick'");
    msgBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHymnTv = null;
    target.navSermonTv = null;
    target.navSingTv = null;
    target.navMyTv = null;
    // Nulling the badges is what MainActivity's receiver checks before it updates them.
    target.navSermonTagIv = null;
    target.navMsgTagIv = null;
    target.mainMsgLL = null;
    target.mainMsgTL = null;
    target.mainMsgVp = null;

    // Listeners capture the activity, so they are removed before their views are dropped.
    navHymnRlView.setOnClickListener(null);
    navHymnRlView = null;
    navSermonRlView.setOnClickListener(null);
    navSermonRlView = null;
    navSingRlView.setOnClickListener(null);
    navSingRlView = null;
    navMyRlView.setOnClickListener(null);
    navMyRlView = null;
    navMsgRlView.setOnClickListener(null);
    navMsgRlView = null;
    msgBackIvView.setOnClickListener(null);
    msgBackIvView = null;

    super.unbind();
  }
}
