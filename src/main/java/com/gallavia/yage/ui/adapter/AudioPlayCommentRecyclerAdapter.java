/*
 * Shows song comments as RecyclerView rows and forwards every tap to a single OnClickListener.
 * onBindViewHolder fills a row from one KSongComment: the avatar and an optional badge (both
 * loaded through Glide), the name, the time, the like count and the text. It also fills up to two
 * reply previews with tappable nicknames, and sets a liked flag read from local preferences.
 * notifyItem, removeItem and updateItemComments find a comment in the shared list and refresh only
 * that row. The list passed to the constructor is the one the adapter reads and removes from, so
 * the caller and the adapter share its contents.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.List;

public class AudioPlayCommentRecyclerAdapter extends RecyclerView.Adapter<AudioPlayCommentRecyclerAdapter.MainViewHolder> {

    /**
     * Held as given, so removeItem shortens the caller's list too. May be null, in which case
     * getItemCount reports 0 and no row is bound.
     */
    private List<KSongComment> data;

    public AudioPlayCommentRecyclerAdapter(List<KSongComment> data) {
        super();
        this.data = data;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_comment, parent, false);
        // The holder keeps the parent's context and uses it for Glide loads, the link color lookup
        // and the preference read during binding.
        return new MainViewHolder(layout, parent.getContext());
    }

    /**
     * May be null or set at any time. Each click handler reads the field when the tap happens, so
     * a listener set after binding still receives clicks from rows already shown.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    private OnClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // A null list or a null item binds nothing, so a recycled holder would keep showing
        // whatever the previous row put in it.
        if (null != data) {
            final KSongComment item = data.get(position);
            if (null != item) {
                if (null != item.getUser()) {
                    GlideApp.with(holder.getContext()).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
                    // The badge appears only when the user has a non-empty auth value. The image
                    // shown comes from getIcon, not from the auth value itself.
                    if (!TextUtils.isEmpty(item.getUser().getAuth())) {
                        holder.userSermonTagIv.setVisibility(View.VISIBLE);
                        GlideApp.with(holder.context).load(item.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
                    } else {
                        holder.userSermonTagIv.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the Glide target stops a recycled row from keeping another user's
                    // avatar when this comment has no user.
                    GlideApp.with(holder.getContext()).clear(holder.userIconIv);
                    holder.userSermonTagIv.setVisibility(View.GONE);
                }
                if (null != item.getUser()) {
                    holder.userNameTv.setText(item.getUser().getNickname());
                } else {
                    holder.userNameTv.setText("");
                }
                holder.createTimeTv.setText(TimeUtil.converTime(item.getTs()));
                // Appending "" turns the like count into text, because setText with a bare int
                // would be treated as a string resource id.
                holder.diggCountTv.setText(item.getLike() + "");
                holder.contentTv.setText(item.getContent());
                //Reply
                if (null != item.getComments() && item.getComments().size() > 0) {
                    holder.replyParentTv.setVisibility(View.VISIBLE);
                    holder.replyParentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onViewClick(v, item);
                            }
                        }
                    });
                    // Caps the preview at two replies. With 1 reply, only reply1Tv is filled. With
                    // 2, reply2Tv is shown as well. With 3 or more, two are shown plus the "view
                    // all" line.
                    int replyNum = 0;
                    if (item.getComments().size() == 1) {
                        replyNum = 1;
                        holder.reply2Tv.setVisibility(View.GONE);
                        holder.replyMoreTv.setVisibility(View.GONE);
                    } else if (item.getComments().size() == 2) {
                        replyNum = 2;
                        holder.reply2Tv.setVisibility(View.VISIBLE);
                        holder.replyMoreTv.setVisibility(View.GONE);
                    } else {
                        replyNum = 2;
                        holder.reply2Tv.setVisibility(View.VISIBLE);
                        holder.replyMoreTv.setVisibility(View.VISIBLE);
                        // The count shown comes from getReply(), which is the item's own total,
                        // not the size of the comments list. For example, two loaded replies with
                        // a reply total of 15 still display 15.
                        holder.replyMoreTv.setText("查看全部" + item.getReply() + "条评论");
                    }
                    // Resolved once per bind, then captured by both nickname spans of every reply
                    // preview.
                    final int linkColor = holder.getContext().getResources().getColor(R.color.link);
                    for(int i = 0; i < replyNum; i++) {
                        final KSongComment reply = (KSongComment) item.getComments().get(i);
                        if (null != reply) {
                            String content = (null == reply.getUser() || null == reply.getUser().getNickname() ? "" : reply.getUser().getNickname()) + " 回复 " + (null == reply.getTouser() ? "" : reply.getTouser().getNickname()) + ":" + reply.getContent();
                            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(content);
                            // Stays 0 when the replier has no nickname. That matches the empty
                            // prefix built into content, so the target span below still starts
                            // right after the separator.
                            int userNicknameLength = 0;
                            if (null != reply.getUser() && !TextUtils.isEmpty(reply.getUser().getNickname())) {
                                userNicknameLength = reply.getUser().getNickname().length();
                                // Covers characters 0 to the replier's nickname length, the start
                                // of content. Tapping it opens the replier.
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        if (null != listener) {
                                            listener.openUser(widget, reply.getUser());
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(linkColor);
                                        // Gives the nickname the link color without the default
                                        // underline that ClickableSpan draws.
                                        ds.setUnderlineText(false);
                                    }
                                }, 0, userNicknameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Worked offsets: a replier "Ann" (length 3) makes the target span
                            // start at 3+4=7. A target "Bob" then ends at 10, covering exactly
                            // "Bob" in "Ann 回复 Bob:…".
                            if (null != reply.getTouser() && !TextUtils.isEmpty(reply.getTouser().getNickname())) {
                                // the target nickname follows the " 回复 " separator (4 chars)
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        if (null != listener) {
                                            listener.openUser(widget, reply.getTouser());
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                }, userNicknameLength+4, userNicknameLength+4+reply.getTouser().getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // The loop index picks the view: the first reply goes to reply1Tv and
                            // the second to reply2Tv. A null reply leaves that view's previous
                            // text in place.
                            if (i == 0) {
                                holder.reply1Tv.setText(spannableString);
                                // Without LinkMovementMethod the TextView does not pass taps to
                                // its ClickableSpans, so the nicknames would not respond.
                                holder.reply1Tv.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                holder.reply2Tv.setText(spannableString);
                                holder.reply2Tv.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                } else {
                    holder.replyParentTv.setVisibility(View.GONE);
                    // Dropping the listener keeps a hidden, recycled reply section from holding on
                    // to an earlier comment.
                    holder.replyParentTv.setOnClickListener(null);
                }
                // The liked flag is stored per comment under "slike_" plus its tid, defaulting to
                // false when nothing was saved.
                boolean isLiked = PreferencesUtils.loadPrefBoolean(holder.getContext(), "slike_" + item.getTid(), false);
                holder.diggIv.setSelected(isLiked);
                holder.diggCountTv.setSelected(isLiked);
                // Only an unliked comment gets a like handler. Once the preference is true,
                // rebinding the row removes the handler, so the same row cannot send a second
                // like.
                if (!isLiked) {
                    holder.diggIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.likeClick(v, item);
                            }
                        }
                    });
                } else {
                    holder.diggIv.setOnClickListener(null);
                }
                // moreIv, contentTv, replyMoreTv and replyParentTv all call onViewClick with the
                // same comment. The listener can tell them apart only by the view it receives.
                holder.moreIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onViewClick(v, item);
                        }
                    }
                });
                holder.contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onViewClick(v, item);
                        }
                    }
                });
                holder.replyMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onViewClick(v, item);
                        }
                    }
                });
                holder.userInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            // Passes the comment's user, which can be null here when the comment
                            // has no user.
                            listener.openUser(v, item.getUser());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    /**
     * Finds the position with indexOf, which compares by equals. A comment not in the list yields
     * -1, and then no row is refreshed.
     */
    public void notifyItem(KSongComment item) {
        if (null != data) {
            if (data.size() > 0) {
                int position = data.indexOf(item);
                if (position >= 0 && position < data.size()) {
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Matches on tid rather than object identity, removes only the first match and notifies that
     * position. The break is needed because len was read before the removal, and continuing would
     * read past the shortened list.
     */
    public void removeItem(KSongComment item) {
        if (null != data) {
            if (data.size() > 0) {
                int len = data.size();
                for (int i = 0; i < len; i++) {
                    KSongComment songComment = data.get(i);
                    if (null != songComment && null != item) {
                        if (!TextUtils.isEmpty(songComment.getTid() + "") && !TextUtils.isEmpty(item.getTid() + "")) {
                            if (item.getTid() == songComment.getTid()) {
                                data.remove(i);
                                notifyItemRemoved(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the stored comment with the same tid and copies only the reply list, the reply total
     * and the like count from the given item into it. Other fields of the stored comment keep
     * their values, and only that row is refreshed.
     */
    public void updateItemComments(KSongComment item) {
        if (null != data) {
            if (data.size() > 0) {
                int len = data.size();
                for (int i = 0; i < len; i++) {
                    KSongComment songComment = data.get(i);
                    if (null != songComment && null != item) {
                        if (!TextUtils.isEmpty(songComment.getTid() + "") && !TextUtils.isEmpty(item.getTid() + "")) {
                            if (item.getTid() == songComment.getTid()) {
                                songComment.setComments(item.getComments());
                                songComment.setReply(item.getReply());
                                songComment.setLike(item.getLike());
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Declared as an inner class, so each holder keeps a reference to its adapter. Its fields are
     * filled by the binding class through ButterKnife.bind.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_userinfo_ll)
        LinearLayout userInfoLL;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_digg_iv)
        ImageView diggIv;
        @BindView(R.id.item_digg_count_tv)
        TextView diggCountTv;
        @BindView(R.id.item_more_iv)
        ImageView moreIv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.item_reply1_tv)
        TextView reply1Tv;
        @BindView(R.id.item_reply2_tv)
        TextView reply2Tv;
        @BindView(R.id.item_reply_more_tv)
        TextView replyMoreTv;
        @BindView(R.id.item_reply_parent_ll)
        LinearLayout replyParentTv;

        /**
         * Set from the parent in onCreateViewHolder. setContext replaces it, and the new context
         * is used for all later binds of this holder.
         */
        private Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Runs after super(itemView), so the binding searches the row being created and fills
            // every @BindView field. It throws if any of those views is missing.
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }


    /**
     * Callbacks for taps on a comment row. openUser may receive a null user when the row's comment
     * has none.
     */
    public interface OnClickListener {
        void onViewClick(View view, KSongComment songComment);

        void likeClick(View view, KSongComment songComment);

        void openUser(View view, KUser kUser);
    }
}
