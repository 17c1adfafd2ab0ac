/*
 * Shows a list of KOrder records as item_order rows: the amount inside a fixed formatted label, a
 * status text chosen from the order's status code, and the order time. The view holder binds its
 * three TextViews through ButterKnife when it is created, and onBindViewHolder fills them; rows
 * have no click handling.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KOrder;
import com.gallavia.yage.R;

import java.util.List;

public class HistoryOrderRecyclerAdapter extends RecyclerView.Adapter<HistoryOrderRecyclerAdapter.HistoryOrderViewHoder> {

    /**
     * Package-private and held by reference as passed in; getItemCount treats null as empty.
     */
    List<KOrder> data;

    public HistoryOrderRecyclerAdapter(List<KOrder> orders) {
        this.data = orders;
    }

    @NonNull
    @Override
    public HistoryOrderViewHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new HistoryOrderViewHoder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryOrderViewHoder viewHolder, int i) {
        KOrder order = data.get(i);
        // The amount goes through %s, so whatever getAmount returns is printed in its string form
        // inside the label.
        viewHolder.amountTv.setText(String.format("支持奉献：%s元", order.getAmount()));
        // A switch on a null String throws NullPointerException, so null is checked first and
        // shown as the fail text.
        if (order.getStatus() != null) {
            // "1" maps to the undo text, "2" to success and "3" to in progress; any other code,
            // including an empty string, falls to the fail text.
            switch (order.getStatus()) {
                case "1":
                    viewHolder.statusTv.setText(R.string.support_status_undo);
                    break;
                case "2":
                    viewHolder.statusTv.setText(R.string.support_status_success);
                    break;
                case "3":
                    viewHolder.statusTv.setText(R.string.support_status_ing);
                    break;
                default:
                    viewHolder.statusTv.setText(R.string.support_status_fail);
                    break;
            }
        } else {
            viewHolder.statusTv.setText(R.string.support_status_fail);
        }
        viewHolder.timeTv.setText(order.getTime());
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    class HistoryOrderViewHoder extends RecyclerView.ViewHolder {

        @BindView(R.id.amount_tv)
        TextView amountTv;
        @BindView(R.id.order_time_tv)
        TextView timeTv;
        @BindView(R.id.order_status_tv)
        TextView statusTv;

        public HistoryOrderViewHoder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
