/*
 * Shows a list of KTopic items in a RecyclerView, where each item is either a normal sermon video
 * or an ad carried in the topic's nativeResponseAd. onCreateViewHolder inflates one layout for
 * both kinds. onBindViewHolder picks a path by the ad object's class: NativeResponse, TTFeedAd and
 * NativeUnifiedADData are filled through displayAdView and each handed the row through its own
 * API, while items without an ad fill the same views from topic fields. Because holders are
 * recycled, the normal path resets what the ad path changed. Taps on normal items go to the
 * OnClickListener given to setOnClickListener.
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.utils.DialogUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class MainSermonPagerVideoRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder> {
    /**
     * Backing list held by reference; getItemCount treats null as empty.
     */
    private List<KTopic> data;
    /**
     * May stay null. Every click handler in onBindViewHolder checks it first, so without a
     * listener those taps do nothing.
     */
    private OnClickListener onClickListener;

    public MainSermonPagerVideoRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_sermon_pager_video, parent, false);
        // The parent's context is kept in the holder for Glide loads and dialogs.
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    /**
     * Maps an adapter position to an index in data. It returns the position unchanged, so row 3
     * reads data.get(3).
     */
    public int getMainPosition(int position) {
        return position;
    }

    /**
     * Fills the normal item views with ad content. It hides nativeAdContainer, which only the
     * NativeUnifiedADData path shows again, and hides albumTextTv. It picks the download or view
     * label from isDownload and turns timeTv into a close button.
     */
    private void displayAdView(final MainRecommendViewHolder holder, String iconUrl, String imageUrl, String title, String desc,boolean isDownload) {
        holder.nativeAdContainer.setVisibility(View.GONE);
        Glide.with(holder.context)
                .load(imageUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.videoIconIv);
        Glide.with(holder.context)
                .load(iconUrl)
                .apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
        holder.titleTv.setText(title);
        if (isDownload){
            holder.singerNameTv.setText(R.string.down_ad);
        }else{
            holder.singerNameTv.setText(R.string.see_ad);
        }
        holder.albumNameTv.setText(desc);
        holder.albumTextTv.setVisibility(View.GONE);
        // The close label's listener opens the VIP dialog, and then UserVipActivity when the user
        // chooses to buy. The normal path must clear this listener when the holder is reused.
        holder.timeTv.setText(R.string.close);
        holder.timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showVipDialog(holder.context, true, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy){
                            UserVipActivity.open(holder.context);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onBindViewHolder(final MainRecommendViewHolder holder, int position) {
        // A null entry leaves the holder exactly as it was last bound.
        final KTopic sermon = data.get(getMainPosition(position));
        if (sermon != null) {
            // For normal items, avatar taps open the user's page with the topic's uid. For a
            // NativeResponse ad they go to the ad's handleClick, and other ad classes ignore them
            // here.
            holder.userIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        if (sermon.nativeResponseAd == null) {
                            onClickListener.openUser(view, sermon.getUid());
                        } else {
                            if (sermon.nativeResponseAd instanceof NativeResponse) {
                                ((NativeResponse) sermon.nativeResponseAd).handleClick(view);
                            }
                        }
                    }
                }
            });
            // The whole row uses the same split: normal items reach onClick with the topic.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        if (sermon.nativeResponseAd == null) {
                            onClickListener.onClick(sermon);
                        }else{
                            if (sermon.nativeResponseAd instanceof NativeResponse) {
                                ((NativeResponse) sermon.nativeResponseAd).handleClick(view);

                            }
                        }

                    }
                }
            });

            if (sermon.nativeResponseAd != null) {
                if (sermon.nativeResponseAd instanceof NativeResponse) {
                    NativeResponse nativeResponse = (NativeResponse) sermon.nativeResponseAd;
                    displayAdView(holder, nativeResponse.getIconUrl(), nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getDesc(),nativeResponse.isDownloadApp());
                    // The impression is recorded against the row view after the views are filled.
                    nativeResponse.recordImpression(holder.itemView);
                } else if (sermon.nativeResponseAd instanceof TTFeedAd) {
                    TTFeedAd nativeResponse = (TTFeedAd) sermon.nativeResponseAd;
                    // TTFeedAd supplies its icon URL for both cover and avatar, and its
                    // description for both title and description.
                    displayAdView(holder, nativeResponse.getIcon().getImageUrl(), nativeResponse.getIcon().getImageUrl(), nativeResponse.getDescription(), nativeResponse.getDescription(),nativeResponse.getInteractionType()==4);
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(holder.itemView);
                    // The row view is passed as both the click list and the creative list. All
                    // three callbacks are empty.
                    nativeResponse.registerViewForInteraction((ViewGroup) holder.itemView, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                        }

                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {

                        }
                    });
                } else if (sermon.nativeResponseAd instanceof NativeUnifiedADData) {
                    NativeUnifiedADData nativeResponse = (NativeUnifiedADData) sermon.nativeResponseAd;
                    displayAdView(holder, nativeResponse.getIconUrl(), nativeResponse.getImgUrl(), nativeResponse.getTitle(), nativeResponse.getDesc(),nativeResponse.isAppAd());
                    // Shown after displayAdView has hidden it, so this ad class is the only one
                    // that displays the container.
                    holder.nativeAdContainer.setVisibility(View.VISIBLE);
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(holder.nativeAdClickView);
                    nativeResponse.bindAdToView(holder.context, holder.nativeAdContainer, null, clickViewList);
                }
            } else {
                //一般数据
                Glide.with(holder.context).load(sermon.getSermonCoverImageUrl())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(holder.videoIconIv);
                Glide.with(holder.context).load(sermon.getFace())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(holder.userIconIv);
                // getkTopicContent() must be non-null for normal items, since its name and artist
                // are read without a check.
                holder.titleTv.setText(sermon.getkTopicContent().getName());
                // Made visible again because an ad row hid it.
                holder.albumTextTv.setVisibility(View.VISIBLE);
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.albumNameTv.setText(sermon.getAlbumname());
                holder.singerNameTv.setText(sermon.getkTopicContent().getArtist());
                // The parsed duration is multiplied by 1000 before formatting, so a duration of
                // "215" reaches TimeUtil.timeFormat as 215000.
                holder.timeTv.setText(TimeUtil.timeFormat(ParseUtils.parseInt(sermon.getDuration()) * 1000));
                // Removes the close-button listener an ad row may have left on this recycled view.
                holder.timeTv.setOnClickListener(null);
                holder.nativeAdContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.album_text_tv)
        TextView albumTextTv;
        public Context context;
        @BindView(R.id.cover_native_ad_container)
        NativeAdContainer nativeAdContainer;
        @BindView(R.id.native_ad_clickview)
        View nativeAdClickView;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the @BindView fields, which are null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives taps on normal items only: onClick for the row and openUser with the topic's uid
     * for the avatar.
     */
    public interface OnClickListener {
        void onClick(KTopic topic);

        void openUser(View view, String uid);
    }
}
