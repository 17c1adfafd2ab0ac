package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of TopicAlbumDetialActivity; unbind clears them.
 */
public class TopicAlbumDetialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumDetialActivity target;

  @UiThread
  public TopicAlbumDetialActivity_ViewBinding(TopicAlbumDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicAlbumDetialActivity_ViewBinding(TopicAlbumDetialActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumDetialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    super.unbind();
  }
}
