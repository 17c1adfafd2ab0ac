/*
 * Finds the six views TopicAlbumPreviewActivity shows by id under a root view, checks each has the
 * declared type, and stores it in the activity's field; no click listeners are set. The
 * one-argument constructor uses the window's decor view as the root. unbind nulls the fields and
 * throws IllegalStateException if called a second time.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class TopicAlbumPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumPreviewActivity target;

  @UiThread
  public TopicAlbumPreviewActivity_ViewBinding(TopicAlbumPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicAlbumPreviewActivity_ViewBinding(TopicAlbumPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
    // naming the field in the message.
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.songSheetIconIv = Utils.findRequiredViewAsType(source, R.id.song_sheet_icon_iv, "field 'songSheetIconIv'", ImageView.class);
    target.songSheetNameTv = Utils.findRequiredViewAsType(source, R.id.song_sheet_name_tv, "field 'songSheetNameTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.songSheetDescTv = Utils.findRequiredViewAsType(source, R.id.song_sheet_desc_tv, "field 'songSheetDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumPreviewActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // twice.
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
