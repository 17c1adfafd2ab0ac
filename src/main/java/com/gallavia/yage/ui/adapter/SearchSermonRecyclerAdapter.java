/*
 * Shows a list of KTopicAlbum search results, one row per entry, with a name, a nickname, a
 * picture and a face image loaded through Glide. The caller passes in the list and may set an
 * OnClickListener. onBindViewHolder fills a row and attaches two click handlers that send either
 * the whole entry or its uid to that listener. Both handlers read onClickListener when the tap
 * happens, so a listener set after rows are shown still receives the taps.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class SearchSermonRecyclerAdapter extends RecyclerView.Adapter<SearchSermonRecyclerAdapter.MainViewHolder> {
    /**
     * The adapter holds the caller's list by reference and does not copy it, so the caller must
     * notify the adapter after changing the list; a null list shows zero rows.
     */
    private List<KTopicAlbum> data;
    private OnClickListener onClickListener;

    public SearchSermonRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sermon, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        // A null entry at this position skips all binding for the row.
        final KTopicAlbum value = data.get(position);
        if (value != null) {
            holder.itemTitleTv.setText(value.getName());
            holder.itemAlbumNameTv.setText(value.getNickname());
            // Glide ties each load to the target ImageView, so binding a recycled row replaces any
            // earlier image request for that view.
            Glide.with(holder.context).load(value.getPic()).apply(GlideUtil.defaultRequestOption()).into(holder.itemIconIv);
            Glide.with(holder.context).load(value.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.itemUserIconIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(value);
                    }
                }
            });
            // The user info strip gets its own handler, so a tap there sends the entry's uid
            // through openUser instead of sending the whole entry. Because the inner view takes
            // the tap, the row handler above does not also fire.
            holder.itemUserInfoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.openUser(value.getUid());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing a NullPointerException.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_icon_iv)
        ImageView itemIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView itemUserIconIv;
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_album_name_tv)
        TextView itemAlbumNameTv;
        @BindView(R.id.item_desc_tv)
        TextView itemDescTv;
        @BindView(R.id.item_user_info_ll)
        LinearLayout itemUserInfoLL;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Must run after super(itemView). ButterKnife finds the
            // SearchSermonRecyclerAdapter$MainViewHolder_ViewBinding class for this holder and
            // fills the annotated fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The hosting screen supplies these callbacks: onClick receives the tapped KTopicAlbum, and
     * openUser receives that entry's uid string.
     */
    public interface OnClickListener {
        void onClick(KTopicAlbum topicAlbum);

        void openUser(String uid);
    }


}
