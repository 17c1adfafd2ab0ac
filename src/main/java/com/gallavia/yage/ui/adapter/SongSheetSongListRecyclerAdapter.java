/*
 * Feeds a RecyclerView that shows one song sheet: adapter position 0 is a header built from a
 * KSongSheet, and positions 1 to n show the songs in data at index position minus one. Content
 * binding reads the playing track from AudioPlayer and download status from DownloadManagerUtil to
 * set highlight and tag views. notifyCurrentPlayID keeps the mid it last handled in
 * currentPlayMID. When the playing track changes, it refreshes only the rows of the old and new
 * track. All taps go to one OnClickListener, which is checked for null only when a tap happens, so
 * it can be set before or after rows are bound.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SongSheetSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; getItemViewType gives TYPE_HEADER only for position 0 and TYPE_CONTENT for every
     * other position.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;

    private List<KSong> data;
    private OnClickListener onClickListener;

    /**
     * Mid of the track notifyCurrentPlayID last handled; the empty start value makes the first
     * call with a current track always do a refresh pass.
     */
    private String currentPlayMID = "";
    /**
     * May be null, in which case the header row is created but its views are left unfilled.
     */
    private KSongSheet songSheet;

    /**
     * The list is stored by reference, not copied, so later edits to it show only after the caller
     * issues a notify call.
     */
    public SongSheetSongListRecyclerAdapter(List<KSong> data, KSongSheet album) {
        this.data = data;
        songSheet = album;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public KSongSheet getSongSheet() {
        return songSheet;
    }

    /**
     * Changing the sheet does not notify the RecyclerView; the header redraws only when position 0
     * is bound again.
     */
    public void setSongSheet(KSongSheet songSheet) {
        this.songSheet = songSheet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, which getItemViewType never
        // produces.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_song_list_header, parent, false);
            holder = new HeaderViewHolder(layout, parent.getContext());
        } else if (viewType == TYPE_CONTENT) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_song_list, parent, false);
            holder = new ContentViewHolder(layout, parent.getContext());
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The header occupies position 0 even when data is null or empty, which matches the extra
        // one counted in getItemCount.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            // Shift back past the header: adapter position 3 reads data index 2 and shows "3" in
            // indexTv, so song numbers start at 1.
            final KSong song = data.get(position - 1);
            // A null entry leaves the holder's views and listeners exactly as they were.
            if (song != null) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.indexTv.setText("" + position);
                contentViewHolder.titleTv.setText(song.getName());
                contentViewHolder.singerTv.setText(song.getSinger());
                contentViewHolder.albumNameTv.setText(song.getAlbum_name());

                // The underline view is shown only alongside a non-empty album name.
                if (TextUtils.isEmpty(song.getAlbum_name())) {
                    contentViewHolder.underlineTv.setVisibility(View.GONE);
                } else {
                    contentViewHolder.underlineTv.setVisibility(View.VISIBLE);
                }

                // The bansou tag is shown only when the song has a non-empty banzou mid.
                if (TextUtils.isEmpty(song.getBanzou_mid())) {
                    contentViewHolder.bansouTagIv.setVisibility(View.GONE);
                } else {
                    contentViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
                }

                // Every branch below sets both states because holders are reused across positions;
                // the row of the track whose mid equals the player's current mid gets selected
                // text and a visible play tag.
                KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                if (null != currentMusic && null != currentMusic.getMid() && currentMusic.getMid().equals(song.getMid())) {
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

                // The download tag reflects DownloadManagerUtil's check on this song's mid at bind
                // time.
                if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                    contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.downloadTagIv.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            // The listener gets a fresh copy of the whole list plus the data
                            // index, so changes it makes to that list do not touch the adapter's
                            // data; the index is the one captured when this row was bound.
                            ArrayList<KSong> songs = new ArrayList<>(data);
                            onClickListener.onItemClick(songs, position - 1);
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onItemLongClick(song, position - 1);
                        }
                        // Returning true consumes the long press, so the plain click listener does
                        // not also fire for the same touch.
                        return true;
                    }
                });
            }

        } else if (holder instanceof HeaderViewHolder) {
            if (songSheet != null) {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The play-all row is hidden when there are no songs to play.
                if (data == null || data.size() == 0) {
                    headerViewHolder.playAllLL.setVisibility(View.GONE);
                } else {
                    headerViewHolder.playAllLL.setVisibility(View.VISIBLE);
                }
                // The sheet picture is requested twice: once as a raw Bitmap that is blurred for
                // the large background, and once straight into the small cover image.
                GlideApp.with(headerViewHolder.context)
                        .asBitmap()
                        .load(songSheet.getPic())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                    @Override
                                    public void call(Subscriber<? super Bitmap> subscriber) {
                                        // The blur target is the full screen width by 200 dp; on a
                                        // density of 3 that gives a height of 600 px.
                                        final int coverHeight = DisplayUtil.dp2px(headerViewHolder.context, 200);
                                        final int coverWidth = DisplayUtil.getScreenWidth(headerViewHolder.context);
                                        Bitmap blurBmp = ImageUtils.blur(bitmap, coverWidth, coverHeight);
                                        subscriber.onNext(blurBmp);
                                    }
                                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        // A null or recycled bitmap is skipped instead of being
                                        // set on the view.
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                        });
                GlideApp.with(headerViewHolder.context)
                        .load(songSheet.getPic())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(headerViewHolder.albumCoverSmallIv);
                headerViewHolder.albumNameTv.setText(songSheet.getName());
                headerViewHolder.singerNameTv.setText(songSheet.getNickname());
                // An empty description falls back to a fixed label; otherwise the description text
                // is shown.
                headerViewHolder.albumDescTv.setText(TextUtils.isEmpty(songSheet.getDesc()) ? "歌单详情" : "" + songSheet.getDesc());
                GlideApp.with(headerViewHolder.context)
                        .load(songSheet.getFace())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(headerViewHolder.singerIconIv);
                // The count comes from the sheet's own song size, not from data.size(), so it can
                // differ from the number of rows shown.
                headerViewHolder.countTv.setText("(共 " + songSheet.getSongSize() + " 首歌)");
                headerViewHolder.playAllBtnLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            // Play-all hands the listener a copy of the current list, as item
                            // clicks do.
                            ArrayList<KSong> songs = new ArrayList<>(data);
                            onClickListener.onHeaderClick(songs);
                        }
                    }
                });
                // Manage, add and the info area all report through onViewClick, so the listener
                // must tell them apart by the view passed in, such as its id.
                headerViewHolder.managerSongIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onViewClick(v);
                        }
                    }
                });
                headerViewHolder.addSongIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onViewClick(v);
                        }
                    }
                });
                headerViewHolder.infoParentV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onViewClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Call this when the playing track may have changed. It does nothing when nothing is playing
     * or the mid equals currentPlayMID. Otherwise it scans data for the old and new mid and
     * refreshes just those rows. For example, old at index 2 and new at index 5 call
     * notifyItemChanged(3) and notifyItemChanged(6).
     */
    public void notifyCurrentPlayID() {
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic != null) {
            String playMID = currentMusic.getMid();

            // An empty currentPlayMID always passes, so the first call with a track always scans.
            if (TextUtils.isEmpty(currentPlayMID) || !currentPlayMID.equals(playMID)) {
                int prePosition = -1;
                int currentPosition = -1;
                int len = data == null ? 0 : data.size();
                for (int i = 0; i < len; i++) {
                    KSong item = data.get(i);
                    // Entries that are null or have an empty mid can match neither track; if a mid
                    // appears more than once, the last index found wins.
                    if (item != null && !TextUtils.isEmpty(item.getMid())) {
                        if (!TextUtils.isEmpty(currentPlayMID) &&
                                currentPlayMID.equals(item.getMid()))
                            prePosition = i;
                        if (!TextUtils.isEmpty(playMID) &&
                                playMID.equals(item.getMid()))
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

                // Stored even when the mid is not in the list, so the next call compares against
                // this track and not the earlier one.
                currentPlayMID = playMID;
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (data != null) {
            size = data.size();
        }
        // One extra row for the header, so a null or empty list still gives a count of 1.
        return 1 + size;
    }

    /**
     * Callbacks for every tap the adapter reports; list positions passed here are data indexes,
     * not adapter positions.
     */
    public interface OnClickListener {
        void onItemClick(List<KSong> data, int position);

        void onHeaderClick(List<KSong> data);             //播放全部按钮事件

        void onItemLongClick(KSong KSong, int position);

        void onViewClick(View v);                   //头布局其他按钮事件
    }

    /**
     * Holds one song row; ButterKnife fills the annotated fields from the row view, and context is
     * the parent RecyclerView's context.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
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

        public Context context;
        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Binding fails if any annotated id is missing from the row layout.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the single header row; its fields are filled the same way as content rows, and context
     * serves the Glide requests and the dp-to-px conversion in header binding.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_desc_tv)
        TextView albumDescTv;
        @BindView(R.id.add_song_iv)
        ImageView addSongIv;
        @BindView(R.id.manager_song_iv)
        ImageView managerSongIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_play_all_btn_ll)
        LinearLayout playAllBtnLL;
        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.album_desc_ll)
        LinearLayout albumDescLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;
        @BindView(R.id.singer_icon_iv)
        ImageView singerIconIv;
        @BindView(R.id.info_parent_v)
        View infoParentV;
        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Binding fails if any annotated id is missing from the header layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
