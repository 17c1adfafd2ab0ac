/*
 * Shows a list of sermon albums under a header row, with an optional add-album tile between them.
 * Position 0 is always the header. When isShowAddItem is set, position 1 is the add tile and
 * albums start at 2; otherwise they start at 1. getRealIndex and getRealPosition translate between
 * adapter positions and indexes into data. Callers set the header state through setUserTopicCount,
 * setShowEmptyTip and subUserTopicCount, update albums through refreshItem and removeItem, and
 * receive taps through an OnClickListener that may be unset.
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

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MySermonItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_HEAD = 1;
    public final static int TYPE_MAIN = 2;


    private List<KTopicAlbum> data;
    private MySermonItemRecyclerAdapter.OnClickListener onClickListener;
    private int userTopicCount;

    private boolean isShowEmptyTip;


    public MySermonItemRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(MySermonItemRecyclerAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * When true, an add tile occupies position 1, which moves every album one place down and adds
     * one to getItemCount.
     */
    private boolean isShowAddItem = false;
    private boolean isMe = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEAD:
                View layoutHead = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_my_sermon_header, null);
                holder = new HeaderRecommendViewHolder(layoutHead, parent.getContext());
                break;
            case TYPE_MAIN:
                View layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_topic_album_uploaded, null);
                holder = new MySermonItemRecyclerAdapter.MainRecommendViewHolder(layout, parent.getContext());
                break;
        }
        return holder;
    }

    /**
     * Maps an adapter position to an index in data by skipping the header and, if shown, the add
     * tile; position 3 gives index 1 with the tile and index 2 without it.
     */
    public int getRealIndex(int position) {
        return isShowAddItem ? position - 2 : position - 1;
    }

    public int getRealPosition(int index) {
        return isShowAddItem ? index + 2 : index + 1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder != null) {
            if (baseHolder instanceof MainRecommendViewHolder) {
                // With empty data and no add tile, getItemCount is 1, so no main row is requested
                // and this guard only matters otherwise.
                if (data.size() > 0 || isShowAddItem) {
                    final MainRecommendViewHolder holder = (MainRecommendViewHolder) baseHolder;
                    if (position == 1 && isShowAddItem) {
                        Glide.with(holder.context).load(R.drawable.ic_sermon_add_bg).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
                        // The tile artwork is stretched to fill the icon view.
                        holder.iconIv.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.titleTv.setText("添加讲道专辑");
                        holder.countTv.setText("");
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onClickListener != null) {
                                    onClickListener.onCreateAlbum();
                                }
                            }
                        });
                    } else {
                        // If the album at this index is null, the holder keeps whatever a previous
                        // bind left in it.
                        final KTopicAlbum album = data.get(getRealIndex(position));
                        if (album != null) {
                            // Undoes the FIT_XY that the add tile may have left on this recycled
                            // holder.
                            holder.iconIv.setScaleType(holder.defaultScaleType);
                            Glide.with(holder.context).load(album.getPic()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
                            holder.titleTv.setText(album.getName());
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (onClickListener != null) {
                                        onClickListener.onClick(holder.iconIv, album);
                                    }
                                }
                            });
                            // Counts comma-separated entries in getSongs: "a,b,c" gives 3, and
                            // null or empty gives 0. split drops trailing empty entries, so "a,b,"
                            // gives 2.
                            int count = 0;
                            if (!TextUtils.isEmpty(album.getSongs())) {
                                String[] strings = album.getSongs().split(",");
                                if (strings.length > 0) {
                                    count = strings.length;
                                }
                            }
                            holder.countTv.setText("共 " + count + " 讲");
                        }


                    }

                }
            } else if (baseHolder instanceof HeaderRecommendViewHolder) {
                HeaderRecommendViewHolder holder = (HeaderRecommendViewHolder) baseHolder;
                // Concatenating with an empty string turns the int into text; passing the int
                // alone would be read as a string resource id.
                holder.songCountTv.setText(userTopicCount + "");
                holder.emptyTipLL.setVisibility(isShowEmptyTip ? View.VISIBLE : View.GONE);
                // The tip text and the create link are updated only while the tip is visible; when
                // it is hidden, their old state stays in place.
                if (isShowEmptyTip) {
                    if (isMe) {
                        holder.sermonCreateTv.setVisibility(View.VISIBLE);
                        holder.sermonCreatePreTv.setText("您还没有讲道哦，");
                    } else {
                        holder.sermonCreateTv.setVisibility(View.GONE);
                        holder.sermonCreatePreTv.setText("TA还没有讲道哦");
                    }
                }
                if (isShowEmptyTip) {
                    // The create link forwards to onClick(View), passing the link itself as the
                    // view.
                    holder.sermonCreateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickListener != null) {
                                onClickListener.onClick(v);
                            }
                        }
                    });
                }
                holder.listTitleTv.setText("讲道专辑");


            }
        }
    }

    /**
     * Lowers the header count by one, never below zero, and refreshes only the header row.
     */
    public void subUserTopicCount() {

        if (userTopicCount > 0) {
            userTopicCount--;
            notifyItemChanged(0);
        }
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_count_tv)
        TextView countTv;

        /**
         * Scale type from the layout, captured at construction so album binds can restore it after
         * the add tile sets FIT_XY.
         */
        ImageView.ScaleType defaultScaleType;

        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
            defaultScaleType = iconIv.getScaleType();
        }
    }

    public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.song_count_tv)
        TextView songCountTv;
        @BindView(R.id.empty_tip_ll)
        LinearLayout emptyTipLL;
        @BindView(R.id.list_title_tv)
        TextView listTitleTv;
        @BindView(R.id.sermon_create_tv)
        TextView sermonCreateTv;
        @BindView(R.id.sermon_create_pre_tv)
        TextView sermonCreatePreTv;


        public Context context;

        public HeaderRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every row after the header, including the add tile, shares TYPE_MAIN; onBindViewHolder
        // tells them apart by position.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_MAIN;
    }

    /**
     * Refreshes only position 0, because the tip lives in the header.
     */
    public void setShowEmptyTip(boolean showEmptyTip) {
        isShowEmptyTip = showEmptyTip;
        notifyItemChanged(0);
    }


    /**
     * Stores the header state and the add-tile flag without sending any change notice. A change to
     * isShowAddItem alters getItemCount and every album position, but this shows only once the
     * caller notifies the adapter.
     */
    public void setUserTopicCount(int userTopicCount, boolean isShowAddItem, boolean isMe) {
        this.userTopicCount = userTopicCount;
        this.isShowAddItem = isShowAddItem;
        this.isMe = isMe;
    }

    @Override
    public int getItemCount() {
        // Header, plus the optional add tile, plus the albums: 3 albums with the tile gives 5, and
        // an empty or null list without it gives 1.
        return (data != null ? data.size() : 0) + (isShowAddItem ? 2 : 1);
    }

    /**
     * Replaces the first album whose aid equals the given one and refreshes that row; nothing
     * happens if no aid matches.
     */
    public void refreshItem(KTopicAlbum topic) {
        if (topic == null || data == null) return;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            KTopicAlbum item = data.get(i);
            if (item != null && item.getAid().equals(topic.getAid())) {
                data.set(i, topic);
                notifyItemChanged(getRealPosition(i));
                break;
            }
        }
    }

    /**
     * Removes the first album with a matching aid. The removal notice is followed by a full
     * data-set refresh, so all rows are rebound.
     */
    public void removeItem(KTopicAlbum topic) {
        if (topic == null || data == null) return;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            KTopicAlbum item = data.get(i);
            if (item != null && item.getAid().equals(topic.getAid())) {
                data.remove(i);
                notifyItemRemoved(getRealPosition(i));
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * onClick(View) comes from the header's create link, onClick(View, KTopicAlbum) from an album
     * row together with its icon view, and onCreateAlbum from the add tile.
     */
    public interface OnClickListener {
        void onClick(View v);

        void onClick(View v, KTopicAlbum album);

        void onCreateAlbum();
    }

}
