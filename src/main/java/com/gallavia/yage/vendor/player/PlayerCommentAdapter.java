/*
 * Backs a list of comments on a played work. It holds KComment rows in mList, which callers fill
 * through addItem (append), refreshUI (replace) or clearItem, and each of these calls
 * notifyDataSetChanged so the list redraws. getView inflates or recycles a row, keeps its child
 * views in a ViewHolder stored as the row tag, and binds avatar, badge, name, time and text. The
 * avatar's tag carries the commenter uid for the internal click listener that opens the user page.
 * The reply button's tag carries the row position for the listener supplied by the caller.
 * mRootUid, set in the constructor or setPlayUid, decides whether a comment's text gets a reply
 * prefix.
 */
package com.gallavia.yage.vendor.player;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavia.base.bean.KComment;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.vendor.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class PlayerCommentAdapter extends BaseAdapter {
    /**
     * Public and mutated in place; getCount and getItem read it directly, so changes made from
     * outside show only after a notifyDataSetChanged.
     */
    public List<KComment> mList = new ArrayList<>();
    /**
     * Caller-supplied handler for the reply button; it receives the clicked view, whose tag is the
     * row position set in getView.
     */
    private View.OnClickListener replyOnCl1ickListener;
    private FragmentActivity activity;
    /**
     * Uid compared against each comment's target uid in getView to choose whether the reply prefix
     * is shown.
     */
    private String mRootUid = "";

    public PlayerCommentAdapter(FragmentActivity c, View.OnClickListener replyOnClickListener,String playUid) {
        activity = c;
        mRootUid=playUid;
        replyOnCl1ickListener = replyOnClickListener;
    }

    public void setPlayUid(String uid) {
        mRootUid = uid;
    }

    public void clearItem() {
        mList.clear();
        notifyDataSetChanged();
    }

    public KComment getLastItem() {
        // Returns null for an empty list instead of throwing.
        return mList != null && mList.size() > 0 ? mList.get(mList.size() - 1) : null;
    }

    /**
     * Appends; a null or empty list is ignored and triggers no redraw.
     */
    public void addItem(List<KComment> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents; a null list leaves the adapter empty, and a redraw is requested
     * either way.
     */
    public void refreshUI(List<KComment> list) {
        if (mList != null) {
            mList.clear();
        }

        if (list != null) {
            mList.addAll(list);
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after refreshUI or addItem the same id can refer to a different
        // comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KComment weibo = (KComment) getItem(position);
        ViewHolder holder = null;

        // A recycled view without a holder tag is inflated again rather than cast, so the
        // ViewHolder cast below only sees views built by createHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.frag_weibocomment_player_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideApp.with(convertView.getContext()).load(weibo.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.mImgPortrait);

        // The badge shows only when an auth value is present; otherwise it is set to GONE so a
        // recycled row does not keep an earlier badge.
        if (!TextUtils.isEmpty(weibo.getAuth())) {
            holder.userSermonTagIv.setVisibility(View.VISIBLE);
            GlideApp.with(activity).load(weibo.getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
        } else {
            holder.userSermonTagIv.setVisibility(View.GONE);
        }
        holder.mImgPortrait.setOnClickListener(mOnClickListener);
        // mOnClickListener reads this uid tag back to open that user's page.
        holder.mImgPortrait.setTag(weibo.getUid());

        holder.mTvName.setText(weibo.getNickname());

        // The tag and listener are set again on every bind because rows are recycled across
        // positions.
        holder.btnReply.setTag(position);
        holder.btnReply.setOnClickListener(replyOnCl1ickListener);

        holder.mTvCommentTime.setText(TimeUtil.converTime(weibo.getAddtime()));
        //回复一层之内
        String name = null;
        // A reply prefix with the target's nickname is added when the comment points below the
        // root (totid differs from roottid) or at someone other than mRootUid. For example, totid
        // 7, roottid 7, touid 42 and mRootUid "42" give plain content, while touid 43 gives the
        // prefix.
        if (!weibo.getTotid().equals(weibo.getRoottid()) || !mRootUid.equals("" + weibo.getTouid())) {
            name = weibo.getTonickname();
        }
        if (name != null)
            holder.mTvContent.setText("回复" + name + ":　" + weibo.getContent());
        else
            holder.mTvContent.setText(weibo.getContent());
        return convertView;
    }

    private void setSex(ImageView view, WeiBo weibo) {
        if (weibo.gender == 1) {
            view.setImageResource(R.drawable.zone_image_boy);
        } else {
            view.setImageResource(R.drawable.zone_image_girl);
        }
    }

    /**
     * Looks up the row's child views once per inflation, so later binds only read the holder
     * fields.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mImgPortrait = (ImageView) convertView.findViewById(R.id.comment_img_userphoto);
        holder.userSermonTagIv = (ImageView) convertView.findViewById(R.id.user_sermon_tag_iv);
        holder.mTvName = (TextView) convertView.findViewById(R.id.comment_tv_name);
        holder.mTvCommentTime = (TextView) convertView.findViewById(R.id.comment_tv_time);
        holder.mTvContent = (EmojiTextView) convertView.findViewById(R.id.comment_tv_content);
        holder.btnReply = (ImageView) convertView.findViewById(R.id.comment_reply);
        holder.mImgSex = (ImageView) convertView.findViewById(R.id.comment_sex);
        return holder;
    }

    private static class ViewHolder {
        public ImageView mImgPortrait;
        public TextView mTvName;
        public TextView mTvCommentTime;
        public EmojiTextView mTvContent;
        public ImageView btnReply;
        public ImageView mImgSex;
        ImageView userSermonTagIv;
    }

    /**
     * Dispatches by view id; the avatar branch hides the soft keyboard first, then opens the user
     * page with the uid stored in the view's tag.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_img_userphoto:
                    KShareUtil.hideSoftInputFromActivity(activity);
                    UserActivity.open(activity, (String) v.getTag());
                    break;
                case R.id.comment_reply:
                    KShareUtil.hideSoftInputFromActivity(activity);
                    int tag = (Integer) v.getTag();
                    if (tag < mList.size()) {
                    }
                    break;
            }
        }
    };
}
