package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of SermonRecordEditActivity; unbind clears them.
 */
public class SermonRecordEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonRecordEditActivity target;

  private View saveLocalBtnView;

  private View iconBtnIvView;

  private View uploadBtnView;

  private View albumParentLlView;

  @UiThread
  public SermonRecordEditActivity_ViewBinding(SermonRecordEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SermonRecordEditActivity_ViewBinding(final SermonRecordEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.descContentEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descContentEt'", EditText.class);
    target.iconBgIv = Utils.findRequiredViewAsType(source, R.id.icon_bg_iv, "field 'iconBgIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_local_btn, "field 'saveLocalBtn' and method 'onClick'");
    target.saveLocalBtn = Utils.castView(view, R.id.save_local_btn, "field 'saveLocalBtn'", Button.class);
    saveLocalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_btn_iv, "method 'onClick'");
    iconBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_btn, "method 'onClick'");
    uploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_parent_ll, "method 'onClick'");
    albumParentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SermonRecordEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.descContentEt = null;
    target.iconBgIv = null;
    target.albumNameTv = null;
    target.saveLocalBtn = null;

    saveLocalBtnView.setOnClickListener(null);
    saveLocalBtnView = null;
    iconBtnIvView.setOnClickListener(null);
    iconBtnIvView = null;
    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;
    albumParentLlView.setOnClickListener(null);
    albumParentLlView = null;

    super.unbind();
  }
}
