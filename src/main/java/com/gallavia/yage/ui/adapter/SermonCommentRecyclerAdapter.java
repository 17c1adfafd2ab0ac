/*
 * Feeds a RecyclerView whose first row is a header for the current album and whose later rows each
 * show one comment from a caller-supplied list. Adapter position p therefore shows data.get(p -
 * 1), and each change notification adds one for the header. The header shows up to three
 * neighbouring tracks of the album around the current one. Callers store the album and current
 * track through the setters and then call notifyHeaderLayout. Its flag decides whether a header
 * bind recomputes that window from the album or redraws the last window kept in currentPlayData
 * and startIndex. User actions are not handled here but forwarded to the OnClickListener, and each
 * forward is skipped while no listener is set.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.vendor.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class SermonCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Receives the user actions from both row kinds. Every call site checks the listener for null
     * first, so with none set a tap does nothing.
     */
    public interface OnClickListener {
        void onPlayCurrentPosition(int pos);

        void onHeaderListMore();

        void onFollow(String uid);

        void onItemClick(KComment weibo);

        void onItemLongClick(KComment weibo);

        void onReply(View view,KComment weibo);

        void onLoadMore();

        void openAlbum(KTopicAlbum album);

        void openUser(View view,String uid);
    }

    private static final int TYPE_MAIN = 2;
    private static final int TYPE_HEADER = 1;
    /**
     * Held by reference, not copied: refreshUI, addItem and the remove methods change the caller's
     * list in place. A null list leaves only the header row.
     */
    private List<KComment> data;
    private OnClickListener listener;
    private KTopicAlbum sermonSet;
    private KTopic currentSermon;
    /**
     * The up-to-three tracks shown in the header rows, in row order. updatePlayList rebuilds it in
     * place and getCurrentPlayData returns it live, so its order matches the slot numbers passed
     * to onPlayCurrentPosition.
     */
    private List<KTopic> currentPlayData = new ArrayList<>();
    private String mRootUid = "";
    private boolean isShowTopLoadMore = false;
    /**
     * When true, a header bind rebuilds the three-track window from sermonSet and currentSermon;
     * when false, it redraws currentPlayData as it is. Only notifyHeaderLayout sets it.
     */
    private boolean isNeedRefershCurrentList;
    private boolean isShowFollow = false;
    /**
     * Height read during the last header bind. A header view not yet laid out reports 0, so early
     * reads may return 0.
     */
    private int headerHeight = 0;

    /**
     * 1-based album position of the first header row. It is remembered so a header rebind without
     * recomputation numbers the rows the same way.
     */
    private int startIndex = 0;

    public SermonCommentRecyclerAdapter(List<KComment> data, String playUid) {
        this.data = data;
        this.mRootUid = playUid;
    }

    public void setmRootUid(String uid) {
        this.mRootUid = uid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder mHolder = null;
        View layout;
        switch (viewType) {
            case TYPE_HEADER:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_comment_header, parent, false);
                mHolder = new HeaderViewHolder(layout, parent.getContext());
                break;
            case TYPE_MAIN:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sermon_play_comment, parent, false);
                mHolder = new MainViewHolder(layout, parent.getContext());
                break;
        }


        return mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. That is why getItemCount adds one and comment rows read
        // data at position - 1.
        return position == 0 ? TYPE_HEADER : TYPE_MAIN;
    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof HeaderViewHolder) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

            // Unless notifyHeaderLayout(true) was called, this reuses the stored window. New album
            // or track values given to the setters therefore do not show yet.
            if(isNeedRefershCurrentList){
                updatePlayList(holder, currentSermon);
            }else{
                updataPlayListUI(holder,currentPlayData, startIndex);
            }

            if (isShowTopLoadMore) {
                holder.topLoadTv.setVisibility(View.VISIBLE);
                holder.topLoadTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                });
            } else {
                holder.topLoadTv.setVisibility(View.GONE);
            }
            // The follow button also shows when no session user exists, whatever isShowFollow
            // holds.
            KUser user = SessionUtil.getSession(holder.context);
            if (isShowFollow || user == null) {
                holder.followBtn.setVisibility(View.VISIBLE);
                holder.followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // currentSermon is read when the button is tapped, not when it is
                            // bound, so the uid follows the latest setCurrentSermon.
                            listener.onFollow(currentSermon.getUid());
                        }
                    }
                });
            }else{
                holder.followBtn.setVisibility(View.GONE);
            }

            if (holder.albumInfoLL != null) {
                holder.albumInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Likewise passes whatever sermonSet holds at tap time, which is null
                            // if none was set.
                            listener.openAlbum(sermonSet);
                        }
                    }
                });

            }

            headerHeight = holder.itemView.getHeight();
        } else if (viewHolder instanceof MainViewHolder) {
            final MainViewHolder holder = (MainViewHolder) viewHolder;

            if (null != this.data) {
                // Offset by one for the header: adapter position 1 shows data.get(0).
                final KComment weibo = this.data.get(position - 1);
                if (weibo != null) {
                    GlideApp.with(holder.getContext()).load(weibo.getFace()).apply(GlideUtil.defaultRequestOption())
                            .into(holder.mImgPortrait);
                    holder.mImgPortrait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.openUser(v,weibo.getUid());
                            }
                        }
                    });

                    // Rows are recycled, so the badge is hidden explicitly when auth is empty.
                    // Otherwise a reused row could keep the previous comment's badge.
                    if (!TextUtils.isEmpty(weibo.getAuth())) {
                        holder.userSermonTagIv.setVisibility(View.VISIBLE);
                        GlideApp.with(holder.context).load(weibo.getIcon()).apply(GlideUtil.defaultRequestOption())
                                .into(holder.userSermonTagIv);
                    } else {
                        holder.userSermonTagIv.setVisibility(View.GONE);
                    }

                    holder.mImgPortrait.setTag(weibo.getUid());
                    holder.mTvName.setText(weibo.getNickname());
                    holder.btnReply.setTag(position);
                    holder.btnReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onReply(v,weibo);
                            }
                        }
                    });

                    holder.mTvCommentTime.setText(TimeUtil.converTime(weibo.getAddtime()));
                    // Example: a reply whose totid equals roottid and whose touid, as a string,
                    // equals mRootUid keeps linkName null and shows the plain content. If either
                    // differs, the content is prefixed with the tonickname.
                    String linkName = null;

                    // Show the replied-to name unless this is a direct reply to the root author
                    if (!weibo.getTotid().equals(weibo.getRoottid()) || !mRootUid.equals("" + weibo.getTouid())) {
                        linkName = weibo.getTonickname();
                    }

                    if (linkName != null) {
                        holder.mTvContent.setText("回复" + linkName + ":　" + weibo.getContent());
                    } else {
                        holder.mTvContent.setText(weibo.getContent());
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener!=null){
                                listener.onItemClick(weibo);
                            }
                        }
                    });

                    // Returning true consumes the long press, so it does not also count as a
                    // click.
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(listener != null){
                                listener.onItemLongClick(weibo);
                            }
                            return true;
                        }
                    });

                }
            }
        }


    }

    /**
     * Changing any header flag needs only notifyItemChanged(0), because position 0 is the header.
     * setShowTopLoadMore and notifyHeaderLayout do the same.
     */
    public void setShowFollow(boolean isShow) {
        this.isShowFollow = isShow;
        notifyItemChanged(0);

    }

    /**
     * Empties and refills the same list object rather than replacing it, so a caller holding that
     * list sees the new comments too. A null argument leaves only the header.
     */
    public void refreshUI(List<KComment> comments) {
        if (null != this.data) {
            this.data.clear();
        }
        if (comments != null) {
            this.data.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public boolean isShowTopLoadMore() {
        return isShowTopLoadMore;
    }


    public void setShowTopLoadMore(boolean showTopLoadMore) {
        isShowTopLoadMore = showTopLoadMore;
        notifyItemChanged(0);
    }

    public KTopicAlbum getSermonSet() {
        return sermonSet;
    }


    /**
     * Only stores the album; the header shows it on the next header rebind.
     */
    public void setSermonSet(KTopicAlbum sermonSet) {
        this.sermonSet = sermonSet;
    }


    public KTopic getCurrentSermon() {
        return currentSermon;
    }


    public List<KTopic> getCurrentPlayData() {
        return currentPlayData;
    }


    /**
     * Only stores the track. Call notifyHeaderLayout(true) afterwards so the header window is
     * recomputed around it.
     */
    public void setCurrentSermon(KTopic currentSermon) {
        this.currentSermon = currentSermon;
    }


    /**
     * Replaces the list the next header bind draws when no recomputation is requested. Entries
     * past the third get no row.
     */
    public void setCurrentPlayData(List<KTopic> currentPlayData) {
        this.currentPlayData = currentPlayData;
    }

    /**
     * Passing true makes every later header bind recompute the window until false is passed; the
     * flag is not reset after use.
     */
    public void notifyHeaderLayout(boolean isNeedRefershCurrentList) {
        this.isNeedRefershCurrentList = isNeedRefershCurrentList;
        notifyItemChanged(0);
    }

    public void notifyCommentLayout() {
        // The range starts at 1 to skip the header and spans data.size() rows, which is exactly
        // the comment rows.
        notifyItemRangeChanged(1, data.size());
    }

    /**
     * Picks up to three consecutive album tracks around topic and sets isSelected on those picked,
     * true for one of them. It then passes them, with the 1-based number of the first row, to
     * updataPlayListUI. With one or two tracks, all are shown from number 1. With three or more,
     * the current track sits first, last or in the middle as its place allows. Example: with five
     * tracks, index 4 picks tracks 2, 3 and 4, so indexTag = 4 - 2 + 1 = 3 and the rows read 3, 4,
     * 5; index 2 picks 1, 2 and 3, so the rows read 2, 3, 4.
     */
    private void updatePlayList(HeaderViewHolder holder, KTopic topic) {

        // Without an album, or with no tracks, nothing is redrawn and currentPlayData keeps its
        // old contents.
        if(sermonSet == null || sermonSet.getTopics() == null || sermonSet.getTopics().size() == 0)
            return;
        holder.albumNameTv.setText(sermonSet.getName());
        currentPlayData.clear();
        KTopic sermon1 = null, sermon2 = null, sermon3 = null;
        int index = sermonSet.getTopics().indexOf(topic);
        int indexTag = 0;
        // A single track is always shown as selected, whatever index is.
        if (sermonSet.getTopics().size() == 1) {
            sermon1 = sermonSet.getTopics().get(0);
            sermon1.isSelected = true;
            currentPlayData.add(sermon1);
            indexTag = 1;
            updataPlayListUI(holder, currentPlayData, indexTag);
        } else if (sermonSet.getTopics().size() == 2) {
            sermon1 = sermonSet.getTopics().get(0);
            sermon2 = sermonSet.getTopics().get(1);
            // Any index other than 0, including -1 for a topic not in the album, selects the
            // second track.
            if (index == 0) {
                sermon1.isSelected = true;
                sermon2.isSelected = false;
            } else {
                sermon1.isSelected = false;
                sermon2.isSelected = true;
            }
            currentPlayData.add(sermon1);
            currentPlayData.add(sermon2);
            indexTag = 1;
            updataPlayListUI(holder, currentPlayData, indexTag);
        } else {


            if (index == 0) {
                sermon1 = sermonSet.getTopics().get(index);
                sermon2 = sermonSet.getTopics().get(index + 1);
                sermon3 = sermonSet.getTopics().get(index + 2);
                sermon1.isSelected = true;
                sermon2.isSelected = false;
                sermon3.isSelected = false;
                indexTag = 1;
            } else if (index == sermonSet.getTopics().size() - 1) {
                sermon1 = sermonSet.getTopics().get(index - 2);
                sermon2 = sermonSet.getTopics().get(index - 1);
                sermon3 = sermonSet.getTopics().get(index);
                sermon1.isSelected = false;
                sermon2.isSelected = false;
                sermon3.isSelected = true;
                indexTag = index - 2 + 1;
            } else if (index > 0) {
                sermon1 = sermonSet.getTopics().get(index - 1);
                sermon2 = sermonSet.getTopics().get(index);
                sermon3 = sermonSet.getTopics().get(index + 1);
                sermon1.isSelected = false;
                sermon2.isSelected = true;
                sermon3.isSelected = false;
                indexTag = index - 1 + 1;
            }
            if (sermon1 == null || sermon2 == null || sermon3 == null) {
                return;
            }
            currentPlayData.add(sermon1);
            currentPlayData.add(sermon2);
            currentPlayData.add(sermon3);
            updataPlayListUI(holder, currentPlayData, indexTag);
        }

    }

    /**
     * Appends to the existing list. An empty or null batch triggers no refresh.
     */
    public void addItem(List<KComment> comments) {
        if (comments != null && comments.size() > 0) {
            this.data.addAll(comments);
            notifyDataSetChanged();
        }

    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Redraws the header from sermonSet and sermonList: first the album name, cover and badge,
     * then one play row per list entry, numbered from startIndex. Title and artist come from
     * whichever entry is marked selected. The method does nothing while sermonSet is null, so
     * startIndex is not updated then either.
     */
    private void updataPlayListUI(HeaderViewHolder holder, List<KTopic> sermonList, int startIndex) {
        if (sermonSet != null) {
            this.startIndex = startIndex;
            holder.albumNameTv.setText(sermonSet.getName());
            GlideApp.with(holder.context).load(sermonSet.getFace()).into(holder.userIconIv);
            if (!TextUtils.isEmpty(sermonSet.getAuth())) {
                holder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(holder.context).load(sermonSet.getIcon()).apply(GlideUtil.defaultRequestOption())
                        .into(holder.userSermonTagIv);
            } else {
                // With no album-level auth, the badge falls back to the first track's auth and
                // icon, and is hidden if that is missing too.
                if (sermonSet.getTopics() != null && sermonSet.getTopics().size() > 0 && sermonSet.getTopics().get(0) != null) {
                    KTopic sermon = sermonSet.getTopics().get(0);
                    if (!TextUtils.isEmpty(sermon.getAuth())) {
                        holder.userSermonTagIv.setVisibility(View.VISIBLE);
                        GlideApp.with(holder.context).load(sermon.getIcon()).apply(GlideUtil.defaultRequestOption())
                                .into(holder.userSermonTagIv);
                    } else {
                        holder.userSermonTagIv.setVisibility(View.GONE);
                    }
                } else {
                    holder.userSermonTagIv.setVisibility(View.GONE);
                }

            }

            holder.userIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.openUser(view,sermonSet.getUid());
                    }
                }
            });

            // The more link appears only when the album has tracks beyond the three rows.
            if (sermonSet.getTopics().size() <= 3) {
                holder.listMoreTv.setVisibility(View.GONE);
            } else {
                holder.listMoreTv.setVisibility(View.VISIBLE);
            }
            holder.play1LL.setVisibility(View.GONE);
            holder.play2LL.setVisibility(View.GONE);
            holder.play3LL.setVisibility(View.GONE);
            for (int i = 0; i < sermonList.size(); i++) {
                KTopic sermon = sermonList.get(i);
                // If no entry is selected, title and nickname keep the text from an earlier bind.
                if (sermon.isSelected) {
                    holder.titleTv.setText(sermon.getkTopicContent().getName());
                    holder.nicknameTv.setText(sermon.getkTopicContent().getArtist());
                }
                switch (i) {
                    case 0:
                        holder.play1SermonNameTv.setText(sermon.getkTopicContent().getName());
                        holder.play1SermonNameTv.setSelected(sermon.isSelected);
                        holder.play1IndexIv.setSelected(sermon.isSelected);
                        holder.play1IndexIv.setText("" + startIndex);
                        // Rows are hidden before this loop, so a row past the end of sermonList
                        // stays hidden.
                        holder.play1LL.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.play2SermonNameTv.setText(sermon.getkTopicContent().getName());
                        holder.play2SermonNameTv.setSelected(sermon.isSelected);
                        holder.play2IndexIv.setSelected(sermon.isSelected);
                        holder.play2IndexIv.setText("" + (startIndex + 1));
                        holder.play2LL.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.play3SermonNameTv.setText(sermon.getkTopicContent().getName());
                        holder.play3SermonNameTv.setSelected(sermon.isSelected);
                        holder.play3IndexIv.setSelected(sermon.isSelected);
                        holder.play3IndexIv.setText("" + (startIndex + 2));
                        holder.play3LL.setVisibility(View.VISIBLE);
                        break;
                }
            }


        }
    }


    @Override
    public int getItemCount() {
        // A null list still yields one row, the header.
        int size = this.data == null ? 0 : this.data.size();
        return size + 1;
    }

    /**
     * Rebinds the row of the matching entry, shifted by one for the header. No match changes
     * nothing.
     */
    public void notifyItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            int index = data.indexOf(item);
            if (index >= 0 && index < data.size())
                notifyItemChanged(index + 1);
        }

    }

    /**
     * Removes only the first entry whose tid equals comment's, and shifts its index by one for the
     * header when notifying. Returning right after the removal keeps the loop, whose bound len was
     * fixed beforehand, from reading past the shortened list.
     */
    public void removeItem(KComment comment) {
        if (data != null && data.size() > 0) {
            int len = data.size();
            KComment item;
            for (int i = 0; i < len; i++) {
                item = data.get(i);
                String tid1, tid2;
                if (item == null || comment == null)
                    continue;
                tid1 = "" + item.getTid();
                tid2 = "" + comment.getTid();
                if (TextUtils.isEmpty(tid1) || TextUtils.isEmpty(tid2))
                    continue;
                if (comment.getTid() == item.getTid()) {
                    data.remove(i);
                    notifyItemRemoved(i + 1);
                    return;
                }
            }
        }
    }

    /**
     * Matches by comparing tid with the string form of each entry's tid. It removes the first
     * match the same way as the overload above.
     */
    public void removeItem(String tid) {
        if (data != null && data.size() > 0) {
            int len = data.size();
            KComment item;
            for (int i = 0; i < len; i++) {
                item = data.get(i);
                String tid1, tid2;
                if (item == null)
                    continue;
                tid1 = "" + item.getTid();
                tid2 = "" + tid;
                if (TextUtils.isEmpty(tid1) || TextUtils.isEmpty(tid2))
                    continue;
                if (tid.equals("" + item.getTid())) {
                    data.remove(i);
                    notifyItemRemoved(i + 1);
                    return;
                }
            }
        }
    }

    /**
     * Copies only content and addtime from comment into the matching entry, keeping that entry
     * object in place, then rebinds its row at i + 1.
     */
    public void updateItemComments(KComment comment) {
        if (data != null && data.size() > 0) {
            int len = data.size();
            KComment item;
            for (int i = 0; i < len; i++) {
                item = data.get(i);
                String tid1, tid2;
                if (item == null || comment == null)
                    continue;
                tid1 = "" + item.getTid();
                tid2 = "" + comment.getTid();
                if (TextUtils.isEmpty(tid1) || TextUtils.isEmpty(tid2))
                    continue;
                if (comment.getTid() == item.getTid()) {
                    item.setContent(comment.getContent());
                    item.setAddtime(comment.getAddtime());
                    notifyItemChanged(i + 1);
                    return;
                }
            }
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.comment_reply)
        public ImageView btnReply;

        @BindView(R.id.comment_sex)
        public ImageView mImgSex;

        @BindView(R.id.comment_img_userphoto)
        public ImageView mImgPortrait;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.comment_tv_name)
        public TextView mTvName;

        @BindView(R.id.comment_tv_time)
        public TextView mTvCommentTime;

        @BindView(R.id.comment_tv_content)
        public EmojiTextView mTvContent;

        private Context context;

        /**
         * ButterKnife.bind fills the annotated fields from itemView, so they are usable as soon as
         * the constructor returns.
         */
        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return context;
        }


        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's listener field.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_album_info_ll)
        LinearLayout albumInfoLL;
        @BindView(R.id.nickname_tv)
        TextView nicknameTv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.list_more_tv)
        TextView listMoreTv;
        @BindView(R.id.user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.play1_sermon_index_tv)
        TextView play1IndexIv;
        @BindView(R.id.play2_sermon_index_tv)
        TextView play2IndexIv;
        @BindView(R.id.play3_sermon_index_tv)
        TextView play3IndexIv;
        @BindView(R.id.play1_sermon_name_tv)
        TextView play1SermonNameTv;
        @BindView(R.id.play2_sermon_name_tv)
        TextView play2SermonNameTv;
        @BindView(R.id.play3_sermon_name_tv)
        TextView play3SermonNameTv;
        @BindView(R.id.play1_ll)
        LinearLayout play1LL;
        @BindView(R.id.play2_ll)
        LinearLayout play2LL;
        @BindView(R.id.play3_ll)
        LinearLayout play3LL;
        @BindView(R.id.top_load_tv)
        TextView topLoadTv;
        @BindView(R.id.follow_btn)
        Button followBtn;

        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }

        /**
         * Reports the tapped row's slot, 0 to 2, not the track's album position. Row i shows entry
         * i of the drawn list, so the listener can get the track with
         * getCurrentPlayData().get(slot).
         */
        @OnClick({R.id.list_more_tv, R.id.play1_ll, R.id.play2_ll, R.id.play3_ll})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.list_more_tv:
                    if (listener != null) {
                        listener.onHeaderListMore();
                    }
                    break;
                case R.id.play3_ll:
                    if(listener != null){
                        listener.onPlayCurrentPosition(2);
                    }
                    break;
                case R.id.play2_ll:
                    if(listener != null){
                        listener.onPlayCurrentPosition(1);
                    }
                    break;
                case R.id.play1_ll:
                    if(listener != null){
                        listener.onPlayCurrentPosition(0);
                    }
                    break;
            }
        }
    }
}
