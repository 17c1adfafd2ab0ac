/*
 * Shows a list of KBanZou accompaniments, one item_search_banzou_list row per element. Binding
 * writes name and singer and wires two separate clicks, one on the sing icon and one on the whole
 * row, to the optional OnClickListener. It also shows a download tag when a cached file for the
 * song path exists on disk, and a pitch tag when the song has an lctpath. The list is kept by
 * reference and a null list counts as empty.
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
import com.gallavia.base.utils.FileUtil;
import com.gallavia.yage.R;

import java.io.File;
import java.util.List;

/**
 * 伴奏列表适配器
 */

public class SearchBanZouListRecyclerAdapter extends RecyclerView.Adapter<SearchBanZouListRecyclerAdapter.ContentViewHolder> {

    /**
     * Optional. Every click checks it for null first, so without one, taps are ignored.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(KBanZou song);
        void onSing(KBanZou song);
    }

    /**
     * Caller's list, stored as given.
     */
    private List<KBanZou> data;

    public SearchBanZouListRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_banzou_list, parent, false);
        return new ContentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder contentViewHolder, int position) {
        // Null elements are skipped entirely, so a recycled row keeps its former texts, tags and
        // listeners.
        final KBanZou song = data.get(position);
        if (song != null) {
            contentViewHolder.titleTv.setText(song.getName());
            contentViewHolder.singerTv.setText(song.getSinger());
            // Made visible on every bind, since holders are reused between rows.
            contentViewHolder.singIv.setVisibility(View.VISIBLE);
            // The sing icon has its own click listener, so a tap on it reports onSing and does not
            // reach the row's onItemClick handler.
            contentViewHolder.singIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onSing(song);
                    }
                }
            });
            // Taps anywhere else on the row report onItemClick with the same song.
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(song);
                    }
                }
            });

            // FileUtil maps the song path, with its cache parameter, to a file in the origin cache
            // dir. The tag shows only if that file is non-null and already exists, which means a
            // disk check on every bind.
            File localFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(contentViewHolder.context), song.getSongpathWithCacheParam());
            if (localFile != null && localFile.exists()) {
                contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.downloadTagIv.setVisibility(View.GONE);
            }
            // An empty or null lctpath hides the pitch tag; any non-empty value shows it.
            if (TextUtils.isEmpty(song.getLctpath())) {
                contentViewHolder.pitchTagIv.setVisibility(View.GONE);
            } else {
                contentViewHolder.pitchTagIv.setVisibility(View.VISIBLE);
            }
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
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
         * Parent's context, needed to locate the cache directory during binding.
         */
        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so onBindViewHolder is never called on it.
        return data != null ? data.size() : 0;
    }
}
