/*
 * Assigns SearchSongActivity's bound view fields from the inflated layout and routes clicks on the
 * clear-history view to the activity's onClick. Each lookup requires its view to exist, so binding
 * must happen after the content view is set. unbind reverses every assignment and detaches the
 * click listener, and it may be called only once.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.ui.view.MultiStateView;

public class SearchSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchSongActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view2131821068;

  @UiThread
  public SearchSongActivity_ViewBinding(SearchSongActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchSongActivity_ViewBinding(final SearchSongActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.searchHistoryLL = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'searchHistoryLL'", LinearLayout.class);
    target.searchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'searchHistoryRv'", RecyclerView.class);
    target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", CustomTabLayout.class);
    target.mainVP = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVP'", ViewPager.class);
    target.historyMultiStateView = Utils.findRequiredViewAsType(source, R.id.history_mult_state_view, "field 'historyMultiStateView'", MultiStateView.class);
    // One lookup serves both the clearHistoryTv field and the click target.
    view = Utils.findRequiredView(source, R.id.clear_history_tv, "field 'clearHistoryTv' and method 'onClick'");
    target.clearHistoryTv = Utils.castView(view, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
    view2131821068 = view;
    // The debouncing listener ignores rapid repeated clicks, so the confirmation dialog is not
    // opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchSongActivity target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHistoryLL = null;
    target.searchHistoryRv = null;
    target.mainTab = null;
    target.mainVP = null;
    target.historyMultiStateView = null;
    target.clearHistoryTv = null;

    view2131821068.setOnClickListener(null);
    view2131821068 = null;

    // The base binding is released last, after this class's fields.
    super.unbind();
  }
}
