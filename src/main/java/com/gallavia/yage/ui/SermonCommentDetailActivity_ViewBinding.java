/*
 * Binds SermonCommentDetailActivity's comment header, reply input, reply list and refresh layout
 * into eleven fields and routes clicks on four views to its onClick. The digg and more icons are
 * both fields and click targets, found once and then cast; the reply_parent_ll and userinfo_ll
 * views only take clicks. unbind clears the fields, removes the four listeners and calls the base
 * unbind, and throws if the binding was already cleared.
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

/**
 * Binds the views and click handlers of SermonCommentDetailActivity; unbind clears them.
 */
public class SermonCommentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonCommentDetailActivity target;

  /**
   * References used only by unbind; for the two icons they are the same objects as target.diggIv
   * and target.moreIv.
   */
  private View diggIvView;

  private View moreIvView;

  private View replyParentLlView;

  private View userinfoLlView;

  /**
   * Searches the whole window from its decor view.
   */
  @UiThread
  public SermonCommentDetailActivity_ViewBinding(SermonCommentDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SermonCommentDetailActivity_ViewBinding(final SermonCommentDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup feeds both the field and the listener; castView throws if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.digg_iv, "field 'diggIv' and method 'onClick'");
    target.diggIv = Utils.castView(view, R.id.digg_iv, "field 'diggIv'", ImageView.class);
    diggIvView = view;
    // Debouncing drops repeated taps until the listener re-enables itself on the main thread, so a
    // fast double tap on the icon reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.diggCountTv = Utils.findRequiredViewAsType(source, R.id.digg_count_tv, "field 'diggCountTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'createTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    moreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    // Bound with the TextView type; a view of a subclass such as EditText also passes this check.
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // These two views have no activity field, only a listener.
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
    SermonCommentDetailActivity target = this.target;
    // Clearing twice throws here rather than failing on the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diggIv = null;
    target.diggCountTv = null;
    target.userIconIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.moreIv = null;
    target.contentTv = null;
    target.commentCountTv = null;
    target.roomMessageInput = null;
    target.mainRv = null;
    target.refreshLayout = null;

    // The listeners hold the activity, so they are removed from the views before the references
    // go.
    diggIvView.setOnClickListener(null);
    diggIvView = null;
    moreIvView.setOnClickListener(null);
    moreIvView = null;
    replyParentLlView.setOnClickListener(null);
    replyParentLlView = null;
    userinfoLlView.setOnClickListener(null);
    userinfoLlView = null;

    super.unbind();
  }
}
