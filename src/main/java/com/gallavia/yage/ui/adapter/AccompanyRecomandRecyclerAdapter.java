/*
 * Feeds a RecyclerView a list of accompaniment tracks headed by one fixed row of three buttons.
 * getItemViewType makes position 0 the header and every later position a track row, getItemCount
 * adds one for that header, and onBindViewHolder reads the track at position minus one. Clicks on
 * the header buttons, a row or its sing icon all go to one OnClickListener set by
 * setOnClickListener; while none is set, clicks do nothing. Row icons show whether the track's
 * local file exists and whether it has a non-empty lctpath.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.yage.R;

import java.io.File;
import java.util.List;

public class AccompanyRecomandRecyclerAdapter extends android.support.v7.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MAIN = 2;


    /**
     * Kept as passed; may be null, which leaves only the header row.
     */
    private List<KBanZou> data;
    private OnClickListener onClickListener;

    public AccompanyRecomandRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View inflate = null;
        // An unknown view type matches no case and returns null; getItemViewType only yields the
        // two handled values.
        switch (viewType) {
            case TYPE_HEADER:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand_header, parent, false);
                viewHolder = new HeaderViewHolder(inflate, parent.getContext());
                break;
            case TYPE_MAIN:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand, parent, false);
                viewHolder = new MainViewHolder(inflate, parent.getContext());
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three tracks getItemCount is 4, position 0 is the header and positions 1
        // to 3 are tracks 0 to 2.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_MAIN;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // One listener serves all three buttons, and the receiver tells them apart by the
            // clicked view. It reads onClickListener at click time, so a listener set after
            // binding still receives clicks.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onHeaderButtonClick(v);
                    }
                }
            };
            holder.easySingBtn.setOnClickListener(listener);
            holder.accompanyDownloadBtn.setOnClickListener(listener);
            holder.localBtn.setOnClickListener(listener);
        } else if (viewHolder instanceof MainViewHolder) {
            MainViewHolder holder = (MainViewHolder) viewHolder;
            // position 0 is the header, so data items are shifted by one
            KBanZou song = data.get(position - 1);
            // A null entry skips all setup, so the row keeps the text, listeners and tags of its
            // previous binding.
            if (song != null) {
                holder.titleTv.setText(song.getName());
                holder.singerTv.setText(song.getSinger());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onItemClick(song);
                        }
                    }
                });
                holder.singIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onSing(song);
                        }
                    }
                });

                // Both tag icons are set in either direction on each bind, since a recycled row
                // may carry the previous track's visibility.
                File file = song.getBanZouLocalFile(holder.context);
                if (file != null && file.exists()) {
                    holder.downloadTagIv.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadTagIv.setVisibility(View.GONE);
                }

                // The pitch tag shows only when lctpath is non-empty; null and empty both hide it.
                if (TextUtils.isEmpty(song.getLctpath())) {
                    holder.pitchTagIv.setVisibility(View.GONE);
                } else {
                    holder.pitchTagIv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (data != null) {
            size = data.size();
        }
        // The extra one is the header, present even when data is null or empty.
        return size + 1;
    }

    /**
     * Receives every click from the adapter: a row tap or the sing icon with its track, or a
     * header button with its view.
     */
    public interface OnClickListener {

        void onItemClick(KBanZou data);

        void onHeaderButtonClick(View view);

        void onSing(KBanZou data);

    }

    public class HeaderViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        @BindView(R.id.eazy_sing_btn)
        Button easySingBtn;
        @BindView(R.id.accompany_download_btn)
        Button accompanyDownloadBtn;
        @BindView(R.id.local_btn)
        Button localBtn;

        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Binding after super fills the @BindView fields, so they are set before
            // onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }


    public class MainViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_sing_iv)
        ImageView singIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_pitch_tag_iv)
        ImageView pitchTagIv;


        /**
         * The parent's context, stored at creation and used during binding to look up the track's
         * local file.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

}
