/*
 * Binds MyFavoriteListActivity's list, state view, count label and play-all row into its fields,
 * and sends clicks on the item_play_all_btn_ll, add_song_iv and manager_song_iv views to its
 * onClick. Each lookup fails at once if a view is missing or has the wrong type. unbind clears the
 * four fields, then the three listeners, then the base binding, and throws if called a second
 * time.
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

/**
 * Binds the views and click handlers of MyFavoriteListActivity; unbind clears them.
 */
public class MyFavoriteListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyFavoriteListActivity target;

  /**
   * Click-only views; the activity has no field for them, so unbind reaches them through these
   * references.
   */
  private View itemPlayAllBtnLlView;

  private View addSongIvView;

  private View managerSongIvView;

  @UiThread
  public MyFavoriteListActivity_ViewBinding(MyFavoriteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoriteListActivity_ViewBinding(final MyFavoriteListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    // The play-all row and its button are different ids: the row is a field, the button only a
    // click target.
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    itemPlayAllBtnLlView = view;
    // Debounced: one click passes and later ones are ignored until the listener re-enables itself
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_song_iv, "method 'onClick'");
    addSongIvView = view;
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
    MyFavoriteListActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.multiStateView = null;
    target.countTv = null;
    target.playAllLL = null;

    itemPlayAllBtnLlView.setOnClickListener(null);
    itemPlayAllBtnLlView = null;
    addSongIvView.setOnClickListener(null);
    addSongIvView = null;
    managerSongIvView.setOnClickListener(null);
    managerSongIvView = null;

    super.unbind();
  }
}
