/*
 * Feeds a RecyclerView showing an album page: position 0 is a header built from the KAlbum, and
 * each later position p shows data.get(p - 1), either as a song row or, when that entry's
 * nativeResponseAd is set, as an ad row. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it, so all three must keep the same
 * offset of one. The playing song is highlighted at bind time, and notifyCurrentPlayID refreshes
 * just the rows whose play state changed, remembering the last mid in currentPlayMID. Clicks leave
 * through OnClickListener with a copy of the list.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.utils.DialogUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; values only need to differ from each other, since getItemViewType and
     * onCreateViewHolder both use these constants.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_AD = 3;
    /**
     * Songs and ad entries in display order, held by reference, so changes made by the owner show
     * only after a notify call.
     */
    private List<KSong> data;
    private KAlbum album;
    /**
     * Mid of the song last highlighted by notifyCurrentPlayID; empty until a call finds something
     * playing, which keeps the first call from returning early.
     */
    private String currentPlayMID = "";
    private OnClickListener onClickListener;
    public AlbumSongListRecyclerAdapter(List<KSong> data, KAlbum album) {
        this.data = data;
        this.album = album;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public KAlbum getAlbum() {
        return album;
    }

    /**
     * Only stores the album; the header shows it after the caller notifies position 0 or the whole
     * adapter.
     */
    public void setAlbum(KAlbum album) {
        this.album = album;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for an unknown type, but getItemViewType only ever returns the three handled
        // codes.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CONTENT: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_song_list, parent, false);
                holder = new ContentViewHolder(layout,parent.getContext());
                break;
            }
            case TYPE_HEADER: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_song_list_header, parent, false);
                holder = new HeaderViewHolder(layout,parent.getContext());
                break;
            }
            case TYPE_AD: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_ad_list, parent, false);
                holder =  new AdViewHolder(layout,parent.getContext());
                break;
            }
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The header always takes position 0, even when the song list is empty.
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Shift by one for the header: position 3 reads data index 2, and an entry with an ad
        // object becomes an ad row.
        KSong song = data.get(position - 1);
        if (song.nativeResponseAd == null) {
            return TYPE_CONTENT;
        }
        return TYPE_AD;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so a null or empty list still yields a count of 1.
        int size = data != null ? data.size() : 0;
        size += 1;
        return size;
    }


    /**
     * Song row; its constructor binds fields from item_album_song_list, so every id listed here
     * must exist in that layout.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_index_tv)
        TextView indexTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_image_view)
        ImageView imageView;
        @BindView(R.id.item_close_iv)
        ImageView closeIv;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header row bound from item_album_song_list_header; it keeps the context for image loading
     * and size conversions in onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Ad row; adContainer is made visible only for NativeUnifiedADData entries, and adClickView is
     * the click target registered for those entries.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_ad_cover_layout)
        NativeAdContainer adContainer;
        @BindView(R.id.item_ad_clickview)
        View adClickView;
        @BindView(R.id.item_index_tv)
        TextView indexTv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_image_view)
        ImageView adImageView;
        @BindView(R.id.item_ad_type_tv)
        TextView adTypeTv;
        @BindView(R.id.item_ad_desc_tv)
        TextView adDescTv;
        @BindView(R.id.item_close_iv)
        ImageView closeIv;


        public AdViewHolder(@NonNull View itemView ,Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fills the ad row the same way for all three ad kinds, so each branch of onBindViewHolder
     * only maps its own SDK fields onto icon, title, description and download flag.
     */
    private void displayAdView(AdViewHolder adViewHolder, String iconUrl, String title, String desc, boolean isDownload) {
        // Gives the icon a 48dp width with 48dp left and 8dp right margins, whereas song rows
        // collapse their image to width 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adViewHolder.adImageView.getLayoutParams();
        layoutParams.width = DisplayUtil.dp2px(adViewHolder.context, 48);
        layoutParams.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48), 0, DisplayUtil.dp2px(adViewHolder.context, 8), 0);
        // Hidden here by default; the NativeUnifiedADData branch shows it again after this call,
        // so that order must be kept.
        adViewHolder.adContainer.setVisibility(View.GONE);
        adViewHolder.adImageView.setLayoutParams(layoutParams);
        adViewHolder.closeIv.setVisibility(View.VISIBLE);
        // The close icon does not remove the ad: it opens the VIP dialog, and only a confirmed
        // purchase choice opens UserVipActivity.
        adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showVipDialog(adViewHolder.context, true, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if(isBuy) {
                            UserVipActivity.open(adViewHolder.context);
                        }
                    }
                });
            }
        });
        // Ad rows are always drawn unselected, unlike the playing song row.
        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);
        GlideApp.with(adViewHolder.context).load(iconUrl).apply(GlideUtil.defaultRequestOption()).into(adViewHolder.adImageView);
        adViewHolder.titleTv.setText(title);
        adViewHolder.adDescTv.setText(desc);
        // The download flag only chooses between the two tip strings; the ad SDK code handles what
        // the click actually does.
        if (isDownload) {
            adViewHolder.adTypeTv.setText(R.string.down_ad_tip);
        } else {
            adViewHolder.adTypeTv.setText(R.string.see_ad_tip);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, so each branch must read data with the same position - 1
        // offset that getItemViewType uses.
        if (holder instanceof ContentViewHolder) {
            // Position 1 shows data index 0 and displays "1", so row numbers start at one below
            // the header.
            KSong song = data.get(position - 1);
            if (song == null) {
                return;
            }
            ContentViewHolder contentViewHolder = (ContentViewHolder)holder;
            contentViewHolder.indexTv.setText("" + position);
            // The listener hands out a fresh copy of data and the data index, so the receiver's
            // list does not change when this adapter's list does.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>(data);
                        onClickListener.onItemClick(view, songs, position - 1);
                    }
                }
            });
            // Collapses the row image to zero width while keeping a 48dp left margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentViewHolder.imageView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.setMargins(DisplayUtil.dp2px(contentViewHolder.context, 48), 0, 0, 0);
            contentViewHolder.imageView.setLayoutParams(layoutParams);
            contentViewHolder.closeIv.setVisibility(View.GONE);
            contentViewHolder.titleTv.setText(song.getName());
            contentViewHolder.singerTv.setText(song.getSinger());
            contentViewHolder.albumNameTv.setText(song.getAlbum_name());
            // The underline view appears only when the song has an album name, so an empty name
            // leaves no dangling separator.
            if (TextUtils.isEmpty(song.getAlbum_name())) {
                contentViewHolder.underlineTv.setVisibility(View.GONE);
            } else {
                contentViewHolder.underlineTv.setVisibility(View.VISIBLE);
            }
            // bansouTagIv is shown only when getBanzou_mid is non-empty.
            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                contentViewHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                contentViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }
            // Every branch below sets both the selected state and the play tag visibility, so a
            // recycled row never keeps another song's highlight.
            KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
            if (currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(song.getMid())) {
                contentViewHolder.titleTv.setSelected(true);
                contentViewHolder.singerTv.setSelected(true);
                contentViewHolder.albumNameTv.setSelected(true);
                contentViewHolder.underlineTv.setSelected(true);
                contentViewHolder.playTagIB.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.titleTv.setSelected(false);
                contentViewHolder.singerTv.setSelected(false);
                contentViewHolder.albumNameTv.setSelected(false);
                contentViewHolder.underlineTv.setSelected(false);
                contentViewHolder.playTagIB.setVisibility(View.GONE);
            }
            // The download tag is decided per bind from DownloadManagerUtil by mid, so it updates
            // whenever the row is rebound.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.downloadTagIv.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The cover is loaded twice: once as a bitmap that is blurred for the large
            // background, once straight into the small cover view.
            GlideApp.with(headerViewHolder.context).asBitmap().load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The blur runs on the computation scheduler and the result is applied on the
                    // main thread, keeping the bitmap work off the UI thread.
                    Observable.create(new Observable.OnSubscribe<Bitmap>() {
                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber) {
                            // The blurred image is sized to the screen width and 200dp height, for
                            // example 1080 by 600 pixels at 3x density on a 1080-pixel-wide
                            // screen.
                            int coverHeight = DisplayUtil.dp2px(headerViewHolder.context, 200);
                            int coverWidth = DisplayUtil.getScreenWidth(headerViewHolder.context);
                            Bitmap blurBmp = ImageUtils.blur(bitmap, coverWidth, coverHeight);
                            subscriber.onNext(blurBmp);
                        }
                    }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // A null or already recycled bitmap is skipped so
                                    // setImageBitmap never gets an unusable bitmap.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }
            });
            GlideApp.with(headerViewHolder.context).load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(headerViewHolder.albumCoverSmallIv);
            headerViewHolder.albumNameTv.setText(album.getName());
            headerViewHolder.singerNameTv.setText(album.getSinger());
            // The count comes from album.getSongSize, not from data, so it can differ from the
            // number of rows shown.
            headerViewHolder.countTv.setText("(共 " + album.getSongSize() + " 首歌)");
            headerViewHolder.playAllLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>(data);
                        // With an empty list the header click does nothing.
                        if (songs.size() > 0) {
                            onClickListener.onHeaderClick(songs);
                        }
                    }
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // Ad rows use the same offset and row number as songs, and their row clicks also reach
            // onItemClick with the data index.
            KSong song = data.get(position - 1);
            if (song == null) {
                return;
            }
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.indexTv.setText("" + position);
            adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>(data);
                        onClickListener.onItemClick(view, songs, position - 1);
                    }
                }
            });
            // Chooses the mapping by the runtime class of nativeResponseAd; an object of another
            // class leaves the row with only its index and click listener set.
            if (song.nativeResponseAd instanceof NativeResponse) {
                NativeResponse nativeResponse = (NativeResponse)song.nativeResponseAd;
                // The brand name fills the description slot, and an impression is recorded on each
                // bind of this row.
                displayAdView(adViewHolder, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getBrandName(), nativeResponse.isDownloadApp());
                nativeResponse.recordImpression(adViewHolder.itemView);
            } else if (song.nativeResponseAd instanceof TTFeedAd) {
                // For this kind the description fills the title slot and the source fills the
                // description slot.
                TTFeedAd ttNativeAd = (TTFeedAd)song.nativeResponseAd;
                // interaction type 4 marks a download ad
                displayAdView(adViewHolder, ttNativeAd.getIcon().getImageUrl(), ttNativeAd.getDescription(), ttNativeAd.getSource(), ttNativeAd.getInteractionType() == 4);
                // The whole row view is registered as both the click view and the creative click
                // view.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(adViewHolder.itemView);
                ttNativeAd.registerViewForInteraction((ViewGroup) adViewHolder.itemView, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        //点击事件
                    }
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        //点击事件
                    }
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                    }
                });
            } else if (song.nativeResponseAd instanceof NativeUnifiedADData) {
                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)song.nativeResponseAd;
                displayAdView(adViewHolder, nativeUnifiedADData.getImgUrl(), nativeUnifiedADData.getTitle(), nativeUnifiedADData.getDesc(), nativeUnifiedADData.isAppAd());
                // Shown after displayAdView hid it, because this ad kind draws inside the
                // container.
                adViewHolder.adContainer.setVisibility(View.VISIBLE);
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(adViewHolder.adClickView);
                // Only adClickView is registered as clickable, so taps elsewhere in the container
                // go to the row's own listener.
                nativeUnifiedADData.bindAdToView(adViewHolder.context, adViewHolder.adContainer, null, clickViewList);
                nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {

                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
            }
        }
    }

    /**
     * Refreshes only the rows whose highlight changes: returns at once when nothing plays or the
     * playing mid equals the one already shown, otherwise it finds both rows and notifies them.
     */
    public void notifyCurrentPlayID() {
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null) {
            return;
        }
        String playMID = currentMusic.getMid();
        // An empty currentPlayMID never matches here, so the first call with a playing song always
        // scans.
        if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(playMID)) {
            return;
        }
        int prePosition = -1;
        int currentPosition = -1;
        int len = data.size();
        // Example: the previous mid is at index 2 and the new mid at index 5, so positions 3 and 6
        // are notified; entries without a mid, such as ads, are skipped.
        for (int i = 0; i < len; i ++) {
            KSong item = data.get(i);
            if (item == null || TextUtils.isEmpty(item.getMid())) {
                continue;
            }
            if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(item.getMid())) {
                prePosition = i;
            }
            if (!TextUtils.isEmpty(playMID) && playMID.equals(item.getMid())) {
                currentPosition = i;
            }
        }
        // adapter positions are shifted by one for the header row
        if (prePosition != -1) {
            notifyItemChanged(prePosition + 1);
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition + 1);
        }
        // Stored even when the new mid was not found in the list, so a later call for the same
        // song returns early.
        currentPlayMID = playMID;
    }


    /**
     * onHeaderClick receives a non-empty copy of the list; onItemClick receives a copy and the
     * data index of the row, not its adapter position.
     */
    public interface OnClickListener {
        void onHeaderClick(List<KSong> songs);

        void onItemClick(View view, List<KSong> songs, int position);
    }
}
