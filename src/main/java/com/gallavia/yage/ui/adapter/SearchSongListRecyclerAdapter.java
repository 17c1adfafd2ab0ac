/*
 * Shows song search results as rows with a title, singer and album name. Each row also has markers
 * for an accompaniment track, the song currently playing and a finished download. Each bind asks
 * AudioPlayer for its current song and DownloadManagerUtil for the download state, so the markers
 * are only as current as the row's last bind. The hosting code must notify the adapter for the
 * markers to change. A tap passes the whole backing list and the row's position to the listener,
 * not a single song.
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
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.List;

/**
 * The adapter is typed to the plain ViewHolder even though it has a single view type, so
 * onBindViewHolder has to cast each holder.
 */
public class SearchSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter holds the caller's list by reference, and the same list object is handed to the
     * click listener.
     */
    private List<KSong> data;
    private OnClickListener onClickListener;

    public SearchSongListRecyclerAdapter(List<KSong> list) {
        this.data = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View conentLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_song_list, parent, false);
        // Every viewType produces a ContentViewHolder; no other holder class is ever created.
        return new ContentViewHolder(conentLayout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A null entry at this position skips all binding for the row.
        final KSong value = data.get(position);
        if (value != null) {
            // The cast is valid because onCreateViewHolder only ever builds ContentViewHolder.
            final ContentViewHolder viewHolder = (ContentViewHolder) holder;
            viewHolder.titleTv.setText(value.getName());
            viewHolder.singerTv.setText(value.getSinger());
            viewHolder.albumNameTv.setText(value.getAlbum_name());
            // TextUtils.isEmpty treats null and "" alike, so either value removes underlineTv with
            // GONE, and any album name shows it.
            if (TextUtils.isEmpty(value.getAlbum_name())) {
                viewHolder.underlineTv.setVisibility(View.GONE);
            } else {
                viewHolder.underlineTv.setVisibility(View.VISIBLE);
            }
            // The same rule applies to the banzou tag: a null or empty getBanzou_mid hides it, and
            // any other value shows it.
            if (TextUtils.isEmpty(value.getBanzou_mid())) {
                viewHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                viewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }

            KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
            // Rows match the current song by mid, not by object identity. A current song with a
            // null mid matches no row. A row whose mid equals the current mid is marked even when
            // it is a different KSong object.
            if (currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(value.getMid())) {
                // Both branches set the selected flag on the same four views, so a recycled holder
                // always gets the flag reset.
                viewHolder.titleTv.setSelected(true);
                viewHolder.singerTv.setSelected(true);
                viewHolder.albumNameTv.setSelected(true);
                viewHolder.underlineTv.setSelected(true);
                viewHolder.playTagIB.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleTv.setSelected(false);
                viewHolder.singerTv.setSelected(false);
                viewHolder.albumNameTv.setSelected(false);
                viewHolder.underlineTv.setSelected(false);
                // INVISIBLE rather than GONE keeps the button's space reserved, so the row has the
                // same layout whether or not its song is playing.
                viewHolder.playTagIB.setVisibility(View.INVISIBLE);
            }

            //检测是否已下载
            if (DownloadManagerUtil.get().checkMidDownload(value.getMid())){
                // A downloaded mid shows the tag; otherwise GONE removes the tag so it takes no
                // space.
                viewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.downloadTagIv.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // The listener receives the adapter's own data list, not a copy, along
                        // with the position bound to this row.
                        onClickListener.onItemClick(data, position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return data != null ? data.size() : 0;
    }


    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }


    public interface OnClickListener {
        /**
         * Receives the full result list and the tapped index, for example (songs, 2) for the third
         * row.
         */
        public void onItemClick(List<KSong>list,int position);
    }
}
