/*
 * Connects the seven views of a topic row to the holder's fields when constructed, looking each
 * one up by id in the row view. unbind nulls the same fields and the stored holder. Every lookup
 * is required, so a row layout missing any of these ids fails at construction rather than later
 * when a field is used.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class TopicAlbumManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public TopicAlbumManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding(TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.sortIv = Utils.findRequiredViewAsType(source, R.id.item_sort_iv, "field 'sortIv'", ImageView.class);
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
    target.parentLL = Utils.findRequiredViewAsType(source, R.id.item_parent_ll, "field 'parentLL'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.editIv = Utils.findRequiredViewAsType(source, R.id.item_edit_iv, "field 'editIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder target = this.target;
    // unbind can run only once per binding: the stored target is nulled right after this check, so
    // a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row views.
    target.songNameTv = null;
    target.singerTv = null;
    target.sortIv = null;
    target.selectRb = null;
    target.parentLL = null;
    target.iconIv = null;
    target.editIv = null;
  }
}
