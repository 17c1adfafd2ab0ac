/*
 * Finds the comment screen's views under a root view and assigns them to AudioPlayCommentActivity
 * fields. It also wires three clickable views so that each click reaches the activity's single
 * onClick(View), which has to tell the views apart itself. The clicked views are kept in this
 * binding so unbind can detach their listeners. unbind then nulls the activity's fields and hands
 * over to the base binding last.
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

public class AudioPlayCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AudioPlayCommentActivity target;

  /**
   * These are kept only so unbind can remove the listeners; audio_info_ll and reply_parent_ll have
   * no activity field, so these are the only references to them.
   */
  private View playStateIvView;
  private View audioInfoLlView;
  private View replyParentLlView;

  @UiThread
  public AudioPlayCommentActivity_ViewBinding(AudioPlayCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioPlayCommentActivity_ViewBinding(final AudioPlayCommentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    // The view is fetched as a plain View first so one instance can be cast into playStateIv and
    // also receive the listener. A missing id or a wrong type throws IllegalStateException, using
    // the description string.
    view = Utils.findRequiredView(source, R.id.song_play_state_iv, "field 'playStateIv' and method 'onClick'");
    target.playStateIv = Utils.castView(view, R.id.song_play_state_iv, "field 'playStateIv'", ImageView.class);
    playStateIvView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.audioIconIv = Utils.findRequiredViewAsType(source, R.id.audio_icon_iv, "field 'audioIconIv'", ImageView.class);
    target.audioTitleTv = Utils.findRequiredViewAsType(source, R.id.audio_title_tv, "field 'audioTitleTv'", TextView.class);
    target.audioSingerTv = Utils.findRequiredViewAsType(source, R.id.audio_singer_tv, "field 'audioSingerTv'", TextView.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.audio_info_ll, "method 'onClick'");
    audioInfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
    replyParentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.playStateIv = null;
    target.audioIconIv = null;
    target.audioTitleTv = null;
    target.audioSingerTv = null;
    target.commentCountTv = null;
    target.mainRv = null;
    target.roomMessageInput = null;

    // Each listener holds the activity, so a view that outlives the screen would otherwise keep
    // the activity reachable.
    playStateIvView.setOnClickListener(null);
    playStateIvView = null;
    audioInfoLlView.setOnClickListener(null);
    audioInfoLlView = null;
    replyParentLlView.setOnClickListener(null);
    replyParentLlView = null;

    super.unbind();
  }
}
