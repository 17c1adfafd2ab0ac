/*
 * Connects the comment row holder's view fields to the views in an inflated item layout and later
 * releases them. The constructor looks up thirteen views by resource id under the source view and
 * stores each one in the matching holder field. unbind nulls those same fields and drops the
 * holder reference. So the expected order is one construction followed by at most one unbind,
 * because a second unbind throws.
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

public class AudioPlayCommentRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; unbind uses null here to detect that the
     * bindings were already released.
     */
    private AudioPlayCommentRecyclerAdapter.MainViewHolder target;

    @UiThread
    public AudioPlayCommentRecyclerAdapter$MainViewHolder_ViewBinding(AudioPlayCommentRecyclerAdapter.MainViewHolder target,
                                                                        View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent under source or the view is not of the
        // requested class. The quoted field description is used in that error message, so a layout
        // change surfaces here at row creation rather than later as a null.
        target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.item_userinfo_ll, "field 'userInfoLL'", LinearLayout.class);
        target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
        target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
        target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
        target.diggIv = Utils.findRequiredViewAsType(source, R.id.item_digg_iv, "field 'diggIv'", ImageView.class);
        target.diggCountTv = Utils.findRequiredViewAsType(source, R.id.item_digg_count_tv, "field 'diggCountTv'", TextView.class);
        target.moreIv = Utils.findRequiredViewAsType(source, R.id.item_more_iv, "field 'moreIv'", ImageView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
        target.reply1Tv = Utils.findRequiredViewAsType(source, R.id.item_reply1_tv, "field 'reply1Tv'", TextView.class);
        target.reply2Tv = Utils.findRequiredViewAsType(source, R.id.item_reply2_tv, "field 'reply2Tv'", TextView.class);
        target.replyMoreTv = Utils.findRequiredViewAsType(source, R.id.item_reply_more_tv, "field 'replyMoreTv'", TextView.class);
        // The field named replyParentTv is typed as a LinearLayout and bound to
        // item_reply_parent_ll, so it must stay a LinearLayout in both the holder and the layout.
        target.replyParentTv = Utils.findRequiredViewAsType(source, R.id.item_reply_parent_ll, "field 'replyParentTv'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioPlayCommentRecyclerAdapter.MainViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later unbind call fails at the check
        // above instead of nulling an already-released holder again.
        this.target = null;

        target.userInfoLL = null;
        target.userIconIv = null;
        target.userNameTv = null;
        target.createTimeTv = null;
        target.userSermonTagIv = null;
        target.diggIv = null;
        target.diggCountTv = null;
        target.moreIv = null;
        target.contentTv = null;
        target.reply1Tv = null;
        target.reply2Tv = null;
        target.replyMoreTv = null;
        target.replyParentTv = null;
    }
}
