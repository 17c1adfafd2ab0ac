/*
 * Binds the preview screen's six views (background, cover, sheet name, avatar, user name and
 * description) to the activity's fields, each as a required lookup, and clears them on unbind.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetPreviewActivity target;

  @UiThread
  public SongSheetPreviewActivity_ViewBinding(SongSheetPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongSheetPreviewActivity_ViewBinding(SongSheetPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    // These run after super, so the base binding has already processed the same source view.
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.songSheetIconIv = Utils.findRequiredViewAsType(source, R.id.song_sheet_icon_iv, "field 'songSheetIconIv'", ImageView.class);
    target.songSheetNameTv = Utils.findRequiredViewAsType(source, R.id.song_sheet_name_tv, "field 'songSheetNameTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.songSheetDescTv = Utils.findRequiredViewAsType(source, R.id.song_sheet_desc_tv, "field 'songSheetDescTv'", TextView.class);
  }

  /**
   * Single use: the target is dropped first so a second call throws, then each of the six fields
   * is nulled before the base unbind.
   */
  @Override
  public void unbind() {
    SongSheetPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgIv = null;
    target.songSheetIconIv = null;
    target.songSheetNameTv = null;
    target.userIconIv = null;
    target.userNameTv = null;
    target.songSheetDescTv = null;

    super.unbind();
  }
}
