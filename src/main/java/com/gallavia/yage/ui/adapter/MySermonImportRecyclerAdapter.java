/*
 * Lists MySermonSheet records as rows of the item_my_sermon_import layout, each with a title,
 * creation time, duration and an icon loaded by Glide. onBindViewHolder fills each row and
 * forwards three gestures (tap, long press and the upload button) to a single OnClickListener. The
 * adapter keeps the caller's list itself, so remove deletes from that list and then tells the
 * RecyclerView which rows moved.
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
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MySermonImportRecyclerAdapter extends RecyclerView.Adapter<MySermonImportRecyclerAdapter.MainViewHolder> {

    private List<MySermonSheet> data;

    /**
     * May stay null; every callback reads this field when the gesture happens, so a listener set
     * after binding still receives events.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MySermonImportRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_sermon_import, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final MySermonSheet mySermonSheet = data.get(position);
        if (mySermonSheet != null) {
            holder.titleTv.setText(mySermonSheet.getTitle());
            holder.timeTv.setText(TimeUtil.formatMySermonTime(mySermonSheet.getCreateAt().longValue()));
            // A null duration is formatted as zero length.
            holder.durationTv.setText(TimeUtil.timeFormat(mySermonSheet.getDuration() == null ? 0L : mySermonSheet.getDuration().longValue()));
            // Glide uses the holder's context and the shared default request options; a new load
            // into the same recycled ImageView replaces the previous one.
            Glide.with(holder.context).load(mySermonSheet.getIconPath()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // The view argument is always null from this adapter.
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
                    // Consumes the long press so the row's click does not also fire.
                    return true;
                }
            });
            // The button has its own listener, so a tap on it reaches onUpload instead of the
            // row's onClick.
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
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    public void remove(MySermonSheet mySermonSheet) {

        // Matching uses MySermonSheet.equals; a sheet that is not in the list leaves the list and
        // the rows unchanged.
        int position = data.indexOf(mySermonSheet);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed index to the end so they are drawn at their new
            // indices.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context from the parent view, used by Glide in onBindViewHolder.
         */
        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.item_duration_tv)
        TextView durationTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the @BindView fields, which stay null until this call.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row gesture callbacks; onUpload fires only from the row's upload button.
     */
    public interface OnClickListener {
        void onClick(MySermonSheet mySermonSheet, View view);

        void onLongClick(MySermonSheet mySermonSheet);

        void onUpload(MySermonSheet mySermonSheet);

    }
}
