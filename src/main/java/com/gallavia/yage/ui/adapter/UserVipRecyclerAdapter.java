/*
 * Shows shop items as rows, with one row marked as chosen by a single index. Binding reads that
 * index to set the row's selected state and tag icon. selectPosition changes the index and rebinds
 * every row, and getSelectItem reads it back. Row clicks only go to the registered listener, so
 * the caller decides whether to call selectPosition.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.yage.R;

import java.util.List;

public class UserVipRecyclerAdapter extends RecyclerView.Adapter<UserVipRecyclerAdapter.MainViewHolder> {

    private List<KShopItem> data;
    /**
     * Index into data of the highlighted row. It starts at the first item and is not checked
     * against the list size when set.
     */
    private int selectIndex = 0;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public UserVipRecyclerAdapter(List<KShopItem> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_vip, null);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final KShopItem item = data.get(position);
        if (item != null) {
            if (selectIndex == position) {
                holder.itemVipParentLL.setSelected(true);
                holder.selectTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.itemVipParentLL.setSelected(false);
                holder.selectTagIv.setVisibility(View.INVISIBLE);
            }
            // A new listener replaces the old one on every bind and passes the position this row
            // had when it was bound.
            holder.itemVipParentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(item,position);
                    }
                }
            });
            holder.monthTitleTv.setText(item.getDesc());
            holder.priceTv.setText(item.getText());
            // For example, amount 30 and ori_amount "45" give oldPirce 45, so "￥45" is shown
            // struck through. An amount of 0, or one not below the old price, hides the old price.
            int oldPirce = ParseUtils.parseInt(item.getOri_amount());
            if (item.getAmount() > 0 && item.getAmount() < oldPirce) {
                holder.priceOldTv.setText("￥" + oldPirce);
                // The strike flag is OR'd onto the existing flags. Recycled rows that later take
                // the else branch keep the flag, but that view is then hidden.
                holder.priceOldTv.setPaintFlags(holder.priceOldTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceOldTv.setVisibility(View.VISIBLE);
            }else {
                holder.priceOldTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_vip_parent_ll)
        LinearLayout itemVipParentLL;
        @BindView(R.id.item_month_title_tv)
        TextView monthTitleTv;
        @BindView(R.id.item_price_tv)
        TextView priceTv;
        @BindView(R.id.item_price_old_tv)
        TextView priceOldTv;
        @BindView(R.id.item_select_tag_iv)
        ImageView selectTagIv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public void selectPosition(int position){
        selectIndex = position;
        // A full refresh redraws both the previously selected row and the new one.
        notifyDataSetChanged();
    }


    public interface OnClickListener {
        void onItemClick(KShopItem item,int position);
    }

    public KShopItem getSelectItem() {
        // Returns null when the index is outside the list, e.g. index 0 on an empty list.
        return selectIndex >=0 && selectIndex < data.size() ? data.get(selectIndex) : null;
    }
}
