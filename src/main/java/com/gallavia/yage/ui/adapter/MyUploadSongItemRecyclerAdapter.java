/*
 * Shows uploaded topics under one fixed header row: position 0 is the header and each later
 * position p shows data item p - 1. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The header reads
 * the count and empty-tip flag that the setters store and then push with notifyItemChanged(0).
 * Updates and removals find items by tid and notify at list index plus one to skip the header. Row
 * taps are passed to the optional listener.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.GradeTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyUploadSongItemRecyclerAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    /**
     * Caller's list, held by reference. refreshItem and removeItem change it in place.
     */
    private List<KTopic> data;

    public static final int TYPE_HEAD = 1;

    public static final int TYPE_MAIN = 2;

    /**
     * Count shown in the header. subUserTopicCount never takes it below zero.
     */
    private int userTopicCount;

    private boolean isShowEmptyTip;

    private OnClickListener onClickListener;

    public MyUploadSongItemRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than the two constants. onBindViewHolder returns
        // early on a null holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MAIN:
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_uploaded, null);
                holder = new MainRecommendViewHolder(layout, parent.getContext());
                break;
            case TYPE_HEAD:
                View layoutHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_upload_song_header, null);
                holder = new HeaderRecommendViewHolder(layoutHead, parent.getContext());
                break;
        }
        return holder;
    }

    /**
     * Maps an adapter position to a data index by dropping the header slot, e.g. position 3 reads
     * data.get(2). Position 0 would give -1, so call it only for item rows.
     */
    public int getMainPosition(int position) {
        return position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

        if (baseHolder == null) {
            return;
        }
        if (baseHolder instanceof MainRecommendViewHolder) {

            MainRecommendViewHolder holder = (MainRecommendViewHolder) baseHolder;
            // Only positions other than 0 get TYPE_MAIN, so the index here is at least 0.
            final KTopic album = data.get(getMainPosition(position));
            if (album != null) {
                Glide.with(holder.context).load(album.getCoverImageUrl()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
                holder.titleTv.setText(album.getkTopicContent().getName());
                // The listener is read at tap time, so one set after binding still receives taps.
                // The icon view is passed as the tapped view even though the whole row is
                // clickable.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(holder.iconIv, album);
                        }
                    }
                });

                // The tag shows only for video topics. A null media type hides it.
                holder.mvTagTv.setVisibility(album.getMediaType() != null && album.getMediaType() == MediaType.Video ? View.VISIBLE : View.GONE);

                holder.gradeTv.setText(album.getGrade());
                holder.listenTv.setText(album.getListen_count());
                // Any nonzero is_private value counts as private, e.g. 1 and 2 both show the
                // marker.
                holder.privateTv.setVisibility(album.getIs_private() == 0 ? View.GONE : View.VISIBLE);

            }
        } else if (baseHolder instanceof HeaderRecommendViewHolder) {
            HeaderRecommendViewHolder holder = (HeaderRecommendViewHolder) baseHolder;
            // Concatenating with an empty string turns the int into text. Otherwise setText(int)
            // would treat the count as a resource id.
            holder.songCountTv.setText(userTopicCount + "");
            holder.emptyTipTv.setVisibility(isShowEmptyTip ? View.VISIBLE : View.GONE);
            holder.listTitleTv.setText("赞美");
        }
    }

    /**
     * Decrements only a positive count, so 0 stays 0 and no header refresh is sent.
     */
    public void subUserTopicCount() {
        if (userTopicCount > 0) {
            --userTopicCount;
            notifyItemChanged(0);
        }
    }

    public void setShowEmptyTip(boolean showEmptyTip) {
        isShowEmptyTip = showEmptyTip;
        notifyItemChanged(0);
    }

    public void setUserTopicCount(int userTopicCount) {
        this.userTopicCount = userTopicCount;
        notifyItemChanged(0);
    }

    /**
     * Replaces the first item whose tid matches and redraws it at i + 1, e.g. data index 0 sits at
     * adapter position 1. Null input or no match changes nothing.
     */
    public void refreshItem(KTopic topic) {
        if (topic == null || data == null) {
            return;
        }
        int len = data.size();
        for (int i = 0; i < len; i++) {
            KTopic item = data.get(i);
            if (item != null && item.getTid() == topic.getTid()) {
                data.set(i, topic);
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    /**
     * Deletes the first matching item, reports the removal at i + 1, then asks for a full refresh.
     * Returning right away keeps the loop from using the now stale len.
     */
    public void removeItem(KTopic topic) {
        if (topic == null || data == null) {
            return;
        }
        int len = data.size();
        for (int i = 0; i < len; i++) {
            KTopic item = data.get(i);
            if (item != null && item.getTid() == topic.getTid()) {
                data.remove(i);
                notifyItemRemoved(i + 1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Every other position is an item row.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_MAIN;
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (data != null) {
            size = data.size();
        }
        // Adds the header slot, so a null or empty list still yields one row.
        size++;
        return size;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_grade_tv)
        GradeTextView gradeTv;
        @BindView(R.id.item_listen_tv)
        TextView listenTv;
        @BindView(R.id.item_private_tv)
        TextView privateTv;
        @BindView(R.id.item_mv_tag_tv)
        TextView mvTagTv;

        /**
         * Context of the parent RecyclerView, used to start Glide loads for this row.
         */
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            ButterKnife.bind(this, itemView);
        }


    }

    public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_count_tv)
        TextView songCountTv;

        @BindView(R.id.empty_tip_tv)
        TextView emptyTipTv;

        @BindView(R.id.list_title_tv)
        TextView listTitleTv;

        public Context context;

        public HeaderRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receiver for row taps. This adapter calls only the two-argument form.
     */
    public interface OnClickListener {
        void onClick(View view, KTopic album);

        void onClick(View view);
    }
}
