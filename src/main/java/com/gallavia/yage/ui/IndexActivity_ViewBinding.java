/*
 * Fills three view fields of IndexActivity and keeps one clickable row, ad_time_ll, in a private
 * field. That row is the only view whose listener unbind must detach.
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
 * Binds the splash ad views of IndexActivity and sends taps on the countdown to its onClick.
 */
public class IndexActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IndexActivity target;

  private View adTimeLlView;

  @UiThread
  public IndexActivity_ViewBinding(IndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listener captures it.
   */
  @UiThread
  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.adParentLL = Utils.findRequiredViewAsType(source, R.id.ad_parent_ll, "field 'adParentLL'", LinearLayout.class);
    // The countdown text and the tappable row are separate views, and only the row, ad_time_ll,
    // carries the listener.
    target.adTime = Utils.findRequiredViewAsType(source, R.id.ad_time_tv, "field 'adTime'", TextView.class);
    target.firstLogoIv = Utils.findRequiredViewAsType(source, R.id.first_logo_iv, "field 'firstLogoIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ad_time_ll, "method 'onClick'");
    adTimeLlView = view;
    // Debounced, so a rapid double tap on the countdown reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adParentLL = null;
    target.adTime = null;
    target.firstLogoIv = null;

    // Detaching the listener drops its reference to the activity before the row field is cleared.
    adTimeLlView.setOnClickListener(null);
    adTimeLlView = null;

    super.unbind();
  }
}
