/*
 * Finds the eight row views of a ReplyMsgSongReyclerAdapter.ContentViewHolder by resource id,
 * stores them in the holder's fields, and nulls those fields again on unbind. ButterKnife.bind in
 * the holder constructor reaches this class by its name. The constructor must run on the UI
 * thread. If any id is missing from the row, or names a view of another type,
 * findRequiredViewAsType throws. After unbind has cleared the target, a second unbind throws.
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

public class ReplyMsgSongReyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ReplyMsgSongReyclerAdapter.ContentViewHolder target;

  @UiThread
  public ReplyMsgSongReyclerAdapter$ContentViewHolder_ViewBinding(
      ReplyMsgSongReyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // The quoted field name is only used in the exception message when R.id.weibo_user_head is
    // absent or is not an ImageView.
    target.userHeadIv = Utils.findRequiredViewAsType(source, R.id.weibo_user_head, "field 'userHeadIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.weibo_user_name, "field 'userNameTv'", TextView.class);
    target.hadReplyTv = Utils.findRequiredViewAsType(source, R.id.weibo_had_reply, "field 'hadReplyTv'", TextView.class);
    target.addTimeTv = Utils.findRequiredViewAsType(source, R.id.weibo_add_time, "field 'addTimeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.weibo_content, "field 'contentTv'", TextView.class);
    target.forwardContentTv = Utils.findRequiredViewAsType(source, R.id.forwarded_weibo_content, "field 'forwardContentTv'", TextView.class);
    target.forwardSongNameTv = Utils.findRequiredViewAsType(source, R.id.forwarded_weibo_song_name, "field 'forwardSongNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyMsgSongReyclerAdapter.ContentViewHolder target = this.target;
    // The first unbind nulled target, so a second call fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views, so the holder no longer refers to a row that was torn
    // down.
    target.userHeadIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.hadReplyTv = null;
    target.addTimeTv = null;
    target.contentTv = null;
    target.forwardContentTv = null;
    target.forwardSongNameTv = null;
  }
}
