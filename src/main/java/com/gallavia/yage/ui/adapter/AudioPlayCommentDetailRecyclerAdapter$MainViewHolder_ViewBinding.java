/*
 * Fills a comment row's MainViewHolder with eight views found by id: the container, avatar, tag
 * icon, user name, time, content, reply marker and reply target name. Each lookup throws if the id
 * is missing or the view is of another class. unbind nulls all eight fields plus target, and
 * throws on a second call.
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

public class AudioPlayCommentDetailRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AudioPlayCommentDetailRecyclerAdapter$MainViewHolder_ViewBinding(
      AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // containerLL receives the row-wide long press set by the adapter, so it is bound like the
    // other views.
    target.containerLL = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'containerLL'", LinearLayout.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    target.replyCenterTv = Utils.findRequiredViewAsType(source, R.id.item_reply_center_tv, "field 'replyCenterTv'", TextView.class);
    target.toUserNameTv = Utils.findRequiredViewAsType(source, R.id.item_to_user_name_tv, "field 'toUserNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets a repeated unbind be caught by the null check above.
    this.target = null;

    target.containerLL = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.contentTv = null;
    target.replyCenterTv = null;
    target.toUserNameTv = null;
  }
}
