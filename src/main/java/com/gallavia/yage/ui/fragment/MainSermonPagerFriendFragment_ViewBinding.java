/*
 * Binds seven views from the inflated layout to the fragment's fields by id, each one required and
 * checked for its type. unbind sets those fields and the held target to null, and a second unbind
 * throws.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSermonPagerFriendFragment_ViewBinding implements Unbinder {
  private MainSermonPagerFriendFragment target;

  @UiThread
  public MainSermonPagerFriendFragment_ViewBinding(MainSermonPagerFriendFragment target,
      View source) {
    this.target = target;

    // The lookup fails when the id is absent or the view is not of the given class, and the field
    // name is used in the error.
    target.stateTipTv = Utils.findRequiredViewAsType(source, R.id.state_tip_tv, "field 'stateTipTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
    target.headCodecRl = Utils.findRequiredViewAsType(source, R.id.head_codec_rl, "field 'headCodecRl'", RelativeLayout.class);
    target.codecSongnameTv = Utils.findRequiredViewAsType(source, R.id.codec_songname_tv, "field 'codecSongnameTv'", TextView.class);
    target.codecProcessTv = Utils.findRequiredViewAsType(source, R.id.codec_process_tv, "field 'codecProcessTv'", TextView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_layout_song, "field 'mHeadView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerFriendFragment target = this.target;
    // The target is null only after an earlier unbind, so a repeated call fails rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateTipTv = null;
    target.refreshLayout = null;
    target.mainRv = null;
    target.headCodecRl = null;
    target.codecSongnameTv = null;
    target.codecProcessTv = null;
    target.mHeadView = null;
  }
}
