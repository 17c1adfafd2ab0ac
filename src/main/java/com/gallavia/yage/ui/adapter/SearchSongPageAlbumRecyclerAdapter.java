/*
 * Shows a list of KAlbum entries as rows with a cover, a name, a singer and a description. The
 * caller passes in the list and may set an OnClickListener. Each bound row forwards taps with its
 * whole KAlbum. The listener is read when the tap happens, so it can be set or replaced after rows
 * are shown.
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

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchSongPageAlbumRecyclerAdapter extends RecyclerView.Adapter<SearchSongPageAlbumRecyclerAdapter.MainViewHolder> {
    /**
     * The adapter holds the caller's list by reference; the adapter must be notified after the
     * list changes.
     */
    private List<KAlbum> data;
    private OnClickListener onClickListener;

    public SearchSongPageAlbumRecyclerAdapter(List<KAlbum> list) {
        this.data = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        // Passing the parent with attachToRoot false lets the row's layout parameters come from
        // the RecyclerView while RecyclerView itself adds the view later.
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_more, viewGroup, false);
        return new MainViewHolder(layout, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        // A null entry at this position skips all binding for the row.
        final KAlbum value = data.get(position);
        if (value != null) {
            holder.itemTitleTv.setText(value.getName());
            // The singer goes into the view named for the album name, and the description into
            // itemDescTv.
            holder.itemAlbumNameTv.setText(value.getSinger());
            holder.itemDescTv.setText(value.getDescription());
            // Glide ties the cover load to itemIconIv, so binding a recycled row replaces any
            // earlier image request for that view.
            Glide.with(holder.context).load(value.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.itemIconIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(value);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_icon_iv)
        ImageView itemIconIv;
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_album_name_tv)
        TextView itemAlbumNameTv;
        @BindView(R.id.item_desc_tv)
        TextView itemDescTv;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // ButterKnife finds the SearchSongPageAlbumRecyclerAdapter$MainViewHolder_ViewBinding
            // class for this holder and fills the four annotated fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        /**
         * Receives the tapped KAlbum exactly as it was when the row was bound.
         */
        void onClick(KAlbum value);
    }
}
