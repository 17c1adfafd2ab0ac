/*
 * Shows a list of song sheets under a fixed header row. Adapter position 0 is always the header,
 * and position p greater than 0 shows data element p-1. The header shows the sheet count and a
 * favorites summary; updateHeader can disable its favorites row. Row taps, long presses and header
 * button taps are passed to the OnClickListener, if one is set.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.utils.SongSheetAsynManager;

import java.util.List;

public class SongSheetListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; remove changes this same list.
     */
    private List<KSongSheet> data;
    private OnClickListener onClickListener;

    //是否禁用我喜欢的
    private boolean disableFavorite;

    public SongSheetListRecyclerAdapter(List<KSongSheet> data) {
        this.data = data;

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private static final int TYPE_HEADER = 1;  //说明是带有Header的
    private static final int TYPE_MAIN = 2;    //说明是不带有header和footer的

    /**
     * Any viewType other than TYPE_HEADER gets a row holder, so only getItemViewType decides which
     * layout is inflated.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View layout;
        if (viewType == TYPE_HEADER) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_list_header, parent, false);
            holder = new SongSheetListHeaderViewHolder(layout, parent.getContext());
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_list, parent, false);
            holder = new SongRecentViewHolder(layout, parent.getContext());
        }
        return holder;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return  TYPE_HEADER;
        }else{
            return TYPE_MAIN;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof SongRecentViewHolder) {
            SongRecentViewHolder holder = (SongRecentViewHolder) baseHolder;
            // position 0 is the header, so list items are shifted by one
            final KSongSheet item = data.get(position - 1);
            if (item != null) {
                holder.nameTv.setText(item.getName());
                // The download count is asked from the shared SongSheetAsynManager on every bind,
                // not cached in the row.
                int downloadSize = SongSheetAsynManager.get().getDownloadSongSize(item);
                // For example, 12 songs with 3 downloaded gives "12首，3首已下载".
                holder.descTv.setText(String.format("%d首，%d首已下载", item.getSongSize(), downloadSize));
                holder.downloadIv.setVisibility(downloadSize > 0 ? View.VISIBLE : View.GONE);
                // A selected sheet is drawn selected, and its tap only shows a toast below.
                holder.nameTv.setSelected(item.isSelected);
                GlideApp.with(holder.context).load(item.getPic())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(holder.iconIv);
                // The listeners are replaced on every bind so they capture this item and position.
                // The position passed on is the adapter position, one more than the data index.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A selected sheet stops here with a toast ("song already in this sheet")
                        // and never reaches onClickListener.
                        if (item.isSelected) {
                            ToastUtil.toast(holder.context, "歌曲已在此歌单");
                            return;
                        }
                        if (onClickListener != null) {
                            onClickListener.onClick(item, position);
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onLongClick(item, position);
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }else if(baseHolder instanceof SongSheetListHeaderViewHolder){
            SongSheetListHeaderViewHolder holder = (SongSheetListHeaderViewHolder) baseHolder;
            // The header counts data directly; a null list shows 0.
            holder.tipTv.setText((data == null ? 0 : data.size()) + "个歌单");

            // Disabling favorite_ll keeps it from performing clicks, so its onClick is not
            // forwarded. Its title is drawn selected to mark that state.
            if(disableFavorite){
                holder.favoriteTitleTv.setSelected(true);
                holder.favoriteLL.setEnabled(false);
            }else{
                holder.favoriteTitleTv.setSelected(false);
                holder.favoriteLL.setEnabled(true);
            }

            int downloadSize = SongSheetAsynManager.get().getFavoriteDownloadSongSize();
            List<String> favoriteSongs = SongSheetAsynManager.get().getFavoriteSongs();
            // A null favorites list counts as zero songs in the same "N songs, M downloaded"
            // format.
            holder.favoriteDescTv.setText(String.format("%d首，%d首已下载", (favoriteSongs == null ? 0 : favoriteSongs.size()), downloadSize));
            holder.favoriteDownloadIv.setVisibility(downloadSize > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so even a null or empty list shows one item.
        return data != null ? data.size() + 1 : 1;
    }

    /**
     * Looks the item up with indexOf, so a match depends on the item's equals. Notifications are
     * shifted by one for the header. Example: with 5 sheets, removing index 2 sends
     * notifyItemRemoved(3), then notifyItemRangeChanged(3, 2). Those 2 rows are rebound so their
     * click handlers capture their new positions.
     */
    public void remove(SongRecentPlaySheet item) {
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position + 1);
            notifyItemRangeChanged(position + 1, data.size() - position);
        }
    }

    /**
     * Only position 0 is rebound, which reapplies the favorites enabled state.
     */
    public void updateHeader(boolean disableFavorite) {
        this.disableFavorite = disableFavorite;
        notifyItemChanged(0);
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The parent's context, used for image loading and toasts in onBindViewHolder.
         */
        public Context context;

        @BindView(R.id.item_name_tv)
        TextView nameTv;
        @BindView(R.id.item_desc_tv)
        TextView descTv;
        @BindView(R.id.item_download_iv)
        ImageView downloadIv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public class SongSheetListHeaderViewHolder extends RecyclerView.ViewHolder{
        public Context context;

        @BindView(R.id.tip_tv)  TextView tipTv;
        @BindView(R.id.favorite_ll)  LinearLayout favoriteLL;
        @BindView(R.id.favorite_title_tv)TextView favoriteTitleTv;
        @BindView(R.id.favorite_desc_tv)TextView favoriteDescTv;
        @BindView(R.id.favorite_download_iv)ImageView favoriteDownloadIv;

        public SongSheetListHeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * One handler serves all three header views and passes the clicked view on, so the
         * listener tells them apart by its id.
         */
        @OnClick({R.id.add_song_sheet_iv, R.id.create_songsheet_ll, R.id.favorite_ll})
        public void onClick(View view){
            if(onClickListener != null){
                onClickListener.onViewClick(view);
            }
        }
    }


    /**
     * For onClick and onLongClick, position is the adapter position, including the header offset,
     * not the index into data.
     */
    public interface OnClickListener {

        void onClick(KSongSheet songSheet, int position);

        void onLongClick(KSongSheet songSheet, int position);

        void onViewClick(View view);
    }

}
