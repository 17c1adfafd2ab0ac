/*
 * Lists songs that can be picked, marking each row as added or addable. Selection state lives in
 * each KSong's isSelected flag, not in the holder, so it survives holder reuse and is read back by
 * getSelectedSongs and getSelectedSongsCount. Binding fills text and tags the same way the
 * recent-song list does. A tap on an unselected row sets the flag, flips the status views at once
 * and reports the song to an optional listener. A tap on a selected row does nothing, so selection
 * only grows here.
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

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.R;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class SongSheetChannelSongSelectRecyclerAdapter extends RecyclerView.Adapter<SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder> {


    /**
     * Optional; it is called only when a song goes from unselected to selected.
     */
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(KSong song);
    }


    /**
     * The caller's list; taps write isSelected straight into its KSong objects.
     */
    private List<KSong> data;

    public SongSheetChannelSongSelectRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songsheet_channel_song_select, parent, false);

        return new SongRecentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final SongRecentViewHolder holder, final int position) {

        // position must be inside data; a null song skips all binding.
        final KSong song = data.get(position);

        if (song != null) {

            holder.titleTv.setText(song.getName());
            holder.singerTv.setText(song.getSinger());
            holder.albumNameTv.setText(song.getAlbum_name());

            // The underline is GONE whenever the album name is null or empty.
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


            // Set in both branches because holders are reused across songs.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }

            // The two status views are always opposite: selected shows the added text and hides
            // the add icon, and unselected does the reverse.
            holder.statusAddedTv.setVisibility(song.isSelected ?View.VISIBLE:View.GONE);
            holder.statusAddIv.setVisibility(song.isSelected ?View.GONE:View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Songs can only be selected here, not deselected
                    if (!song.isSelected) {
                        // The flag is set first so both visibility lines read the new state. The
                        // views are updated on this holder directly, with no notify call.
                        song.isSelected = true;
                        holder.statusAddedTv.setVisibility(song.isSelected ? View.VISIBLE : View.GONE);
                        holder.statusAddIv.setVisibility(song.isSelected ? View.GONE : View.VISIBLE);

                        // The listener runs after the flag is set, so getSelectedSongsCount called
                        // from it already includes this song.
                        if (listener != null){
                            listener.onClick(song);
                        }
                    }
                }
            });
        }


    }


    @Override
    public int getItemCount() {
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
        @BindView(R.id.item_status_added_tv)
        TextView statusAddedTv;
        @BindView(R.id.item_status_add_iv)
        ImageView statusAddIv;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }
    }


    public void remove(SongRecentPlaySheet item) {
        // indexOf matches by equals, and -1 leaves the list untouched. The range notify rebinds
        // the rows after the removed one so their captured positions update.
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size() - position);
        }
    }


    /**
     * Returns a new list, in data order, holding the same KSong objects. For example, flags [true,
     * false, true] give songs 0 and 2.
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

    /**
     * Same result as getSelectedSongs().size(), without building a list.
     */
    public int getSelectedSongsCount() {
        int count = 0;
        for (KSong song : data) {
            if (song.isSelected) {
                count++;
            }
        }
        return count;
    }

}
