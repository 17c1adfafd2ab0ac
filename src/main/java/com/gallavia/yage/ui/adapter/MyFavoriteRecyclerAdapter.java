/*
 * Shows a list of KSong entries as rows of the item_song_recent layout. The song that AudioPlayer
 * is playing is highlighted, and tags mark downloaded songs and songs that have an accompaniment
 * id. onCreateViewHolder inflates a row, and its holder binds the views. onBindViewHolder fills
 * the views from the list and sends taps and long presses to the single registered
 * OnClickListener. The adapter works directly on the list given to its constructor, so remove also
 * changes the caller's list.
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
import com.gallavia.base.storage.db.sheets.MyFavoriteSongSheet;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.List;

public class MyFavoriteRecyclerAdapter extends RecyclerView.Adapter<MyFavoriteRecyclerAdapter.SongRecentViewHolder> {

    private List<KSong> data;

    /**
     * Optional; while it is null, taps and long presses on rows do nothing, because each callback
     * checks the field at the moment of the gesture.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MyFavoriteRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recent, parent, false);
        return new SongRecentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(SongRecentViewHolder holder, final int position) {
        final KSong song = data.get(position);
        if (song != null) {

            holder.titleTv.setText(song.getName());

            holder.singerTv.setText(song.getSinger());

            holder.albumNameTv.setText(song.getAlbum_name());
            // The underline shows only next to an album name; TextUtils.isEmpty treats null and
            // empty names alike.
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
            // Every branch below sets both states because rows are recycled: a row that last
            // showed the playing song must have its highlight cleared when it is rebound to
            // another song. A match needs a non-null current mid that equals this song's mid.
            KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
            if (currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(song.getMid())) {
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
                // INVISIBLE keeps the play button's space in the layout, while the other tags use
                // GONE and give up their space.
                holder.playTagIB.setVisibility(View.INVISIBLE);
            }

            // Download state is read from DownloadManagerUtil at each bind, so a row shows a newly
            // finished download only after it is rebound.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }
            // The listener captures position as of this bind; remove rebinds the later rows so
            // their captured positions follow the shift.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(song, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onLongClick(song);
                    }
                    // Returning true consumes the long press, so the row's ordinary click listener
                    // does not also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    public void remove(MyFavoriteSongSheet item) {

        // indexOf compares with equals against the stored entries; when nothing matches, position
        // is -1 and the method does nothing.
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rebinding from the removed index to the end refreshes the captured positions. For
            // example, with 5 rows and index 2 removed, the list holds 4, and rows 2 and 3 are
            // rebound with their new indices.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context of the parent RecyclerView, taken when the holder is created.
         */
        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;

        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;

        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the @BindView fields from itemView; they stay null until this call, so it must
            // come after super and before any bind.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row gesture callbacks: onClick receives the song and the position captured at bind time, and
     * onLongClick receives only the song.
     */
    public interface OnClickListener {
        void onClick(KSong song, int position);

        void onLongClick(KSong song);
    }
}
