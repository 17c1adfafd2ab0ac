/*
 * Binds the recent-play screen's state view, list and play-all bar into RecentPlayActivity's
 * fields. It routes clicks on the play-all button and the manager icon to the activity's onClick.
 * The two clicked views are kept so unbind can detach their listeners.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;

public class RecentPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RecentPlayActivity target;

  /**
   * These fields are held only so unbind can remove the click listeners set below.
   */
  private View playAllBtnLlView;
  private View managerSongIvView;

  @UiThread
  public RecentPlayActivity_ViewBinding(RecentPlayActivity target) {
    // With no root view given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentPlayActivity_ViewBinding(final RecentPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    playAllBtnLlView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so a double tap does not
    // launch the player twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    managerSongIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecentPlayActivity target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.playAllLL = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer call into the activity.
    playAllBtnLlView.setOnClickListener(null);
    playAllBtnLlView = null;
    managerSongIvView.setOnClickListener(null);
    managerSongIvView = null;

    super.unbind();
  }
}
