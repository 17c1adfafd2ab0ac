/*
 * Shows lyric sentences as rows the user can toggle, and reports taps. onCreateViewHolder inflates
 * a row whose holder binds its views through ButterKnife, and onBindViewHolder paints the text and
 * the selected state from each sentence's own flag. A tap flips that flag on the shared data,
 * redraws the list, then notifies the optional listener. getSelectLyricSentence reads the flagged
 * sentences back from the same list, so the selection lives in the data objects rather than in the
 * adapter.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KLyricSentence;
import com.gallavia.yage.R;

import java.util.ArrayList;
import java.util.List;

public class LyricSelectRecyclerAdapter extends RecyclerView.Adapter<LyricSelectRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference, not copied; the adapter writes the selected flag of these elements, so
     * the caller's objects carry each toggle.
     */
    private List<KLyricSentence> data;

    public LyricSelectRecyclerAdapter(List<KLyricSentence> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(KLyricSentence lyricSentence, int position);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lyric_select, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final KLyricSentence itemData = data.get(position);
        if (itemData != null) {
            holder.contentTv.setText(itemData.getContent());
            // The icon and the text both follow the sentence's flag so their selected-state
            // drawables stay in step. Each branch sets the value explicitly because a recycled
            // holder may still show the previous row's state.
            if (itemData.isSelected()) {
                holder.checkIv.setSelected(true);
                holder.contentTv.setSelected(true);
            } else {
                holder.checkIv.setSelected(false);
                holder.contentTv.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemData.setSelected(!itemData.isSelected());
                    // Redraws every row, so the rebind repaints the toggled row from its new flag
                    // value.
                    notifyDataSetChanged();
                    if (onClickListener != null)
                        onClickListener.onClick(itemData, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    /**
     * Builds a new list in display order holding only sentences whose flag is set; for example,
     * flags false, true, true give the second and third sentences.
     */
    public ArrayList<KLyricSentence> getSelectLyricSentence() {
        ArrayList<KLyricSentence> res = new ArrayList<>();
        for (KLyricSentence item : data) {
            if (item.isSelected()) {
                res.add(item);
            }
        }
        return res;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_radio_btn)
        ImageView checkIv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

}
