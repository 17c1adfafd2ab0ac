/*
 * Backs a RecyclerView with a mixed list of KTopic items drawn in four layouts: an audio song
 * card, a video song card, a comment row and a placeholder for a missing work. getItemViewType
 * picks the layout from each item's datatype string and, for "topic" items, from the forward type
 * and media type. onCreateViewHolder and SimpleAdapterViewHolder then look up only that layout's
 * views, and the set...View methods fill them and tag them with a KTopic or a uid String. A single
 * onClick reads those tags to open screens, call the listener or share. At most one inline player
 * of each kind lives in two fields. Cover taps, window attach and detach, onResume, onPause and a
 * "float_player_close" broadcast create, move or destroy it, so the owner must call onPause,
 * onResume and onDestroy.
 */
package com.gallavia.yage.ui.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicContent;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.bean.enums.TypeWeibo;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.bean.Room;
import com.gallavia.ksing.player.Playlist;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.ToastUtils;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.TopicUploadManager;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.media.IjkVideoView;
import com.gallavia.yage.vendor.media.LttPlayer;
import com.gallavia.yage.vendor.media.SquareIjkPlayer;
import com.gallavia.yage.vendor.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiItemAdapter extends RecyclerView.Adapter<MultiItemAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Activity used for resources, preferences, broadcasts, players and launching screens.
     * onDetachedFromRecyclerView sets it to null, which also turns onDestroy into a no-op.
     */
    private Activity mContext;
    /**
     * When true, a "topic" row needs a root topic to get an audio or video layout, and the video
     * card reads its listen count from getFanchangWeibo instead of the row itself.
     */
    private boolean isNewApi = true; //是为了兼容最新接口

    /**
     * The constructor and setData store the caller's list reference without copying it, so the
     * caller and the adapter share one list and changes made outside show up on the next notify
     * call.
     */
    private List<KTopic> mList = new ArrayList<>();
    /**
     * Handed to PlayerActivity.open when a card body, description or bottom bar is tapped.
     */
    private BaseFragment fragment;
    /**
     * May stay null; every listener call in onClick checks it first.
     */
    public OnClickWeiboliuAdapterListener mListener;
    /**
     * Must be the RecyclerView this adapter is attached to. releaseCurrentPlayingLttPlayer and
     * onResume walk its laid-out children and cast each holder to SimpleAdapterViewHolder.
     */
    private RecyclerView recyclerView;

    /**
     * Registered in the constructor and unregistered in onDestroy or onDetachedFromRecyclerView.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * An inner, non-static class, so onReceive can reach this adapter's players through
     * releaseCurrentPlayingLttPlayer.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Calling equals on the literal keeps a null action from throwing. Any other action is
            // ignored.
            if ("float_player_close".equals(action)) {
                releaseCurrentPlayingLttPlayer();
            }
        }
    }

    /**
     * Each callback gets the KTopic stored as the tapped view's tag. The Zhuanfa button passes
     * getFanchangWeibo of that topic, not the row's own topic.
     */
    public interface OnClickWeiboliuAdapterListener {
        void onClickSendGiftBtn(KTopic data);//送礼按钮
        void onClickZhuanfaBtn(KTopic data);//转发按钮
        void onClickGuzhuanBtn(KTopic data);//关注按钮
        void onClickPinglunBtn(KTopic data);//评论按钮
        void onClickJoinHechang(KTopic data);
    }

    public void setOnClickWeiboliuAdapterListener(OnClickWeiboliuAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the list reference and redraws everything. Anything the caller does to the list
     * later reaches the adapter directly.
     */
    public void setData(List<KTopic> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Position must be between 0 and the list size; List.add throws IndexOutOfBoundsException
     * otherwise. Only the new row is animated in.
     */
    public void insert(KTopic weibo, int position) {
        mList.add(position, weibo);
        notifyItemInserted(position);
    }

    /**
     * Does nothing for null or empty input. The items keep whatever datatype they already carry,
     * unlike addListWeibo and addListPingLunWeibo.
     */
    public void addList(List<KTopic> list) {
        if (list != null && list.size() != 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Stamps "topic" on each incoming item, changing the caller's objects, so getItemViewType
     * sends them to the audio, video or placeholder layouts.
     */
    public void addListWeibo(List<KTopic> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i <list.size() ; i++) {
                list.get(i).setDatatype("topic");
            }
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Stamps "pinglun" on each incoming item so getItemViewType returns TYPE_PINGLUN and they bind
     * through setPingLunView.
     */
    public void addListPingLunWeibo(List<KTopic> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i <list.size() ; i++) {
                list.get(i).setDatatype("pinglun");
            }
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without any notify call. The RecyclerView keeps its old item count until
     * the caller notifies it.
     */
    public void clearItem() {
        mList.clear();
    }

    /**
     * Returns null for a null or empty list; otherwise returns the element at size - 1.
     */
    public KTopic getLastItem() {
        if (mList == null || mList.size() <= 0) {
            return null;
        }
        return mList.get(mList.size() - 1);
    }

    /**
     * Only an empty list is guarded. Any other position must still be in range, or List.remove
     * throws.
     */
    public void remove(int position) {
        if (mList.size() > 0) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Reads the size before clearing so the range notification covers every removed row. For
     * example, 7 items give notifyItemRangeRemoved(0, 7).
     */
    public void clear() {
        int size = mList.size();
        mList.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Returns null for a position at or past the end. A negative position still reaches List.get
     * and throws.
     */
    public KTopic getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<KTopic> getmList() {
        return mList;
    }

    /**
     * View type ids. releaseCurrentPlayingLttPlayer, onViewAttachedToWindow,
     * onViewDetachedFromWindow and onResume compare holder types against the literals 0 and 1, so
     * those checks must change together with TYPE_AUDIO and TYPE_VIDEO.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_ROOM = 2;
    private static final int TYPE_PINGLUN = 3;
    private static final int TYPE_ATME_EMPTY = 4;

    /**
     * 主页面点赞评论转发样式ma
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Needs a non-null item at a position inside the list. For a null item, or a datatype
        // other than the three checked here, control falls through to -1.
        if (mList != null && mList.size() > 0 && mList.get(position) != null) {
            // Datatype strings are matched with the literal first, so a null datatype matches
            // nothing and falls through to -1.
            if ("room".equals(mList.get(position).getDatatype())) {
                return TYPE_ROOM;
            } else if ("pinglun".equals(mList.get(position).getDatatype())) {
                return TYPE_PINGLUN;
            } else if ("topic".equals(mList.get(position).getDatatype())) {
                // For FORWARD or BOTH items the layout is chosen from the forwarded topic
                // (getTo_topics), and a null forwarded topic gives the placeholder. So audio and
                // video rows of a forward type always have a non-null getTo_topics, which
                // setAudioView and setVideoView rely on.
                KTopic bean = mList.get(position);
                // Older mode: no root-topic check, and any media type other than Audio counts as
                // video.
                if (!isNewApi) { //兼容最新模型
                    if (bean.getWeiBoType() == TypeWeibo.FORWARD || bean.getWeiBoType() == TypeWeibo.BOTH) {
                        bean = bean.getTo_topics();
                        if (bean == null) {
                            return TYPE_ATME_EMPTY;
                        }

                    }
                    if (bean.getMediaType() == MediaType.Audio) {
                        return TYPE_AUDIO;
                    } else {
                        return TYPE_VIDEO;
                    }
                }else{
                    // Newer mode: a missing root topic gives the placeholder before the forward
                    // type is looked at. For example, with isNewApi true, a root topic present,
                    // type BOTH and a forwarded topic of MediaType.Audio, the result is TYPE_AUDIO
                    // (0).
                    if(bean.getRoot_topic() != null) {
                        if (bean.getWeiBoType() == TypeWeibo.FORWARD || bean.getWeiBoType() == TypeWeibo.BOTH) {
                            bean = bean.getTo_topics();
                            if (bean == null) {
                                return TYPE_ATME_EMPTY;
                            }
                        }
                        if (bean.getMediaType() == MediaType.Audio) {
                            return TYPE_AUDIO;
                        } else {
                            return TYPE_VIDEO;
                        }
                    }else{
                        return TYPE_ATME_EMPTY;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Compares tids of every item with bean's tid and redraws the whole list on each match. The
     * loop keeps going after a match, so two matching items cause two full refreshes. A null or
     * empty list returns at once.
     */
    public void notifyItemChange(KTopic bean) {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            KTopic item = mList.get(i);
            if (item.getTid() == bean.getTid()) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 整体试听歌的列表显示ma
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull SimpleAdapterViewHolder holder, final int position) {
        // The type is worked out again from the current item. Audio and video rows tag their root
        // view with the item, which onViewAttachedToWindow and onResume read to find a row whose
        // song is in the playlist. Comment and placeholder rows get no such tag, and other types
        // bind nothing.
        final KTopic bean = mList.get(position);
        int type = getItemViewType(position);

        if (type == TYPE_AUDIO) {
            setAudioView(holder, bean, position);
            holder.mItemView.setTag(bean);
        } else if (type == TYPE_VIDEO) {
            setVideoView(holder, bean, position);
            holder.mItemView.setTag(bean);
        } else if (type == TYPE_PINGLUN) {//评论
            setPingLunView(holder, bean, position);
        } else if (type == TYPE_ATME_EMPTY) {
            setAtMeEmptyView(holder, bean, position);
        }
    }

    @NonNull
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout for the type, attaching it to the parent only later, as RecyclerView
        // needs. The holder is built with isString true so init looks up that layout's child views
        // by viewType.
        View v = null;
        if (viewType == TYPE_AUDIO) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibo_recylerview_audio, parent, false);
        } else if (viewType == TYPE_VIDEO) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibo_recylerview_video, parent, false);
        } else if (viewType == TYPE_PINGLUN) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibolist_v7, parent, false);
        } else if (viewType == TYPE_ATME_EMPTY) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_empty, parent, false);
        }
        return new SimpleAdapterViewHolder(v, viewType,true);
    }

    /**
     * Fills the placeholder row. The author header is tagged with the author's uid String, which
     * onClick uses to open UserActivity. The bottom area has a listener but no tag, and onClick
     * shows a fixed toast for it.
     */
    private void setAtMeEmptyView(SimpleAdapterViewHolder holder, KTopic weiBo, int position) {
        holder.tv_empty_username.setText(weiBo.getNickname());
        // Unlike the other binds, this one does not check getkTopicContent for null, so
        // placeholder items must carry content.
        holder.tv_empty_desc.setText(weiBo.getkTopicContent().getReal());
        holder.tv_empty_time.setText(TimeUtil.converTime(weiBo.getAddtime()));
        setImageViewFace(holder.iv_empty_face, holder.iv_empty_face_auth, weiBo);
        holder.rl_empty_top_parent.setOnClickListener(this);
        holder.rl_empty_top_parent.setTag(weiBo.getUid());
        holder.ll_empty_buttom.setOnClickListener(this);
    }

    private void setPingLunView(SimpleAdapterViewHolder holder, KTopic bean, int position) {
        // Starts from the default state each time (forwarded text hidden, default reply icon),
        // because a recycled holder still shows the previous row's values.
        holder.mForwardedWeiboContent.setVisibility(View.GONE);
        // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are set
        // to the drawable's own minimum size before use.
        Drawable nav_up = mContext.getResources().getDrawable(R.drawable.message_com_me_huifu_def_icon);
        //设置显示大小
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        holder.mHadReply.setCompoundDrawables(nav_up, null, null, null);
        holder.mWeiboAddTime.setText(TimeUtil.converTime(bean.getAddtime()));
        holder.mWeiboUserName.setText(bean.getNickname());
        GlideApp.with(ContextHolder.get().getContext()).load(bean.getFace()).into(holder.mWeiboUserImage);

        if (bean.getkTopicContent() != null) {
            holder.mWeiboContent.setText(bean.getkTopicContent().getReal());
        }

        // A stored preference keyed "r_" plus the tid, for example "r_123", switches to the
        // selected icon. The new icon takes the default icon's size so the text does not shift.
        if(PreferencesUtils.loadPrefBoolean(mContext,"r_"+bean.getTid(),false)){
            Drawable nav_up_1 = mContext.getResources().getDrawable(R.drawable.message_com_me_huifu_select_icon);
            //设置显示大小
            nav_up_1.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.mHadReply.setCompoundDrawables(nav_up_1, null, null, null);
        }
        //处理歌曲名字和转发评论的文字
        boolean isReplyGift = false;
        boolean isReplyReply = false;
        if (bean.getTo_topics() != null && !bean.getTo_topics().isDeleted() && !bean.getTouid().equals(bean.getTo_topics().getUid())) {
            isReplyGift = true;
        }
        // A totid different from the roottid marks a reply to another comment. The quoted parent
        // text is then shown through getCommentContent, or a fixed deleted-comment text when the
        // target is missing or deleted.
        if (bean.getTotid() != bean.getRoottid()) {
            isReplyReply = true;
            //回复评论
            holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);
            if (bean.getTo_topics() != null && !bean.getTo_topics().isDeleted()) {
                if (bean.getTo_topics() != null && bean.getTo_topics().getkTopicContent() != null) {
                    holder.mForwardedWeiboContent.setText(getCommentContent(bean.getType(), bean.getTo_topics().getkTopicContent().getReal()));
                }
            } else {
                holder.mForwardedWeiboContent.setText("原评论已删除~");
            }
        } else {
            // A direct comment on the root hides the quoted line. When isReplyGift holds, the
            // content gets one label if touid equals the logged-in session uid and another label
            // for anyone else.
            holder.mForwardedWeiboContent.setVisibility(View.GONE);
            if (isReplyGift) {
                if (SessionUtil.getSession(mContext) != null && bean.getTouid().equals(SessionUtil.getSession(mContext).getUid())) {
                    holder.mWeiboContent.setText("回复我: " + bean.getkTopicContent().getReal());
                } else {
                    holder.mWeiboContent.setText("回复 : " + bean.getkTopicContent().getReal());
                }
            }
        }

        // With a root topic, the song line names it, and the root topic's content must be
        // non-null. Without one, the content gets the same reply labels unless this is a reply to
        // a reply, and the song line shows either the feedback label for the fixed roottid or the
        // deleted-song string.
        if (bean.getRoot_topic() != null) {
            holder.mSongName.setText("评论给《" + bean.getRoot_topic().getkTopicContent().getName() + "》");
        } else {
            if (!isReplyReply) {
                if (SessionUtil.getSession(mContext) != null && bean.getTouid().equals(SessionUtil.getSession(mContext).getUid())) {
                    holder.mWeiboContent.setText("回复我: " + bean.getkTopicContent().getReal());
                } else {
                    holder.mWeiboContent.setText("回复 : " + bean.getkTopicContent().getReal());
                }
            }
            if ("19960561".equals(bean.getRoottid())) { //19960561 = 反馈评论
                holder.mSongName.setText("来自于意见反馈");
            } else {
                holder.mSongName.setText(R.string.song_have_delete);
            }
        }
        // Both views are tagged with the whole comment. onClick sends the row to
        // PlayerActivity.launch and the reply icon to onClickPinglunBtn.
        holder.item_pinglun_parent.setOnClickListener(this);
        holder.item_pinglun_parent.setTag(bean);
        holder.mHadReply.setOnClickListener(this);
        holder.mHadReply.setTag(bean);
    }

    private void setVideoView(final SimpleAdapterViewHolder holder, final KTopic weiBo, int position) {
         /*设置歌曲背景全屏宽度*/
        ViewGroup.LayoutParams layoutParams = holder.rl_video_song_bg_parent.getLayoutParams();
        // Makes the cover area square at the full screen width, for example 1080 by 1080 pixels on
        // a 1080-pixel-wide screen. getFanchangWeibo must be non-null for this card, because the
        // cover URL is read from it without a check.
        layoutParams.height = layoutParams.width = DisplayUtil.getScreenWidth(ContextHolder.get().getContext());
        setImageViewSongBg(holder.iv_video_song_bg, weiBo.getFanchangWeibo().getCoverImageUrl());
        setImageViewFace(holder.iv_video_face, holder.iv_video_face_auth, weiBo);

        setVideoRightTopButton(holder, weiBo);

        holder.tv_video_time.setText(TimeUtil.converTime(weiBo.getAddtime()));
        // The name is capped at half the screen width, for example 540 pixels on a 1080-pixel
        // screen, so a long nickname leaves room for the time and labels.
        holder.tv_video_username.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.5));
        holder.tv_video_username.setText(weiBo.getNickname());
        if (weiBo.getkTopicContent() != null) {
            holder.tv_video_desc.setText(weiBo.getkTopicContent().getReal());
        }
        // An is_invite value of 1 shows the private icon. Any other value uses INVISIBLE rather
        // than GONE, so the icon keeps its space.
        if (weiBo.getIs_invite() == 1){
            holder.iv_privite.setVisibility(View.VISIBLE);
        }else{
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }
        // FORWARD and BOTH rows take their reply count and forward header from getTo_topics.
        // getItemViewType only gives a video layout to such rows when that topic is non-null.
        boolean isZhuanfa = false;
        if (weiBo.getWeiBoType() == TypeWeibo.FORWARD || weiBo.getWeiBoType() == TypeWeibo.BOTH) {
            isZhuanfa = true;
        }
        if (weiBo.getFanchangWeibo() != null && weiBo.getFanchangWeibo().getkTopicContent() != null) {
            holder.tv_video_song_name.setText(weiBo.getFanchangWeibo().getkTopicContent().getName());
        }
        // The new-model path reads the listen count from the FanchangWeibo topic, the older path
        // from the row itself.
        holder.tv_video_song_listen_num.setText(isNewApi ?weiBo.getFanchangWeibo().getListen_count():weiBo.getListen_count());
        holder.tv_video_song_reply_num.setText(isZhuanfa ? "" + weiBo.getTo_topics().getReplys() : "" + weiBo.getReplys());

        if (isZhuanfa) {
            // The forward header name gets a slightly wider cap, 0.55 of the screen width, for
            // example 594 pixels on a 1080-pixel screen.
            holder.tv_video_username_zhuanfa.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.55));
            holder.tv_video_username_zhuanfa.setText(weiBo.getTo_topics().getNickname());
            setImageViewFace(holder.iv_video_face_zhuanfa, holder.iv_video_face_zhuanfa_auth, weiBo.getTo_topics());
            holder.ll_video_zhuanfa_top.setVisibility(View.VISIBLE);
            holder.ll_video_zhuanfa_top.setOnClickListener(this);
            // Tagged with the forwarded author's uid String, so onClick opens that user's page.
            holder.ll_video_zhuanfa_top.setTag(weiBo.getTo_topics().getUid());
        } else {
            holder.ll_video_zhuanfa_top.setVisibility(View.GONE);
        }
        // onClick tells the views apart by id. A KTopic tag opens PlayerActivity and a uid String
        // tag opens UserActivity, so the kind of tag each view gets here decides what a tap does.
        holder.rl_video_buttom.setOnClickListener(this);
        holder.rl_video_buttom.setTag(weiBo);
        holder.tv_video_zhuanfa_btn.setOnClickListener(this);
        holder.tv_video_zhuanfa_btn.setTag(weiBo);
        holder.tv_video_pinglun_btn.setOnClickListener(this);
        holder.tv_video_pinglun_btn.setTag(weiBo);
        holder.rl_video_top_parent.setOnClickListener(this);
        holder.rl_video_top_parent.setTag(weiBo);
        holder.iv_video_face.setOnClickListener(this);
        holder.iv_video_face.setTag(weiBo.getUid());
        holder.tv_video_username.setOnClickListener(this);
        holder.tv_video_username.setTag(weiBo.getUid());
        holder.tv_video_desc.setOnClickListener(this);
        holder.tv_video_desc.setTag(weiBo);
        holder.rl_video_info_parent.setOnClickListener(this);
        holder.rl_video_info_parent.setTag(weiBo);

        // A tap on the cover starts inline playback. The cover is disabled first so repeated taps
        // cannot build a second player before the service connects. Any player in any visible row
        // is released, so only one plays at a time. Then a new LttPlayer fills this row's
        // container, a finish broadcast is sent, and playback starts once the service connects.
        holder.rl_video_song_bg_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rl_video_song_bg_parent.setEnabled(false);
                holder.iv_video_play_status.setVisibility(View.GONE);
                releaseCurrentPlayingLttPlayer();
                CurrentPlayingLttPlayer = new LttPlayer(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                CurrentPlayingLttPlayer.setLayoutParams(params);
                CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                CurrentPlayingLttPlayer.setImageView(weiBo.getFanchangWeibo().getCoverImageUrl());
                // Clearing the container first keeps it at one child, so the checks that look only
                // at getChildAt(0) find the player.
                if (holder.video_view_container.getChildCount() != 0) {
                    holder.video_view_container.removeAllViews();
                }
                holder.video_view_container.addView(CurrentPlayingLttPlayer);

                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                CurrentPlayingLttPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                    @Override
                    public void serviceConnected() {
                        // If the song is already in the app playlist, playback continues.
                        // Otherwise the song is added, the URL is read from the playlist's
                        // selected track, and it plays on a loop. The player is read from the
                        // field when the callback runs, and the cover stays disabled until this
                        // callback re-enables it.
                        Playlist mPlaylist = KShareApplication.getInstance().getPlaylist();
                        boolean isHas = mPlaylist.hasInPlayList(weiBo.getFanchangWeibo());
                        if (isHas) {
                            CurrentPlayingLttPlayer.continuePlay();
                        } else {
                            mPlaylist.addPlaylistEntry(weiBo.getFanchangWeibo());
                            String base = mPlaylist.getSelectedTrack().getSongBaseUrl();
                            CurrentPlayingLttPlayer.setUrl(base);
                            CurrentPlayingLttPlayer.setLooping(true);
                            CurrentPlayingLttPlayer.play();
                        }
                        holder.rl_video_song_bg_parent.setEnabled(true);
                    }
                });
            }
        });

        holder.tv_grade.setText(weiBo.getGrade());
        // Share tips are tracked by tid string in TopicUploadManager. The first time a tip is
        // shown (present time 0), the current time is stored and a full refresh is posted 30 *
        // 1000 = 30000 ms later, so isNeedShowShareTips is asked again and the tip can go away
        // without user action.
        boolean isNeedShowTips = TopicUploadManager.getInstance().isNeedShowShareTips(weiBo.getTid() + "");
        if (isNeedShowTips) {
            if(TopicUploadManager.getInstance().getNeedShowShareTipPresentTIme(weiBo.getTid() + "") == 0) {
                TopicUploadManager.getInstance().presentNeedShowShareTips(weiBo.getTid() + "", System.currentTimeMillis());
                holder.tipParentVideoLL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 30 * 1000);
            }
            // Each tip icon is tagged with the row's topic. The audio and video layouts use the
            // same view ids, so the same onClick cases serve both cards.
            holder.tipParentVideoLL.setVisibility(View.VISIBLE);

            holder.tipCloseVideoIv.setTag(weiBo);
            holder.tipCloseVideoIv.setOnClickListener(this);
            holder.tipShareWxVideoIv.setTag(weiBo);
            holder.tipShareWxVideoIv.setOnClickListener(this);
            holder.tipShareMomentVideoIv.setTag(weiBo);
            holder.tipShareMomentVideoIv.setOnClickListener(this);
            holder.tipShareQQVideoIv.setTag(weiBo);
            holder.tipShareQQVideoIv.setOnClickListener(this);
            holder.tipShareQzoneVideoIv.setTag(weiBo);
            holder.tipShareQzoneVideoIv.setOnClickListener(this);
            holder.tipShareWeiboVideoIv.setTag(weiBo);
            holder.tipShareWeiboVideoIv.setOnClickListener(this);

        } else {
            holder.tipParentVideoLL.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an audio card much as setVideoView fills a video card. For FORWARD and BOTH rows, the
     * reply count, grade and header come from getTo_topics, which getItemViewType guarantees is
     * non-null for this layout.
     */
    private void setAudioView(final SimpleAdapterViewHolder holder, final KTopic weiBo, int position) {
        setImageViewFace(holder.iv_audio_face, holder.iv_audio_face_auth, weiBo);

        setAudioRightTopButton(holder, weiBo);

        holder.tv_audio_time.setText(TimeUtil.converTime(weiBo.getAddtime()));

        // The same private-icon rule as the video card: 1 shows it, anything else keeps its space
        // but hides it.
        if (weiBo.getIs_invite() == 1){
            holder.iv_privite.setVisibility(View.VISIBLE);
        }else{
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }

        holder.tv_audio_username.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.5));
        holder.tv_audio_username.setText(weiBo.getNickname());
        KTopicContent topicContent = weiBo.getkTopicContent();
        if (topicContent != null) {
            holder.tv_audio_desc.setText(topicContent.getReal());
        }
        boolean isZhuanfa = false;
        if (weiBo.getWeiBoType() == TypeWeibo.FORWARD || weiBo.getWeiBoType() == TypeWeibo.BOTH) {
            isZhuanfa = true;
        }
        if (weiBo.getFanchangWeibo() != null && weiBo.getFanchangWeibo().getkTopicContent() != null) {
            holder.tv_audio_song_name.setText(weiBo.getFanchangWeibo().getkTopicContent().getName());
        }
        // Unlike the video card, the listen count here always comes from the FanchangWeibo topic,
        // and only when that topic exists.
        if (weiBo.getFanchangWeibo() != null) {
            holder.tv_audio_song_listen_num.setText(weiBo.getFanchangWeibo().getListen_count());
        }

        holder.tv_audio_song_reply_num.setText(isZhuanfa ? "" + weiBo.getTo_topics().getReplys() : "" + weiBo.getReplys());

        // Forwarded rows take the cover from the FanchangWeibo topic. Other rows use their own
        // cover URL, but only when a FanchangWeibo topic is present; otherwise the image is left
        // as it was.
        holder.iv_audio_song_bg.setTag(isZhuanfa ? weiBo.getTo_topics() : weiBo);

        if (weiBo.getFanchangWeibo() != null) {
            setImageViewSongBg(holder.iv_audio_song_bg, isZhuanfa ? weiBo.getFanchangWeibo().getCoverImageUrl() : weiBo.getCoverImageUrl());
        }
        holder.rl_audio_info_parent.setOnClickListener(this);
        holder.rl_audio_info_parent.setTag(weiBo);
        if (isZhuanfa) {
            holder.ll_audio_zhuanfa_top.setVisibility(View.VISIBLE);
            holder.ll_audio_zhuanfa_top.setOnClickListener(this);
            holder.ll_audio_zhuanfa_top.setTag(weiBo.getTo_topics().getUid());

            setImageViewFace(holder.iv_audio_face_zhuanfa, holder.iv_audio_face_zhuanfa_auth, weiBo.getTo_topics());

            holder.tv_audio_username_zhuanfa.setMaxWidth((int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.55));
            holder.tv_audio_username_zhuanfa.setText(weiBo.getTo_topics().getNickname());
            holder.tv_grade.setText(weiBo.getTo_topics().getGrade());
        } else {
            holder.ll_audio_zhuanfa_top.setVisibility(View.GONE);
            holder.tv_grade.setText(weiBo.getGrade());
        }
        holder.rl_audio_buttom.setOnClickListener(this);
        holder.rl_audio_buttom.setTag(weiBo);
        holder.tv_audio_zhuanfa_btn.setOnClickListener(this);
        holder.tv_audio_zhuanfa_btn.setTag(weiBo);
        holder.tv_audio_pinglun_btn.setOnClickListener(this);
        holder.tv_audio_pinglun_btn.setTag(weiBo);
        holder.rl_audio_top_parent.setOnClickListener(this);
        holder.rl_audio_top_parent.setTag(weiBo);
        holder.iv_audio_face.setOnClickListener(this);
        holder.iv_audio_face.setTag(weiBo.getUid());
        holder.tv_audio_username.setOnClickListener(this);
        holder.tv_audio_username.setTag(weiBo.getUid());
        holder.tv_audio_desc.setOnClickListener(this);
        holder.tv_audio_desc.setTag(weiBo);
        // The same inline-play flow as the video card, but with a SquareIjkPlayer in a FrameLayout
        // container. releaseCurrentPlayingLttPlayer destroys both kinds of player, so starting
        // audio also stops any inline video.
        holder.iv_audio_song_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.iv_audio_song_bg.setEnabled(false);
                holder.iv_audio_play_status.setVisibility(View.GONE);
                releaseCurrentPlayingLttPlayer();
                CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                CurrentSquareIjkPlayer.setLayoutParams(params);
                if (holder.audio_view_container.getChildCount() != 0) {
                    holder.audio_view_container.removeAllViews();
                }
                holder.audio_view_container.addView(CurrentSquareIjkPlayer);

                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                CurrentSquareIjkPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                    @Override
                    public void serviceConnected() {
                        Playlist mPlaylist = KShareApplication.getInstance().getPlaylist();
                        boolean isHas = mPlaylist.hasInPlayList(weiBo.getFanchangWeibo());
                        if (isHas) {
                            CurrentSquareIjkPlayer.continuePlay();
                        } else {
                            mPlaylist.addPlaylistEntry(weiBo.getFanchangWeibo());
                            String base = mPlaylist.getSelectedTrack().getSongBaseUrl();
                            CurrentSquareIjkPlayer.setUrl(base);
                            CurrentSquareIjkPlayer.setLooping(true);
                            CurrentSquareIjkPlayer.play();
                        }
                        holder.iv_audio_song_bg.setEnabled(true);
                    }
                });
            }
        });

        // The same one-time share-tip timing as the video card, with the 30-second refresh posted
        // on the audio tip container.
        boolean isNeedShowTips = TopicUploadManager.getInstance().isNeedShowShareTips(weiBo.getTid() + "");
        if (isNeedShowTips) {
            if(TopicUploadManager.getInstance().getNeedShowShareTipPresentTIme(weiBo.getTid() + "") == 0) {
                TopicUploadManager.getInstance().presentNeedShowShareTips(weiBo.getTid() + "", System.currentTimeMillis());
                holder.tipParentAudioLL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 30 * 1000);
            }
            holder.tipParentAudioLL.setVisibility(View.VISIBLE);

            holder.tipCloseAudioIv.setTag(weiBo);
            holder.tipCloseAudioIv.setOnClickListener(this);
            holder.tipShareWxAudioIv.setTag(weiBo);
            holder.tipShareWxAudioIv.setOnClickListener(this);
            holder.tipShareMomentAudioIv.setTag(weiBo);
            holder.tipShareMomentAudioIv.setOnClickListener(this);
            holder.tipShareQQAudioIv.setTag(weiBo);
            holder.tipShareQQAudioIv.setOnClickListener(this);
            holder.tipShareQzoneAudioIv.setTag(weiBo);
            holder.tipShareQzoneAudioIv.setOnClickListener(this);
            holder.tipShareWeiboAudioIv.setTag(weiBo);
            holder.tipShareWeiboAudioIv.setOnClickListener(this);
        } else {
            holder.tipParentAudioLL.setVisibility(View.GONE);
        }
    }

    /**
     * 得到评论的内容（对应需求--评论）
     *
     * @param real_content
     * @return
     */
    private String getCommentContent(String type, String real_content) {
        // Adds a label to the quoted text according to the comment type. "first" and any unknown
        // or null type return the text unchanged. For example, type "reply" with content "hi"
        // gives "我: hi". Appending "" adds nothing.
        StringBuilder sb = new StringBuilder();
        if (TYPE_FIRST.equals(type)) {
        } else if (TYPE_REPLY.equals(type)) {
            sb.append("我: ").append(real_content).append("");
            real_content = sb.toString();
        } else if (TYPE_FORWARD.equals(type)) {
            sb.append("转发我的歌曲: ").append(real_content).append("");
            real_content = sb.toString();
        } else if (TYPE_BOTH.equals(type)) {
            sb.append("回复并转发我的歌曲: ").append(real_content).append("");
            real_content = sb.toString();
        }
        return real_content;
    }

    /**
     * Type strings compared with KTopic.getType in getCommentContent.
     */
    static final private String TYPE_FIRST = "first";
    static final private String TYPE_REPLY = "reply";
    static final private String TYPE_FORWARD = "forward";
    static final private String TYPE_BOTH = "both";

    private void showUserIcon(ImageView gender, KTopic weibo) {
        // Gender "1" shows the boy image and any other value the girl image. A null gender throws,
        // because equals is called on it.
        if (weibo.getGender().equals("1")) {
            gender.setImageResource(R.drawable.zone_image_boy);
        } else {
            gender.setImageResource(R.drawable.zone_image_girl);
        }
    }

    /**
     * 处理时间（转发评论界面）
     *
     * @param textview
     * @param time
     */
    private void setForTime(TextView textview, String time) {
        // An unparsable or null time string leaves 0, which is then formatted as-is by
        // TimeUtil.converTime.
        long date = 0;
        try {
            date = Long.parseLong(time);
        } catch (Exception e) {
        }
        String result = TimeUtil.converTime(date);
        textview.setText(result);
    }

    private void setImageViewFace(ImageView imageView, ImageView imageViewAuth, KTopic weibo) {
        // The avatar and badge use the application context from ContextHolder. The badge is shown
        // only when getAuth is non-empty and loads getIcon; otherwise it is hidden, so a recycled
        // row loses the previous row's badge.
        GlideApp.with(ContextHolder.get().getContext()).load(weibo.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(imageView);
        if (!TextUtils.isEmpty(weibo.getAuth())) {
            imageViewAuth.setVisibility(View.VISIBLE);
            GlideApp.with(ContextHolder.get().getContext()).load(weibo.getIcon())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(imageViewAuth);
        } else {
            imageViewAuth.setVisibility(View.GONE);
        }
    }

    private void setImageViewFaceIsBackground(ImageView imageView, String url) {
        // Loads with the application context and without the default request options used
        // elsewhere.
        GlideApp.with(ContextHolder.get().getContext()).load(url).into(imageView);
    }

    private void setImageViewSongBg(ImageView imageView, String url) {
        // Uses the Activity, so Glide ties this request to the Activity's lifecycle, unlike the
        // face loads.
        GlideApp.with(mContext)
                .load(url)
                .apply(GlideUtil.defaultRequestOption())
                .into(imageView);
    }

    private void setAudioRightTopButton(SimpleAdapterViewHolder holder, KTopic weiBo) {
        // The follow icon is always hidden. The forward label appears only for FORWARD and BOTH
        // rows.
        holder.iv_audio_guanzhu.setVisibility(View.GONE);
        if (weiBo.getWeiBoType() == TypeWeibo.FORWARD || weiBo.getWeiBoType() == TypeWeibo.BOTH) {
            holder.tv_audio_zhuanfa.setVisibility(View.VISIBLE);
            holder.tv_audio_zhuanfa.setText("转发");
        } else {
            holder.tv_audio_zhuanfa.setVisibility(View.GONE);
        }
    }

    private void setVideoRightTopButton(SimpleAdapterViewHolder holder, KTopic weiBo) {
        // The video card's twin of setAudioRightTopButton, with the same hide and show rules.
        holder.iv_video_guanzhu.setVisibility(View.GONE);
        if (weiBo.getWeiBoType() == TypeWeibo.FORWARD || weiBo.getWeiBoType() == TypeWeibo.BOTH) {
            holder.tv_video_zhuanfa.setVisibility(View.VISIBLE);
            holder.tv_video_zhuanfa.setText("转发");
        } else {
            holder.tv_video_zhuanfa.setVisibility(View.GONE);
        }
    }

    /**
     * 暂未使用
     *
     * @param room
     * @param view
     */
    private void showRoomType(Room room, TextView view) {
        // Returns early when either argument is null. An empty label hides the view instead of
        // showing blank text.
        if ((room == null) || (view == null))
            return;
        if (TextUtils.isEmpty(room.label)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(room.label);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The audio and video layouts reuse ids such as the tip icons,
        // so one case covers both. Each case checks the tag's type before casting.
        switch (v.getId()) {
            case R.id.tv_audio_zhuanfa_btn:
            case R.id.tv_video_zhuanfa_btn:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof KTopic) {
                    // The listener gets the FanchangWeibo topic of the row, not the row itself.
                    mListener.onClickZhuanfaBtn(((KTopic) v.getTag()).getFanchangWeibo());
                }
                break;
            case R.id.tv_audio_pinglun_btn:
            case R.id.tv_video_pinglun_btn:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof KTopic) {
                    mListener.onClickPinglunBtn((KTopic) v.getTag());
                }
                break;
            case R.id.weibo_had_reply:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof KTopic) {
                    mListener.onClickPinglunBtn((KTopic) v.getTag());
                }
                break;
            // Needs a login (LoginUtil.isLogin). The fixed feedback roottid shows a toast pointing
            // to settings. A comment without a root topic shows the deleted-song toast. Otherwise
            // PlayerActivity.launch opens the root topic with this comment's tid as a string.
            case R.id.item_pinglun_parent:
                if (v.getTag() instanceof KTopic) {
                    if (LoginUtil.isLogin(mContext, true)) {
                        KTopic weiBo = (KTopic) v.getTag();

                        if (("19960561".equals(weiBo.getRoottid()))) { //19960561 = 反馈评论
                            ToastUtils.show(mContext, "请在设置中查看意见反馈");
                        } else {
                            if (weiBo.getRoot_topic() == null) {
                                ToastUtils.show(mContext, R.string.song_have_delete);
                            } else {
                                if (weiBo.getRoot_topic() != null) {
                                    weiBo.getRoot_topic().setRoottid(weiBo.getRoot_topic().getRoottid());
                                    PlayerActivity.launch(mContext, weiBo.getRoot_topic(), weiBo.getTid() + "");
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.iv_video_face:
            case R.id.tv_video_username:
            case R.id.ll_video_zhuanfa_top:
            case R.id.rl_empty_top_parent:
            case R.id.iv_audio_face:
            case R.id.tv_audio_username:
            case R.id.ll_audio_zhuanfa_top:
                // Only non-empty uid String tags open a user page, so views whose uid is empty do
                // nothing.
                if (v.getTag() instanceof String && !TextUtils.isEmpty((String) v.getTag())) {
                    UserActivity.open(mContext, (String) v.getTag());
                }
                break;
            case R.id.ll_empty_buttom:
                Toaster.showShortToast("原作品已删除");
                break;
            case R.id.tv_video_desc:
            case R.id.rl_video_buttom:
            case R.id.rl_video_info_parent:
            case R.id.rl_video_top_parent:
            case R.id.tv_audio_desc:
            case R.id.rl_audio_buttom:
            case R.id.rl_audio_info_parent:
            case R.id.rl_audio_top_parent:
                // Opens the player screen for the tagged topic through the fragment, with an empty
                // string as the last argument.
                if (v.getTag() instanceof KTopic) {
                    KTopic topic = (KTopic) v.getTag();
                    PlayerActivity.open(fragment, mContext, topic, "");
                }
                break;
            case R.id.iv_audio_guanzhu:
            case R.id.iv_video_guanzhu:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof KTopic) {
                    mListener.onClickGuzhuanBtn((KTopic) v.getTag());
                }
                break;
            case R.id.tip_close_iv:
                if (v.getTag() != null && v.getTag() instanceof KTopic) {
                    // Removing the tid from the manager, then redrawing everything, makes
                    // isNeedShowShareTips false on the next bind so the tip hides.
                    TopicUploadManager.getInstance().removeNeedShowShareTips("" + ((KTopic) v.getTag()).getTid());
                    notifyDataSetChanged();
                }
                break;
            case R.id.tip_share_wx:
                // Each share icon passes its own fixed code (3, 4, 1, 2 or 5) to
                // KShareManager.shareTopic together with the tagged topic.
                if (v.getTag() != null && v.getTag() instanceof KTopic) {
                    KShareManager.get().shareTopic(mContext, ((KTopic) v.getTag()), 3);
                }
                break;
            case R.id.tip_share_moment:
                if (v.getTag() != null && v.getTag() instanceof KTopic) {
                    KShareManager.get().shareTopic(mContext, ((KTopic) v.getTag()), 4);
                }
                break;
            case R.id.tip_share_qq:
                if (v.getTag() != null && v.getTag() instanceof KTopic) {
                    KShareManager.get().shareTopic(mContext, ((KTopic) v.getTag()), 1);
                }
                break;
            case R.id.tip_share_qzone:
                if (v.getTag() != null && v.getTag() instanceof KTopic) {
                    KShareManager.get().shareTopic(mContext, ((KTopic) v.getTag()), 2);
                }
                break;
            case R.id.tip_share_weibo:
                if (v.getTag() != null && v.getTag() instanceof KTopic) {
                    KShareManager.get().shareTopic(mContext, ((KTopic) v.getTag()), 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The inline players: at most one video player and one audio player, null when none exists.
     * Release, detach and onDetachedFromRecyclerView destroy them and set them back to null.
     */
    private LttPlayer CurrentPlayingLttPlayer;
    private SquareIjkPlayer CurrentSquareIjkPlayer;

    /**
     * 如果有历史的都销毁
     */
    private void releaseCurrentPlayingLttPlayer() {
        // Walks only the laid-out children. Any video (type 1) or audio (type 0) row whose
        // container's first child is the current player gets it removed and its play icon shown
        // again. Both players are then destroyed and set to null, even when their row is no longer
        // laid out.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            SimpleAdapterViewHolder vh = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(view);
            if (vh.getItemViewType() == 1 && vh.video_view_container.getChildAt(0) != null) {
                if (vh.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {
                    vh.video_view_container.removeView(CurrentPlayingLttPlayer);
                    vh.iv_video_play_status.setVisibility(View.VISIBLE);
                }
            }
            if (vh.getItemViewType() == 0&& vh.audio_view_container.getChildAt(0) != null) {
                if (vh.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {
                    vh.audio_view_container.removeView(CurrentSquareIjkPlayer);
                    vh.iv_audio_play_status.setVisibility(View.VISIBLE);
                }
            }

        }
        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
            CurrentPlayingLttPlayer = null;
        }
        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
            CurrentSquareIjkPlayer = null;
        }
    }

    /**
     * 当item进入屏幕时，若其歌曲已在播放列表中则挂上播放器继续播放
     *
     * @param holder
     */
    @Override
    public void onViewAttachedToWindow(SimpleAdapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rebuilds playback only when the screen is not paused and no player of either kind
        // exists. Because the first match sets a field, later attaching rows skip this block, so
        // at most one row picks up playback.
        if (!onPause && CurrentPlayingLttPlayer == null&&CurrentSquareIjkPlayer == null) {
            Playlist playlist = KShareApplication.getInstance().getPlaylist();
            if (playlist.size() == 0) {
                return;
            }
            // Only audio and video rows carry a KTopic tag on the root view; other rows stop here.
            if (holder.mItemView.getTag() != null && holder.mItemView.getTag() instanceof KTopic) {
                KTopic weiBo = (KTopic) holder.mItemView.getTag();
                KTopic fanchangWeibo = weiBo.getFanchangWeibo();

                if (fanchangWeibo != null) {
                    boolean isPlayIng = playlist.hasInPlayList(fanchangWeibo);
                    // The song must be in the app playlist and its media type must match the row
                    // type (Video with 1, Audio with 0). The two ifs therefore never both fire for
                    // one row.
                    if (isPlayIng && fanchangWeibo.getMediaType() == MediaType.Video && holder.getItemViewType() == 1) {
                        // Returns without creating a player if the holder has no play icon view.
                        if (holder.iv_video_play_status == null) {
                            return;
                        }
                        holder.iv_video_play_status.setVisibility(View.GONE);
                        CurrentPlayingLttPlayer = new LttPlayer(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        CurrentPlayingLttPlayer.setLayoutParams(params);
                        CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                        CurrentPlayingLttPlayer.setImageView(fanchangWeibo.getCoverImageUrl());
                        CurrentPlayingLttPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                            @Override
                            public void serviceConnected() {
                                // Unlike a cover tap, the finish broadcast is sent only after the
                                // service connects, and playback always continues rather than
                                // adding a new entry.
                                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                                CurrentPlayingLttPlayer.continuePlay();
                            }
                        });
                        if (holder.video_view_container.getChildCount() != 0) {
                            holder.video_view_container.removeAllViews();
                        }
                        holder.video_view_container.addView(CurrentPlayingLttPlayer);
                    }
                    if (isPlayIng && fanchangWeibo.getMediaType() == MediaType.Audio && holder.getItemViewType() == 0) {
                        if (holder.iv_audio_play_status == null) {
                            return;
                        }
                        holder.iv_audio_play_status.setVisibility(View.GONE);
                        CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        CurrentSquareIjkPlayer.setLayoutParams(params);
                        CurrentSquareIjkPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                            @Override
                            public void serviceConnected() {
                                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                                CurrentSquareIjkPlayer.continuePlay();
                            }
                        });
                        if (holder.audio_view_container.getChildCount() != 0) {
                            holder.audio_view_container.removeAllViews();
                        }
                        holder.audio_view_container.addView(CurrentSquareIjkPlayer);
                    }
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(SimpleAdapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // When the row leaving the screen holds the current player, the play icon is restored, the
        // player is removed and destroyed, and the field is set back to null so a later matching
        // row can build a new one in onViewAttachedToWindow.
        if (holder.getItemViewType() == 1 && holder.video_view_container.getChildAt(0) != null) {
            if (holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {
                // A missing play icon returns before anything is removed or destroyed.
                if (holder.iv_video_play_status == null) {
                    return;
                }
                holder.iv_video_play_status.setVisibility(View.VISIBLE);
                holder.video_view_container.removeView(CurrentPlayingLttPlayer);
                CurrentPlayingLttPlayer.onDestroy();
                CurrentPlayingLttPlayer = null;
            }
        }
        if (holder.getItemViewType() == 0 && holder.audio_view_container.getChildAt(0) != null) {
            if (holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {
                if (holder.iv_audio_play_status == null) {
                    return;
                }
                holder.iv_audio_play_status.setVisibility(View.VISIBLE);
                holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
                CurrentSquareIjkPlayer.onDestroy();
                CurrentSquareIjkPlayer = null;
            }
        }

    }

    /**
     * Holds the view references for one row. Only the fields of the row's own type are filled; the
     * rest stay null, so bind code must only touch its own type's fields.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Passes -1 as the view type, which reaches the default case, so no child views are looked
         * up.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isString) {
            super(itemView);
            init(itemView, -1, isString);
        }

        public SimpleAdapterViewHolder(View itemView, int viewType, boolean isString) {
            super(itemView);
            init(itemView, viewType, isString);
        }

        /**
         * The root view. Audio and video binds store their topic on it as a tag for the playback
         * lookups.
         */
        private View mItemView;

        private void init(View itemView, int viewType, boolean isString) {
            mItemView = itemView;
            // With isString false, no child lookups happen at all.
            if (isString) {
                switch (viewType) {
                    case TYPE_PINGLUN:

                        item_pinglun_parent = itemView.findViewById(R.id.item_pinglun_parent);
                        mWeiboUserImage = (ImageView) itemView.findViewById(R.id.weibo_user_head);
                        mWeiboUserName = (TextView) itemView.findViewById(R.id.weibo_user_name);
                        mWeiboContent = (TextView) itemView.findViewById(R.id.weibo_content);
                        mWeiboAddTime = (TextView) itemView.findViewById(R.id.weibo_add_time);
                        mHadReply = (TextView) itemView.findViewById(R.id.weibo_had_reply);
                        mForwardedWeiboContent = (TextView) itemView.findViewById(R.id.forwarded_weibo_content);
                        mSongName = (TextView) itemView.findViewById(R.id.forwarded_weibo_song_name);
                        break;
                    case TYPE_ATME_EMPTY:
                        rl_empty_top_parent = itemView.findViewById(R.id.rl_empty_top_parent);
                        ll_empty_buttom = itemView.findViewById(R.id.ll_empty_buttom);
                        iv_empty_face = (ImageView) itemView.findViewById(R.id.iv_empty_face);
                        iv_empty_face_auth = (ImageView) itemView.findViewById(R.id.user_sermon_tag_iv);
                        iv_empty_auth = (ImageView) itemView.findViewById(R.id.iv_empty_auth);
                        iv_empty_level = (ImageView) itemView.findViewById(R.id.iv_empty_level);
                        tv_empty_username = (TextView) itemView.findViewById(R.id.tv_empty_username);
                        tv_empty_time = (TextView) itemView.findViewById(R.id.tv_empty_time);
                        tv_empty_desc = (TextView) itemView.findViewById(R.id.tv_empty_desc);
                        break;
                    case TYPE_AUDIO:

                        // iv_privite is shared by the audio and video layouts and filled by
                        // whichever type this holder has.
                        iv_privite = (ImageView) itemView.findViewById(R.id.iv_private);
                        rl_audio_top_parent = itemView.findViewById(R.id.rl_audio_top_parent);
                        iv_audio_face = (ImageView) itemView.findViewById(R.id.iv_audio_face);
                        iv_audio_face_auth = (ImageView) itemView.findViewById(R.id.user_sermon_tag_iv);
                        tv_audio_username = (TextView) itemView.findViewById(R.id.tv_audio_username);
                        tv_audio_time = (TextView) itemView.findViewById(R.id.tv_audio_time);
                        iv_audio_guanzhu = (ImageView) itemView.findViewById(R.id.iv_audio_guanzhu);

                        tv_audio_desc = (TextView) itemView.findViewById(R.id.tv_audio_desc);
                        tv_audio_zhuanfa = (TextView) itemView.findViewById(R.id.tv_audio_zhuanfa);

                        ll_audio_zhuanfa_top = itemView.findViewById(R.id.ll_audio_zhuanfa_top);
                        iv_audio_face_zhuanfa = (ImageView) itemView.findViewById(R.id.iv_audio_face_zhuanfa);
                        // This and iv_audio_face_auth both look up user_sermon_tag_iv on the same
                        // item view, so findViewById returns the same view for both.
                        iv_audio_face_zhuanfa_auth = (ImageView) itemView.findViewById(R.id.user_sermon_tag_iv);
                        tv_audio_username_zhuanfa = (TextView) itemView.findViewById(R.id.tv_audio_username_zhuanfa);

                        rl_audio_info_parent = itemView.findViewById(R.id.rl_audio_info_parent);
                        iv_audio_song_bg = (ImageView) itemView.findViewById(R.id.iv_audio_song_bg);
                        iv_audio_play_status = (ImageView) itemView.findViewById(R.id.iv_audio_play_status);
                        audio_view_container = (FrameLayout) itemView.findViewById(R.id.audio_view_container);
                        tv_audio_song_name = (TextView) itemView.findViewById(R.id.tv_audio_song_name);
                        tv_audio_song_listen_num = (TextView) itemView.findViewById(R.id.tv_audio_song_listen_num);
                        tv_audio_song_reply_num = (TextView) itemView.findViewById(R.id.tv_audio_song_reply_num);

                        rl_audio_buttom = itemView.findViewById(R.id.rl_audio_buttom);
                        tv_audio_zhuanfa_btn = (TextView) itemView.findViewById(R.id.tv_audio_zhuanfa_btn);

                        tv_audio_pinglun_btn = (TextView) itemView.findViewById(R.id.tv_audio_pinglun_btn);

                        tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
                        // The tip views use the same ids in both layouts. Only the audio fields
                        // are filled here, and the video fields in the TYPE_VIDEO case.
                        tipParentAudioLL = (LinearLayout) itemView.findViewById(R.id.item_share_tip_ll);
                        tipCloseAudioIv = (ImageView) itemView.findViewById(R.id.tip_close_iv);
                        tipShareWxAudioIv = (ImageView) itemView.findViewById(R.id.tip_share_wx);
                        tipShareMomentAudioIv = (ImageView) itemView.findViewById(R.id.tip_share_moment);
                        tipShareQQAudioIv = (ImageView) itemView.findViewById(R.id.tip_share_qq);
                        tipShareQzoneAudioIv = (ImageView) itemView.findViewById(R.id.tip_share_qzone);
                        tipShareWeiboAudioIv = (ImageView) itemView.findViewById(R.id.tip_share_weibo);
                        break;
                    case TYPE_VIDEO:

                        //首页右上角禁⽌界⾯添加私密歌房标签
                        iv_privite = (ImageView) itemView.findViewById(R.id.iv_private);

                        rl_video_top_parent = itemView.findViewById(R.id.rl_video_top_parent);

                        // A LinearLayout container for the video player; the audio container is a
                        // FrameLayout.
                        video_view_container = (LinearLayout) itemView.findViewById(R.id.video_view_container);
                        rl_video_song_bg_parent = itemView.findViewById(R.id.rl_video_song_bg_parent);
                        rl_video_right_top = itemView.findViewById(R.id.rl_video_right_top);

                        ll_video_zhuanfa_top = itemView.findViewById(R.id.ll_video_zhuanfa_top);
                        rl_video_info_parent = itemView.findViewById(R.id.rl_video_info_parent);
                        rl_video_info_song_parent = itemView.findViewById(R.id.rl_video_info_song_parent);

                        tv_video_zhuanfa = (TextView) itemView.findViewById(R.id.tv_video_zhuanfa);

                        tv_video_time = (TextView) itemView.findViewById(R.id.tv_video_time);
                        tv_video_username = (TextView) itemView.findViewById(R.id.tv_video_username);
                        tv_video_desc = (TextView) itemView.findViewById(R.id.tv_video_desc);

                        tv_video_username_zhuanfa = (TextView) itemView.findViewById(R.id.tv_video_username_zhuanfa);

                        tv_video_song_name = (TextView) itemView.findViewById(R.id.tv_video_song_name);
                        tv_video_song_listen_num = (TextView) itemView.findViewById(R.id.tv_video_song_listen_num);
                        tv_video_song_reply_num = (TextView) itemView.findViewById(R.id.tv_video_song_reply_num);

                        rl_video_buttom = itemView.findViewById(R.id.rl_video_buttom);
                        tv_video_zhuanfa_btn = (TextView) itemView.findViewById(R.id.tv_video_zhuanfa_btn);
                        tv_video_pinglun_btn = (TextView) itemView.findViewById(R.id.tv_video_pinglun_btn);

                        iv_video_face = (ImageView) itemView.findViewById(R.id.iv_video_face);
                        iv_video_face_auth = (ImageView) itemView.findViewById(R.id.user_sermon_tag_iv);
                        iv_video_guanzhu = (ImageView) itemView.findViewById(R.id.iv_video_guanzhu);
                        iv_video_face_zhuanfa = (ImageView) itemView.findViewById(R.id.iv_video_face_zhuanfa);
                        // Like the audio case, both video badge fields look up user_sermon_tag_iv
                        // on one item view, so they refer to the same view.
                        iv_video_face_zhuanfa_auth = (ImageView) itemView.findViewById(R.id.user_sermon_tag_iv);
                        iv_video_song_bg = (ImageView) itemView.findViewById(R.id.iv_video_song_bg);
                        iv_video_play_status = (ImageView) itemView.findViewById(R.id.iv_video_play_status);
                        tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
                        tipParentVideoLL = (LinearLayout) itemView.findViewById(R.id.item_share_tip_ll);
                        tipCloseVideoIv = (ImageView) itemView.findViewById(R.id.tip_close_iv);
                        tipShareWxVideoIv = (ImageView) itemView.findViewById(R.id.tip_share_wx);
                        tipShareMomentVideoIv = (ImageView) itemView.findViewById(R.id.tip_share_moment);
                        tipShareQQVideoIv = (ImageView) itemView.findViewById(R.id.tip_share_qq);
                        tipShareQzoneVideoIv = (ImageView) itemView.findViewById(R.id.tip_share_qzone);
                        tipShareWeiboVideoIv = (ImageView) itemView.findViewById(R.id.tip_share_weibo);
                        break;
                    default:
                        break;
                }
            }
        }

        public ImageView iv_privite;
        public View rl_video_top_parent;
        public View rl_video_info_parent;
        public View rl_video_info_song_parent;
        public View rl_video_song_bg_parent;
        public View rl_video_buttom;
        public ImageView iv_video_face;
        public ImageView iv_video_play_status;
        public ImageView iv_video_face_auth;
        public ImageView iv_video_song_bg;
        public ImageView iv_video_guanzhu;
        public View rl_video_right_top;
        public View ll_video_zhuanfa_top;
        public ImageView iv_video_face_zhuanfa;
        public ImageView iv_video_face_zhuanfa_auth;

        public TextView tv_video_pinglun_btn;
        public TextView tv_video_zhuanfa_btn;
        public TextView tv_video_zhuanfa;
        public TextView tv_video_time;
        public TextView tv_video_username;
        public TextView tv_video_desc;
        public TextView tv_video_username_zhuanfa;
        public TextView tv_video_song_name;
        public TextView tv_video_song_listen_num;
        public TextView tv_video_song_reply_num;
        public LinearLayout video_view_container;

        public View ll_audio_zhuanfa_top;
        public ImageView iv_audio_face_zhuanfa;
        public ImageView iv_audio_face_zhuanfa_auth;
        public TextView tv_audio_username_zhuanfa;
        public TextView tv_audio_zhuanfa_btn;
        public TextView tv_audio_pinglun_btn;
        public View rl_audio_top_parent;
        public ImageView iv_audio_face;
        public ImageView iv_audio_face_auth;
        public TextView tv_audio_username;
        public ImageView iv_audio_guanzhu;
        public TextView tv_audio_time;
        public TextView tv_audio_desc;
        public TextView tv_audio_zhuanfa;
        public View rl_audio_info_parent;
        public ImageView iv_audio_song_bg;
        public FrameLayout audio_view_container;
        public ImageView iv_audio_play_status;
        public TextView tv_audio_song_name;
        public TextView tv_audio_song_listen_num;
        public TextView tv_audio_song_reply_num;
        public View rl_audio_buttom;

        public View card_view;
        public ImageView iv_room_bg;//房间封面
        public TextView iv_room_status;//房间状态
        public TextView tv_room_people_number;//房间在线人数
        public TextView tv_room_desc;//房间title
        public TextView tv_room_biaoqian;//房间标签
        public TextView tv_room_title;
        public TextView tv_room_mic_number;
        ImageView mWeiboUserImage;
        TextView mWeiboUserName;
        TextView mWeiboContent;
        TextView mWeiboAddTime;
        TextView mHadReply;
        TextView mForwardedWeiboContent;
        TextView mSongName;
        View item_pinglun_parent;

        ImageView iv_empty_face;
        ImageView iv_empty_face_auth;
        View rl_empty_top_parent;
        View ll_empty_buttom;
        ImageView iv_empty_auth;
        ImageView iv_empty_level;
        TextView tv_empty_username;
        TextView tv_empty_time;
        TextView tv_empty_desc;
        public TextView tv_status;
        public ImageView iv_room_face;
        public ImageView iv_room_auth;
        public View rl_room_top_parent;
        public TextView tv_room_name;

        public ImageView iv_room_level;
        public ImageView iv_room_mic_number;
        private TextView tv_grade;
        public ImageView iv_media_type;
        private LinearLayout ll_recomment;
        //分享提示
        public LinearLayout tipParentAudioLL;
        public ImageView tipCloseAudioIv;
        public ImageView tipShareWxAudioIv;
        public ImageView tipShareMomentAudioIv;
        public ImageView tipShareQQAudioIv;
        public ImageView tipShareQzoneAudioIv;
        public ImageView tipShareWeiboAudioIv;

        public LinearLayout tipParentVideoLL;
        public ImageView tipCloseVideoIv;
        public ImageView tipShareWxVideoIv;
        public ImageView tipShareMomentVideoIv;
        public ImageView tipShareQQVideoIv;
        public ImageView tipShareQzoneVideoIv;
        public ImageView tipShareWeiboVideoIv;


    }

    /***
     - (1) 如果有历史的音视频则销毁；
     - (2) 如果item已经滑出屏幕，则不允许播放；
     */
// 自动播放视频
    boolean onPause = false;

    //恢复时为可视区域内正在播放的歌曲重新挂上播放器
    public void onResume() {
        // Clears the pause flag first, then scans the laid-out rows. The first row whose song is
        // in the app playlist and whose media type matches its row type gets a new player that
        // continues playback once its service connects, and the scan stops there. It expects no
        // player to exist, which onPause ensures.
        onPause = false;
        Playlist playlist = KShareApplication.getInstance().getPlaylist();
        if (playlist.size() == 0) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);//查找当前可视区域的view
            SimpleAdapterViewHolder vh = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(view);
            if (vh.mItemView.getTag() != null && vh.mItemView.getTag() instanceof KTopic) {
                KTopic weiBo = (KTopic) vh.mItemView.getTag();
                //比对子item
                KTopic fanchangWeibo = weiBo.getFanchangWeibo();

                if (fanchangWeibo != null) {
                    boolean isPlayIng = playlist.hasInPlayList(fanchangWeibo);
                    if (isPlayIng && fanchangWeibo.getMediaType() == MediaType.Video && vh.getItemViewType() == 1) {
                        // A missing play icon ends the whole scan, not just this row.
                        if (vh.iv_video_play_status == null) {
                            return;
                        }
                        vh.iv_video_play_status.setVisibility(View.GONE);
                        CurrentPlayingLttPlayer = new LttPlayer(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        CurrentPlayingLttPlayer.setLayoutParams(params);
                        CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                        CurrentPlayingLttPlayer.setImageView(fanchangWeibo.getCoverImageUrl());
                        CurrentPlayingLttPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                            @Override
                            public void serviceConnected() {
                                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                                CurrentPlayingLttPlayer.continuePlay();
                            }
                        });

                        if (vh.video_view_container.getChildCount() != 0) {
                            vh.video_view_container.removeAllViews();
                        }
                        vh.video_view_container.addView(CurrentPlayingLttPlayer);
                        return;
                    } else if (isPlayIng && fanchangWeibo.getMediaType() == MediaType.Audio && vh.getItemViewType() == 0) {
                        if (vh.iv_audio_play_status == null) {
                            return;
                        }
                        vh.iv_audio_play_status.setVisibility(View.GONE);
                        CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        CurrentSquareIjkPlayer.setLayoutParams(params);
                        CurrentSquareIjkPlayer.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                            @Override
                            public void serviceConnected() {
                                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                                CurrentSquareIjkPlayer.continuePlay();
                            }
                        });

                        if (vh.audio_view_container.getChildCount() != 0) {
                            vh.audio_view_container.removeAllViews();
                        }
                        vh.audio_view_container.addView(CurrentSquareIjkPlayer);
                        return;
                    }
                }
            }
        }
    }

    //界面暂停时释放当前播放器
    public void onPause() {
        // Releases the players first and then sets the flag, so onViewAttachedToWindow builds no
        // new player until onResume clears it.
        releaseCurrentPlayingLttPlayer();
        onPause = true;
    }


    /**
     * Null input or an empty list returns at once, and null items are skipped. Only the first item
     * with a matching tid is removed; the single-row removal notice is followed by a full refresh.
     */
    public void removeItem(KTopic topic) {
        if (topic == null) {
            return;
        }
        if (mList == null || mList.size() <= 0) {
            return;
        }
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            KTopic item = mList.get(i);
            if (item == null) {
                continue;
            }
            if (item.getTid() == topic.getTid()) {
                mList.remove(i);
                notifyItemRemoved(i);
                notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * 对单个item刷新回复数和收听数
     *
     * @param topic
     */
    public void refreshItem(KTopic topic) {
        // Copies only the reply count and listen count into the first item with a matching tid,
        // changing that list object in place, then redraws everything. Null input or an empty list
        // does nothing.
        if (topic == null) {
            return;
        }
        if (mList == null || mList.size() <= 0) {
            return;
        }
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            KTopic item = mList.get(i);
            if (item == null) {
                continue;
            }
            if (item.getTid() == topic.getTid()) {
                item.setReplys(topic.getReplys());
                item.setListen_count(topic.getListen_count());
                notifyDataSetChanged();
                return;
            }
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregisters the receiver, destroys both players and clears the Activity.
        // mBroadcastReceiver itself is not cleared, but onDestroy checks mContext, so it skips its
        // own unregister afterwards.
        super.onDetachedFromRecyclerView(recyclerView);
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
        }
        CurrentPlayingLttPlayer = null;
        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
        }
        CurrentSquareIjkPlayer = null;
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Stores the list reference, Activity, fragment and RecyclerView, then registers the
     * "float_player_close" receiver on the Activity straight away. Each adapter built this way
     * must later reach onDestroy or onDetachedFromRecyclerView to unregister it.
     */
    public MultiItemAdapter(List<KTopic> list, Activity context, BaseFragment fragment, RecyclerView recyclerView,boolean isNewApi) {
        mList = list;
        mContext = context;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.isNewApi = isNewApi;
        mBroadcastReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("float_player_close");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver only while the Activity is still held. After
     * onDetachedFromRecyclerView has cleared it, this does nothing.
     */
    public void onDestroy() {
        if (mContext != null) {
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        }
    }
}
