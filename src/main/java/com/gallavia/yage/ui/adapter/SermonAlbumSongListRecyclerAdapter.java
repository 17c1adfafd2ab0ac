/*
 * Lists KTopic entries as numbered rows whose index and name labels follow each entry's isSelected
 * flag. onBindViewHolder maps the adapter position through getMainPosition, shows a one-based
 * index and the name from the topic content, and forwards row clicks to the caller's
 * OnClickListener. selectItem updates the flags across the whole list and then redraws it, so the
 * selection state lives in the KTopic objects and not in the views.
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.yage.R;

import java.util.List;

public class SermonAlbumSongListRecyclerAdapter extends RecyclerView.Adapter<SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder> {

    private List<KTopic> data;

    private OnClickListener onClickListener;

    public SermonAlbumSongListRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_album_song_list, parent, false);
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    /**
     * Adapter positions map one-to-one onto list indexes, and both the lookup and the shown index
     * go through this method.
     */
    public int getMainPosition(int position) {
        return (position);
    }

    @Override
    public void onBindViewHolder(MainRecommendViewHolder holder, int position) {
        final KTopic album = data.get(getMainPosition(position));
        if (album != null) {
            holder.sermonIndexTv.setSelected(album.isSelected);
            // The shown index is one-based; for example, position 0 displays 1 and position 4
            // displays 5.
            holder.sermonIndexTv.setText(""+(getMainPosition(position) + 1));
            holder.sermonNameTv.setSelected(album.isSelected);
            // getkTopicContent() must be non-null for every non-null entry, since its name is read
            // without a check.
            holder.sermonNameTv.setText(album.getkTopicContent().getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(album);
                    }
                }
            });
        }
    }

    public void selectItem(KTopic sermon) {
        // A null or empty list returns early without calling notifyDataSetChanged.
        if (data == null || data.size() == 0) {
            return;
        }
        for (KTopic item : data) {
            // Every entry whose tid equals that of sermon is marked selected and all others are
            // cleared. sermon must be non-null.
            if (item.getTid() == sermon.getTid()) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
        // All rows are redrawn so that each label's selected state reflects the new flags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_sermon_index_tv)
        TextView sermonIndexTv;
        @BindView(R.id.item_sermon_name_tv)
        TextView sermonNameTv;

        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(KTopic album);
    }
}
