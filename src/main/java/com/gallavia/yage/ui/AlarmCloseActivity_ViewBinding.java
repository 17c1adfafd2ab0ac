/*
 * Wires the close-timer screen. The switch and the tip text become fields of AlarmCloseActivity,
 * and each of seven row views gets a debouncing listener. All seven listeners forward to one
 * onClick, which must tell the rows apart by view id. The row views are kept only in this object
 * so that unbind can detach their listeners.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of AlarmCloseActivity; unbind clears them.
 */
public class AlarmCloseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlarmCloseActivity target;

  /**
   * Held only so unbind can detach the listener; the activity gets no field for these rows.
   */
  private View alarmCloseLlView;

  private View alarm15LlView;

  private View alarm30LlView;

  private View alarm60LlView;

  private View alarm90LlView;

  private View alarmCustomLlView;

  private View untilSongFinishLlView;

  @UiThread
  public AlarmCloseActivity_ViewBinding(AlarmCloseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmCloseActivity_ViewBinding(final AlarmCloseActivity target, View source) {
    // The base binding runs first and sets the optional toolbar before this class binds its own
    // views.
    super(target, source);

    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the layout lacks this id or the view is not
    // a SwitchCompat, so a broken layout fails at bind time rather than later.
    target.untilSongFinishCB = Utils.findRequiredViewAsType(source, R.id.until_song_finish_cb, "field 'untilSongFinishCB'", SwitchCompat.class);
    target.topTipsTv = Utils.findRequiredViewAsType(source, R.id.top_tips_tv, "field 'topTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alarm_close_ll, "method 'onClick'");
    alarmCloseLlView = view;
    // The debouncing listener drops a second tap that arrives before the main thread re-enables
    // clicks, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_15_ll, "method 'onClick'");
    alarm15LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_30_ll, "method 'onClick'");
    alarm30LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_60_ll, "method 'onClick'");
    alarm60LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_90_ll, "method 'onClick'");
    alarm90LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_custom_ll, "method 'onClick'");
    alarmCustomLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.until_song_finish_ll, "method 'onClick'");
    untilSongFinishLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlarmCloseActivity target = this.target;
    // A second unbind throws here, before any field is touched, because the first call set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.untilSongFinishCB = null;
    target.topTipsTv = null;

    // Removing each listener drops the anonymous class's reference to the activity.
    alarmCloseLlView.setOnClickListener(null);
    alarmCloseLlView = null;
    alarm15LlView.setOnClickListener(null);
    alarm15LlView = null;
    alarm30LlView.setOnClickListener(null);
    alarm30LlView = null;
    alarm60LlView.setOnClickListener(null);
    alarm60LlView = null;
    alarm90LlView.setOnClickListener(null);
    alarm90LlView = null;
    alarmCustomLlView.setOnClickListener(null);
    alarmCustomLlView = null;
    untilSongFinishLlView.setOnClickListener(null);
    untilSongFinishLlView = null;

    // Clears the toolbar last; the base class keeps its own copy of target and its own
    // already-cleared check.
    super.unbind();
  }
}
