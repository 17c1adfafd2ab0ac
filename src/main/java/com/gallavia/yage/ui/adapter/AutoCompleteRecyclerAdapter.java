/*
 * Lists suggestion strings and colors the start of each one with the primary color, as many
 * characters as the trimmed query has. A tapped row reports its string to the listener.
 * setQueryStr only stores the query. Rows take the new highlight the next time they are bound, so
 * the caller must trigger a refresh itself after changing it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;

import java.util.List;

public class AutoCompleteRecyclerAdapter extends RecyclerView.Adapter<AutoCompleteRecyclerAdapter.MainViewHolder> {

    private List<String> data;
    /**
     * A null or empty query turns the highlight off for every row.
     */
    private String queryStr;

    public AutoCompleteRecyclerAdapter(List<String> data) {
        super();
        this.data = data;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getQueryStr() {
        return queryStr;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_complete, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // This never sees a null list, because getItemCount returns 0 for null. Empty strings
        // clear the row's text and click listener.
        final String value = data.get(position);
        if (!TextUtils.isEmpty(value)) {
            SpannableString spannableString = new SpannableString(value);
            if (!TextUtils.isEmpty(getQueryStr())) {
                // Keeps the span end within the value. The end is the trimmed query length: query
                // "ab " on value "abc" colors characters 0 to 2. The colored characters are the
                // first ones, whether or not they match the query.
                if (queryStr.length() <= value.length()) {
                    // A failure in the color lookup or setSpan is only logged. The row still gets
                    // its uncolored text and its click handler.
                    try {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(holder.context.getResources().getColor(R.color.colorPrimary));
                        spannableString.setSpan(foregroundColorSpan, 0, queryStr.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                }
            }
            holder.nameTv.setText(spannableString);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onClickListener) {
                        onClickListener.onClick(value);
                    }
                }
            });
        } else {
            holder.nameTv.setText(value);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return null != data ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name_tv)
        TextView nameTv;

        /**
         * Set from the parent in onCreateViewHolder. Binding reads it to resolve the highlight
         * color.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the full suggestion string of the tapped row. Empty strings never reach it, because
     * those rows have no click handler.
     */
    public interface OnClickListener {
        void onClick(String name);
    }
}
