/*
 * Feeds a RecyclerView with one album header at position 0 followed by one row per KTopic in data,
 * so adapter position p shows data index p - 1. The header shows the album's names, a blurred and
 * a small cover, the owner-only controls and a play-all or resume label. Rows show the topic name,
 * its 1-based index and a last-played marker. Both the resume label and the marker come from the
 * newest play history record, which only setSongSheet loads, so it must be called before history
 * appears. Clicks go to a single OnClickListener, and setItemPlaying and notifyCurrentPlayID
 * refresh the playing highlight.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SermonHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicAlbumSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = TopicAlbumSongListRecyclerAdapter.class.getSimpleName();

    /**
     * View type ids: the header is 1 and content is 2. onCreateViewHolder builds holders only for
     * these two values.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 1 + TYPE_HEADER;


    /**
     * Topics shown as rows. Only the reference is stored, so any change made to the list elsewhere
     * needs a notify call before the rows update.
     */
    private List<KTopic> data;
    /**
     * Album shown in the header; while it is null, header binding sets nothing, not even
     * listeners.
     */
    private KTopicAlbum songSheet;
    private OnClickListener onClickListener;
    /**
     * Mid last recorded by notifyCurrentPlayID. Empty means none yet, so the first call finds no
     * previous row to refresh.
     */
    private String currentPlayMID = "";

    /**
     * Newest play history record, or null. Only setSongSheet assigns it.
     */
    private SermonHistorySheet lastSermonSheet = null;

    /**
     * Does not query history, so lastSermonSheet stays null until setSongSheet runs.
     */
    public TopicAlbumSongListRecyclerAdapter(List<KTopic> data, KTopicAlbum songSheet) {
        this.data = data;
        this.songSheet = songSheet;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public KTopicAlbum getSongSheet() {
        return songSheet;
    }

    /**
     * Replaces the album and reloads the newest history row (CreateAt descending, limit 1). The
     * query runs on the calling thread, and nothing is notified, so the caller must refresh the
     * list afterwards.
     */
    public void setSongSheet(KTopicAlbum songSheet) {
        this.songSheet = songSheet;

        List<SermonHistorySheet> sermonHistorySheets = DBManager.get().getSermonHistorySheetDao()
                .queryBuilder()
                .orderDesc(SermonHistorySheetDao.Properties.CreateAt)
                .limit(1)
                .build()
                .list();
        // An empty result resets the record to null, so history from an earlier load is not kept.
        if (sermonHistorySheets != null && sermonHistorySheets.size() > 0) {
            lastSermonSheet = sermonHistorySheets.get(0);
        } else {
            lastSermonSheet = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any viewType other than the two constants leaves the holder null.
        if (viewType == TYPE_HEADER) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_album_song_list_header, parent, false);
            viewHolder = new HeaderViewHolder(rootView, parent.getContext());
        } else if (viewType == TYPE_CONTENT) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_album_song_list, parent, false);
            viewHolder = new ContentViewHolder(rootView, parent.getContext());
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a content row.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            // Shift past the header: position 3 reads data.get(2).
            final KTopic song = data.get(position - 1);
            // For a null entry nothing is rebound, so a recycled holder keeps the text and
            // listeners of its previous row.
            if (song == null) return;


            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.titleTv.setText(song.getkTopicContent().getName());
            // The adapter position doubles as a 1-based index within data, e.g. data.get(0) sits
            // at position 1 and shows "1".
            contentViewHolder.indexTv.setText(position + "");
            contentViewHolder.titleTv.setSelected(song.isPlaying);
            contentViewHolder.indexTv.setSelected(song.isPlaying);
            // Holders are recycled, so the marker is hidden first and shown again only for the
            // matching row.
            contentViewHolder.lastPlayedTv.setVisibility(View.GONE);
            // A row is the last-played one when the history mid equals the topic's album id and
            // the history's current sermon mid equals the topic id as a string. That row is
            // highlighted even when isPlaying is false.
            if (lastSermonSheet != null && (lastSermonSheet.getMid().equals(song.getAlbumid())) && (lastSermonSheet.getCurrentSermonMid().equals(song.getTid() + ""))) {
                contentViewHolder.titleTv.setSelected(true);
                contentViewHolder.indexTv.setSelected(true);
                contentViewHolder.lastPlayedTv.setVisibility(View.VISIBLE);

                try {
                    // Duration times 1000 is set against currentPlayAt: for a duration of "600"
                    // and a currentPlayAt of 150000, the result is 150000 / 600000 * 100 = 25,
                    // shown as 25%.
                    double totalTime = Long.parseLong(song.getDuration()) * 1000d;
                    int playPercent = (int) (lastSermonSheet.getCurrentPlayAt() / totalTime * 100);
                    contentViewHolder.lastPlayedTv.setText("上次播放至" + playPercent + "%");
                } catch (Exception e) {
                    // When the duration cannot be parsed (non-numeric or null), the raw play
                    // position is formatted through TimeUtil instead of a percentage.
                    contentViewHolder.lastPlayedTv.setText("上次播放至" + TimeUtil.timeFormat(lastSermonSheet.getCurrentPlayAt()));
                }
            }

            // Listeners are set again on every bind and capture this bind's topic and position;
            // the listener receives the data index, position - 1.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(song, position - 1);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemLongClick(song, position - 1);
                    }
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });

        } else if (holder instanceof HeaderViewHolder) {
            if (songSheet == null) return;

            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The play-all bar is hidden when there are no topics.
            if (data.size() == 0) {
                headerViewHolder.playAllLL.setVisibility(View.GONE);
            } else {
                headerViewHolder.playAllLL.setVisibility(View.VISIBLE);
            }
            KUser user = SessionUtil.getSession(((HeaderViewHolder) holder).context);
            // Manage and add controls appear only when the session user's uid and the album's uid
            // are both non-empty and equal. Otherwise, including when there is no session, they
            // are hidden.
            if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(songSheet.getUid()) && user.getUid().equals(songSheet.getUid())) {
                headerViewHolder.managerSongIv.setVisibility(View.VISIBLE);
                headerViewHolder.addSermonIv.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.managerSongIv.setVisibility(View.GONE);
                headerViewHolder.addSermonIv.setVisibility(View.GONE);

            }
            // The label switches to resume only when the newest history record's mid equals this
            // album's aid.
            if (lastSermonSheet == null || !lastSermonSheet.getMid().equals(songSheet.getAid())) {
                headerViewHolder.albumPlayBtnTv.setText(R.string.album_play_all);
            } else {
                headerViewHolder.albumPlayBtnTv.setText(R.string.album_resume_play);
            }

            // The cover is decoded as a Bitmap and blurred to screen width by 200dp. The result is
            // then set on the large cover back on the main thread.
            GlideApp.with(headerViewHolder.context)
                    .asBitmap()
                    .load(songSheet.getPic())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The blur runs on the computation scheduler, and the observable emits
                            // a single value without completing.
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    int heightDp = 200;
                                    int heightPx = DisplayUtil.dp2px(headerViewHolder.context, heightDp);
                                    int widthPx = DisplayUtil.getScreenWidth(headerViewHolder.context);
                                    Bitmap blurBmp = ImageUtils.blur(bitmap, widthPx, heightPx);
                                    subscriber.onNext(blurBmp);
                                }

                            }).subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            // The blurred bitmap arrives later, so it is checked
                                            // for null and recycling before use.
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                                            }
                                        }
                                    });

                        }
                    });
            // The same picture is loaded again without blur into the small cover.
            GlideApp.with(headerViewHolder.context)
                    .load(songSheet.getPic())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(headerViewHolder.albumCoverSmallIv);
            headerViewHolder.albumNameTv.setText(songSheet.getName());
            headerViewHolder.singerNameTv.setText(songSheet.getNickname());
            // An empty or null description shows the placeholder text instead.
            headerViewHolder.albumDescTv.setText(
                    (TextUtils.isEmpty(songSheet.getDesc()) ? "查看简介" : songSheet.getDesc() + "")
            );
            GlideApp.with(headerViewHolder.context)
                    .load(songSheet.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(headerViewHolder.singerIconIv);
            // The count is taken from the album's own topic list, not from data.
            headerViewHolder.countTv.setText("共" + songSheet.getTopics().size() + "集");


            headerViewHolder.playAllBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // A copy is passed, so whatever the listener does to the list leaves data
                        // untouched.
                        List<KTopic> songs = new ArrayList<>(data);
                        // The history record is passed only when it belongs to this album;
                        // otherwise the listener gets null.
                        if (lastSermonSheet != null && lastSermonSheet.getMid().equals(songSheet.getAid())) {
                            onClickListener.onHeaderClick(songs, lastSermonSheet);
                        } else {
                            onClickListener.onHeaderClick(songs, null);
                        }
                    }
                }
            });
            // All three header controls report through onViewClick, so the listener must tell them
            // apart by the view it receives.
            headerViewHolder.managerSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
            headerViewHolder.addSermonIv.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Clears isPlaying on every topic, sets it on the given one and rebinds all rows. A null
     * argument throws; a topic not in data is still flagged, but no row shows it.
     */
    public void setItemPlaying(KTopic song) {
        for (KTopic ms : data) {
            ms.isPlaying = false;
        }
        song.isPlaying = true;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the rows whose highlight changes, and returns early when nothing is playing or
     * the mid is unchanged. For example, if the old mid matches data index 2 and the new one
     * matches index 5, it calls notifyItemChanged(3) and notifyItemChanged(6), offset by one for
     * the header.
     */
    public void notifyCurrentPlayID() {
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null) return;
        String playMID = currentMusic.getMid();
        if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(playMID)) {
            return;
        }
        int prePosition = -1;
        int currentPosition = -1;
        for (int i = 0, len = data.size(); i < len; i++) {
            KTopic item = data.get(i);
            // Null entries are skipped so the id comparisons below cannot dereference them.
            if (item == null || TextUtils.isEmpty(item.getTid() + "")) {
                continue;
            }
            if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(item.getTid() + "")) {
                prePosition = i;
            }
            if (!TextUtils.isEmpty(playMID) && playMID.equals(item.getTid() + "")) {
                currentPosition = i;
            }
        }
        // -1 means no row matched, so nothing is notified for that side.
        if (prePosition != -1) {
            notifyItemChanged(prePosition + 1);
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition + 1);
        }
        // The mid is recorded even when no row matched, so a repeat call with the same mid returns
        // early.
        currentPlayMID = playMID;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (data != null) {
            itemCount = data.size();
        }
        // The header adds one item, so a null or empty list still gives a count of 1.
        itemCount++;//首部
        return itemCount;
    }

    /**
     * Receives row clicks and long clicks with the data index, and the header play button with a
     * copy of the topics plus the matching history or null. It also receives the three header
     * controls through onViewClick.
     */
    public interface OnClickListener {
        public void onItemClick(KTopic song, int position);

        public void onHeaderClick(List<KTopic> songs, SermonHistorySheet history);

        public void onViewClick(View v);

        public void onItemLongClick(KTopic song, int position);

    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_index_tv)
        TextView indexTv;
        @BindView(R.id.item_song_last_played_tv)
        TextView lastPlayedTv;

        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the header views. Its context is the parent's, and header binding uses it for the
     * session lookup, Glide loads and the blur size.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_desc_tv)
        TextView albumDescTv;
        @BindView(R.id.play_btn_tv)
        TextView albumPlayBtnTv;
        @BindView(R.id.add_sermon_iv)
        ImageView addSermonIv;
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
            ButterKnife.bind(this, itemView);
        }

    }
}
