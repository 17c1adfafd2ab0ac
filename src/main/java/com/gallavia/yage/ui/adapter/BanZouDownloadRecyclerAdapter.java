/*
 * Lists downloaded BanZouDownloadSheet records in item_banzou_download rows and routes three
 * gestures back to one listener: a tap on the row, a tap on the sing icon, and a long press.
 * Binding shows the title and singer and toggles two tags from the record. One tag appears when
 * the record's local file exists on disk, the other when its lctpath is non-empty. remove deletes
 * a record from the shared list and tells the RecyclerView which rows shifted.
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

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;

import java.io.File;
import java.util.List;

public class BanZouDownloadRecyclerAdapter extends RecyclerView.Adapter<BanZouDownloadRecyclerAdapter.MainViewHolder> {

    private List<BanZouDownloadSheet> data;
    /**
     * Optional; each handler checks it for null when the gesture happens, so it can be set or
     * replaced at any time.
     */
    private OnClickListener onClickListener;

    public BanZouDownloadRecyclerAdapter(List<BanZouDownloadSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banzou_download, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final BanZouDownloadSheet banZouDownloadSheet = data.get(position);
        // A null record is skipped, and the recycled row keeps the texts, tags and listeners from
        // its previous binding.
        if (banZouDownloadSheet == null) return;
        holder.titleTv.setText(banZouDownloadSheet.getName());
        holder.singerTv.setText(banZouDownloadSheet.getSinger());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onItemClick(banZouDownloadSheet);
                }
            }
        });
        // The sing icon has its own listener, so a tap on it goes to onSing rather than to
        // onItemClick.
        holder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onSing(banZouDownloadSheet);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onLongClick(banZouDownloadSheet);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // release that follows is not also delivered as a row click.
                return true;
            }
        });

        // The file lookup is wrapped so an exception is only logged and the row still binds; in
        // that case downloadTagIv keeps its visibility from the previous binding.
        try {
            File banZouLocalFile = banZouDownloadSheet.getBanZouLocalFile(holder.context);
            if (banZouLocalFile != null && banZouLocalFile.exists()) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // TextUtils.isEmpty treats both null and an empty string as absent, and either one hides
        // the pitch tag.
        if (TextUtils.isEmpty(banZouDownloadSheet.getLctpath())) {
            holder.pitchTagIv.setVisibility(View.GONE);
        } else {
            holder.pitchTagIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Finds the item with indexOf, which compares by equals; -1 leaves everything unchanged.
     * Example: with five items, removing index 1 notifies the removal at 1, then a change for 3
     * rows starting at 1 (new size 4 minus 1), so the shifted rows rebind with their new
     * positions.
     */
    public void remove(BanZouDownloadSheet item) {
        int indexOf = data.indexOf(item);
        if (indexOf >= 0) {
            data.remove(indexOf);
            notifyItemRemoved(indexOf);
            notifyItemRangeChanged(indexOf, data.size() - indexOf);
        }

    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Parent view's context, passed to getBanZouLocalFile when resolving the record's file.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_sing_iv)
        ImageView singIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_pitch_tag_iv)
        ImageView pitchTagIv;

    }

    /**
     * Callbacks for one row, each receiving the record bound to that row: onSing for the sing
     * icon, onItemClick for a row tap, onLongClick for a long press.
     */
    public interface OnClickListener {
        void onSing(BanZouDownloadSheet banZouDownloadSheet);

        void onItemClick(BanZouDownloadSheet banZouDownloadSheet);

        void onLongClick(BanZouDownloadSheet banZouDownloadSheet);
    }
}
