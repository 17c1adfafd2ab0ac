/*
 * Shows the comments other users left on the signed-in user's posts, and lets the user reply to
 * one or open the post it was made on. Pull-to-refresh, load-more and retry all go through
 * queryFriendMsgTopicsFormServer. It checks login and the endpoint, fetches a page off the main
 * thread and writes the topics into the data list the adapter shares. A refresh clears that list
 * first, while load-more appends topics older than the last row. A reply goes from a
 * MessageInputDialog to sendCommentToServer. The three protected methods at the end let a subclass
 * change the endpoint keys and how the commented post is opened.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.ReplyMsgReyclerAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gallavia.yage.utils.LoginUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评论我的消息
 */
public class MainMsgSermonCommentFragment extends RefreshBaseFragment implements View.OnClickListener {
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;


    private OnFragmentInteractionListener mListener;
    /**
     * Shared by reference with the adapter, so every change here must be followed by an adapter
     * notify call to show up.
     */
    private List<KTopic> data = new ArrayList<>();
    private ReplyMsgReyclerAdapter adapter;
    /**
     * Replaced each time a reply dialog opens; only the latest dialog is kept.
     */
    private MessageInputDialog messageInputDialog;

    public MainMsgSermonCommentFragment() {
        // Required empty public constructor
    }

    public static MainMsgSermonCommentFragment newInstance() {
        MainMsgSermonCommentFragment fragment = new MainMsgSermonCommentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_msg;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        adapter = new ReplyMsgReyclerAdapter(data);
        mainRv.setAdapter(adapter);
        // Tapping the head opens the user page only when the topic has a non-empty uid. Reply and
        // open-post are refused with a toast when the original work is deleted.
        adapter.setOnClickListener(new ReplyMsgReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KTopic topic) {
                if (topic != null && !TextUtils.isEmpty(topic.getUid())) {
                    UserActivity.open(getActivity(), topic.getUid());
                }
            }

            @Override
            public void onReplyClick(KTopic topic) {
                if (topic.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(), "原作品已删除~");
                } else {
                    sendMessageDialog(topic);
                }

            }

            @Override
            public void onFowardSongClick(KTopic weiBo) {
                if (weiBo.isOriginDeleted()) {
                    ToastUtil.toast(getActivity(), "原作品已删除~");
                } else {
                    if (weiBo.getRoot_topic() != null) {
                        openRootTopic(weiBo.getRoot_topic());
                    }
                }
            }
        });
        // Load-more appends the next page. Refresh replaces the list.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryFriendMsgTopicsFormServer(true);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryFriendMsgTopicsFormServer(false);

            }
        });

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry takes the load-more path, so existing rows are kept and the request starts
                // after the last row. It passes needGoLogin as true, so a logged-out user can be
                // taken to the login page.
                queryFriendMsgTopicsFormServer(true,true);
            }
        });
    }

    /**
     * 查询评论消息
     */
    private void queryFriendMsgTopicsFormServer(boolean isLoadMore) {
        // Skips the call once the fragment has no activity, for example after detach.
        if (getActivity() != null)
            queryFriendMsgTopicsFormServer(isLoadMore, false);
    }

    /**
     * @param isLoadMore 是否加载更多
     * @param needGoLogin 当用户没有登录时，是否需要跳转登录页面
     */
    private void queryFriendMsgTopicsFormServer(boolean isLoadMore, boolean needGoLogin) {
        if (getActivity() == null)
            return;
        // The session is read before the login check but used only after it passes.
        KUser user = SessionUtil.getSession(getActivity());
        // When not logged in, the view shows the tap-to-login message, and whichever spinner
        // started this call is stopped so it does not spin forever.
        if (!LoginUtil.isLogin(getActivity(), needGoLogin, false)) {
            multiStateView.setViewState(1);
            multiStateView.setStateMessage("用户未登录，点击登录");
            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // The endpoint URL is looked up by key, so a subclass that overrides commentMeKey reads a
        // different list.
        String url = UrlManager.get().getUrlByKey(commentMeKey());
        if (TextUtils.isEmpty(url)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setStateMessage(1, "网络错误，点击重试");
            return;
        }
        // A refresh, or a load-more on an empty list, sends -1. Otherwise the request starts just
        // below the last tid: with a last row of tid 500, id_max is 499, so the newest topic on
        // the next page can be 499.
        long id_max = -1;
        if (isLoadMore && adapter.getLastItem() != null) {
            id_max = adapter.getLastItem().getTid() - 1;
        }
        // The request runs on a new thread, and its callbacks are delivered on the main thread.
        Subscription subscribe = NetClient.getApi().queryTimelineTopics(url, id_max, 0L, user.getSig()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        multiStateView.setStateMessage(1, "网络错误，点击重试");
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
            }

            @Override
            public void onNext(RespBody.QueryTimelineTopics result) {
                // A page counts only when the body is present, reports success and carries a
                // result. Anything else falls to the error state below.
                if (result != null && result.isSuccess(getActivity()) && result.getResult() != null) {
                    if (!isLoadMore) {
                        // The old rows are dropped only once a good refresh answer arrives, so a
                        // failed refresh leaves the list as it was.
                        data.clear();
                        refreshLayout.finishRefresh();
                        // After a successful refresh, MessageCenterService is sent the refresh
                        // action.
                        MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (result.getResult().getTopics() != null && result.getResult().getTopics().size() > 0) {
                        data.addAll(result.getResult().getTopics());
                    }
                    adapter.notifyDataSetChanged();
                    // The empty state is chosen from the whole list, not from this page. A
                    // load-more that returns nothing still shows the rows already loaded.
                    if (data.size() == 0) {
                        multiStateView.setViewState(2);
                        multiStateView.setStateMessage("暂时没有任何消息");
                    } else {
                        multiStateView.setViewState(0);
                    }
                } else {
                    multiStateView.setStateMessage(1, "网络错误，点击重试");
                    if (!isLoadMore) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
        // Kept in the inherited mSubscriptions collection with the other requests of this
        // fragment.
        mSubscriptions.add(subscribe);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top first, then starts the layout's refresh, which triggers the refresh
        // listener and so a non-load-more query.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    private void sendMessageDialog(final KTopic weiBo) {
        messageInputDialog = null;
        // The dialog title is the commenter's nickname after a fixed prefix.
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.Dialog_Fullscreen_New, "评论:" + weiBo.getNickname());
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(final String message) {
                sendCommentToServer(weiBo, message);
            }
        });
        // On cancel, the whole list is redrawn on a later main-thread turn.
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * 发送评论信息到服务器
     */
    private void sendCommentToServer(final KTopic topic, String message) {
        // Returns with no request when the network is unreachable or the user is not logged in.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey(newCommentKey());
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The commented topic's tid and the commenter's uid go to the server as strings, together
        // with the typed message and the session signature.
        Subscription subscribe = NetClient.getApi().topicReplyOrForward(url, "" + topic.getTid(), "" + topic.getUid(), message, user.getSig()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.TopicReplyOrForward albumDetail) {
                if (albumDetail != null && albumDetail.isSuccess(getActivity())) {
                    // Stores true under "r_" plus the tid (tid 42 gives "r_42"), then asks the
                    // adapter to redraw that topic's row. A failed answer changes nothing and
                    // shows no toast.
                    PreferencesUtils.savePrefBoolean(getActivity(), ("r_" + topic.getTid()), true);
                    adapter.notifyItemChange(topic);
                    ToastUtil.toast(getActivity(), "评论成功");
                }
            }
        });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posting to the main looper runs the refresh after this call returns. The query itself
        // returns early if the fragment has no activity yet.
        if (isVisibleToUser) {//刷新主消息
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    queryFriendMsgTopicsFormServer(false);
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refreshes on resume, but only while this page is marked visible, so hidden pages in
        // a pager do not load.
        if (getUserVisibleHint()) {
            queryFriendMsgTopicsFormServer(false);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as the listener only when it implements the interface; otherwise
        // mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** The key of the comments on my posts that this page lists. */
    protected String commentMeKey() {
        return "postor_commentme_topics";
    }

    /** The key through which this page answers a comment. */
    protected String newCommentKey() {
        return "postor_new_comment";
    }

    /** Opens the post a comment was made on. */
    protected void openRootTopic(KTopic root) {
        // Changes the passed topic's tid to its root tid before opening the player, so the post
        // that was commented on is opened rather than the comment.
        root.setTid(root.getRoottid());
        SermonPlayerActivity.open(getActivity(), root.getAlbumid(), "" + root.getTid());
    }

    public interface OnFragmentInteractionListener {
    }
}
