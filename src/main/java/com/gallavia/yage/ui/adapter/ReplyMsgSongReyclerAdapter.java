/*
 * Shows a list of KSongComment replies in a RecyclerView, one inflated item_msg_song_reply row per
 * element. onCreateViewHolder inflates a row and wraps it in a ContentViewHolder, whose fields
 * ButterKnife fills. onBindViewHolder then pushes one comment's user, time, content, original
 * comment, song name and reply state into those views. It also wires three clicks to the optional
 * OnClickListener. The adapter keeps the caller's list by reference, so callers change that list
 * and then use notifyItemChange or the standard notify methods to refresh rows.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.List;

public class ReplyMsgSongReyclerAdapter extends RecyclerView.Adapter<ReplyMsgSongReyclerAdapter.ContentViewHolder> {

    /**
     * May stay null. Every click handler checks it before forwarding, so clicks without a listener
     * do nothing.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each callback receives the KSongComment bound to the row that was tapped, captured at bind
     * time.
     */
    public interface OnClickListener {
        void onReplyClick(KSongComment song);
        void onHeadClick(KSongComment song);
        void onFowardSongClick(KSongComment song);
    }

    /**
     * Same list object the caller passed in, not a copy. It may be null, in which case
     * getItemCount reports 0 rows.
     */
    private List<KSongComment> data;

    public ReplyMsgSongReyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_song_reply, parent, false);
        return new ContentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        // A null element skips the whole body, so a recycled holder keeps the views and listeners
        // of whatever comment it showed last.
        final KSongComment weiBo = data.get(position);
        if (weiBo != null) {
            holder.forwardContentTv.setVisibility(View.GONE);
            // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to
            // the minimum size first or the icon would not appear.
            Drawable nav_up = holder.context.getResources().getDrawable(R.drawable.message_com_me_huifu_def_icon);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.hadReplyTv.setCompoundDrawables(nav_up, null, null, null);
            holder.addTimeTv.setText(TimeUtil.converTime(weiBo.getTs()));
            //评论人名字
            if (weiBo.getUser() != null)
                holder.userNameTv.setText(weiBo.getUser().getNickname());
            //评论人头像
            if (weiBo.getUser() != null) {
                // The avatar loads through the context from ContextHolder, while the tag icon
                // below uses the holder's context. Both use GlideUtil's default request options.
                GlideApp.with(ContextHolder.get().getContext()).load(weiBo.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userHeadIv);
                // The tag icon is shown only when the user's auth string is non-empty. Otherwise
                // it is hidden so a recycled row does not keep another user's tag.
                if (!TextUtils.isEmpty(weiBo.getUser().getAuth())) {
                    holder.userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(holder.context).load(weiBo.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
                } else {
                    holder.userSermonTagIv.setVisibility(View.GONE);
                }
            } else {
                // With no user, the name, the avatar request and the tag are all reset, because
                // the holder may still carry a previous row's user.
                holder.userNameTv.setText("");
                GlideApp.with(ContextHolder.get().getContext()).clear(holder.userHeadIv);
                holder.userSermonTagIv.setVisibility(View.GONE);
            }

            //评论内容
            holder.contentTv.setText(weiBo.getContent());
            // The reply flag is read from preferences under "r_" plus the comment's tid; for
            // example, tid 42 reads key "r_42". A missing key counts as not replied.
            boolean isReply = PreferencesUtils.loadPrefBoolean(holder.context, "r_" + weiBo.getTid(), false);
            if (isReply) {
                Drawable nav_up2 = holder.context.getResources().getDrawable(R.drawable.message_com_me_huifu_select_icon);
                // The selected icon is sized with the default icon's minimum width and height, so
                // both reply states use the same box.
                nav_up2.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.hadReplyTv.setCompoundDrawables(nav_up2, null, null, null);
                holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(R.color.msg_selected));
            } else {//否则就是没有回复
                Drawable nav_up1 = holder.context.getResources().getDrawable(R.drawable.message_com_me_huifu_def_icon);
                nav_up1.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.hadReplyTv.setCompoundDrawables(nav_up1, null, null, null);
                holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(R.color.msg_normal));
            }
            holder.forwardContentTv.setVisibility(View.VISIBLE);// 原评论内容
            // A missing totopic shows the deleted notice. If totopic exists but its content is
            // null, the text is cleared.
            if (weiBo.getTotopic() == null) {
                holder.forwardContentTv.setText("原评论已删除~");
            } else if (weiBo.getTotopic() != null && weiBo.getTotopic().getContent() != null) {
                // Content from totopic is passed through getCommentContent, which prefixes it when
                // the comment's type is non-empty.
                holder.forwardContentTv.setText(getCommentContent(weiBo.getType(), weiBo.getTotopic().getContent()));
            } else {
                holder.forwardContentTv.setText("");
            }
            // The song name is only written when a song exists. With no song, the view keeps the
            // text it already had.
            if (weiBo.getSong() != null) {
                holder.forwardSongNameTv.setText("评论给《" + weiBo.getSong().getName() + "》");
            }
            // Listeners are set again on every bind, so each handler refers to the weiBo of the
            // current position and not to an earlier comment shown in this holder.
            holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onHeadClick(weiBo);
                }
            });
            holder.forwardSongNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onFowardSongClick(weiBo);
                }
            });

            holder.hadReplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onReplyClick(weiBo);
                }
            });
        }
    }

    /**
     * Returns the element at index size minus 1, or null when the list is null or empty. For
     * example, with 3 comments it returns data.get(2).
     */
    public KSongComment getLastItem() {
        if (data != null && data.size() > 0)
            return data.get(data.size() - 1);
        return null;
    }

    /**
     * Scans the whole list and calls notifyItemChanged for each index whose tid equals topic's, so
     * two matching entries both refresh. topic must not be null, and no element may be null when
     * the list is non-empty.
     */
    public void notifyItemChange(KSongComment topic) {
        if (data != null && data.size() > 0) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                KSongComment item = data.get(i);
                if (item.getTid() == topic.getTid()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Holds the row's views and the context they were inflated with. Inner, non-static class, so
     * each holder keeps a reference to its adapter.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.forwarded_weibo_song_name)
        TextView forwardSongNameTv;
        @BindView(R.id.forwarded_weibo_content)
        TextView forwardContentTv;
        @BindView(R.id.weibo_user_head)
        ImageView userHeadIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.weibo_user_name)
        TextView userNameTv;

        @BindView(R.id.weibo_had_reply)
        TextView hadReplyTv;
        @BindView(R.id.weibo_add_time)
        TextView addTimeTv;
        @BindView(R.id.weibo_content)
        TextView contentTv;
        /**
         * The parent's context, used for resources, preferences and Glide during binding.
         */
        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the @BindView fields through the matching _ViewBinding class. It must run
            // after super so that itemView is set.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so RecyclerView never calls onBindViewHolder against it.
        return data != null ? data.size() : 0;
    }


    /**
     * An empty or null type returns real_content unchanged. Any non-empty type prefixes a fixed
     * label; for example, type "1" and content "hi" give "我: hi".
     */
    private String getCommentContent(String type, String real_content) {
        if (!TextUtils.isEmpty(type)) {
            real_content = new StringBuilder().append("我: ").append(real_content).append("").toString();
        }
        return real_content;
    }


}
