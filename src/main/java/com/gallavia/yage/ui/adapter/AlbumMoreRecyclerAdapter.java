/*
 * Shows a list of albums as rows of cover image, name, singer and description, and forwards a row
 * tap with its album to one optional OnClickListener. All rows share one layout, so there is a
 * single view holder type and viewType is ignored.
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

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class AlbumMoreRecyclerAdapter extends android.support.v7.widget.RecyclerView.Adapter<AlbumMoreRecyclerAdapter.MainViewHolder> {



    /**
     * May be null, which gives zero rows; kept as passed.
     */
    private List<KAlbum> data;
    private OnClickListener onClickListener;

    public AlbumMoreRecyclerAdapter(List<KAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener (OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_more, parent, false);
        return new MainViewHolder(inflate, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, which here equals data.size(), so
        // the lookup stays in range.
        final KAlbum value = data.get(position);
        if (value != null) {
            holder.itemTitleTv.setText(value.getName());
            holder.itemAlbumNameTv.setText(value.getSinger());
            holder.itemDescTv.setText(value.getDescription());

            // The cover loads into the holder's icon through Glide with the shared default
            // options; a new into call on the same view supersedes the recycled row's earlier
            // load.
            Glide.with(holder.context).load(value.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.itemIconIv);

            // value is final, so the listener captures this row's album; it checks the listener at
            // click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(value);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Gets the album of the tapped row.
     */
    public interface OnClickListener {
        void onClick(KAlbum data);
    }

    public class MainViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView itemIconIv;
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_album_name_tv)
        TextView itemAlbumNameTv;
        @BindView(R.id.item_desc_tv)
        TextView itemDescTv;

        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

}
