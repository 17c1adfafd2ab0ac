/*
 * Connects one row holder of the friend list to its inflated row. The constructor looks up six
 * views by resource id and stores them in the holder's fields, with the user area going into
 * itemUserInfoLL. unbind later sets those fields back to null, so each binding instance may be
 * unbound only once.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class MainSermonPagerFriendRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Remembers which holder to clear in unbind. Null means the binding is already released.
   */
  private MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MainSermonPagerFriendRecyclerAdapter$MainRecommendViewHolder_ViewBinding(
      MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type. The
    // quoted text names the failing field in that message.
    target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.itemUserInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'itemUserInfoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // A second unbind call throws here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields ensures a repeated call never reaches the holder again.
    this.target = null;

    target.videoIconIv = null;
    target.userIconIv = null;
    target.titleTv = null;
    target.albumNameTv = null;
    target.userNameTv = null;
    target.itemUserInfoLL = null;
  }
}
