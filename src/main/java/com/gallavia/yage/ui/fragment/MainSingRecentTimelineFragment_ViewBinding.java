/*
 * Binds the four view fields of MainSingRecentTimelineFragment from a root view and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which throws if the view is
 * missing or of another type; unbind() nulls the fields and throws IllegalStateException when
 * called a second time.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSingRecentTimelineFragment_ViewBinding implements Unbinder {
  private MainSingRecentTimelineFragment target;

  @UiThread
  public MainSingRecentTimelineFragment_ViewBinding(MainSingRecentTimelineFragment target, View source) {
    this.target = target;

    target.stateTipTv = Utils.findRequiredViewAsType(source, R.id.state_tip_tv, "field 'stateTipTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_layout_song, "field 'mHeadView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSingRecentTimelineFragment target = this.target;
    // target also marks binding state: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateTipTv = null;
    target.mainRv = null;
    target.refreshLayout = null;
    target.mHeadView = null;
  }
}
