/*
 * Binds the song-sheet list header. It fills five view fields of the header holder and routes
 * clicks from three views to the holder's single onClick. Those three clickable views are also
 * kept in this object so unbind can detach their listeners. unbind then drops every reference, and
 * it throws if called twice.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetListRecyclerAdapter$SongSheetListHeaderViewHolder_ViewBinding implements Unbinder {
  private SongSheetListRecyclerAdapter.SongSheetListHeaderViewHolder target;

  /**
   * Kept only so unbind can remove the listener set on this view; the same applies to the two View
   * fields below.
   */
  private View favoriteLLView;

  private View addSongSheetIvView;

  private View createSongsheetLlView;

  @UiThread
  public SongSheetListRecyclerAdapter$SongSheetListHeaderViewHolder_ViewBinding(
      final SongSheetListRecyclerAdapter.SongSheetListHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    // favorite_ll is both a bound field and a click target, so it is found once and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.favorite_ll, "field 'favoriteLL' and method 'onClick'");
    target.favoriteLL = Utils.castView(view, R.id.favorite_ll, "field 'favoriteLL'", LinearLayout.class);
    favoriteLLView = view;
    // ButterKnife's debouncing listener drops a click that arrives too soon after another, so a
    // quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.favoriteTitleTv = Utils.findRequiredViewAsType(source, R.id.favorite_title_tv, "field 'favoriteTitleTv'", TextView.class);
    target.favoriteDescTv = Utils.findRequiredViewAsType(source, R.id.favorite_desc_tv, "field 'favoriteDescTv'", TextView.class);
    target.favoriteDownloadIv = Utils.findRequiredViewAsType(source, R.id.favorite_download_iv, "field 'favoriteDownloadIv'", ImageView.class);
    // This view has no field in the holder; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.add_song_sheet_iv, "method 'onClick'");
    addSongSheetIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_songsheet_ll, "method 'onClick'");
    createSongsheetLlView = view;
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
    SongSheetListRecyclerAdapter.SongSheetListHeaderViewHolder target = this.target;
    // this.target is read and cleared first, so any later call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTv = null;
    target.favoriteLL = null;
    target.favoriteTitleTv = null;
    target.favoriteDescTv = null;
    target.favoriteDownloadIv = null;

    // Clearing the listeners stops the views from holding the anonymous handlers, which reference
    // the holder, after unbind.
    favoriteLLView.setOnClickListener(null);
    favoriteLLView = null;
    addSongSheetIvView.setOnClickListener(null);
    addSongSheetIvView = null;
    createSongsheetLlView.setOnClickListener(null);
    createSongsheetLlView = null;
  }
}
