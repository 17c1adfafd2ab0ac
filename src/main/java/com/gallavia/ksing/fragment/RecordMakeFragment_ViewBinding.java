/*
 * Assigns RecordMakeFragment's view fields from a root view and clears them again. The constructor
 * finds each id with Butter Knife's Utils, which throws if the view is absent or has the wrong
 * type. unbind nulls the same fields so the fragment stops holding the views. Binding must precede
 * any use of the fields, and unbind may run only once.
 */
package com.gallavia.ksing.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.ksing.R;
import com.gallavia.ksing.view.LineScoreView;

public class RecordMakeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private RecordMakeFragment target;

  @UiThread
  public RecordMakeFragment_ViewBinding(RecordMakeFragment target, View source) {
    this.target = target;

    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_addvideo = Utils.findRequiredViewAsType(source, R.id.tv_addvideo, "field 'tv_addvideo'", TextView.class);
    target.record_btn_upload = Utils.findRequiredViewAsType(source, R.id.record_btn_upload, "field 'record_btn_upload'", ImageView.class);
    target.record_player_layout = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'record_player_layout'", RelativeLayout.class);
    // The field name differs from its layout id: musicControllerContainer comes from
    // playmusic_imgbtn_pauseorplay_layout.
    target.musicControllerContainer = Utils.findRequiredViewAsType(source, R.id.playmusic_imgbtn_pauseorplay_layout, "field 'musicControllerContainer'", RelativeLayout.class);
    target.lsv = Utils.findRequiredViewAsType(source, R.id.lsv, "field 'lsv'", LineScoreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordMakeFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field assigned in the constructor so the views can be released with the layout.
    target.iv_cover = null;
    target.tv_report = null;
    target.tv_score = null;
    target.tv_addvideo = null;
    target.record_btn_upload = null;
    target.record_player_layout = null;
    target.musicControllerContainer = null;
    target.lsv = null;
  }
}
