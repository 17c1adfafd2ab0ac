/*
 * Connects the views of the song sheet header to a HeaderViewHolder and later disconnects them.
 * The constructor looks up every header child by id and stores it in the matching holder field. It
 * casts each one to the field's declared widget type. unbind nulls those same fields and forgets
 * the holder. Its fields cover the cover images, the text labels, the play-all rows, the add and
 * manage buttons and the info area. The adapter's header binding reads them and attaches listeners
 * to them.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SongSheetSongListRecyclerAdapter.HeaderViewHolder target;

  /**
   * Runs on the UI thread; every lookup is required, so a missing id or a view of another type in
   * the header layout stops the binding with an error naming the quoted field.
   */
  @UiThread
  public SongSheetSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      SongSheetSongListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumDescTv = Utils.findRequiredViewAsType(source, R.id.album_desc_tv, "field 'albumDescTv'", TextView.class);
    target.addSongIv = Utils.findRequiredViewAsType(source, R.id.add_song_iv, "field 'addSongIv'", ImageView.class);
    target.managerSongIv = Utils.findRequiredViewAsType(source, R.id.manager_song_iv, "field 'managerSongIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllBtnLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_btn_ll, "field 'playAllBtnLL'", LinearLayout.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.albumDescLL = Utils.findRequiredViewAsType(source, R.id.album_desc_ll, "field 'albumDescLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    target.singerIconIv = Utils.findRequiredViewAsType(source, R.id.singer_icon_iv, "field 'singerIconIv'", ImageView.class);
    // infoParentV is declared as a plain View, so it uses the lookup without a type cast; any view
    // kind with that id is accepted.
    target.infoParentV = Utils.findRequiredView(source, R.id.info_parent_v, "field 'infoParentV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumDescTv = null;
    target.addSongIv = null;
    target.managerSongIv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.playAllBtnLL = null;
    target.playAllLL = null;
    target.albumDescLL = null;
    target.countTv = null;
    target.singerIconIv = null;
    target.infoParentV = null;
  }
}
