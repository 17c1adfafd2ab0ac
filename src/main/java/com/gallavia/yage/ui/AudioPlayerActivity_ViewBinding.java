/*
 * Binds the full-screen audio player's views to AudioPlayerActivity: background, pager, progress
 * text and seek bar, transport and mode buttons, download indicator, pointer images and an ad
 * area. Thirteen views forward clicks through debouncing listeners to the activity's single
 * onClick(View), which must switch on the clicked view. Nine of them are also stored in activity
 * fields, and four are click-only. Each clickable view is also kept in a private field here so
 * unbind can detach its listener. unbind clears the activity's fields, then those listeners, then
 * defers to the base binding, and it throws if called twice.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MarqueTextView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class AudioPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AudioPlayerActivity target;

  /**
   * There is one field per clickable view, thirteen in all. They exist only so unbind can call
   * setOnClickListener(null) on exactly the views that were given listeners.
   */
  private View staveBtnView;
  private View mvBtnView;
  private View prePlayBtnView;
  private View playPauseBtnView;
  private View nextPlayBtnView;
  private View loopBtnView;
  private View singBtnView;
  private View songListBtnView;
  private View favoriteBtnView;
  private View messageBtnView;
  private View downloadRlView;
  private View songShareBtnView;
  private View closeIvBtnView;

  @UiThread
  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target) {
    // This looks up from the decor view, so it must be constructed after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioPlayerActivity_ViewBinding(final AudioPlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Plain bindings use findRequiredViewAsType, which looks up and casts in one step. The id
    // main_rl feeds the field mainLL as a RelativeLayout, so the layout's view must be a
    // RelativeLayout or construction throws.
    target.mainLL = Utils.findRequiredViewAsType(source, R.id.main_rl, "field 'mainLL'", RelativeLayout.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    View view;
    // For fields that also take clicks, the view is looked up uncast, cast into the field, saved
    // for unbind, then given its listener. The same four steps repeat for each button below.
    view = Utils.findRequiredView(source, R.id.song_stave_btn, "field 'staveBtn' and method 'onClick'");
    target.staveBtn = Utils.castView(view, R.id.song_stave_btn, "field 'staveBtn'", ImageButton.class);
    staveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_mv_btn, "field 'mvBtn' and method 'onClick'");
    target.mvBtn = Utils.castView(view, R.id.song_mv_btn, "field 'mvBtn'", ImageButton.class);
    mvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager, time texts and seek bar get no listeners here; any seek or page handling has to
    // be attached by the activity itself.
    target.playerVP = Utils.findRequiredViewAsType(source, R.id.player_vp, "field 'playerVP'", ViewPager.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.allTimeTv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'allTimeTv'", TextView.class);
    target.currentSeekBar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'currentSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.pre_play_btn, "field 'prePlayBtn' and method 'onClick'");
    target.prePlayBtn = Utils.castView(view, R.id.pre_play_btn, "field 'prePlayBtn'", AppCompatImageButton.class);
    prePlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_pause_btn, "field 'playPauseBtn' and method 'onClick'");
    target.playPauseBtn = Utils.castView(view, R.id.play_pause_btn, "field 'playPauseBtn'", AppCompatImageButton.class);
    playPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_play_btn, "field 'nextPlayBtn' and method 'onClick'");
    target.nextPlayBtn = Utils.castView(view, R.id.next_play_btn, "field 'nextPlayBtn'", AppCompatImageButton.class);
    nextPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The play_mode_btn id is stored in loopBtn, and the description string names loopBtn, so
    // errors report that field name.
    view = Utils.findRequiredView(source, R.id.play_mode_btn, "field 'loopBtn' and method 'onClick'");
    target.loopBtn = Utils.castView(view, R.id.play_mode_btn, "field 'loopBtn'", AppCompatImageButton.class);
    loopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sing_btn, "field 'singBtn' and method 'onClick'");
    target.singBtn = Utils.castView(view, R.id.sing_btn, "field 'singBtn'", AppCompatImageButton.class);
    singBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_list_btn, "field 'songListBtn' and method 'onClick'");
    target.songListBtn = Utils.castView(view, R.id.song_list_btn, "field 'songListBtn'", AppCompatImageButton.class);
    songListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // downloadIv and downloadProgressbar are display-only fields. Clicks for the download area
    // arrive through download_rl further down.
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, "field 'downloadIv'", ImageView.class);
    target.downloadProgressbar = Utils.findRequiredViewAsType(source, R.id.download_progressbar, "field 'downloadProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.play_favorite_btn, "field 'favoriteBtn' and method 'onClick'");
    target.favoriteBtn = Utils.castView(view, R.id.play_favorite_btn, "field 'favoriteBtn'", AppCompatImageButton.class);
    favoriteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pointer1Iv = Utils.findRequiredViewAsType(source, R.id.pointer1_iv, "field 'pointer1Iv'", ImageView.class);
    target.pointer2Iv = Utils.findRequiredViewAsType(source, R.id.pointer2_iv, "field 'pointer2Iv'", ImageView.class);
    // adTv must be a MarqueTextView and nativeAdContainer a NativeAdContainer, or the cast fails
    // at construction.
    target.adTv = Utils.findRequiredViewAsType(source, R.id.ad_tv, "field 'adTv'", MarqueTextView.class);
    target.adParentRl = Utils.findRequiredViewAsType(source, R.id.ad_parent_rl, "field 'adParentRl'", RelativeLayout.class);
    target.adIconIv = Utils.findRequiredViewAsType(source, R.id.ad_icon_iv, "field 'adIconIv'", ImageView.class);
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", NativeAdContainer.class);
    // findRequiredView is used without a cast because the field is a plain View, so any view type
    // at that id is accepted.
    target.nativeBannerClickView = Utils.findRequiredView(source, R.id.native_ad_banner_clickview, "field 'nativeBannerClickView'");
    // This and the next three views are bound for clicks only, with no activity field; onClick can
    // identify them only from the View it receives.
    view = Utils.findRequiredView(source, R.id.message_btn, "method 'onClick'");
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_rl, "method 'onClick'");
    downloadRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_share_btn, "method 'onClick'");
    songShareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv_btn, "method 'onClick'");
    closeIvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before any clearing, so a second unbind hits the IllegalStateException
    // rather than dereferencing listener views already set to null.
    this.target = null;

    // Nulling these fields lets the destroyed view tree be released even if the activity object
    // itself lives on.
    target.mainLL = null;
    target.bgIv = null;
    target.staveBtn = null;
    target.mvBtn = null;
    target.playerVP = null;
    target.currentTimeTv = null;
    target.allTimeTv = null;
    target.currentSeekBar = null;
    target.prePlayBtn = null;
    target.playPauseBtn = null;
    target.nextPlayBtn = null;
    target.loopBtn = null;
    target.singBtn = null;
    target.songListBtn = null;
    target.downloadIv = null;
    target.downloadProgressbar = null;
    target.favoriteBtn = null;
    target.pointer1Iv = null;
    target.pointer2Iv = null;
    target.adTv = null;
    target.adParentRl = null;
    target.adIconIv = null;
    target.nativeAdContainer = null;
    target.nativeBannerClickView = null;

    // All thirteen listener views are detached, matching the thirteen setOnClickListener calls in
    // the constructor. Skipping one would leave that view holding the captured activity.
    staveBtnView.setOnClickListener(null);
    staveBtnView = null;
    mvBtnView.setOnClickListener(null);
    mvBtnView = null;
    prePlayBtnView.setOnClickListener(null);
    prePlayBtnView = null;
    playPauseBtnView.setOnClickListener(null);
    playPauseBtnView = null;
    nextPlayBtnView.setOnClickListener(null);
    nextPlayBtnView = null;
    loopBtnView.setOnClickListener(null);
    loopBtnView = null;
    singBtnView.setOnClickListener(null);
    singBtnView = null;
    songListBtnView.setOnClickListener(null);
    songListBtnView = null;
    favoriteBtnView.setOnClickListener(null);
    favoriteBtnView = null;
    messageBtnView.setOnClickListener(null);
    messageBtnView = null;
    downloadRlView.setOnClickListener(null);
    downloadRlView = null;
    songShareBtnView.setOnClickListener(null);
    songShareBtnView = null;
    closeIvBtnView.setOnClickListener(null);
    closeIvBtnView = null;

    // The base binding is unbound last, after this class has finished with its own fields and
    // listeners.
    super.unbind();
  }
}
