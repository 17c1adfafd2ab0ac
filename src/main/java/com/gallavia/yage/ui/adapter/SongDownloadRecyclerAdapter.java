/*
 * Shows downloaded-song records in a RecyclerView. Each row shows the song's text, markers for
 * accompaniment and the current song, a cache marker and a download-status control.
 * onBindViewHolder checks each record against two shared sources: the song AudioPlayer is playing,
 * and DownloadManagerUtil's check by mid. So a row changes appearance only when it is rebound
 * after either source changes. Taps go to an optional listener, and remove edits the shared list
 * and tells the RecyclerView what moved.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.List;

public class SongDownloadRecyclerAdapter extends RecyclerView.Adapter<SongDownloadRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference; a null list shows no rows.
     */
    private List<SongDownloadSheet> data;

    private OnClickListener onClickListener;

    public SongDownloadRecyclerAdapter(List<SongDownloadSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_download, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        final SongDownloadSheet songDownloadSheet = data.get(position);
        if (songDownloadSheet == null) {
            // A null entry leaves the recycled holder showing whatever it last displayed.
            return;
        }
        holder.titleTv.setText(songDownloadSheet.getName());
        holder.singerTv.setText(songDownloadSheet.getSinger());
        holder.albumNameTv.setText(songDownloadSheet.getAlbum_name());
        // The underline view is hidden when there is no album name, so an empty album does not
        // leave a stray separator.
        if (TextUtils.isEmpty(songDownloadSheet.getAlbum_name())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }
        // The accompaniment marker shows only when getBanzou_mid() is non-empty.
        if (TextUtils.isEmpty(songDownloadSheet.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }
        KSong item = AudioPlayer.getInstance().getCurrentMusic();
        // A row counts as current when its mid equals the playing song's mid. A null player song
        // or a null mid on that song means no row is current.
        if (item != null && item.getMid()!=null && item.getMid().equals(songDownloadSheet.getMid())) {
            holder.titleTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.albumNameTv.setSelected(true);
            holder.underlineTv.setSelected(true);

            holder.playTagIB.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);

            // INVISIBLE rather than GONE keeps the play tag's space, so the row layout does not
            // shift between current and other rows.
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }
        // This check runs on every bind, so it is repeated each time a row scrolls into view.
        if (DownloadManagerUtil.get().checkMidDownload(songDownloadSheet.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);//已缓存
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);//未缓存
        }
        // Only status 3 shows the status control; every other value falls to the default branch.
        switch (songDownloadSheet.getDownloadStatus()) {
            case 3:
                // The row listener is cleared because a recycled holder may still carry one from
                // the default branch, so in this state only the status text reacts to taps.
                holder.itemView.setOnClickListener(null);
                holder.downloadStatusTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setText("重新下载");
                holder.downloadStatusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onReDownload(songDownloadSheet);
                        }
                    }
                });
                break;
            default:
                // The status control is only hidden, and any handler it had from an earlier
                // status-3 bind stays attached to the hidden view.
                holder.downloadStatusTv.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(songDownloadSheet, position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void remove(SongDownloadSheet item) {
        // indexOf uses equals, so only the first equal record is removed, and a record not found
        // changes nothing. After removing index 1 of 4, the 2 rows that moved to indices 1 and 2
        // are rebound so their listeners capture the new positions.
        int position = this.data.indexOf(item);
        if (position < 0) return;
        this.data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_download_status_tv)
        TextView downloadStatusTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onClick receives the tapped record and its bound position. onReDownload is called only from
     * rows in status 3.
     */
    public interface OnClickListener {
        void onClick(SongDownloadSheet song, int position);

        void onReDownload(SongDownloadSheet song);
    }
}
