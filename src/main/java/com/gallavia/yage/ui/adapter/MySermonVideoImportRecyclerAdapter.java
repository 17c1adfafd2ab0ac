/*
 * Shows sermon recordings as rows with title, creation time, duration, file size and thumbnail,
 * and passes row taps, long presses and upload-button taps to one listener. onCreateViewHolder
 * inflates a row and builds a MainViewHolder, whose ButterKnife binding fills its view fields;
 * onBindViewHolder then fills those views from the sheet at that position. The list passed in is
 * kept by reference, so remove edits the caller's list and tells the RecyclerView which rows
 * moved.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MySermonVideoImportRecyclerAdapter extends RecyclerView.Adapter<MySermonVideoImportRecyclerAdapter.MainViewHolder> {
    /**
     * Backing rows; getItemCount treats null as an empty list.
     */
    private List<MySermonSheet> data;

    private OnClickListener onClickListener;

    public MySermonVideoImportRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_sermon_video_import, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final MySermonSheet mySermonSheet = data.get(position);
        if (mySermonSheet != null) {
            holder.titleTv.setText(mySermonSheet.getTitle());
            holder.timeTv.setText(TimeUtil.formatMySermonTime(mySermonSheet.getCreateAt()));
            // A null duration is shown as 0 rather than being unboxed, which would throw.
            holder.durationTv.setText(TimeUtil.timeFormat(mySermonSheet.getDuration() == null ? 0 : mySermonSheet.getDuration()));
            // Size is read from disk on every bind; File.length gives 0 when the file is missing.
            long fileSize = new File(mySermonSheet.getMediaPath()).length();

            holder.sizeTv.setText(FileUtil.getStringSizeLengthFile(fileSize));

            Glide.with(holder.context).load(mySermonSheet.getIconPath()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
            // Listeners are set again on each bind because holders are reused for other rows; each
            // one captures this row's sheet, not its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so one set after binding still receives
                    // the event.
                    if (onClickListener != null) {
                        onClickListener.onClick(mySermonSheet, null);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onLongClick(mySermonSheet);
                    }
                    // Returning true consumes the long press, so the plain click does not fire as
                    // well.
                    return true;
                }
            });
            holder.uploadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onUpload(mySermonSheet);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void remove(MySermonSheet mySermonSheet) {
        // indexOf matches by equals and returns the first match; a sheet that is not in the list
        // leaves everything unchanged.
        int position = data.indexOf(mySermonSheet);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows that shifted up: with 5 rows and index 1 removed, the size becomes
            // 4 and rows 1 to 3 are refreshed.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    static public interface OnClickListener {
        /**
         * This adapter always passes null for view.
         */
        public void onClick(MySermonSheet mySermonSheet, View view);

        public void onLongClick(MySermonSheet mySermonSheet);

        public void onUpload(MySermonSheet mySermonSheet);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;//标题
        @BindView(R.id.item_time_tv)
        TextView timeTv;//时间
        @BindView(R.id.item_duration_tv)
        TextView durationTv;//时长
        @BindView(R.id.item_size_tv)
        TextView sizeTv;//大小
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;//icon
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;//上传

        /**
         * The parent's context, which onBindViewHolder passes to Glide.with.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The view fields stay null until this bind runs.
            ButterKnife.bind(this, itemView);
        }
    }

}
