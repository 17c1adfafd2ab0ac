/*
 * Connects SearchSermonActivity to its layout. Each required view is looked up by id under a root
 * view, checked for type and stored in the activity's field. The clear-history view gets a
 * debounced click listener that forwards to the activity's onClick. unbind undoes all of this and
 * may run only once.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;

public class SearchSermonActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SearchSermonActivity target;

    private View clearHistoryView;

    @UiThread
    public SearchSermonActivity_ViewBinding(SearchSermonActivity target) {
        // With no explicit root, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchSermonActivity_ViewBinding(final SearchSermonActivity target, View source) {
        super(target, source);
        this.target = target;

        target.searchHistoryLL = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'searchHistoryLL'", LinearLayout.class);
        target.searchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'searchHistoryRv'", RecyclerView.class);
        target.historyMultiStateView = Utils.findRequiredViewAsType(source, R.id.history_mult_state_view, "field 'historyMultiStateView'", MultiStateView.class);
        target.mainFrame = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'mainFrame'", FrameLayout.class);
        // The clear-history view is fetched once and serves as both the field and the click
        // source. It is kept in clearHistoryView so unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.clear_history_tv, "field 'clearHistoryTv' and method 'onClick'");
        target.clearHistoryTv = Utils.castView(view, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
        clearHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchSermonActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchHistoryLL = null;
        target.searchHistoryRv = null;
        target.historyMultiStateView = null;
        target.mainFrame = null;
        target.clearHistoryTv = null;
        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;

        super.unbind();
    }
}
