/*
 * Lists songs for editing, each with a selection toggle, a drag handle and a download tag.
 * Selection lives in each KSong's isSelected flag, so onBindViewHolder, the row tap handler and
 * the selected-song queries all read the same state. Touching a row's sort handle asks
 * OnItemListener to start a drag. Moving songs in the list happens through swapped.
 */
package com.gallavia.yage.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.draglist.ItemTouchHelperViewHolder;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongSheetManagerRecyclerAdapter extends RecyclerView.Adapter<SongSheetManagerRecyclerAdapter.SongRecentViewHolder> {

    /**
     * The song objects hold the selection flags, so selection survives rebinding and reordering.
     */
    private List<KSong> data;
    private OnItemListener listener;

    public SongSheetManagerRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_manager, parent, false);
        return new SongRecentViewHolder(layout, parent.getContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull SongRecentViewHolder holder, int position) {
        KSong song = data.get(position);
        if (song != null) {
            // Every touch event on the handle, not only the first press, calls onStartDrags.
            // Returning false leaves the event unconsumed for further handling.
            holder.sortIv.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    listener.onStartDrags(holder);
                    return false;
                }
            });
            // Concatenating an empty string makes the text a String; a null name shows as the text
            // null.
            holder.songNameTv.setText(song.getName() + "");
            holder.singerTv.setText(song.getSinger());
            holder.selectRb.setChecked(song.isSelected);
            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model flag is flipped before the radio button is updated, so the stored
                    // state and the count queries stay in step even if the row is rebound later.
                    song.isSelected = !song.isSelected;
                    holder.selectRb.setChecked(song.isSelected);
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }

            });
            // The tag shows only when checkMidDownload returns true for this song's mid.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);

            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only the backing list is reordered; no change notification is sent here. Collections.swap
     * throws IndexOutOfBoundsException for a position outside the list.
     */
    public void swapped(int fromPosition, int toPosition) {
        Collections.swap(data, fromPosition, toPosition);

        LogUtil.d("data" + data.toString());
    }

    @Override
    public int getItemCount() {

        return data != null ? data.size() : 0;
    }

    /**
     * The drag hooks are empty, so a row's look does not change when it is picked up or dropped.
     */
    public class SongRecentViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public Context context;

        @BindView(R.id.item_song_name_tv)
        TextView songNameTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_sort_iv)
        ImageView sortIv;
        @BindView(R.id.item_select_rb)
        RadioButton selectRb;
        @BindView(R.id.item_parent_ll)
        LinearLayout parentLL;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Returns a new list of selected songs in the current order, which reflects earlier swaps.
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
        for (KSong song : data) {
            if (song.isSelected) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelectedAll() {
        // An empty list counts as all selected, because 0 equals 0.
        return getSelectedSongsCount() == data.size();
    }

    public interface OnItemSortListener {
        void onItemMove(int fromPosition, int toPosition);

    }

    /**
     * onStartDrags receives the holder whose handle was touched, and onItemClick receives the song
     * after its flag has been toggled.
     */
    public interface OnItemListener {
        void onStartDrags(RecyclerView.ViewHolder holder);

        void onItemClick(KSong song);
    }


}
