/*
 * Looks up each view of an ad row by resource id inside the inflated row and stores it in the
 * matching field of an AdViewHolder, then clears those fields again in unbind. Binding happens
 * once in the constructor; unbind may run only once, since a second call finds the target already
 * cleared and throws.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class AlbumSongListRecyclerAdapter$AdViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private AlbumSongListRecyclerAdapter.AdViewHolder target;

  @UiThread
  public AlbumSongListRecyclerAdapter$AdViewHolder_ViewBinding(AlbumSongListRecyclerAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails at bind time if the row layout lacks the id or the view has
    // another type, and the quoted field name labels that error instead of leaving a null field to
    // fail later.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.item_ad_cover_layout, "field 'adContainer'", NativeAdContainer.class);
    target.adClickView = Utils.findRequiredView(source, R.id.item_ad_clickview, "field 'adClickView'");
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'adImageView'", ImageView.class);
    target.adTypeTv = Utils.findRequiredViewAsType(source, R.id.item_ad_type_tv, "field 'adTypeTv'", TextView.class);
    target.adDescTv = Utils.findRequiredViewAsType(source, R.id.item_ad_desc_tv, "field 'adDescTv'", TextView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSongListRecyclerAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the null check above.
    this.target = null;

    target.adContainer = null;
    target.adClickView = null;
    target.indexTv = null;
    target.titleTv = null;
    target.adImageView = null;
    target.adTypeTv = null;
    target.adDescTv = null;
    target.closeIv = null;
  }
}
