/*
 * Renders a flat list of reply messages, one row per topic and no header, so adapter positions
 * equal list indices. onBindViewHolder fills each row from its topic: avatar, time, name and an
 * optional badge. It also sets a reply marker whose highlight comes from a per-topic boolean
 * preference. A quoted parent comment appears when the message answers another reply, and a line
 * names the root topic or shows fallback text. Taps on the avatar, topic line and reply marker go
 * to the optional listener. getLastItem and notifyItemChange let callers read the list's tail and
 * redraw rows for a given topic.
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
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.List;

public class ReplyMsgReyclerAdapter extends RecyclerView.Adapter <ReplyMsgReyclerAdapter.ContentViewHolder> {

    /**
     * Caller's list, held by reference and read per position. This adapter does not change it.
     */
    private List<KTopic> data;
    private OnClickListener onClickListener;

    public ReplyMsgReyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching lets the row keep the layout params of
        // its XML root.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibolist_v7, parent, false);
        return new ContentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {

        final KTopic weiBo = data.get(position);
        if (weiBo != null) {

            // Reset first because holders are reused. The quoted-text branch below decides the
            // final state.
            holder.forwardContentTv.setVisibility(View.GONE);

            // setCompoundDrawables draws nothing without bounds, so the default icon gets bounds
            // from its minimum size. The same bounds are reused for both icons set below.
            Drawable nav_up = holder.context.getResources().getDrawable(R.drawable.message_com_me_huifu_def_icon);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.hadReplyTv.setCompoundDrawables(nav_up, null, null, null);
            holder.addTimeTv.setText(TimeUtil.converTime(weiBo.getAddtime()));
            holder.userNameTv.setText(weiBo.getNickname());
            // The avatar loads through the app-wide context from ContextHolder, while the badge
            // below uses the holder's context.
            GlideApp.with(ContextHolder.get().getContext()).load(weiBo.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userHeadIv);
            // The badge shows only when auth equals one fixed label exactly. Any other or empty
            // value hides it, so a recycled row never keeps a stale badge.
            if (!TextUtils.isEmpty(weiBo.getAuth()) && weiBo.getAuth().equals("认证讲员")) {
                holder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(holder.context).load(weiBo.getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
            } else {
                holder.userSermonTagIv.setVisibility(View.GONE);
            }
            // Plain content is set first. The no-root-topic branch below may overwrite it with a
            // prefixed form.
            holder.contentTv.setText(weiBo.getContent());

            // A stored true under the key r_ plus the topic's tid switches the marker to the
            // selected icon and color. With no stored value the default false gives the normal
            // look.
            if (PreferencesUtils.loadPrefBoolean(holder.context, "r_" + weiBo.getTid(), false)) {
                Drawable dr = holder.context.getResources().getDrawable(R.drawable.message_com_me_huifu_select_icon);
                dr.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.hadReplyTv.setCompoundDrawables(dr, null, null, null);
                holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(R.color.msg_selected));
            } else {
                Drawable dr = holder.context.getResources().getDrawable(R.drawable.message_com_me_huifu_def_icon);
                dr.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.hadReplyTv.setCompoundDrawables(dr, null, null, null);
                holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(R.color.msg_normal));
            }

            boolean isReplyReply = false;
            // When totid differs from roottid the message answers another reply, so the replied-to
            // comment is shown. For example, totid 7 with roottid 3 shows it, and 3 with 3 hides
            // it.
            if (!(weiBo.getTotid() == weiBo.getRoottid())) {
                isReplyReply = true;
                holder.forwardContentTv.setVisibility(View.VISIBLE);

                // A missing or deleted parent shows a fixed notice. Otherwise the parent's content
                // gets the prefix chosen by this message's type, and null content shows empty
                // text.
                if(weiBo.getTo_topics() == null || weiBo.getTo_topics().isDeleted()) {
                    holder.forwardContentTv.setText("原评论已删除~");
                } else if(weiBo.getTo_topics() != null && weiBo.getTo_topics().getContent() != null) {
                    holder.forwardContentTv.setText(getCommentContent(weiBo.getType(), weiBo.getTo_topics().getContent()));
                } else {
                    holder.forwardContentTv.setText("");
                }
            } else {
                holder.forwardContentTv.setVisibility(View.GONE);
            }

            // With a root topic the line names it. Without one, the content may get a reply prefix
            // and the line shows a fallback.
            if (weiBo.getRoot_topic() != null) {
                holder.forwardSongNameTv.setText("评论给《" + weiBo.getRoot_topic().getkTopicContent().getName() + "》");
            } else {
                if (!isReplyReply) {
                    // When touid equals the logged-in session's uid, the content gets a to-me
                    // prefix. Otherwise it names the nickname and uses the topic content's real
                    // text.
                    if(SessionUtil.getSession(holder.context) != null && weiBo.getTouid() != null && weiBo.getTouid().equals(SessionUtil.getSession(holder.context).getUid())) {
                        holder.contentTv.setText("回复我: " + weiBo.getContent());
                    } else {
                        holder.contentTv.setText("回复" + weiBo.getNickname() + ": " + weiBo.getkTopicContent().getReal());
                    }
                }

                // One fixed roottid value picks its own fallback text. Any other value shows the
                // song_have_delete string.
                if ("19960561".equals(weiBo.getRoottid())) {
                    holder.forwardSongNameTv.setText("来自于意见反馈");
                } else {
                    holder.forwardSongNameTv.setText(R.string.song_have_delete);
                }
            }

            // Listeners are set on every bind so a reused holder points at this row's topic. Each
            // listener reads onClickListener at tap time.
            holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onHeadClick(weiBo);
                    }
                }
            });

            holder.forwardSongNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onFowardSongClick(weiBo);
                    }
                }
            });

            holder.hadReplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onReplyClick(weiBo);
                    }
                }
            });
        }
    }

    /**
     * Returns the final topic, or null for a null or empty list.
     */
    public KTopic getLastItem() {
        if (data != null && data.size() > 0) {
            return data.get(data.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Redraws every row whose tid matches, not only the first, with no offset because positions
     * equal indices. The topic and each list item must be non-null when the list is not empty.
     */
    public void notifyItemChange(KTopic topic) {
        if (data != null && data.size() > 0) {
            int len = data.size();
            for(int i = 0; i < len; ++i) {
                KTopic item = data.get(i);
                if(item.getTid() == topic.getTid()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Prefixes the text by type. "first" leaves it unchanged, while "reply", "forward" and "both"
     * each add their own fixed prefix. An empty, null or unknown type returns the text as given.
     * For example, type "reply" with text "hi" gives the reply prefix followed by "hi".
     */
    private String getCommentContent(String type, String real_content) {
        if (!TextUtils.isEmpty(type)) {
            StringBuilder sb;
            if ("first".equals(type)) {
                // top-level comments are shown unchanged
            } else if ("reply".equals(type)) {
                sb = new StringBuilder();
                sb.append("我: ").append(real_content).append("");
                real_content = sb.toString();
            } else if ("forward".equals(type)) {
                sb = new StringBuilder();
                sb.append("转发我的歌曲: ").append(real_content).append("");
                real_content = sb.toString();
            } else if ("both".equals(type)) {
                sb = new StringBuilder();
                sb.append("回复并转发我的歌曲: ").append(real_content).append("");
                real_content = sb.toString();
            }
        }
        return real_content;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.forwarded_weibo_content)
        TextView forwardContentTv;
        @BindView(R.id.forwarded_weibo_song_name)
        TextView forwardSongNameTv;


        /**
         * Parent's context, used for resources, preferences, the session lookup and the badge
         * load.
         */
        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            ButterKnife.bind(this, itemView);
        }


    }

    public interface OnClickListener {
        void onFowardSongClick(KTopic weiBo);

        void onHeadClick(KTopic weiBo);

        void onReplyClick(KTopic weiBo);
    }
}
