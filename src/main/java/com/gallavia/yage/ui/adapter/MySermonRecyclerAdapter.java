/*
 * Lists saved sermons, one row per MySermonSheet, showing title, time, duration, icon, a preview
 * area and an upload button driven by the sheet's status. Tapping a row marks its sheet as
 * previewing, clears that flag on the previously tapped sheet and refreshes that row, then reports
 * the tap. preMySermonSet carries the last tapped sheet from one tap to the next. Long taps and
 * upload button taps go straight to the OnClickListener, and remove deletes a sheet and rebinds
 * the rows after it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MySermonRecyclerAdapter extends RecyclerView.Adapter<MySermonRecyclerAdapter.MainViewHolder> {
    private List<MySermonSheet> data;
    private OnClickListener onClickListener;
    /**
     * Last sheet tapped; on the next tap of a different sheet, it is used to find and clear the
     * previous previewing row.
     */
    private MySermonSheet preMySermonSet;


    public MySermonRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row's layout parameters come from the
        // RecyclerView.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_sermon, parent, false);
        return new MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, int position) {
        final MySermonSheet mySermonSheet = data.get(position);
        if (mySermonSheet != null) {
            holder.titleTv.setText(mySermonSheet.getTitle());
            holder.timeTv.setText(TimeUtil.formatMySermonTime(mySermonSheet.getCreateAt()));
            // A null duration is shown as zero.
            holder.durationTv.setText(TimeUtil.timeFormat(mySermonSheet.getDuration() == null ? 0L : mySermonSheet.getDuration()));
            Glide.with(holder.context).load(mySermonSheet.getIconPath())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.iconIv);
            // isPreviewing is read on every bind, so the preview area survives recycling and
            // rebinds.
            holder.previewLL.setVisibility(mySermonSheet.isPreviewing ? View.VISIBLE : View.GONE);
            // Enabled state is set only here, while the status switch below sets visibility and
            // text, so an uploading sheet keeps an enabled but hidden button.
            if (mySermonSheet.getStatus() != null && mySermonSheet.getStatus() == MySermonSheet.STATUS_UPLOADED) {
                holder.uploadBtn.setEnabled(false);
                holder.uploadBtn.setText("已发布");
            } else {
                holder.uploadBtn.setEnabled(true);
                holder.uploadBtn.setText("发布");

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {

                        // The previous row is cleared only when both ids are present and differ;
                        // tapping the same sheet again leaves it previewing and rebinds nothing.
                        if (preMySermonSet != null && preMySermonSet.getId() != null && mySermonSheet.getId() != null && !preMySermonSet.getId().equals(mySermonSheet.getId())) {
                            int position = data.indexOf(preMySermonSet);
                            // indexOf returns -1 if the previous sheet is no longer in data; then
                            // its flag stays set and no row is refreshed.
                            if (position >= 0 && position < data.size()) {
                                preMySermonSet.isPreviewing = false;
                                notifyItemChanged(position);
                            }
                        }
                        mySermonSheet.isPreviewing = true;
                        // Shown directly rather than through a notify, so the tapped row updates
                        // without a rebind.
                        holder.previewLL.setVisibility(View.VISIBLE);
                        onClickListener.onClick(mySermonSheet, holder.previewLL, holder.itemView);
                        preMySermonSet = mySermonSheet;
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onLongClick(mySermonSheet);
                    }
                    // Returning true consumes the long press, so a normal click does not follow
                    // it.
                    return true;
                }
            });
            // A null status is treated like STATUS_DEFAULT: the button stays visible with the
            // publish label.
            if (mySermonSheet.getStatus() != null) {
                switch (mySermonSheet.getStatus()) {
                    case MySermonSheet.STATUS_DEFAULT:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        holder.uploadBtn.setText("发布");
                        break;
                    case MySermonSheet.STATUS_UPLOADING:
                        holder.uploadBtn.setVisibility(View.GONE);
                        break;
                    case MySermonSheet.STATUS_UPLOADED:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        holder.uploadBtn.setText("已发布");
                        break;
                    default:
                        break;
                }
            } else {
                holder.uploadBtn.setVisibility(View.VISIBLE);
                holder.uploadBtn.setText("发布");
            }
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

    public class MainViewHolder extends RecyclerView.ViewHolder {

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
        @BindView(R.id.item_preview_ll)
        LinearLayout previewLL;

        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener {
        void onClick(MySermonSheet sheet, View preivewView, View itemView);

        void onLongClick(MySermonSheet sheet);

        void onUpload(MySermonSheet sheet);
    }

    public void remove(MySermonSheet mySermonSheet) {
        int position = data.indexOf(mySermonSheet);
        if (position>=0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rebinds every row after the removed one, because their positions shifted; removing
            // index 1 of 5 leaves 4 items and refreshes the range (1, 3).
            notifyItemRangeChanged(position, data.size() - position);
        }
    }
}
