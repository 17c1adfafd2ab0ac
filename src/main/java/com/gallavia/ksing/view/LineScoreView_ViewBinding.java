/*
 * ButterKnife view binding for LineScoreView. The constructor looks up five views by id under the
 * source view and assigns them to the target's public fields; it fails if a view is missing or has
 * the wrong type. unbind clears those fields and can run only once.
 */
package com.gallavia.ksing.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.ksing.R;

public class LineScoreView_ViewBinding implements Unbinder {
  private LineScoreView target;

  @UiThread
  public LineScoreView_ViewBinding(LineScoreView target) {
    // LineScoreView is itself a View, so it serves as its own lookup root.
    this(target, target);
  }

  @UiThread
  public LineScoreView_ViewBinding(LineScoreView target, View source) {
    this.target = target;

    target.v_score_detail = Utils.findRequiredViewAsType(source, R.id.v_score_detail, "field 'v_score_detail'", RelativeLayout.class);
    target.full_lyric_view = Utils.findRequiredViewAsType(source, R.id.full_lyric_view, "field 'full_lyric_view'", LyricViewForScore.class);
    target.v_curr_sentence = Utils.findRequiredView(source, R.id.v_curr_sentence, "field 'v_curr_sentence'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_line_score = Utils.findRequiredViewAsType(source, R.id.tv_line_score, "field 'tv_line_score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineScoreView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_score_detail = null;
    target.full_lyric_view = null;
    target.v_curr_sentence = null;
    target.tv_time = null;
    target.tv_line_score = null;
  }
}
