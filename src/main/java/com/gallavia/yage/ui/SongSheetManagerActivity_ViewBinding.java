/*
 * Connects the manager screen's ten views to its fields and routes clicks on select-all, close,
 * download and delete to the activity's onClick. Every lookup is required, so a layout missing any
 * of these ids fails at bind time instead of leaving a null field. The four clickable views are
 * also kept here so unbind can detach their listeners, and unbind may run only once.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetManagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetManagerActivity target;

  /**
   * Clickable views are held only so unbind can remove the listeners set on them.
   */
  private View selectAllTvView;
  private View closeTvView;
  private View downloadLLView;
  private View deleteLLView;

  @UiThread
  public SongSheetManagerActivity_ViewBinding(SongSheetManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongSheetManagerActivity_ViewBinding(final SongSheetManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The view is found once and reused for both the cast into the field and the listener, so the
    // same instance gets both.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllTvView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, then forwards to the activity's
    // onClick, which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain field lookups, with no listener, for views the activity only reads or updates.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.download_ll, "field 'downloadLL' and method 'onClick'");
    target.downloadLL = Utils.castView(view, R.id.download_ll, "field 'downloadLL'", LinearLayout.class);
    downloadLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_ll, "field 'deleteLL' and method 'onClick'");
    target.deleteLL = Utils.castView(view, R.id.delete_ll, "field 'deleteLL'", LinearLayout.class);
    deleteLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadIconIv = Utils.findRequiredViewAsType(source, R.id.download_icon_iv, "field 'downloadIconIv'", ImageView.class);
    target.deleteIconIv = Utils.findRequiredViewAsType(source, R.id.delete_icon_iv, "field 'deleteIconIv'", ImageView.class);
    target.downloadTextTv = Utils.findRequiredViewAsType(source, R.id.download_text_tv, "field 'downloadTextTv'", TextView.class);
    target.deleteTextTv = Utils.findRequiredViewAsType(source, R.id.delete_text_tv, "field 'deleteTextTv'", TextView.class);
  }

  /**
   * Throws if the bindings are already cleared. Otherwise it drops the target first, nulls every
   * field, and detaches the four click listeners before the base unbind, so the views no longer
   * call back into the activity.
   */
  @Override
  public void unbind() {
    SongSheetManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.downloadLL = null;
    target.deleteLL = null;
    target.downloadIconIv = null;
    target.deleteIconIv = null;
    target.downloadTextTv = null;
    target.deleteTextTv = null;

    selectAllTvView.setOnClickListener(null);
    selectAllTvView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
    downloadLLView.setOnClickListener(null);
    downloadLLView = null;
    deleteLLView.setOnClickListener(null);
    deleteLLView = null;

    super.unbind();
  }
}
