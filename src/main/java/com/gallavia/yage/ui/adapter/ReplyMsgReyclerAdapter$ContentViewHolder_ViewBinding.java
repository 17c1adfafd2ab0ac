/*
 * Finds the eight child views of a reply-message row holder under a root view, and nulls them all
 * in unbind, which may run only once. They cover the avatar, an author badge, the name, the reply
 * action, the time, the comment text, the quoted text and the topic line.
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

public class ReplyMsgReyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private ReplyMsgReyclerAdapter.ContentViewHolder target;

  @UiThread
  public ReplyMsgReyclerAdapter$ContentViewHolder_ViewBinding(ReplyMsgReyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws on a missing id or a view of another type, naming the field in the
    // message. The row layout must therefore contain all eight ids.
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
    ReplyMsgReyclerAdapter.ContentViewHolder target = this.target;
    // Reached on a repeated unbind, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
