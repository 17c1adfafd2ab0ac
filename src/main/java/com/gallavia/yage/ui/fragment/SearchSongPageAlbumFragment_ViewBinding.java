/*
 * Fills the fragment's refresh layout, result list and multi-state view fields from its view, and
 * empties them in unbind(). A second unbind call throws.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchSongPageAlbumFragment_ViewBinding implements Unbinder {
  private SearchSongPageAlbumFragment target;

  @UiThread
  public SearchSongPageAlbumFragment_ViewBinding(SearchSongPageAlbumFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or holds a view of another type. The quoted text is
    // used in that message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.searchContentRv = Utils.findRequiredViewAsType(source, R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongPageAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target now null, any later unbind stops at the check above.
    this.target = null;

    target.refreshLayout = null;
    target.searchContentRv = null;
    target.multiStateView = null;
  }
}
