/*
 * Connects the avatar, badge, nickname and id views of a search-result user row to the fields of
 * SearchUserListRecyclerAdapter.ContentViewHolder. The constructor looks each one up by id in the
 * row's view, and unbind clears them again.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SearchUserListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SearchUserListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public SearchUserListRecyclerAdapter$ContentViewHolder_ViewBinding(SearchUserListRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view is not of the requested type.
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.userIdTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'userIdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserListRecyclerAdapter.ContentViewHolder target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.userIdTv = null;
  }
}
