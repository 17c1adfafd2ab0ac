/*
 * Lists accompaniment tracks as rows with a title, a singer, a sing button and two status icons.
 * Each bind wires the row tap and the sing button to the two callbacks of one optional listener.
 * It then sets each icon's visibility from the track: the download icon from whether its local
 * file exists on disk, and the pitch icon from whether it has an lct path. The holder keeps the
 * parent's context so the file lookup can use it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.yage.R;

import java.io.File;
import java.util.List;

/**
 * The adapter is declared with the base holder type, so onBindViewHolder casts; onCreateViewHolder
 * only ever makes MainViewHolder, which keeps that cast valid.
 */
public class MainMySongRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KBanZou> data;
    private OnClickListener onClickListener;

    public MainMySongRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * onItemClick fires for a tap on the row, and onSing fires for a tap on the sing icon, which
     * has its own click handler.
     */
    public interface OnClickListener {
        void onItemClick(KBanZou song);

        void onSing(KBanZou song);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        MainViewHolder holder = (MainViewHolder) viewHolder;
        final KBanZou song = data.get(position);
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
            // Checks the disk on every bind, so a file downloaded since the last bind shows its
            // icon once the row is rebound.
            File localFile = song.getBanZouLocalFile(holder.context);
            // Visibility is set in both branches because a recycled row may still show the
            // previous track's state.
            if (localFile != null && localFile.exists()) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }
            // Null and empty paths both count as missing and hide the pitch icon.
            if (TextUtils.isEmpty(song.getLctpath())) {
                holder.pitchTagIv.setVisibility(View.GONE);
            } else {
                holder.pitchTagIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {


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
         * Context of the parent RecyclerView, passed to the track to resolve its local file.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
