/*
 * Shows a list of sermon viewing-history records in a RecyclerView and passes row taps to an
 * optional listener. onCreateViewHolder inflates one row layout, whose views the holder gets
 * through ButterKnife. onBindViewHolder then fills the row from the record at that index: cover,
 * face, name, singer, a media-type tag and the last play time. It also attaches three click
 * handlers, for the row, the user area and a long press. The record list is shared by reference
 * with the caller, and remove both edits it and tells the RecyclerView which rows moved.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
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

import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SermonHistoryRecyclerAdapter extends RecyclerView.Adapter<SermonHistoryRecyclerAdapter.SongRecentViewHolder> {

    /**
     * The list is held by reference, not copied, so changes the caller makes must be followed by a
     * notify call. getItemCount treats null as empty.
     */
    private List<SermonHistorySheet> data;

    private OnClickListener onClickListener;

    public SermonHistoryRecyclerAdapter(List<SermonHistorySheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_history, parent, false);
        return new SongRecentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(SongRecentViewHolder holder, final int position) {
        final SermonHistorySheet album = data.get(position);
        // A null entry still takes up a row, but its views keep whatever a recycled holder last
        // showed.
        if (album == null) {
            return;
        }
        Glide.with(holder.context).load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.videoIconIv);
        Glide.with(holder.context).load(album.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
        // The tag image shows only when the media type equals "v" in any letter case; null or
        // empty counts as no match, because of the isEmpty check first.
        if (!TextUtils.isEmpty(album.getCurrentSermonMediaType()) && album.getCurrentSermonMediaType().equalsIgnoreCase("v")) {
            holder.userTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.userTagIv.setVisibility(View.GONE);
        }
        holder.albumNameTv.setText(album.getName());
        holder.userNameTv.setText(album.getSinger());

        // The label is a fixed prefix plus TimeUtil's formatting of getCurrentPlayAt().
        // longValue() is called on that value with no null check.
        holder.currentTv.setText("已观看到 " + TimeUtil.timeFormat(album.getCurrentPlayAt().longValue()));

        // Each handler reads onClickListener when it fires, not when it is bound, so a listener
        // set after binding still receives the events.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(album, position);
                }
            }
        });

        // Taps on the user-info area go to openUser with the record's user id, not to onClick.
        holder.itemUserInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.openUser(album.getUserId());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(album);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return data != null ? data.size() : 0;
    }

    /**
     * The list is searched with indexOf, so equals decides the match and only the first match is
     * removed; an item not in the list leaves everything unchanged. For example, removing index 2
     * of 5 reports that row as removed and then rebinds the 2 rows now at indices 2 and 3. Those
     * rows are rebound so that their click handlers pick up their new positions.
     */
    public void remove(SermonHistorySheet item) {
        int position = this.data.indexOf(item);
        if (position < 0) return;
        this.data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The context comes from the parent at creation time and is what the Glide loads are tied
         * to.
         */
        public Context context;
        @BindView(R.id.item_curent_tv)
        TextView currentTv;
        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_video_tag_iv)
        ImageView userTagIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;

        @BindView(R.id.item_user_info_ll)
        LinearLayout itemUserInfoLL;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Binding here fills the @BindView fields below from itemView, and the layout must
            // contain every one of those ids.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the row tap with its bound position, a user-area tap with the user id, and a long
     * press with the record.
     */
    public interface OnClickListener {
        void onClick(SermonHistorySheet album, int position);
        void openUser(String userID);
        void onLongClick(SermonHistorySheet album);
    }
}
