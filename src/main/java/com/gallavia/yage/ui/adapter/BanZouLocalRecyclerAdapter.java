/*
 * Lists Song objects in the same item_banzou_download row layout that the download list uses,
 * showing only name and singer. onCreateViewHolder inflates the row, and MainViewHolder binds its
 * widgets in its constructor. onBindViewHolder reads the song at the position and wires a row tap
 * to the listener's single onClick. The shared layout's download and pitch tags are hidden on
 * every bind, while the sing icon and album name are left as the layout defines them.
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

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.ksing.bean.Song;
import com.gallavia.yage.R;

import java.util.List;

public class BanZouLocalRecyclerAdapter extends RecyclerView.Adapter<BanZouLocalRecyclerAdapter.MainViewHolder> {

    private List<Song> data;
    private OnClickListener onClickListener;

    public BanZouLocalRecyclerAdapter(List<Song> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banzou_download, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final Song song = data.get(position);
        // A null song is skipped; the recycled row keeps its earlier texts and click listener.
        if (song == null) return;
        holder.titleTv.setText(song.name);
        holder.singerTv.setText(song.singer);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onClick(song);
                }
            }
        });

        // Both tags are hidden on every bind because this list has no download or pitch data to
        // show; the download list sets them from each record.
        holder.downloadTagIv.setVisibility(View.GONE);
        holder.pitchTagIv.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * indexOf compares by equals against the list entries; a result of -1 leaves the list
     * untouched. When found, the removal is notified, along with a change to every row after it,
     * whose positions shifted down by one.
     */
    public void remove(BanZouDownloadSheet item) {
        int indexOf = data.indexOf(item);
        if (indexOf >= 0) {
            data.remove(indexOf);
            notifyItemRemoved(indexOf);
            notifyItemRangeChanged(indexOf, data.size() - indexOf);
        }

    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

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

    }

    /**
     * Single callback for a row tap, given the song bound to that row.
     */
    public interface OnClickListener {
        void onClick(Song song);

    }
}
