/*
 * Lists MvDownloadSheet records in a RecyclerView, one row per entry in data. onBindViewHolder
 * fills text from the record, loads a thumbnail asynchronously through LocalVideoManager, and
 * shows a tag when DownloadMvManagerUtil reports the record's mid. It also switches click
 * behaviour on the download status. Status 3 rows expose only a retry label that calls
 * onReDownload, and every other status makes the whole row call onClick with its position. remove
 * deletes a record from the shared list and renotifies later rows so their captured positions stay
 * current.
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

import com.gallavia.base.manager.LocalVideoManager;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.danikula.videocache.utils.DownloadMvManagerUtil;

import java.util.List;

public class MvDownloadRecyclerAdapter extends RecyclerView.Adapter<MvDownloadRecyclerAdapter.MainViewHolder> {

    /**
     * Shared with the caller by reference; remove edits it in place.
     */
    private List<MvDownloadSheet> data;
    private OnClickListener onClickListener;

    public MvDownloadRecyclerAdapter(List<MvDownloadSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_download, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final MvDownloadSheet mvDownloadSheet = data.get(position);
        if (mvDownloadSheet != null) {
            holder.titleTv.setText(mvDownloadSheet.getName());
            holder.singerTv.setText(mvDownloadSheet.getSinger());
            holder.albumNameTv.setText(mvDownloadSheet.getAlbum_name());
            // The underline is shown only when there is an album name to go with it.
            if (TextUtils.isEmpty(mvDownloadSheet.getAlbum_name())) {
                holder.underlineTv.setVisibility(View.GONE);
            } else {
                holder.underlineTv.setVisibility(View.VISIBLE);
            }

            // Selected state is cleared on all four labels so a recycled holder does not carry it
            // over.
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);
            LocalVideoManager.get().getThumbByPath(mvDownloadSheet.getMvlocalpath(), new LocalVideoManager.OnVideoThumbLoadedListener() {
                @Override
                public void onFinish(String thumbPath) {
                    // An empty or null thumbPath falls back to the record's album cover.
                    GlideApp.with(holder.context).load(TextUtils.isEmpty(thumbPath) ? mvDownloadSheet.getAlbum_cover() : thumbPath)
                            .apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
                }
            });
            if (DownloadMvManagerUtil.get().checkMidDownload(mvDownloadSheet.getMid())) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }

            switch (mvDownloadSheet.getMvdownloadStatus()) {
                // download failed: offer a retry
                case 3:
                    // The row itself is made inert so this item responds only to the retry label.
                    holder.itemView.setOnClickListener(null);
                    holder.downloadStatusTv.setVisibility(View.VISIBLE);
                    holder.downloadStatusTv.setText("重新下载");
                    holder.downloadStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickListener != null) {
                                onClickListener.onReDownload(mvDownloadSheet);
                            }
                        }
                    });
                    break;
                default:
                    // The label keeps any old retry listener, but while it is GONE it cannot be
                    // tapped.
                    holder.downloadStatusTv.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onClickListener != null) {
                                // position is the value captured at bind time, which is why remove
                                // rebinds later rows.
                                onClickListener.onClick(mvDownloadSheet, position);
                            }
                        }
                    });
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_download_status_tv)
        TextView downloadStatusTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 移除
     */
    public void remove(MvDownloadSheet item) {
        // indexOf matches by equals, so an item not in the list gives -1 and nothing changes.
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rebinds every row after the removed one. With 5 items and position 1, the list drops
            // to 4 and rows 1 to 3 are rebound, refreshing the positions their click listeners
            // captured.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    /**
     * onClick gets the row position captured at bind time. onReDownload is called only from the
     * retry label of status 3 rows.
     */
    public interface OnClickListener {
        void onClick(MvDownloadSheet item, int position);

        void onReDownload(MvDownloadSheet item);
    }
}
