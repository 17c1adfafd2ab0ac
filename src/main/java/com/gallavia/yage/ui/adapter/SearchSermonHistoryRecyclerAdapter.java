/*
 * Shows stored SearchSermonHistorySheet queries, one item_search_history row each, the same layout
 * the accompaniment history adapter inflates. onCreateViewHolder inflates the row and binds its
 * text view into a MainViewHolder. onBindViewHolder writes the query and lets a tap anywhere on
 * the row pass that query string to the optional OnClickListener. The adapter reads the caller's
 * list directly and treats a null list as empty.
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

import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;
import com.gallavia.yage.R;

import java.util.List;

/**
 * 搜索历史记录适配器
 */

public class SearchSermonHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchSermonHistoryRecyclerAdapter.MainViewHolder> {

    /**
     * Optional. A tap with no listener set is ignored.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(String query);
    }

    /**
     * Same list instance the caller supplied, so later changes to it appear after the caller
     * notifies the adapter.
     */
    private List<SearchSermonHistorySheet> data;

    public SearchSermonHistoryRecyclerAdapter(List<SearchSermonHistorySheet> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to parent itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new SearchSermonHistoryRecyclerAdapter.MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // A null entry is skipped, so the reused row keeps its old text and handler.
        final SearchSermonHistorySheet value = data.get(position);
        if (value != null) {
            holder.nameTv.setText(value.getQuery());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // Sends the query of the entry captured for this row at bind time.
                        onClickListener.onClick(value.getQuery());
                    }
                }
            });
        }
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name_tv)
        TextView nameTv;
        /**
         * Stored from the parent but not read anywhere in this adapter.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so binding never indexes into it.
        return data != null ? data.size() : 0;
    }
}
