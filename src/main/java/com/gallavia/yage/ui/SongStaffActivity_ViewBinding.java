package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of SongStaffActivity; unbind clears them.
 */
public class SongStaffActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongStaffActivity target;

  private View shareSaveBtnView;

  private View shareMomentBtnView;

  private View shareWechatBtnView;

  private View shareQzoneBtnView;

  private View shareQqBtnView;

  private View shareWeiboBtnView;

  @UiThread
  public SongStaffActivity_ViewBinding(SongStaffActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongStaffActivity_ViewBinding(final SongStaffActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.shareHeadIv = Utils.findRequiredViewAsType(source, R.id.share_head_iv, "field 'shareHeadIv'", ImageView.class);
    target.shareQrIv = Utils.findRequiredViewAsType(source, R.id.share_qr_iv, "field 'shareQrIv'", ImageView.class);
    target.mainIv = Utils.findRequiredViewAsType(source, R.id.main_iv, "field 'mainIv'", ImageView.class);
    target.loadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'loadingTv'", TextView.class);
    target.mainLL = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mainLL'", LinearLayout.class);
    target.shareParentLL = Utils.findRequiredViewAsType(source, R.id.share_parent_ll, "field 'shareParentLL'", LinearLayout.class);
    target.shareBottomLL = Utils.findRequiredViewAsType(source, R.id.share_bottom_ll, "field 'shareBottomLL'", LinearLayout.class);
    target.shareBtnParentLL = Utils.findRequiredViewAsType(source, R.id.share_btn_parent_ll, "field 'shareBtnParentLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share_save_btn, "method 'onClick'");
    shareSaveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moment_btn, "method 'onClick'");
    shareMomentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat_btn, "method 'onClick'");
    shareWechatBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qzone_btn, "method 'onClick'");
    shareQzoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq_btn, "method 'onClick'");
    shareQqBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo_btn, "method 'onClick'");
    shareWeiboBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongStaffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareHeadIv = null;
    target.shareQrIv = null;
    target.mainIv = null;
    target.loadingTv = null;
    target.mainLL = null;
    target.shareParentLL = null;
    target.shareBottomLL = null;
    target.shareBtnParentLL = null;

    shareSaveBtnView.setOnClickListener(null);
    shareSaveBtnView = null;
    shareMomentBtnView.setOnClickListener(null);
    shareMomentBtnView = null;
    shareWechatBtnView.setOnClickListener(null);
    shareWechatBtnView = null;
    shareQzoneBtnView.setOnClickListener(null);
    shareQzoneBtnView = null;
    shareQqBtnView.setOnClickListener(null);
    shareQqBtnView = null;
    shareWeiboBtnView.setOnClickListener(null);
    shareWeiboBtnView = null;

    super.unbind();
  }
}
