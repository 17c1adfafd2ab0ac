/*
 * Shows a list of reply messages (KSongComment items) fetched from the server under the
 * "sermontopic_user_reply" URL key, and lets the user answer one of them. Pull-to-refresh,
 * load-more and the retry button all go through queryFriendMsgTopicsFormServer. That method fills
 * the shared data list: a refresh replaces its contents, while a load-more appends the next page,
 * bounded by the last item's tid. The adapter renders that same list. Replying opens a
 * MessageInputDialog, and its text is posted by sendCommentToServer. Each request's Subscription
 * is added to mSubscriptions, held by the base class.
 */
package com.gallavia.yage.ui.fragment;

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

import com.gallavia.base.bean.KSongComment;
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
import com.gallavia.yage.ui.SermonCommentDetailActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.ReplyMsgSongReyclerAdapter;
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

public class MainMsgSermonFragment extends RefreshBaseFragment implements View.OnClickListener {
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Replaced with a new dialog every time sendMessageDialog runs, so it only refers to the most
     * recent one.
     */
    private MessageInputDialog messageInputDialog;

    /**
     * The same list instance is handed to the adapter, so the query callbacks change it in place
     * and then call notifyDataSetChanged to redraw.
     */
    private List<KSongComment> data = new ArrayList<>();

    /**
     * Created in onActivityCreated; the load-more paging reads its last item to build the page
     * boundary.
     */
    private ReplyMsgSongReyclerAdapter adapter;

    public MainMsgSermonFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty Bundle, so getArguments() is non-null afterwards, though nothing is read
     * from it.
     */
    public static MainMsgSermonFragment newInstance() {
        MainMsgSermonFragment fragment = new MainMsgSermonFragment();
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
        return R.layout.fragment_main_msg_song;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        // The adapter gets the fragment's own data list rather than a copy, which keeps the two in
        // step.
        adapter = new ReplyMsgSongReyclerAdapter(data);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ReplyMsgSongReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KSongComment topic) {
                // Opens the profile only when the comment carries a non-empty uid; otherwise the
                // tap does nothing.
                if(topic != null && !TextUtils.isEmpty(topic.getUid())){
                    UserActivity.open(getActivity(),topic.getUid());
                }
            }

            @Override
            public void onReplyClick(KSongComment topic) {
                // A reply needs the comment it answers; when getTotopic() is null the user gets a
                // toast and no dialog opens.
                if (topic.getTotopic() == null){
                    ToastUtil.toast(getActivity(),"原评论已删除~");
                    return;
                }
                sendMessageDialog(topic);
            }

            @Override
            public void onFowardSongClick(KSongComment weiBo) {
                // Opens the detail screen for the comment that this message refers to, not for the
                // message itself.
                if (weiBo != null && weiBo.getTotopic() != null) {
                    SermonCommentDetailActivity.open(getActivity(), weiBo.getTotopic());
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // true makes the query append a page after the current last item instead of
                // replacing the list.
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
                // Unlike refresh and load-more, retry passes needGoLogin as true to
                // LoginUtil.isLogin, and it runs as a load-more, so existing data is kept.
                queryFriendMsgTopicsFormServer(true, true);
            }
        });
    }


    /**
     * Convenience overload for the refresh and load-more paths; it always passes needGoLogin as
     * false.
     */
    private void queryFriendMsgTopicsFormServer(boolean isLoadMore) {
        if (getActivity() != null) {
            queryFriendMsgTopicsFormServer(isLoadMore, false);
        }
    }

    /**
     * isLoadMore chooses both the paging bound and which refresh indicator is finished, and it
     * decides whether data is cleared on success. Every early return and every callback finishes
     * the matching indicator.
     */
    private void queryFriendMsgTopicsFormServer(final boolean isLoadMore, boolean needGoLogin) {
        if (getActivity() != null) {
            KUser user = SessionUtil.getSession(getActivity());
            // When not logged in, the view is set to state 1 with a login prompt, and the running
            // indicator is finished so it does not stay spinning.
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
            String url = UrlManager.get().getUrlByKey("sermontopic_user_reply");
            // With no URL configured there is nothing to request, so the indicator is stopped and
            // the retry message is shown.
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
            // 以topic id作为分页边界，取比已有最后一条少1的id
            long id_max = -1;
            // For example, if the last loaded item has tid 500, the request asks with id_max 499.
            // A refresh, or a load-more on an empty list, sends -1.
            if (isLoadMore && adapter.getLastItem() != null) {
                id_max = adapter.getLastItem().getTid() - 1;
            }

            // The request runs on a new thread and its callbacks are delivered on the main thread.
            Subscription subscribe = NetClient.getApi().querySongUserReply(url, user.getSig(),
                    id_max, 0
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.QuerySongUserReply>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(final Throwable e) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                            // The state and indicator updates are posted to the main looper's
                            // Handler.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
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
                        public void onNext(RespBody.QuerySongUserReply result) {
                            // A refresh clears the old list before new posts are added, finishes
                            // the refresh and sends ACTION_NOTIFY_REFRESH to MessageCenterService.
                            // A load-more only finishes its indicator and keeps existing items.
                            if (result != null && result.isSuccess(getActivity()) && result.getResult() != null) {
                                if (!isLoadMore) {
                                    data.clear();
                                    refreshLayout.finishRefresh();
                                    MessageCenterService.startCommand(getActivity(),
                                            "ACTION_NOTIFY_REFRESH");
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // A null or empty posts list adds nothing; the view state below
                                // still follows the total size.
                                if (result.getResult().getPosts() != null && result.getResult().getPosts().size() > 0) {
                                    data.addAll(result.getResult().getPosts());
                                }
                                adapter.notifyDataSetChanged();
                                // The view state is 2 with an empty-message text when the list has
                                // no items after this response, and 0 otherwise.
                                if (data.size() == 0) {
                                    multiStateView.setViewState(2);
                                    multiStateView.setStateMessage("暂时没有任何消息");
                                } else {
                                    multiStateView.setViewState(0);
                                }
                            } else if (!isLoadMore) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    });
            // Registered with the base class's subscription collection alongside the other
            // requests.
            mSubscriptions.add(subscribe);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * 发送评论
     */
    private void sendMessageDialog(final KSongComment weiBo) {
        // The dialog title uses the target user's nickname, so nothing opens when the comment has
        // no user.
        if (weiBo.getUser() == null){
            return;
        }
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.Dialog_Fullscreen_New,
                "评论:"+weiBo.getUser().getNickname());
        messageInputDialog.show();
        // The listener is attached after show(); sending hands the text and the original comment
        // to sendCommentToServer.
        messageInputDialog.
                setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
                    @Override
                    public void onSendMessage(String message) {
                        sendCommentToServer(weiBo,message);
                    }
                });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * 发送评论到服务器
     */
    private void sendCommentToServer(final KSongComment topic, final String message) {
        // When the network check fails, the method returns with no message from this code.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        // This two-argument isLogin overload gates the send; the session read above supplies the
        // sig.
        if(LoginUtil.isLogin(getActivity(), true)){
            String url = UrlManager.get().getUrlByKey("sermontopic_new_comment");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                return;
            }
            // The message goes out with two empty string arguments and the comment's tid converted
            // to a string.
            Subscription subscribe = NetClient.getApi().sendNewComment(url, user.getSig(), message, "", "" + topic.getTid()
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.SendNewComment>() {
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
                        public void onNext(RespBody.SendNewComment result) {
                            if (result != null && result.getResult() != null) {
                                // On a non-null result, a boolean preference is stored under "r_"
                                // plus the tid, e.g. "r_500", and the adapter is then told to
                                // update that one item.
                                PreferencesUtils.savePrefBoolean(getActivity(), "r_" + topic.getTid(), true);
                                adapter.notifyItemChange(topic);
                                ToastUtil.toast(getActivity(), "评论成功");
                            }
                        }
                    });
            mSubscriptions.add(subscribe);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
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
        // Reloads the first page on resume only while the fragment is marked visible, so hidden
        // pages in a pager do not request.
        if (getUserVisibleHint()) {
            queryFriendMsgTopicsFormServer(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
