/*
 * Lists topics for album management; each row shows the topic name and nickname plus a radio
 * button that reflects and toggles the topic's isSelected flag. Selection is stored on the KTopic
 * objects themselves, so getSelectedSongs, getSelectedSongsCount and isSelectedAll read it back by
 * scanning the whole list. Row clicks, edit-icon clicks and touches on the sort handle are passed
 * to the OnItemListener. swapped reorders the backing list for drag moves and makes no change
 * notification of its own.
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.draglist.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicAlbumManagerRecyclerAdapter extends RecyclerView.Adapter<TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder> {
    private List<KTopic> data;
    private OnItemListener listener;

    public TopicAlbumManagerRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_album_manager, parent, false);
        return new SongRecentViewHolder(layout, parent.getContext());

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final SongRecentViewHolder holder, final int position) {
        final KTopic song = data.get(position);
        if (song != null) {
            // A touch on the sort handle starts a drag through the listener, and returning false
            // leaves the event for other handlers. The handle is hidden just below, so this runs
            // only if the handle is made visible again.
            holder.sortIv.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    listener.onStartDrags(holder);
                    return false;
                }
            });
            holder.sortIv.setVisibility(View.GONE);
            holder.editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemEditClick(song);
                    }
                }
            });
         holder.songNameTv.setText(""+song.getkTopicContent().getName());
            holder.singerTv.setText(song.getNickname());
            // The radio button is set from the model on every bind, so a recycled holder never
            // shows the previous row's selection.
            holder.selectRb.setChecked(song.isSelected);
            holder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped on the model and the radio button updated to match
                    // before the listener is told, so the listener sees the new selection and
                    // counts.
                    song.isSelected = !song.isSelected;
                    holder.selectRb.setChecked(song.isSelected);
                    if (listener != null) {
                        listener.onItemClick(song);
                    }
                }
            });
        }

    }






    public void swapped(int fromPosition, int toPosition) {
        // Moving an item by drag is a chain of adjacent swaps. For example, swapped(0,1) then
        // swapped(1,2) carries the first topic to index 2.
        Collections.swap(data, fromPosition, toPosition);
        LogUtil.d("data" + data.toString());
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public List<KTopic> getSelectedSongs() {
        List<KTopic> res = new ArrayList<>();
        for (KTopic song : data) {
            if (song.isSelected) {
                res.add(song);
            }
        }
        return res;
    }

    public int getSelectedSongsCount() {
        int count = 0;
        for (KTopic song : data) {
            if (song.isSelected) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelectedAll() {
        // An empty list counts as not all selected rather than vacuously all selected. For
        // example, 3 topics with 3 selected gives true, and 0 topics gives false.
        return data.size() != 0 && getSelectedSongsCount() == data.size();
    }

    public interface OnItemListener {

        void onItemClick(KTopic song);
        void onItemEditClick(KTopic song);

        void onStartDrags(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnItemSortListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * The drag callbacks have empty bodies, so a row being picked up or released during a drag
     * does not change its appearance.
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
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_edit_iv)
        ImageView editIv;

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

}
