/*
 * Connects MvDownloadFragment to its inflated layout by finding three required views by id and
 * assigning them to the fragment's fields, and by routing clicks on the manage button to the
 * fragment's onClick. A missing or wrongly typed view makes the lookup throw. unbind nulls the
 * fields, detaches the click listener and refuses a second call.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;

public class MvDownloadFragment_ViewBinding implements Unbinder {
  private MvDownloadFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View managerSongView;

  @UiThread
  public MvDownloadFragment_ViewBinding(final MvDownloadFragment target, View source) {
    this.target = target;

    target.playAllTv = Utils.findRequiredViewAsType(source, R.id.play_all_tv, "field 'playAllTv'", TextView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    managerSongView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession
    // before forwarding one to the fragment.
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
    MvDownloadFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playAllTv = null;
    target.multiStateView = null;
    target.mainRv = null;

    managerSongView.setOnClickListener(null);
    managerSongView = null;
  }
}
