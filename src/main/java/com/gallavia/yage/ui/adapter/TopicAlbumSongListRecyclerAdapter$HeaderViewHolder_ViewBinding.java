/*
 * Fills a HeaderViewHolder's fourteen view fields by searching the inflated header layout for each
 * id, and clears all of them on unbind so the holder no longer refers to those views. The
 * constructor and unbind both run against the same single target, and unbind is single-use.
 * Thirteen lookups cast to ImageView, TextView or LinearLayout, while infoParentV is taken as a
 * plain View.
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

public class TopicAlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumSongListRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public TopicAlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      TopicAlbumSongListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the header layout must contain all fourteen ids.
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumDescTv = Utils.findRequiredViewAsType(source, R.id.album_desc_tv, "field 'albumDescTv'", TextView.class);
    target.albumPlayBtnTv = Utils.findRequiredViewAsType(source, R.id.play_btn_tv, "field 'albumPlayBtnTv'", TextView.class);
    target.addSermonIv = Utils.findRequiredViewAsType(source, R.id.add_sermon_iv, "field 'addSermonIv'", ImageView.class);
    target.managerSongIv = Utils.findRequiredViewAsType(source, R.id.manager_song_iv, "field 'managerSongIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllBtnLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_btn_ll, "field 'playAllBtnLL'", LinearLayout.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.albumDescLL = Utils.findRequiredViewAsType(source, R.id.album_desc_ll, "field 'albumDescLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    target.singerIconIv = Utils.findRequiredViewAsType(source, R.id.singer_icon_iv, "field 'singerIconIv'", ImageView.class);
    // findRequiredView applies no cast, so this id may belong to a view of any type.
    target.infoParentV = Utils.findRequiredView(source, R.id.info_parent_v, "field 'infoParentV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAlbumSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    // Nulling the target before the fields makes a second unbind throw instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must match the constructor's assignments one for one, or a view reference set
    // there would survive unbind.
    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumDescTv = null;
    target.albumPlayBtnTv = null;
    target.addSermonIv = null;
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
