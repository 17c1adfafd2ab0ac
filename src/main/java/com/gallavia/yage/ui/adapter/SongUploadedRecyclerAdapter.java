/*
 * Drives a RecyclerView that shows one profile header row followed by one row for each KTopic in
 * the supplied list. Position 0 is always the header and list index i appears at position i + 1,
 * so the item count is the list size plus one and every data change notifies the shifted position.
 * The header is built from state held in the adapter: the shown user, the follow relationship, the
 * song count and several flags. Each setter stores its value and calls notifyItemChanged(0) so the
 * header rebinds. Taps are not handled here; they are forwarded to the single OnClickListener set
 * by the caller, and nothing happens while none is set.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.GradeTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class SongUploadedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_MAIN = 2;


    /**
     * The caller's list is kept by reference, so refreshItem and removeItem change that same list
     * in place.
     */
    private List<KTopic> data;
    /**
     * User shown in the header; null selects the logged-out layout, which can show the login
     * button.
     */
    private KUser currentUser;
    /**
     * Shown in the header's song counter; it is set by the caller and is not derived from
     * data.size().
     */
    private int userTopicCount;
    private boolean isShowEmptyTip;
    private boolean isShowFansTag;
    /**
     * Also decides whether the back arrow is shown, and when true it keeps the login button from
     * being shown for a null user.
     */
    private boolean isFromUserActivity;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Follow state between the session user and currentUser; while it is null the follow button
     * stays hidden on another user's profile.
     */
    private RespBody.QueryRelationShip relationShip;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEAD: {
                // Inflated with a null parent, so the layout_ attributes on the layout's root are
                // not applied against the RecyclerView.
                View layoutHead = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_uploaded_header, null);
                holder = new HeaderRecommendViewHolder(layoutHead, parent.getContext());
                break;
            }
            case TYPE_MAIN: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_uploaded, null);
                holder = new MainRecommendViewHolder(layout, parent.getContext());
                break;
            }
        }
        // For any viewType other than the two constants the holder stays null, but getItemViewType
        // only returns those two.
        return holder;
    }

    /**
     * Converts an adapter position to a data index, for example position 3 shows data.get(2);
     * position 0 belongs to the header and is never passed in.
     */
    public int getMainPosition(int position) {
        return position - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder == null) return;
        if (baseHolder instanceof MainRecommendViewHolder) {
            final MainRecommendViewHolder holder = (MainRecommendViewHolder) baseHolder;
            // There is no bounds check; this relies on getItemCount being size + 1, which keeps
            // position - 1 inside the list.
            final KTopic album = data.get(getMainPosition(position));
            if (album != null) {
                //加载图片
                Glide.with(holder.context).load(album.getCoverImageUrl()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);

                holder.titleTv.setText(album.getkTopicContent().getName());
                // The listener is recreated on each bind so that it captures the topic this
                // recycled holder currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null)
                            onClickListener.onClick(holder.iconIv, album);
                    }
                });
                holder.gradeTv.setText(album.getGrade());
                holder.listenTv.setText(album.getListen_count());
                // Any nonzero is_private value shows the private marker.
                holder.privateTv.setVisibility(album.getIs_private() == 0 ? View.GONE : View.VISIBLE);
            }
        } else if (baseHolder instanceof HeaderRecommendViewHolder) {
            HeaderRecommendViewHolder holder = (HeaderRecommendViewHolder) baseHolder;
            if (currentUser != null) {
                KUser sessionUser = SessionUtil.getSession(holder.context);
                // The profile counts as the user's own only when the session user exists, has a
                // non-empty uid and that uid equals the shown user's uid; every other case,
                // including no session, takes the other-user branch.
                if (sessionUser != null && !TextUtils.isEmpty(sessionUser.getUid()) && sessionUser.getUid().equals(currentUser.getUid())) {
                    //自己我的资料，显示我的资料
                    holder.settingRL.setVisibility(View.VISIBLE);
                    holder.userFollowerStatusTv.setVisibility(View.GONE);
                    holder.localInfoLL.setVisibility(View.VISIBLE);
                    holder.fansTagIv.setVisibility(isShowFansTag ? View.VISIBLE : View.GONE);
                    holder.fansInfoRl.setVisibility(View.VISIBLE);
                    holder.listTitleTv.setText("我的赞美");
                } else {
                    //其他用户资料，显示关注
                    holder.settingRL.setVisibility(View.GONE);
                    holder.fansTagIv.setVisibility(View.GONE);
                    holder.userFollowerStatusTv.setVisibility(View.VISIBLE);
                    holder.fansInfoRl.setVisibility(View.VISIBLE);
                    holder.listTitleTv.setText("TA的赞美");
                    holder.localInfoLL.setVisibility(View.GONE);
                    if (relationShip != null) {
                        // Both isFollowing and isFollowed_by give the mutual label, isFollowing
                        // alone gives the followed label, and anything else gives the follow
                        // label, including being followed without following back.
                        if (relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()) {
                            holder.userFollowerStatusTv.setText("相互关注");
                        } else if (relationShip.getResult().getSource().isFollowing()) {
                            holder.userFollowerStatusTv.setText("已关注");
                        } else {
                            holder.userFollowerStatusTv.setText("关注");
                        }
                        holder.userFollowerStatusTv.setVisibility(View.VISIBLE);
                        holder.userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onClickListener != null)
                                    onClickListener.onFollow(relationShip.getResult().getSource().isFollowing());
                            }
                        });
                    } else {
                        holder.userFollowerStatusTv.setVisibility(View.GONE);
                    }
                }
                holder.userInfoLL.setVisibility(View.VISIBLE);
                holder.loginBtn.setVisibility(View.GONE);
                holder.nameTv.setText(currentUser.getNickname());
                holder.idTv.setText("ID : " + currentUser.getUserid());
                holder.signTv.setText("签名 : " + currentUser.getSignature());
                // Only gender "1" gets the boy icon; every other value gets the girl icon.
                holder.userSexIv.setImageResource(currentUser.getGender().equals("1") ? R.drawable.zone_image_boy : R.drawable.zone_image_girl);

                holder.fansCountTv.setText(StringUtil.parseNum(currentUser.getFans_count()));
                holder.followerCountTv.setText(StringUtil.parseNum(currentUser.getFollow_count()));
                // Concatenating with "" turns the int into its decimal text, for example 5 becomes
                // "5".
                holder.songCountTv.setText(userTopicCount + "");
                holder.backIv.setVisibility(isFromUserActivity ? View.VISIBLE : View.GONE);
                holder.emptyTipTv.setVisibility(isShowEmptyTip ? View.VISIBLE : View.GONE);
                GlideApp.with(holder.context).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);

                // fansLL and followingLL both forward only the view, so the listener can tell them
                // apart only by the view's id.
                holder.fansLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null)
                            onClickListener.onClick(v);
                    }
                });
                holder.followingLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null)
                            onClickListener.onClick(v);
                    }
                });
                holder.userInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null)
                            onClickListener.onUserInfoClick(currentUser);
                    }
                });
                holder.iconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null)
                            onClickListener.onUserInfoClick(currentUser);
                    }
                });

            } else {
                // Logged-out branch: when isFromUserActivity is true, backIv and loginBtn keep
                // whatever an earlier bind left on this holder.
                holder.userInfoLL.setVisibility(View.GONE);
                holder.userFollowerStatusTv.setVisibility(View.GONE);
                holder.fansInfoRl.setVisibility(View.GONE);
                if (!isFromUserActivity) {
                    holder.loginBtn.setVisibility(View.VISIBLE);
                    holder.backIv.setVisibility(View.GONE);
                }
            }
            // supportTv is shown exactly when the follow button is hidden, so this line has to run
            // after every visibility change above it.
            holder.supportTv.setVisibility(holder.userFollowerStatusTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 减少歌曲数量
     */
    public void subUserTopicCount() {
        // Stops at zero, so extra calls neither make the count negative nor trigger a rebind.
        if (userTopicCount > 0) {
            userTopicCount--;
            notifyItemChanged(0);
        }
    }

    public void setShowEmptyTip(boolean isShowEmptyTip) {
        this.isShowEmptyTip = isShowEmptyTip;
        notifyItemChanged(0);
    }

    public void setUserTopicCount(int userTopicCount) {
        this.userTopicCount = userTopicCount;
        notifyItemChanged(0);

    }

    public void updateUserInfo(KUser user, boolean isFromUserActivity) {
        currentUser = user;
        this.isFromUserActivity = isFromUserActivity;
        notifyItemChanged(0);
    }

    public void updateRelationShip(RespBody.QueryRelationShip relationShip) {
        this.relationShip = relationShip;
        notifyItemChanged(0);
    }

    public void setShowFansTag(boolean showFansTag) {
        // The header is rebound only when the flag actually changes.
        if (isShowFansTag != showFansTag) {
            isShowFansTag = showFansTag;
            notifyItemChanged(0);
        }
    }

    public void refreshItem(KTopic topic) {
        if (topic != null && data != null) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                KTopic item = data.get(i);
                // Matches on tid, replaces only the first match and rebinds its shifted position i
                // + 1; when nothing matches, nothing changes.
                if (item != null && item.getTid() == topic.getTid()) {
                    data.set(i, topic);
                    notifyItemChanged(i + 1);
                    return;
                }
            }
        }
    }

    public void removeItem(KTopic topic) {
        if (topic != null && data != null) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                KTopic item = data.get(i);
                if (item != null && item.getTid() == topic.getTid()) {
                    // Removes the first topic with the same tid; notifyItemRemoved gets i + 1
                    // because the header sits at position 0, and the full notifyDataSetChanged
                    // after it rebinds every row, the header included.
                    data.remove(i);
                    notifyItemRemoved(i + 1);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Inner, not static, so onClick reads the adapter's current onClickListener; the Context
     * passed in is used for Glide loading and the session lookup.
     */
    public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.login_btn)
        Button loginBtn;
        @BindView(R.id.user_info_ll)
        LinearLayout userInfoLL;

        @BindView(R.id.back_iv)
        ImageView backIv;
        @BindView(R.id.setting_rl)
        RelativeLayout settingRL;

        @BindView(R.id.user_icon_iv)
        ImageView iconIv;
        @BindView(R.id.user_name_tv)
        TextView nameTv;

        @BindView(R.id.user_id_tv)
        TextView idTv;
        @BindView(R.id.user_sign_tv)
        TextView signTv;
        @BindView(R.id.user_fans_count_tv)
        TextView fansCountTv;
        @BindView(R.id.user_follower_count_tv)
        TextView followerCountTv;
        @BindView(R.id.song_count_tv)
        TextView songCountTv;
        @BindView(R.id.user_follower_status_tv)
        TextView userFollowerStatusTv;
        @BindView(R.id.support_tv)
        TextView supportTv;
        @BindView(R.id.fans_info_rl)
        RelativeLayout fansInfoRl;
        @BindView(R.id.user_sex_iv)
        ImageView userSexIv;
        @BindView(R.id.fans_ll)
        LinearLayout fansLL;
        @BindView(R.id.following_ll)
        LinearLayout followingLL;
        @BindView(R.id.local_info_ll)
        LinearLayout localInfoLL;
        @BindView(R.id.fans_tag_iv)
        ImageView fansTagIv;
        @BindView(R.id.empty_tip_tv)
        TextView emptyTipTv;
        @BindView(R.id.list_title_tv)
        TextView listTitleTv;

        public HeaderRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * All five bound views forward the raw view, so the listener tells them apart by id.
         */
        @OnClick({R.id.login_btn, R.id.accompany_download_btn, R.id.local_btn, R.id.setting_rl, R.id.back_iv})
        public void onClick(View v) {
            if (onClickListener != null)
                onClickListener.onClick(v);
        }
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_grade_tv)
        GradeTextView gradeTv;
        @BindView(R.id.item_listen_tv)
        TextView listenTv;
        @BindView(R.id.item_private_tv)
        TextView privateTv;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with three topics, positions 1 to 3 are TYPE_MAIN.
        return position == 0 ? TYPE_HEAD : TYPE_MAIN;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (data != null) {
            size = data.size();
        }
        // The extra one keeps the header row present even when data is null or empty.
        return size + 1;
    }

    /**
     * currentUser starts as null, so the header shows its logged-out state until updateUserInfo is
     * called.
     */
    public SongUploadedRecyclerAdapter(List<KTopic> data, boolean isFromUserActivity) {
        this.data = data;
        this.isFromUserActivity = isFromUserActivity;
    }

    /**
     * Receives every tap from the header and the rows; onClick(View) serves several header views,
     * which differ only by id.
     */
    public interface OnClickListener {
        void onClick(View v);

        void onClick(View v, KTopic album);

        void onFollow(boolean following);

        void onUserInfoClick(KUser user);
    }
}
