/*
 * Looks up the seven views of one comment row by id in the given root and stores them in a
 * SermonCommentRecyclerAdapter.MainViewHolder. unbind nulls those fields again. Unlike the header
 * binding it attaches no click listeners; the adapter sets all of this row's listeners while
 * binding.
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
import com.gallavia.yage.vendor.emoji.EmojiTextView;

public class SermonCommentRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SermonCommentRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SermonCommentRecyclerAdapter$MainViewHolder_ViewBinding(
      SermonCommentRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes construction fail here, before the adapter
    // ever binds the row.
    target.mImgSex = Utils.findRequiredViewAsType(source, R.id.comment_sex, "field 'mImgSex'", ImageView.class);
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.comment_reply, "field 'btnReply'", ImageView.class);
    target.mImgPortrait = Utils.findRequiredViewAsType(source, R.id.comment_img_userphoto, "field 'mImgPortrait'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.comment_tv_name, "field 'mTvName'", TextView.class);
    target.mTvCommentTime = Utils.findRequiredViewAsType(source, R.id.comment_tv_time, "field 'mTvCommentTime'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.comment_tv_content, "field 'mTvContent'", EmojiTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonCommentRecyclerAdapter.MainViewHolder target = this.target;
    // Nulling target before the fields makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgSex = null;
    target.btnReply = null;
    target.mImgPortrait = null;
    target.userSermonTagIv = null;
    target.mTvName = null;
    target.mTvCommentTime = null;
    target.mTvContent = null;
  }
}
