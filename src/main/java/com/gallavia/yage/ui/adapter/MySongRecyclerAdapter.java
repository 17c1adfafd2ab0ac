/*
 * Shows the user's songs as rows with name, singer, creation time, duration, grade and an icon. It
 * forwards taps, long presses and taps on a button whose label follows the song's upload status.
 * As in the sermon adapter, onCreateViewHolder inflates a row and builds a holder bound by
 * ButterKnife, and onBindViewHolder fills it from the sheet at that position. Video entries show a
 * tag and a thumbnail from a local file; other entries hide the tag and load the singer picture.
 * remove edits the list passed to the constructor and notifies the RecyclerView.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MySongRecyclerAdapter extends RecyclerView.Adapter<MySongRecyclerAdapter.MainViewHolder> {
    /**
     * Held by reference from the constructor; null counts as an empty list.
     */
    private List<MySongSheet> data;

    private OnClickListener onClickListener;

    public MySongRecyclerAdapter(List<MySongSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_song, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final MySongSheet mySongSheet = data.get(position);
        if (mySongSheet != null) {
            holder.titleTv.setText(mySongSheet.getName());
            // The album view shows the singer.
            holder.albumTv.setText(mySongSheet.getSinger());
            holder.timeTv.setText(TimeUtil.formatMySongTime(mySongSheet.getCreateAt()));
            holder.durationTv.setText(TimeUtil.timeFormat(mySongSheet.getDuration()));
            if (!TextUtils.isEmpty(mySongSheet.getGrade())) {
                holder.gradeTv.setText(mySongSheet.getGrade());
            } else {
                // Cleared explicitly so a reused row does not keep the grade of a previous song.
                holder.gradeTv.setText("");
            }
            // Every branch sets both the tag visibility and the icon, so nothing from the row's
            // previous song is left behind.
            switch (mySongSheet.getMediaTypeEnum()) {
                case Video:
                    holder.mvTagTv.setVisibility(View.VISIBLE);
                    if (FileUtil.exists(mySongSheet.getLocalIconPath())) {
                        // Loaded only when the thumbnail file exists; otherwise a default drawable
                        // replaces any earlier image.
                        Glide.with(holder.context).load(new File(mySongSheet.getLocalIconPath())).into(holder.iconIv);
                    } else {
                        holder.iconIv.setImageResource(R.drawable.ic_default);
                    }
                    break;
                default:
                    holder.mvTagTv.setVisibility(View.GONE);
                    // Loaded without the default request options that the sermon adapter applies.
                    Glide.with(holder.context).load(mySongSheet.getSingerpic()).into(holder.iconIv);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(mySongSheet);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onLongClick(mySongSheet);
                    }
                    // Consuming the long press stops the click listener from also firing.
                    return true;
                }
            });

            // Switching on a null status would throw NullPointerException, so null is handled
            // separately and shown like the default state.
            if (mySongSheet.getStatus() != null) {
                switch (mySongSheet.getStatus()) {
                    case MySongSheet.STATUS_DEFAULT:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        // Label: publish.
                        holder.uploadBtn.setText("发布");
                        break;
                    case MySongSheet.STATUS_UPLOADING:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        // Label: publishing, shown while an upload is in progress.
                        holder.uploadBtn.setText("发布中");
                        break;
                    case MySongSheet.STATUS_UPLOADED:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        // Label: forward, shown once the song is uploaded.
                        holder.uploadBtn.setText("转发");
                        break;
                }
            } else {
                holder.uploadBtn.setVisibility(View.VISIBLE);
                holder.uploadBtn.setText("发布");
            }
            // The button reports onUpload whatever its label; the listener decides what a tap
            // means for each status.
            holder.uploadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onUpload(mySongSheet);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void remove(MySongSheet mySongSheet) {
        // Finds the first sheet equal to the argument; nothing happens if none matches.
        int position = data.indexOf(mySongSheet);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Refreshes the rows that moved up, from the removed index to the new end of the list.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    static public interface OnClickListener {
        /**
         * Unlike the sermon listener, onClick takes no view.
         */
        public void onClick(MySongSheet mySongSheet);

        public void onLongClick(MySongSheet mySongSheet);

        public void onUpload(MySongSheet mySongSheet);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;//标题
        @BindView(R.id.item_mv_tag_tv)
        TextView mvTagTv;//视频、音频
        @BindView(R.id.item_grade_tv)
        TextView gradeTv;//评级
        @BindView(R.id.item_time_tv)
        TextView timeTv;//时间
        @BindView(R.id.item_duration_tv)
        TextView durationTv;//时长
        @BindView(R.id.item_album_tv)
        TextView albumTv;//歌手
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;//icon
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;//上传

        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

}
