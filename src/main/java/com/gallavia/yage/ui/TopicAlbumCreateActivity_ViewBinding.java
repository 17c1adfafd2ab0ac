package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of TopicAlbumCreateActivity; unbind clears them.
 */
public class TopicAlbumCreateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumCreateActivity target;

  private View iconBtnIvView;

  @UiThread
  public TopicAlbumCreateActivity_ViewBinding(TopicAlbumCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicAlbumCreateActivity_ViewBinding(final TopicAlbumCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.descEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descEt'", EditText.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_bg_iv, "field 'iconIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.icon_btn_iv, "method 'onClick'");
    iconBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicAlbumCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.descEt = null;
    target.iconIv = null;

    iconBtnIvView.setOnClickListener(null);
    iconBtnIvView = null;

    super.unbind();
  }
}
