/*
 * Binds SongPlayListDialog's list, clear button and play-mode icon and text, and sends the clear,
 * add, download and play-mode controls to the dialog's single onClick. The four clickable views
 * are held in fields so unbind can strip their listeners after it nulls the dialog's fields. No
 * base class is involved, so everything bound here is undone here.
 */
package com.gallavia.yage.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongPlayListDialog_ViewBinding implements Unbinder {
  private SongPlayListDialog target;

  private View dialogClearBtnView;

  private View dialogAddBtnView;

  private View dialogDownloadBtnView;

  private View dialogPlayModeLlView;

  @UiThread
  public SongPlayListDialog_ViewBinding(final SongPlayListDialog target, View source) {
    this.target = target;

    View view;
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.dialog_main_rv, "field 'mainRv'", RecyclerView.class);
    // The clear button is both a field and a click target, so it is found once as a plain View and
    // then cast to ImageButton, and castView throws if the layout holds another view type at that
    // ID.
    view = Utils.findRequiredView(source, R.id.dialog_clear_btn, "field 'clearBtn' and method 'onClick'");
    target.clearBtn = Utils.castView(view, R.id.dialog_clear_btn, "field 'clearBtn'", ImageButton.class);
    dialogClearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The play-mode icon and text are fields only, and clicks for the play mode come through the
    // dialog_play_mode_ll view bound below.
    target.playModeIconIv = Utils.findRequiredViewAsType(source, R.id.play_mode_icon_iv, "field 'playModeIconIv'", ImageView.class);
    target.playModeTxtTv = Utils.findRequiredViewAsType(source, R.id.play_mode_txt_tv, "field 'playModeTxtTv'", TextView.class);
    // The add and download buttons are click-only: the dialog gets no field for them, only the
    // shared onClick with the pressed view.
    view = Utils.findRequiredView(source, R.id.dialog_add_btn, "method 'onClick'");
    dialogAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_download_btn, "method 'onClick'");
    dialogDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_play_mode_ll, "method 'onClick'");
    dialogPlayModeLlView = view;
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
    SongPlayListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.clearBtn = null;
    target.playModeIconIv = null;
    target.playModeTxtTv = null;

    // Clearing each listener drops the anonymous class that holds the dialog, so the views stop
    // referring to it.
    dialogClearBtnView.setOnClickListener(null);
    dialogClearBtnView = null;
    dialogAddBtnView.setOnClickListener(null);
    dialogAddBtnView = null;
    dialogDownloadBtnView.setOnClickListener(null);
    dialogDownloadBtnView = null;
    dialogPlayModeLlView.setOnClickListener(null);
    dialogPlayModeLlView = null;
  }
}
