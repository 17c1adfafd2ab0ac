/*
 * Shows shop items in a RecyclerView, one row per item with the item's text in one text view. The
 * holder binds that view through ButterKnife when it is created. onBindViewHolder fills in the
 * text and attaches a row click that passes the item to the listener. That listener is read on
 * every click, so setting or replacing it later takes effect without rebinding.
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

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.yage.R;

import java.util.List;

public class SupportOfferRecyclerAdapter extends RecyclerView.Adapter<SupportOfferRecyclerAdapter.MainViewHolder>{
    private List<KShopItem> data ;
    private OnClickListener onClickListener;

    public SupportOfferRecyclerAdapter(List<KShopItem> data) {
        this.data = data;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_offer, null);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final KShopItem item = data.get(position);
        // Null entries still count toward getItemCount, but their rows are not updated, so a
        // recycled holder keeps its previous text and click handler.
        if (item != null) {
            holder.nameBtn.setText(item.getText());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SupportOfferRecyclerAdapter.this.onClickListener != null) {
                        SupportOfferRecyclerAdapter.this.onClickListener.onItemClick(item);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return data != null ? data.size() : 0;
    }
    public void remove(BanZouDownloadSheet item) {
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);

            // Rows after the removed one shift up one place, so that range is notified as changed.
            // For example, removing index 2 from 5 items leaves 4, and this refreshes positions 2
            // to 3 (count 2).
            notifyItemRangeChanged(position, data.size() - position);
        }
    }
    /**
     * 服务订购
     */
    public interface OnClickListener {
        void onItemClick(KShopItem song);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_name_btn)
        TextView nameBtn;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

}
