/*
 * Binds the lock-screen player. Six display views and the previous, play and next buttons become
 * fields of LockScreenActivity, and each button also gets a debouncing listener that forwards to
 * its onClick. This class implements Unbinder directly instead of extending the base binding, so
 * no toolbar is looked up and unbind has no parent to call. Each button is held twice, as an
 * activity field and as a private field, because unbind detaches the listeners through the private
 * ones.
 */
package com.gallavia.yage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of LockScreenActivity; unbind clears them.
 */
public class LockScreenActivity_ViewBinding implements Unbinder {
  private LockScreenActivity target;

  private View preBtnIvView;

  private View playBtnIvView;

  private View nextBtnIvView;

  @UiThread
  public LockScreenActivity_ViewBinding(LockScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockScreenActivity_ViewBinding(final LockScreenActivity target, View source) {
    this.target = target;

    View view;
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.weekTv = Utils.findRequiredViewAsType(source, R.id.week_tv, "field 'weekTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.singer_tv, "field 'singerTv'", TextView.class);
    // One lookup serves both the field and the listener. The view is found once and cast with
    // castView, which throws if it is not an ImageView. The same instance then gets the listener.
    view = Utils.findRequiredView(source, R.id.pre_btn_iv, "field 'preBtnIv' and method 'onClick'");
    target.preBtnIv = Utils.castView(view, R.id.pre_btn_iv, "field 'preBtnIv'", ImageView.class);
    preBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_btn_iv, "field 'playBtnIv' and method 'onClick'");
    target.playBtnIv = Utils.castView(view, R.id.play_btn_iv, "field 'playBtnIv'", ImageView.class);
    playBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn_iv, "field 'nextBtnIv' and method 'onClick'");
    target.nextBtnIv = Utils.castView(view, R.id.next_btn_iv, "field 'nextBtnIv'", ImageView.class);
    nextBtnIvView = view;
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
    LockScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any second unbind throw above.
    this.target = null;

    // The activity fields are cleared before the listeners are detached. The private view fields
    // still hold the buttons, so the detach steps below do not depend on the cleared activity
    // fields.
    target.bgIv = null;
    target.dateTv = null;
    target.weekTv = null;
    target.timeTv = null;
    target.titleTv = null;
    target.singerTv = null;
    target.preBtnIv = null;
    target.playBtnIv = null;
    target.nextBtnIv = null;

    preBtnIvView.setOnClickListener(null);
    preBtnIvView = null;
    playBtnIvView.setOnClickListener(null);
    playBtnIvView = null;
    nextBtnIvView.setOnClickListener(null);
    nextBtnIvView = null;
  }
}
