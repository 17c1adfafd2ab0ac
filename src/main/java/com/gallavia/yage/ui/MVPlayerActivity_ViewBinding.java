/*
 * Binds MVPlayerActivity's header and ad panel views into its fields and routes clicks on the back
 * arrow, the ad time label and the download button to its onClick. The back arrow and the ad time
 * label are both fields and click targets, so each is looked up once and then cast. unbind nulls
 * the ten fields, removes the three listeners and then lets the base binding clear its part, and
 * throws if run twice.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Binds the views and click handlers of MVPlayerActivity; unbind clears them.
 */
public class MVPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MVPlayerActivity target;

  private View backIvView;

  /**
   * Same view object as target.adTime, kept here so unbind can still reach it after that field is
   * nulled.
   */
  private View adTimeView;

  private View downloadBtnView;

  @UiThread
  public MVPlayerActivity_ViewBinding(MVPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MVPlayerActivity_ViewBinding(final MVPlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; castView throws if the view is not
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
    target.adContent = Utils.findRequiredViewAsType(source, R.id.ad_content, "field 'adContent'", ViewGroup.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad_image_view, "field 'adImageView'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.adAction = Utils.findRequiredViewAsType(source, R.id.ad_action_tv, "field 'adAction'", TextView.class);
    // As with the back arrow, the ad time label gets both its field and its listener from this
    // single lookup.
    view = Utils.findRequiredView(source, R.id.ad_time_tv, "field 'adTime' and method 'onClick'");
    target.adTime = Utils.castView(view, R.id.ad_time_tv, "field 'adTime'", TextView.class);
    adTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no type check, unlike the other ad views.
    target.nativeAdClickView = Utils.findRequiredView(source, R.id.native_ad_clickview, "field 'nativeAdClickView'");
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.cover_native_ad_container, "field 'nativeAdContainer'", NativeAdContainer.class);
    // The download button has no field in the activity, only this listener.
    view = Utils.findRequiredView(source, R.id.download_btn, "method 'onClick'");
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MVPlayerActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.adLayout = null;
    target.adContent = null;
    target.adImageView = null;
    target.adTitle = null;
    target.adAction = null;
    target.adTime = null;
    target.nativeAdClickView = null;
    target.nativeAdContainer = null;

    // Listeners are dropped after the fields, using the views kept in this binding.
    backIvView.setOnClickListener(null);
    backIvView = null;
    adTimeView.setOnClickListener(null);
    adTimeView = null;
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;

    super.unbind();
  }
}
