/*
 * Shows a list of KUser search results as rows. onCreateViewHolder inflates the row layout and
 * wraps it in a ContentViewHolder whose fields ButterKnife fills. onBindViewHolder fills the
 * avatar, nickname, id and an optional badge image for each position, and a click on a row is
 * passed to the OnClickListener the caller set. The list is kept by reference rather than copied,
 * so the caller owns it and must notify the adapter after changing it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.List;

public class SearchUserListRecyclerAdapter extends RecyclerView.Adapter<SearchUserListRecyclerAdapter.ContentViewHolder> {

    private List<KUser> data;

    private OnClickListener onClickListener;

    public SearchUserListRecyclerAdapter(List<KUser> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false);
        return new ContentViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, int position) {
        final KUser item = data.get(position);
        if (item != null) {
            GlideApp.with(contentViewHolder.context)
                    .load(item.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(contentViewHolder.userIconIv);
            contentViewHolder.userNameTv.setText(item.getNickname());
            contentViewHolder.userIdTv.setText(item.getUserid());
            // Rows are recycled, so both branches set the badge visibility. A row with an empty or
            // null auth string hides the badge instead of keeping the one shown for its previous
            // item.
            if (!TextUtils.isEmpty(item.getAuth())){
                contentViewHolder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(contentViewHolder.context)
                        .load(item.getIcon())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(contentViewHolder.userSermonTagIv);
            }else {
                contentViewHolder.userSermonTagIv.setVisibility(View.GONE);
            }
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still applies, and clicks are ignored while none is set.
                    if (onClickListener != null) {
                        onClickListener.onClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which calls data.get, is never reached
        // for it.
        return data != null ? data.size() : 0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.user_name_tv)
        TextView userNameTv;
        @BindView(R.id.user_id_tv)
        TextView userIdTv;

        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // ButterKnife.bind fills the four annotated fields from itemView, which must contain
            // every listed id.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(KUser user);
    }
}
