/*
 * Shows a list of KTopic items as rows inflated from item_main_sermon_pager_audio.
 * onBindViewHolder maps the row position, reads the topic, and fills two images through Glide plus
 * the title, album and artist text. Taps go to one optional listener: the whole row reports the
 * topic, and the user info area reports the topic's uid. The list is kept by reference, so edits
 * to it appear only after the adapter is notified.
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainSermonPagerAudioRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerAudioRecyclerAdapter.MainRecommendViewHolder> {

    /**
     * Read when a tap happens, not at bind time. A listener set after rows are bound still
     * receives their taps, and null means taps are ignored.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        /**
         * The parent RecyclerView's context, handed to Glide.with so that image loads follow that
         * context.
         */
        public Context context;
        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_user_info_ll)
        LinearLayout userInfoLL;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    private List<KTopic> data;

    public MainSermonPagerAudioRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_sermon_pager_audio, parent, false);
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    /**
     * 将列表位置映射为数据中的位置
     */
    public int getMainPosition(int position) {

        // Returns the position unchanged, so row 5 reads data index 5.
        return position;
    }


    @Override
    public void onBindViewHolder(MainRecommendViewHolder holder, int pos) {
        int position = getMainPosition(pos);
        final KTopic album = data.get(position);
        // A null entry skips all binding. A recycled holder then keeps the images, text and
        // listeners from whatever it showed before.
        if (album != null) {
            Glide.with(holder.context).load(album.getSermonCoverImageUrl())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.videoIconIv);
            Glide.with(holder.context).load(album.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userIconIv);
            // Expects getkTopicContent() to be non-null for every non-null topic; the artist line
            // below relies on the same thing.
            holder.titleTv.setText(album.getkTopicContent().getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(album);
                    }
                }
            });
            holder.userInfoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.openUser(album.getUid());
                    }
                }
            });
            // The album name is shown after a fixed label. A null name is shown as the text
            // "null".
            holder.albumNameTv.setText("专辑：" + album.getAlbumname());
            holder.userNameTv.setText(album.getkTopicContent().getArtist());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows zero rows.
        return data == null ? 0 : data.size();
    }

    public interface OnClickListener {
        void onClick(KTopic playList);

        void openUser(String uid);
    }
}
