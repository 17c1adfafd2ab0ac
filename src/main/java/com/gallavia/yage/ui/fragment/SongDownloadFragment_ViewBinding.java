/*
 * Binds SongDownloadFragment's five view fields to the views with the matching ids, and sends
 * clicks on item_play_all_btn_ll and manager_song_iv to the fragment's onClick. Both click
 * listeners are ButterKnife DebouncingOnClickListener instances, which ignore a second click that
 * arrives before the first has been handled. The two clickable views are kept in fields so that
 * unbind can remove their listeners after the fragment fields are nulled.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;

public class SongDownloadFragment_ViewBinding implements Unbinder {
  private SongDownloadFragment target;

  private View playAllBtnLl;

  private View managerSongIv;

  @UiThread
  public SongDownloadFragment_ViewBinding(final SongDownloadFragment target, View source) {
    this.target = target;

    target.playAllTv = Utils.findRequiredViewAsType(source, R.id.play_all_tv, "field 'playAllTv'", TextView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.recomandRv = Utils.findRequiredViewAsType(source, R.id.recomand_rv, "field 'recomandRv'", RecyclerView.class);
    target.recomandLL = Utils.findRequiredViewAsType(source, R.id.recomand_ll, "field 'recomandLL'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    playAllBtnLl = view;
    // The view passed to onClick is the tapped one, so the fragment tells the two buttons apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    managerSongIv = view;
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
    SongDownloadFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playAllTv = null;
    target.multiStateView = null;
    target.mainRv = null;
    target.recomandRv = null;
    target.recomandLL = null;

    // Removing the listeners stops a later click from calling onClick on a fragment whose view
    // fields are now null.
    playAllBtnLl.setOnClickListener(null);
    playAllBtnLl = null;
    managerSongIv.setOnClickListener(null);
    managerSongIv = null;
  }
}
