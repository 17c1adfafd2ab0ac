/*
 * Shows users as rows with an avatar and a nickname, and reports taps to an optional listener.
 * Binding loads the user's face image through Glide, using the shared default options, into the
 * icon view and sets the nickname. A row tap passes the icon view and the user. The holder binds
 * only the two views of the author layout.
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

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainSermonAuthorRecyclerAdapter extends RecyclerView.Adapter<MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder> {

    private List<KUser> data;

    public MainSermonAuthorRecyclerAdapter(List<KUser> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(View view, KUser album);
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_author, parent, false);
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainRecommendViewHolder holder, int position) {
        final KUser user = data.get(position);
        if (user != null) {
            // Glide loads into iconIv through holder.context, so rebinding a recycled row replaces
            // the earlier request for that view.
            Glide.with(holder.context).load(user.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
            holder.titleTv.setText(user.getNickname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // Passes the avatar view along with the user, so the receiver has the
                        // on-screen image view and not only the data.
                        onClickListener.onClick(holder.iconIv, user);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;

        /**
         * Context of the parent RecyclerView, used for the Glide loads.
         */
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }



}
