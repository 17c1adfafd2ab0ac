/*
 * Lists past search queries from SearchSongHistorySheet records, one text row each. A tap on a row
 * sends that record's query string to the OnClickListener set by the caller. The listener
 * therefore gets plain text and never sees the record itself.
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

import com.gallavia.base.storage.db.sheets.SearchSongHistorySheet;
import com.gallavia.yage.R;

import java.util.List;

public class SearchSongHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchSongHistoryRecyclerAdapter.MainViewHolder> {
    /**
     * The adapter holds the caller's list by reference; changes to the list appear only after the
     * adapter is notified.
     */
    private List<SearchSongHistorySheet> data;
    private OnClickListener onClickListener;

    public SearchSongHistoryRecyclerAdapter(List<SearchSongHistorySheet> list) {
        this.data = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        // position indexes straight into data. getItemCount keeps the index in range as long as
        // the list is not changed without notifying the adapter.
        final SearchSongHistorySheet value = data.get(position);
        if (value != null) {
            holder.nameTv.setText(value.getQuery());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // getQuery is called when the tap happens, not when the row is bound, so
                        // the listener gets whatever the record holds at that moment.
                        onClickListener.onClick(value.getQuery());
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

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_name_tv)
        TextView nameTv;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Receives the query text of the tapped history row.
     */
    public interface OnClickListener {
        public void onClick(String name);
    }
}
