/*
 * Looks up LyricShareActivity's five views in a root view and stores them in its fields, and sends
 * clicks on the download button and the two share buttons to its onClick. The constructor runs the
 * base binding first, then fills the fields, then sets the listeners; unbind undoes this in the
 * same order and may run only once.
 */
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
 * Binds the views and click handlers of LyricShareActivity; unbind clears them.
 */
public class LyricShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private LyricShareActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity has no field for these buttons.
   */
  private View downloadBtnView;

  private View shareWeixinBtnView;

  private View shareWeixinWlBtnView;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the whole activity
   * layout.
   */
  @UiThread
  public LyricShareActivity_ViewBinding(LyricShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LyricShareActivity_ViewBinding(final LyricShareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.containerLL = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'containerLL'", LinearLayout.class);
    target.coverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'coverIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'subTitleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download_btn, "method 'onClick'");
    downloadBtnView = view;
    // The debouncing listener lets one click through and ignores further clicks until it
    // re-enables itself on the main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weixin_btn, "method 'onClick'");
    shareWeixinBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weixin_wl_btn, "method 'onClick'");
    shareWeixinWlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LyricShareActivity target = this.target;
    // A second unbind throws here instead of touching views already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLL = null;
    target.coverIv = null;
    target.titleTv = null;
    target.subTitleTv = null;
    target.contentTv = null;

    // Each listener holds the activity through the captured target, so it is removed before the
    // reference is dropped.
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    shareWeixinBtnView.setOnClickListener(null);
    shareWeixinBtnView = null;
    shareWeixinWlBtnView.setOnClickListener(null);
    shareWeixinWlBtnView = null;

    super.unbind();
  }
}
