/*
 * Shows recommended songs in a RecyclerView, with a title, singer and album name on each row. A
 * tap passes the whole song list and the tapped index to an optional listener, so the receiver
 * gets the full list rather than a single song. The list is the caller's own, held without
 * copying, and is never changed here.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.R;

import java.util.List;

public class SongRecomandRecyclerAdapter extends RecyclerView.Adapter<SongRecomandRecyclerAdapter.MainViewHolder> {

    private SongRecomandRecyclerAdapter.OnClickListener onClickListener;

    public void setOnClickListener(SongRecomandRecyclerAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    public interface OnClickListener {
        /**
         * ksongList is the adapter's data list itself, and position indexes into it.
         */
        void onClick(List<KSong> ksongList, int position);

    }


    private List<KSong> data;

    public SongRecomandRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recomand, parent, false);

        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        // A null song skips binding, click listener included, so the holder keeps whatever it
        // showed before.
        final KSong song = data.get(position);

        if (song != null) {

            holder.titleTv.setText(song.getName());
            holder.singerTv.setText(song.getSinger());
            holder.albumNameTv.setText(song.getAlbum_name());

            // The captured position is the one at bind time. With 10 songs, tapping the fourth row
            // calls onClick(data, 3).
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(data, position);

                    }

                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context of the parent RecyclerView; this adapter does not read it.
         */
        public Context context;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the three @BindView fields; they stay null until this call.
            ButterKnife.bind(this, itemView);

        }
    }


}
