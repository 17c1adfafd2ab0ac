/*
 * Binds the download screen. The main frame becomes a field of DownloadSongActivity. The song_cb,
 * mv_cb and back_iv views each get a debouncing listener that forwards to the activity's shared
 * onClick. These three views are kept here only so unbind can detach their listeners.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of DownloadSongActivity; unbind clears them.
 */
public class DownloadSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DownloadSongActivity target;

  private View songCbView;

  private View mvCbView;

  private View backIvView;

  @UiThread
  public DownloadSongActivity_ViewBinding(DownloadSongActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadSongActivity_ViewBinding(final DownloadSongActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This lookup is required: a missing id, or a view that is not a FrameLayout, throws
    // IllegalStateException during binding.
    target.mainFrame = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'mainFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.song_cb, "method 'onClick'");
    songCbView = view;
    // Taps that arrive before the main thread re-enables clicks are dropped, so onClick runs once
    // per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mv_cb, "method 'onClick'");
    mvCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadSongActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainFrame = null;

    // Detaching the listeners releases the reference each one holds to the activity.
    songCbView.setOnClickListener(null);
    songCbView = null;
    mvCbView.setOnClickListener(null);
    mvCbView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;

    super.unbind();
  }
}
