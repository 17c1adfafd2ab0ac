/*
 * Shows a list of KSong rows in a RecyclerView, each with title, singer, album, accompaniment and
 * download tags and a radio button, and lets the user tick songs. Selection is kept on each
 * KSong's isSelected flag, not in the adapter. A row click flips that flag, tells the optional
 * listener, then rebinds the row. getSelectedSongs, getSelectedSongsCount and isSelectedAll read
 * the same flags.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.R;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class SongSheetSongSelectRecyclerAdapter extends RecyclerView.Adapter<SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder> {
    /**
     * The caller's list is stored as given, so the toggled isSelected flags are visible through
     * the caller's KSong objects too.
     */
    private List<KSong> data;

    public SongSheetSongSelectRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songsheet_song_select, parent, false);
        return new SongRecentViewHolder(layout, parent.getContext());
    }

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SongRecentViewHolder holder, final int position) {
        final KSong song = data.get(position);
        if (song != null) {
            holder.titleTv.setText(song.getName());
            holder.singerTv.setText(song.getSinger());
            holder.albumNameTv.setText(song.getAlbum_name());

            // TextUtils.isEmpty treats null and "" alike, so the underline only shows when there
            // is an album name to underline.
            if (TextUtils.isEmpty(song.getAlbum_name())) {
                holder.underlineTv.setVisibility(View.GONE);
            } else {
                holder.underlineTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                holder.bansouTagIv.setVisibility(View.GONE);
            } else {
                holder.bansouTagIv.setVisibility(View.VISIBLE);
            }
            holder.selectRb.setChecked(song.isSelected);
            // The download tag is shown only when checkMidDownload reports true for this song's
            // mid, and it is re-checked on every bind.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the listener runs, so onClick receives the song in its
                    // new state. notifyItemChanged then rebinds the row so the radio button
                    // matches. It uses the position captured at bind time.
                    song.isSelected = !song.isSelected;
                    if (listener != null){
                        listener.onClick(song);
                    }
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return data != null ? data.size() : 0;
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_select_rb)
        RadioButton selectRb;

        public SongRecentViewHolder(View itemView, final Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * After a removal, rows below shift up by one. The range notification rebinds them so their
     * click listeners capture the new positions. For example, removing index 2 of 6 rebinds
     * positions 2 to 4.
     */
    public void remove(SongRecentPlaySheet item) {
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    /**
     * Returns a new list holding the selected songs in display order.
     */
    public List<KSong> getSelectedSongs() {
        List<KSong> res = new ArrayList<>();
        for (KSong song : data) {
            if (song.isSelected) {
                res.add(song);
            }
        }
        return res;
    }

    public int getSelectedSongsCount() {
        int count = 0;
        if (data != null) {
            for (KSong song : data) {
                if (song.isSelected) {
                    count += 1;
                }
            }

        }
        return count;
    }

    public interface OnClickListener {
        void onClick(KSong song);
    }

    /**
     * Compares the count of ticked songs with the list size. Three songs with all three ticked
     * gives true, and an empty list gives 0 == 0, which is also true.
     */
    public boolean isSelectedAll() {
        return getSelectedSongsCount() == data.size();
    }
}
