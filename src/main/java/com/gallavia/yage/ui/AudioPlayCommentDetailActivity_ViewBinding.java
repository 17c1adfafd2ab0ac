/*
 * Binds the comment-detail screen's views (user info, comment text, like controls and reply list)
 * onto AudioPlayCommentDetailActivity. Four views are wired to the activity's single
 * onClick(View): two of them are also assigned to fields, and two are only clicked. unbind
 * reverses this in a fixed order. It nulls the activity's fields, detaches and drops the four
 * listener views, then calls the base unbind. Construction throws as soon as any required id is
 * absent or has the wrong type, so the layout must contain every id listed here.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AudioPlayCommentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AudioPlayCommentDetailActivity target;

  /**
   * These are retained only for listener removal in unbind; replyParentLlView and userinfoLlView
   * are the sole references to their views, because the activity has no fields for them.
   */
  private View moreIvView;
  private View diggIvView;
  private View replyParentLlView;
  private View userinfoLlView;

  @UiThread
  public AudioPlayCommentDetailActivity_ViewBinding(AudioPlayCommentDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioPlayCommentDetailActivity_ViewBinding(final AudioPlayCommentDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'createTimeTv'", TextView.class);
    View view;
    // Lookup and cast are split so the same view becomes moreIv and also gets a listener. The
    // description string names both the field and the method, which helps a lookup failure point
    // at the right binding.
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    moreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // diggIv follows the same field-plus-click pattern; diggCountTv, bound next, gets no listener,
    // so any count update is left to the activity.
    view = Utils.findRequiredView(source, R.id.digg_iv, "field 'diggIv' and method 'onClick'");
    target.diggIv = Utils.castView(view, R.id.digg_iv, "field 'diggIv'", ImageView.class);
    diggIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.diggCountTv = Utils.findRequiredViewAsType(source, R.id.digg_count_tv, "field 'diggCountTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    // These last two views are bound for clicks only, so the activity reaches them solely through
    // the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
    replyParentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_ll, "method 'onClick'");
    userinfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayCommentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails the null check above instead of running
    // the teardown twice.
    this.target = null;

    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.moreIv = null;
    target.diggIv = null;
    target.diggCountTv = null;
    target.contentTv = null;
    target.refreshLayout = null;
    target.commentCountTv = null;
    target.mainRv = null;
    target.roomMessageInput = null;

    // Removing the listeners releases the captured activity from views that may outlive it; the
    // stored references are then dropped too.
    moreIvView.setOnClickListener(null);
    moreIvView = null;
    diggIvView.setOnClickListener(null);
    diggIvView = null;
    replyParentLlView.setOnClickListener(null);
    replyParentLlView = null;
    userinfoLlView.setOnClickListener(null);
    userinfoLlView = null;

    super.unbind();
  }
}
