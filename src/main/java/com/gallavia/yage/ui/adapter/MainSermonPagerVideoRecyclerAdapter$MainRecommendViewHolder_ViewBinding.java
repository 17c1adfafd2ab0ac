/*
 * Connects a MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder to the views of one
 * inflated item layout. The constructor looks up ten views by id and stores them in the holder's
 * fields. unbind later nulls those same fields so the holder stops referencing the views. The
 * constructor must run before unbind, and unbind may succeed only once.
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

public class MainSermonPagerVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MainSermonPagerVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.item_singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.albumTextTv = Utils.findRequiredViewAsType(source, R.id.album_text_tv, "field 'albumTextTv'", TextView.class);
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.cover_native_ad_container, "field 'nativeAdContainer'", NativeAdContainer.class);
    // Typed only as View, so any view class may sit at this id.
    target.nativeAdClickView = Utils.findRequiredView(source, R.id.native_ad_clickview, "field 'nativeAdClickView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoIconIv = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.titleTv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.timeTv = null;
    target.albumTextTv = null;
    target.nativeAdContainer = null;
    target.nativeAdClickView = null;
  }
}
