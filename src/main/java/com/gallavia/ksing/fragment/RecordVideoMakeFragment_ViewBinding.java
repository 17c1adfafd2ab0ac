/*
 * Assigns RecordVideoMakeFragment's view fields, such as the tab labels, the content panels they
 * sit beside and the upload button, from a root view. unbind nulls them again. Each lookup throws
 * if its id is absent, and typed lookups also check the class. unbind accepts only one call per
 * binding.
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

public class RecordVideoMakeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is cleared by unbind to mark the binding as finished.
   */
  private RecordVideoMakeFragment target;

  @UiThread
  public RecordVideoMakeFragment_ViewBinding(RecordVideoMakeFragment target, View source) {
    this.target = target;

    target.record_player_layout = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'record_player_layout'", RelativeLayout.class);
    // musicControllerContainer is read from the id playmusic_imgbtn_pauseorplay_layout, not an id
    // matching its name.
    target.musicControllerContainer = Utils.findRequiredViewAsType(source, R.id.playmusic_imgbtn_pauseorplay_layout, "field 'musicControllerContainer'", RelativeLayout.class);
    target.lsv = Utils.findRequiredViewAsType(source, R.id.lsv, "field 'lsv'", LineScoreView.class);
    // This lookup is untyped, so the field receives a plain View with no class check.
    target.record_layout_head = Utils.findRequiredView(source, R.id.record_layout_head, "field 'record_layout_head'");
    target.tv_addvideo = Utils.findRequiredViewAsType(source, R.id.tv_addvideo, "field 'tv_addvideo'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_cover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'tv_cover'", TextView.class);
    target.tv_tab_volum = Utils.findRequiredViewAsType(source, R.id.tv_tab_volum, "field 'tv_tab_volum'", TextView.class);
    target.tv_tab_effect = Utils.findRequiredViewAsType(source, R.id.tv_tab_effect, "field 'tv_tab_effect'", TextView.class);
    target.tv_tab_move = Utils.findRequiredViewAsType(source, R.id.tv_tab_move, "field 'tv_tab_move'", TextView.class);
    // These panel fields take ids that differ from their names: volum_content comes from
    // btn_tonging_delay_layout and effect_content from record_effect_horizontal_scrollview.
    target.volum_content = Utils.findRequiredView(source, R.id.btn_tonging_delay_layout, "field 'volum_content'");
    target.effect_content = Utils.findRequiredView(source, R.id.record_effect_horizontal_scrollview, "field 'effect_content'");
    target.ll_voice_move = Utils.findRequiredView(source, R.id.ll_voice_move, "field 'll_voice_move'");
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
    target.record_btn_upload = Utils.findRequiredViewAsType(source, R.id.record_btn_upload, "field 'record_btn_upload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordVideoMakeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the member first means any later unbind call hits the null check and throws.
    this.target = null;

    // Resets the same fifteen fields the constructor assigned; the two lists must stay in step.
    target.record_player_layout = null;
    target.musicControllerContainer = null;
    target.lsv = null;
    target.record_layout_head = null;
    target.tv_addvideo = null;
    target.tv_score = null;
    target.tv_cover = null;
    target.tv_tab_volum = null;
    target.tv_tab_effect = null;
    target.tv_tab_move = null;
    target.volum_content = null;
    target.effect_content = null;
    target.ll_voice_move = null;
    target.tv_report = null;
    target.record_btn_upload = null;
  }
}
