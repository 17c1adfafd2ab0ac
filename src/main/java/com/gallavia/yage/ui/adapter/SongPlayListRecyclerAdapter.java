/*
 * Shows a play queue in a RecyclerView, where the highlight lives on the items themselves through
 * isSelected and setSelected. onBindViewHolder draws each row from its item's flag. A row tap
 * hands the song to the listener and moves the highlight there. A delete tap hands the song to the
 * listener, drops it from the shared list and moves the highlight to AudioPlayer's reported play
 * position. setSelectedPosition keeps at most one flag set and redraws every row.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;

import java.util.List;

public class SongPlayListRecyclerAdapter extends RecyclerView.Adapter<SongPlayListRecyclerAdapter.SongPlayListViewHolder> {

    /**
     * Held by reference and changed here by deletes and by selection flags, so the caller's list
     * sees both.
     */
    private List<SongPlaySheet> data;

    private OnClickListener onClickListener;

    private int preSelectPosition = -1;

    public SongPlayListRecyclerAdapter(List<SongPlaySheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public SongPlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_play_list, parent, false);
        return new SongPlayListViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(SongPlayListViewHolder holder, final int position) {
        final SongPlaySheet songPlaySheet = data.get(position);
        if (songPlaySheet == null) {
            return;
        }
        // INVISIBLE keeps both markers' space on rows that are not selected, so text stays aligned
        // across rows.
        if (songPlaySheet.isSelected()) {
            holder.songNameTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.playTagIb.setVisibility(View.VISIBLE);
            holder.playStatusIv.setVisibility(View.VISIBLE);
        } else {
            holder.songNameTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.playTagIb.setVisibility(View.INVISIBLE);
            holder.playStatusIv.setVisibility(View.INVISIBLE);
        }
        holder.songNameTv.setText(songPlaySheet.getName());
        holder.singerTv.setText(songPlaySheet.getSinger());

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // The listener runs first while the song is still in the list. Removal
                    // follows, and then the highlight goes to whatever index AudioPlayer reports.
                    // If no listener is set, the delete button does nothing at all.
                    onClickListener.onDelete(songPlaySheet, position);
                    data.remove(position);
                    notifyDataSetChanged();
                    // If the reported index is out of range, setSelectedPosition changes no flags
                    // and the rows keep their old flags.
                    setSelectedPosition(AudioPlayer.getInstance().getPlayPosition());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, so the same song is not
                // sent to the listener again.
                if (onClickListener != null && !songPlaySheet.isSelected()) {
                    onClickListener.onClick(songPlaySheet, position);
                    setSelectedPosition(position);
                }
            }
        });
    }

    /**
     * Clears every flag except the one at position and then redraws all rows. With 3 items,
     * position 1 sets items 0 and 2 to false and item 1 to true. Position -1 or 3 returns without
     * changing anything.
     */
    public void setSelectedPosition(int position) {
        if (data != null) {
            if (position >= 0 && position < data.size()) {
                int len = data.size();
                SongPlaySheet item;
                for (int i = 0; i < len; i++) {
                    item = data.get(i);
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return data != null ? data.size() : 0;
    }

    public class SongPlayListViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIb;
        @BindView(R.id.item_song_name_tv)
        TextView songNameTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_play_status_iv)
        ImageView playStatusIv;
        @BindView(R.id.item_delete_btn)
        ImageButton deleteBtn;


        public SongPlayListViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        /**
         * onClick receives a tapped row that was not selected. onDelete is called before that row
         * is removed from the list.
         */
        void onClick(SongPlaySheet song, int position);

        void onDelete(SongPlaySheet song, int position);
    }
}
