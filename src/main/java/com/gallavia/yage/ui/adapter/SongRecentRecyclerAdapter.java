/*
 * Shows recently played song records in a RecyclerView, one row per record. Each bind fills the
 * text fields and hides the underline and accompaniment tag when their values are empty. It
 * highlights the row whose mid matches the song AudioPlayer is currently playing, and shows a
 * download tag based on DownloadManagerUtil's check. Taps and long presses go to an optional
 * listener. The caller's list is held as given, and remove changes it and notifies the view of the
 * shifted rows.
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
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.List;

public class SongRecentRecyclerAdapter extends RecyclerView.Adapter<SongRecentRecyclerAdapter.SongRecentViewHolder> {

    /**
     * Optional; while null, taps do nothing and long presses are still consumed.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    public interface OnClickListener {
        void onClick(SongRecentPlaySheet sheet, int position);

        void onLongClick(SongRecentPlaySheet sheet);
    }


    /**
     * The caller's own list, not a copy, so changes made elsewhere need matching notify calls;
     * remove also changes it.
     */
    private List<SongRecentPlaySheet> data;

    public SongRecentRecyclerAdapter(List<SongRecentPlaySheet> data) {
        this.data = data;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still lets the root's layout params apply.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recent, parent, false);

        return new SongRecentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(SongRecentViewHolder holder, final int position) {

        // position must be inside data; a null record skips all binding for this row, including
        // the listeners.
        final SongRecentPlaySheet songRecentPlaySheet = data.get(position);

        if (songRecentPlaySheet != null) {

            holder.titleTv.setText(songRecentPlaySheet.getName());
            holder.singerTv.setText(songRecentPlaySheet.getSinger());
            holder.albumNameTv.setText(songRecentPlaySheet.getAlbum_name());

            // The underline is tied to the album name: GONE when that name is null or empty, so it
            // takes no space.
            if (TextUtils.isEmpty(songRecentPlaySheet.getAlbum_name())) {
                holder.underlineTv.setVisibility(View.GONE);
            } else {
                holder.underlineTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(songRecentPlaySheet.getBanzou_mid())) {
                holder.bansouTagIv.setVisibility(View.GONE);
            } else {
                holder.bansouTagIv.setVisibility(View.VISIBLE);
            }
            // Highlighting compares mids. With a current song whose mid is "A", only rows whose
            // record mid is "A" become selected and show the play tag. With no current song, or
            // one with a null mid, every row is unselected.
            KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
            if (currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().
                    equals(songRecentPlaySheet.getMid())) {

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
                // INVISIBLE rather than GONE keeps the play tag's space, so the row layout does
                // not shift as the playing song changes.
                holder.playTagIB.setVisibility(View.INVISIBLE);

            }

            // Each branch sets visibility explicitly because holders are reused; a holder recycled
            // from a downloaded song would otherwise keep its tag.
            if (DownloadManagerUtil.get().checkMidDownload(songRecentPlaySheet.getMid())){
                holder.downloadTagIv.setVisibility(View.VISIBLE);

            }else {
                holder.downloadTagIv.setVisibility(View.GONE);

            }
            // The listeners are replaced on every bind and capture this record and the position
            // current at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(songRecentPlaySheet,position);

                    }

                }
            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null){
                        onClickListener.onLongClick(songRecentPlaySheet);

                    }
                    // Returning true consumes the long press even with no listener, so no click
                    // follows it.
                    return true;
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data != null ? data.size() : 0;
    }


    public class SongRecentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context of the parent RecyclerView, stored for users of the holder; this adapter does
         * not read it.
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
            // Fills the @BindView fields through
            // SongRecentRecyclerAdapter$SongRecentViewHolder_ViewBinding; they are null until this
            // runs.
            ButterKnife.bind(this, itemView);

        }
    }


    public void remove(SongRecentPlaySheet item) {
        // indexOf matches by equals, and an item not in the list changes nothing. For example,
        // removing index 2 of 5 leaves 4 items, notifies the removal at 2, then notifies a change
        // for the 2 rows now at 2 and 3, so their captured positions are rebound.
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size() - position);
        }
    }
}
