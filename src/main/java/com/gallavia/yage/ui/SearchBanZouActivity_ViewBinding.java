/*
 * Binds the activity's annotated view fields to views found under a root view and sends clicks on
 * the clear-history and feedback views to the activity's onClick. The constructor finds and casts
 * each required view, and unbind nulls the fields and removes both click listeners. Base-class
 * bindings are set up first and released last through the superclass.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchBanZouActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchBanZouActivity target;

  private View clearHistoryView;

  private View feedbackView;

  @UiThread
  public SearchBanZouActivity_ViewBinding(SearchBanZouActivity target) {
    // The window's decor view is used as the root, so this must run after the content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchBanZouActivity_ViewBinding(final SearchBanZouActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws when the view is missing, and the quoted text names the field in
    // that error.
    target.searchHistoryLL = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'searchHistoryLL'", LinearLayout.class);
    target.searchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'searchHistoryRv'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.historyMultiStateView = Utils.findRequiredViewAsType(source, R.id.history_mult_state_view, "field 'historyMultiStateView'", MultiStateView.class);
    target.searchContentRv = Utils.findRequiredViewAsType(source, R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
    // This view is both a field and a click target, so it is found once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.clear_history_tv, "field 'clearHistoryTv' and method 'onClick'");
    target.clearHistoryTv = Utils.castView(view, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
    clearHistoryView = view;
    // The debouncing listener filters rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.feedbackLL = Utils.findRequiredViewAsType(source, R.id.feedback_ll, "field 'feedbackLL'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The feedback view has no field, only a listener, so it is kept in feedbackView to be
    // released in unbind.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchBanZouActivity target = this.target;
    // A second unbind fails here because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHistoryLL = null;
    target.searchHistoryRv = null;
    target.multiStateView = null;
    target.historyMultiStateView = null;
    target.searchContentRv = null;
    target.clearHistoryTv = null;
    target.feedbackLL = null;
    target.refreshLayout = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    super.unbind();
  }
}
