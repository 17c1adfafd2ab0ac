/*
 * Shows recommended albums as rows with a cover, a name and a description, and hands taps to an
 * optional listener. Binding loads the cover through Glide, using the shared default request
 * options, into the icon view, then sets both texts. A row tap passes the icon view together with
 * the album, so the receiver gets the on-screen cover view as well as the data.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainRecommendRecyclerAdapter extends RecyclerView.Adapter<MainRecommendRecyclerAdapter.MainRecommendViewHolder> {

    /**
     * Held by reference; getItemCount reads its size on each call, and a null list gives zero
     * rows.
     */
    private List<KAlbum> data;

    public MainRecommendRecyclerAdapter(List<KAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(View view, KAlbum album);
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend, parent, false);
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainRecommendViewHolder holder, int position) {
        final KAlbum album = data.get(position);
        if (album != null) {
            // Glide ties the load to holder.context and targets iconIv, so rebinding a recycled
            // row replaces the earlier cover request for that view.
            Glide.with(holder.context).load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
            holder.titleTv.setText(album.getName());
            holder.descTv.setText(album.getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // The listener is read at tap time, so setting it after the rows are bound
                        // still takes effect.
                        onClickListener.onClick(holder.iconIv, album);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_desc_tv)
        TextView descTv;
        @BindView(R.id.item_play_btn)
        ImageButton playBtn;

        /**
         * Context of the parent RecyclerView, kept for the Glide loads in onBindViewHolder.
         */
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }



}
