/*
 * Binds the views of an EnjoyOwnWorksActivity to its fields after BaseActivity_ViewBinding has
 * done its own binding, and sends clicks on the upload view to the activity's onClick through a
 * DebouncingOnClickListener. unbind reverses this. It nulls the fields, detaches the click
 * listener and then hands off to the superclass. It can run only once per binding instance.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class EnjoyOwnWorksActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  private EnjoyOwnWorksActivity target;

  /**
   * Holds the upload view so that unbind can remove its click listener even after target.uploadBtn
   * has been nulled.
   */
  private View uploadBtnView;

  @UiThread
  public EnjoyOwnWorksActivity_ViewBinding(EnjoyOwnWorksActivity target) {
    // Uses the window's decor view as the root, so every required id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnjoyOwnWorksActivity_ViewBinding(final EnjoyOwnWorksActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_addvideo = Utils.findRequiredViewAsType(source, R.id.tv_addvideo, "field 'tv_addvideo'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    // The field tv_cover is filled from the view with id record_screenshot, not from an id named
    // tv_cover.
    target.tv_cover = Utils.findRequiredViewAsType(source, R.id.record_screenshot, "field 'tv_cover'", TextView.class);
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
    target.record_player_layout = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'record_player_layout'", RelativeLayout.class);
    target.musicControllerContainer = Utils.findRequiredViewAsType(source, R.id.playmusic_imgbtn_pauseorplay_layout, "field 'musicControllerContainer'", RelativeLayout.class);
    // findRequiredView fails when the id is absent; the description string names both the field
    // and the click method so that failure can be traced.
    view = Utils.findRequiredView(source, R.id.record_enjoy_btn_upload, "field 'uploadBtn' and method 'onClick'");
    target.uploadBtn = Utils.castView(view, R.id.record_enjoy_btn_upload, "field 'uploadBtn'", TextView.class);
    uploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EnjoyOwnWorksActivity target = this.target;
    // A second call to unbind fails fast here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_addvideo = null;
    target.tv_score = null;
    target.tv_cover = null;
    target.sv_container = null;
    target.record_player_layout = null;
    target.musicControllerContainer = null;
    target.uploadBtn = null;

    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;

    // The superclass is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
