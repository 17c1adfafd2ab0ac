/*
 * Looks up each view the header holder needs inside the inflated header layout and stores it in
 * the holder's package-visible fields. It also routes taps on five of those views to the holder's
 * single onClick. All lookups run in the constructor, so a missing id or a wrong view class fails
 * there rather than at first use. The five clickable views are also kept in this object's own
 * fields so that unbind can detach their listeners later. unbind clears both those fields and the
 * holder's fields, and it may run only once.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongUploadedRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets this to null, which is also how a second unbind
   * call is detected.
   */
  private SongUploadedRecyclerAdapter.HeaderRecommendViewHolder target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored on the holder
   * as loginBtn.
   */
  private View loginBtnView;

  private View settingRlView;

  private View backIvView;

  private View accompanyDownloadBtnView;

  private View localBtnView;

  /**
   * Each Utils lookup throws if the id is absent from source or the view is not of the requested
   * class; the description strings only feed those error messages.
   */
  @UiThread
  public SongUploadedRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding(final SongUploadedRecyclerAdapter.HeaderRecommendViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
    // double tap reaches the holder's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // userInfoLL only gets a field here; the adapter sets its click listener on each bind instead.
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl, "field 'settingRL' and method 'onClick'");
    target.settingRL = Utils.castView(view, R.id.setting_rl, "field 'settingRL'", RelativeLayout.class);
    settingRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'nameTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'idTv'", TextView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
    target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'fansCountTv'", TextView.class);
    target.followerCountTv = Utils.findRequiredViewAsType(source, R.id.user_follower_count_tv, "field 'followerCountTv'", TextView.class);
    target.songCountTv = Utils.findRequiredViewAsType(source, R.id.song_count_tv, "field 'songCountTv'", TextView.class);
    target.userFollowerStatusTv = Utils.findRequiredViewAsType(source, R.id.user_follower_status_tv, "field 'userFollowerStatusTv'", TextView.class);
    target.supportTv = Utils.findRequiredViewAsType(source, R.id.support_tv, "field 'supportTv'", TextView.class);
    target.fansInfoRl = Utils.findRequiredViewAsType(source, R.id.fans_info_rl, "field 'fansInfoRl'", RelativeLayout.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    target.fansLL = Utils.findRequiredViewAsType(source, R.id.fans_ll, "field 'fansLL'", LinearLayout.class);
    target.followingLL = Utils.findRequiredViewAsType(source, R.id.following_ll, "field 'followingLL'", LinearLayout.class);
    target.localInfoLL = Utils.findRequiredViewAsType(source, R.id.local_info_ll, "field 'localInfoLL'", LinearLayout.class);
    target.fansTagIv = Utils.findRequiredViewAsType(source, R.id.fans_tag_iv, "field 'fansTagIv'", ImageView.class);
    target.emptyTipTv = Utils.findRequiredViewAsType(source, R.id.empty_tip_tv, "field 'emptyTipTv'", TextView.class);
    target.listTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'listTitleTv'", TextView.class);
    // These two buttons have no holder field; they are looked up only to attach the click
    // listener, so this object's field is the only reference to them.
    view = Utils.findRequiredView(source, R.id.accompany_download_btn, "method 'onClick'");
    accompanyDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_btn, "method 'onClick'");
    localBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SongUploadedRecyclerAdapter.HeaderRecommendViewHolder target = this.target;
    // The first call sets target to null, so any later call throws here instead of touching fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBtn = null;
    target.userInfoLL = null;
    target.backIv = null;
    target.settingRL = null;
    target.iconIv = null;
    target.nameTv = null;
    target.idTv = null;
    target.signTv = null;
    target.fansCountTv = null;
    target.followerCountTv = null;
    target.songCountTv = null;
    target.userFollowerStatusTv = null;
    target.supportTv = null;
    target.fansInfoRl = null;
    target.userSexIv = null;
    target.fansLL = null;
    target.followingLL = null;
    target.localInfoLL = null;
    target.fansTagIv = null;
    target.emptyTipTv = null;
    target.listTitleTv = null;

    // The anonymous listeners capture the holder, so they are removed from the views before the
    // references are dropped.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    settingRlView.setOnClickListener(null);
    settingRlView = null;
    accompanyDownloadBtnView.setOnClickListener(null);
    accompanyDownloadBtnView = null;
    localBtnView.setOnClickListener(null);
    localBtnView = null;
  }
}
