/*
 * Shows a list of comments, one row each, with avatar, name, optional tag, time, content and an
 * optional reply target. Every tap and long press goes to one optional OnClickListener. Avatar and
 * name open the author, the reply name opens the reply target, content reports an item click, and
 * a long press on five of the row's views asks to delete. notifyItem and removeItem let the owner
 * refresh or drop a comment, and removeItem changes the same list passed to the constructor.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.List;

public class AudioPlayCommentDetailRecyclerAdapter extends RecyclerView.Adapter<AudioPlayCommentDetailRecyclerAdapter.MainViewHolder> {

    /**
     * May be null; binding then does nothing and the count is zero.
     */
    private List<KSongComment> data;
    /**
     * Optional; every handler checks it when the event fires.
     */
    private OnClickListener listener;

    public AudioPlayCommentDetailRecyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_comment_detail, parent, false);
        return new MainViewHolder(inflate, parent.getContext());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        if (data != null) {
            final KSongComment item = data.get(position);
            if (item != null) {
                // The avatar loads only for a user with a non-empty face. Otherwise the recycled
                // image view is cleared.
                if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getFace())) {
                    GlideApp.with(holder.getContext()).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
                } else {
                    GlideApp.with(holder.getContext()).clear(holder.userIconIv);
                    holder.userIconIv.setImageDrawable(null);
                }
                if (item.getUser() != null) {
                    holder.userNameTv.setText(item.getUser().getNickname());
                    // A non-empty auth shows the tag, loaded from the user's icon; otherwise the
                    // tag is hidden. With no user at all, the name is emptied and the tag hidden.
                    if (!TextUtils.isEmpty(item.getUser().getAuth())) {
                        holder.userSermonTagIv.setVisibility(View.VISIBLE);

                        // The tag image comes from the user's icon field, not face, and loads with
                        // the same default options as the avatar.
                        GlideApp.with(holder.context).load(item.getUser().getIcon())
                                .apply(GlideUtil.defaultRequestOption())
                                .into(holder.userSermonTagIv);
                    } else {
                        holder.userSermonTagIv.setVisibility(View.GONE);
                    }
                } else {
                    holder.userNameTv.setText("");
                    holder.userSermonTagIv.setVisibility(View.GONE);
                }
                holder.createTimeTv.setText(TimeUtil.converTime(item.getTs()));
                holder.contentTv.setText(item.getContent());

                // Reply rows show the marker and the target name. Other rows hide both and drop
                // the name's click handler, so a recycled row cannot open the previous row's reply
                // target.
                if (item.getTouser() != null) {
                    holder.replyCenterTv.setVisibility(View.VISIBLE);
                    holder.toUserNameTv.setVisibility(View.VISIBLE);
                    holder.toUserNameTv.setText(item.getTouser().getNickname());

                    holder.toUserNameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.openUser(v,item.getTouser());
                            }
                        }
                    });


                } else {
                    holder.replyCenterTv.setVisibility(View.GONE);
                    holder.toUserNameTv.setVisibility(View.GONE);
                    holder.toUserNameTv.setOnClickListener(null);
                }
                // One long-press handler on five views asks to delete this comment. Returning
                // true consumes the long press, so no click follows it.
                View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.deleteComment(item);
                        }
                        return true;
                    }
                };
                holder.userIconIv.setOnLongClickListener(onLongClickListener);
                holder.userNameTv.setOnLongClickListener(onLongClickListener);
                holder.contentTv.setOnLongClickListener(onLongClickListener);
                holder.containerLL.setOnLongClickListener(onLongClickListener);
                holder.toUserNameTv.setOnLongClickListener(onLongClickListener);

                // Avatar and name both open the comment's own author, which may be null when the
                // comment has no user; the listener then receives null.
                holder.userIconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.openUser(v, item.getUser());
                        }
                    }
                });
                holder.userNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.openUser(v, item.getUser());
                        }
                    }
                });

                // Only the content text reports an item click; the container has a long press but
                // no click.
                holder.contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v,item);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    /**
     * Finds the comment by equals in the list and redraws its row; a comment not in the list, or
     * an empty or null list, changes nothing.
     */
    public void notifyItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            int indexOf = data.indexOf(item);
            // indexOf returns -1 when the item is absent, which this range check turns into no
            // update.
            if (indexOf >= 0 && indexOf < data.size()) {
                notifyItemChanged(indexOf);
            }

        }
    }

    /**
     * Removes the first comment whose tid equals item's and notifies RecyclerView of that single
     * position, so later rows shift up by one. A null item, an empty list or no match leaves
     * everything as is.
     */
    public void removeItem(KSongComment item) {
        if (data == null || data.size() <= 0) {
            return;
        }
        int len = data.size();

        // comments are matched by tid
        for (int i = 0; i < len; i++) {
            KSongComment songComment = data.get(i);
            if (songComment != null && item != null && (!TextUtils.isEmpty("" + songComment.getTid()) && !TextUtils.isEmpty("" + item.getTid()) && item.getTid() == songComment.getTid())) {
                // Returning right after the removal is needed because len no longer matches the
                // shrunken list.
                data.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }


    /**
     * Receives row events; openUser gets the tapped view and the user behind it.
     */
    public interface OnClickListener {
        void onItemClick(View view,KSongComment data);

        void deleteComment(KSongComment item);

        void openUser(View v, KUser user);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.item_reply_center_tv)
        TextView replyCenterTv;
        @BindView(R.id.item_to_user_name_tv)
        TextView toUserNameTv;
        @BindView(R.id.container_ll)
        LinearLayout containerLL;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;

        /**
         * Read both through getContext and directly as holder.context during binding, since the
         * adapter is the enclosing class.
         */
        private Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return context;
        }

        /**
         * Replacing the context changes which context later Glide loads for this row use.
         */
        public void setContext(Context context) {
            this.context = context;
        }
    }
}
