package com.gallavia.yage.ui.fragment;

import android.os.Bundle;

import com.gallavia.base.bean.KTopic;
import com.gallavia.yage.vendor.player.PlayerActivity;

/**
 * 评论我的消息: comments on my song posts, the "唱赞美" page of the message screen. It lists and
 * answers them as MainMsgSermonCommentFragment does for sermons, through the song-post keys, and
 * opens a post in the song player. Its views are bound by MainMsgSermonCommentFragment_ViewBinding.
 */
public class MainMsgFragment extends MainMsgSermonCommentFragment {

    public MainMsgFragment() {
        // Required empty public constructor
    }

    public static MainMsgFragment newInstance() {
        MainMsgFragment fragment = new MainMsgFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected String commentMeKey() {
        return "topic_commentme_topics";
    }

    @Override
    protected String newCommentKey() {
        return "topic_new_comment";
    }

    @Override
    protected void openRootTopic(KTopic root) {
        PlayerActivity.open(getActivity(), "" + root.getRoottid(), false);
    }
}
