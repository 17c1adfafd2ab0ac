/*
 * Butter Knife binding that finds the main_rv RecyclerView under the given root, assigns it to the
 * activity's mainRv and clears it again on unbind, leaving the other bindings to the base class.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetChannelSongSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetChannelSongSelectActivity target;

  @UiThread
  public SongSheetChannelSongSelectActivity_ViewBinding(SongSheetChannelSongSelectActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongSheetChannelSongSelectActivity_ViewBinding(SongSheetChannelSongSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SongSheetChannelSongSelectActivity target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    super.unbind();
  }
}
