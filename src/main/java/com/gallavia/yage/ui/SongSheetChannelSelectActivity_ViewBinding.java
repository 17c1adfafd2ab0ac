package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of SongSheetChannelSelectActivity; unbind clears them.
 */
public class SongSheetChannelSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetChannelSelectActivity target;

  private View downloadLlView;

  private View recentPlayLlView;

  @UiThread
  public SongSheetChannelSelectActivity_ViewBinding(SongSheetChannelSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongSheetChannelSelectActivity_ViewBinding(final SongSheetChannelSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.downloadCountTv = Utils.findRequiredViewAsType(source, R.id.download_count_tv, "field 'downloadCountTv'", TextView.class);
    target.recentCountTv = Utils.findRequiredViewAsType(source, R.id.recent_count_tv, "field 'recentCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download_ll, "method 'onClick'");
    downloadLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_play_ll, "method 'onClick'");
    recentPlayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongSheetChannelSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadCountTv = null;
    target.recentCountTv = null;

    downloadLlView.setOnClickListener(null);
    downloadLlView = null;
    recentPlayLlView.setOnClickListener(null);
    recentPlayLlView = null;

    super.unbind();
  }
}
