/*
 * Shows a ranked list of KTopic entries in a RecyclerView, one item_banzou_detail row each, with
 * the list position doubling as the rank. onCreateViewHolder inflates the row and hands it to
 * ContentViewHolder, whose constructor binds the widget fields through ButterKnife.
 * onBindViewHolder then fills those fields from the topic at that position. A tap on a row reports
 * that row's topic to the listener set through setOnClickListener, when one is set.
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.List;

public class BanZouDetailRecyclerAdapter extends RecyclerView.Adapter<BanZouDetailRecyclerAdapter.ContentViewHolder> {

    /**
     * Backing list, held by reference as passed in; getItemCount treats null as an empty list.
     */
    private List<KTopic> data;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Optional; it is read when a click happens, so a listener set after binding still receives
     * clicks on rows already shown.
     */
    private OnClickListener onClickListener;


    public BanZouDetailRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banzou_detail, viewGroup, false);
        return new ContentViewHolder(layout, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, final int i) {
        final KTopic item = data.get(i);
        // A null entry is skipped, so the holder keeps the views and click listener from its
        // previous binding.
        if (item == null) return;
        // Positions 0 to 2 show a medal image instead of a number; from 3 on the text shows the
        // position plus one. Each branch sets both visibilities because holders are recycled
        // between top rows and lower rows.
        switch (i) {
            case 0:
                contentViewHolder.rankIv.setImageResource(R.drawable.ic_rank1);
                contentViewHolder.rankTv.setVisibility(View.GONE);
                contentViewHolder.rankIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                contentViewHolder.rankIv.setImageResource(R.drawable.ic_rank2);
                contentViewHolder.rankTv.setVisibility(View.GONE);
                contentViewHolder.rankIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                contentViewHolder.rankIv.setImageResource(R.drawable.ic_rank3);
                contentViewHolder.rankTv.setVisibility(View.GONE);
                contentViewHolder.rankIv.setVisibility(View.VISIBLE);
                break;
            default:
                // i + 1 is evaluated before the concatenation with "", so position 4 shows "5",
                // not "41".
                contentViewHolder.rankTv.setText(i + 1 + "");
                contentViewHolder.rankTv.setVisibility(View.VISIBLE);
                contentViewHolder.rankIv.setVisibility(View.GONE);
                break;
        }
        // Loads the avatar URL from the topic into userIconIv, using the holder's context and the
        // shared default request options.
        GlideApp.with(contentViewHolder.context).load(item.getFace()).apply(GlideUtil.defaultRequestOption()).into(contentViewHolder.userIconIv);
        contentViewHolder.userNameTv.setText(item.getNickname());
        contentViewHolder.listenNumTv.setText(item.getListen_count() + "");
        contentViewHolder.replyNumTv.setText(item.getReplys() + "");

        // A new listener replaces the previous one on every bind, so a tap always reports the
        // topic the row currently shows.
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context of the parent view, kept for the image load in onBindViewHolder.
         */
        public Context context;

        @BindView(R.id.item_rank_iv)
        ImageView rankIv;
        @BindView(R.id.item_rank_tv)
        TextView rankTv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_listen_num_tv)
        TextView listenNumTv;
        @BindView(R.id.item_reply_num_tv)
        TextView replyNumTv;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {

        void onClick(KTopic item);


    }
}
