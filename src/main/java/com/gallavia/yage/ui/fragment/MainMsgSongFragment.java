/*
 * Shows the song-comment replies addressed to the logged-in user, fetched from the server entry
 * keyed "songtopic_user_reply" and paged by comment tid. onActivityCreated wires the adapter and
 * the pull-to-refresh, load-more and retry listeners, all of which end in
 * queryFriendMsgTopicsFormServer. That method fills the shared data list, which a refresh replaces
 * and a load-more extends, and it sets the MultiStateView state. Tapping reply opens
 * MessageInputDialog, whose text goes to sendCommentToServer; a successful send marks the comment
 * in preferences and refreshes its row. Every request's Subscription is added to mSubscriptions.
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
import com.gallavia.yage.ui.AudioPlayCommentDetailActivity;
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

/**
 * 所有评论消息
 */
public class MainMsgSongFragment extends RefreshBaseFragment implements View.OnClickListener {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private MessageInputDialog messageInputDialog;

    private ReplyMsgSongReyclerAdapter adapter;
    /**
     * Backing list handed to the adapter in onActivityCreated; it is changed only in onNext of the
     * reply query, always followed by notifyDataSetChanged.
     */
    private List<KSongComment> data = new ArrayList<>();

    public MainMsgSongFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MainMsgSongFragment.
     */
    public static MainMsgSongFragment newInstance() {
        MainMsgSongFragment fragment = new MainMsgSongFragment();
        // An empty Bundle is attached so getArguments is non-null, though onCreate reads nothing
        // from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        // The adapter and listeners are created here, so the adapter field is null until this has
        // run.
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        adapter = new ReplyMsgSongReyclerAdapter(data);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new ReplyMsgSongReyclerAdapter.OnClickListener() {
            @Override
            public void onHeadClick(KSongComment topic) {
                // The profile opens only when the comment carries a non-empty uid.
                if (topic != null && !TextUtils.isEmpty(topic.getUid()))
                    UserActivity.open(getActivity(), topic.getUid());
            }

            @Override
            public void onReplyClick(KSongComment topic) {
                // A missing target comment means the original was deleted, so a toast ("original
                // comment deleted") replaces the reply dialog.
                if (topic.getTotopic() == null) {
                    ToastUtil.toast(getActivity(), "原评论已删除~");
                } else {
                    sendMessageDialog(topic);
                }

            }

            @Override
            public void onFowardSongClick(KSongComment weiBo) {
                // Opens the song comment detail for the comment that was replied to, skipping null
                // comments or targets.
                if (weiBo != null && weiBo.getTotopic() != null) {
                    AudioPlayCommentDetailActivity.open(getActivity(), weiBo.getTotopic());
                }
            }
        });

        // Load-more passes true, pull-to-refresh passes false; both use the overload that never
        // sends the user to log in.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryFriendMsgTopicsFormServer(true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryFriendMsgTopicsFormServer(false);
            }
        });

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry is the only caller that passes needGoLogin true, so tapping the error view
                // can lead to the login flow.
                queryFriendMsgTopicsFormServer(true, true);
            }
        });
    }


    private void queryFriendMsgTopicsFormServer(boolean isLoadMore) {
        if (getActivity() == null) return;
        queryFriendMsgTopicsFormServer(isLoadMore, false);
    }

    /**
     * Each early exit finishes the spinner matching isLoadMore, so the refresh layout is never
     * left spinning.
     */
    private void queryFriendMsgTopicsFormServer(final boolean isLoadMore, boolean needGoLogin) {
        if (getActivity() == null) return;
        KUser user = SessionUtil.getSession(getActivity());
        // Not logged in: switches to state 1 with "user not logged in, tap to log in" and stops
        // without a request.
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

        // An empty server address ends with a toast and the "network error, tap to retry" message.
        String url = UrlManager.get().getUrlByKey("songtopic_user_reply");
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
        // Paging cursor: -1 asks for the first page; on load-more it is the last shown tid minus
        // one, e.g. last tid 500 gives id_max 499, so the query starts below the last shown item.
        long id_max = -1;
        if (isLoadMore && adapter.getLastItem() != null) {
            id_max = adapter.getLastItem().getTid() - 1;
        }
        // The request is subscribed on a new thread and observed on the main thread, so the
        // callbacks below may touch views.
        Subscription subscribe = NetClient.getApi()
                .querySongUserReply(url, user.getSig(), id_max, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongUserReply>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The state and spinner updates are posted to the main looper, and the
                        // error is logged only when a Throwable is present.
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
                    public void onNext(RespBody.QuerySongUserReply result) {
                        // A null result, or one that fails isSuccess, finishes the matching spinner
                        // and shows the retry message.
                        if (result != null && result.isSuccess(getActivity()) && result.getResult() != null) {
                            // Only a refresh clears the old list and sends ACTION_NOTIFY_REFRESH
                            // to MessageCenterService; a load-more keeps existing rows and
                            // appends.
                            if (!isLoadMore) {
                                data.clear();
                                refreshLayout.finishRefresh();
                                MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                            } else {
                                refreshLayout.finishLoadMore();
                            }

                            if (result.getResult().getPosts() != null && result.getResult().getPosts().size() > 0) {
                                data.addAll(result.getResult().getPosts());
                            }
                            adapter.notifyDataSetChanged();
                            // The empty check runs after the merge, so an empty load-more page
                            // keeps a non-empty list in state 0.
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
        // Registered in mSubscriptions so the base fragment can hold the request with the others.
        mSubscriptions.add(subscribe);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top, then autoRefresh starts the layout's refresh, which calls the
        // refresh listener and so reloads the first page.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * 评论输入框
     */
    private void sendMessageDialog(final KSongComment weiBo) {
        // Without a user on the comment no dialog opens; otherwise a new dialog titled "评论:" plus
        // the nickname replaces the field's old reference.
        if (weiBo.getUser() != null) {
            messageInputDialog = null;
            messageInputDialog = new MessageInputDialog(getActivity(),
                    R.style.Dialog_Fullscreen_New, "评论:" + weiBo.getUser().getNickname());
            messageInputDialog.show();
            // The listener is attached after show(), and each send passes the same comment the
            // dialog was opened for.
            messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {

                @Override
                public void onSendMessage(String message) {
                    sendCommentToServer(weiBo, message);
                }
            });
            messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                }
            });
        }
    }

    /**
     * 发送评论
     */
    private void sendCommentToServer(final KSongComment topic, String message) {
        // Sending stops when the network is unreachable or the user is not logged in (this check
        // may open login), and an empty server address gives a toast.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) return;
        KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), true)) return;
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The reply text is posted against the replied comment's tid, sent as a string, with an
        // empty third argument.
        Subscription subscription = NetClient.getApi()
                .sendNewComment(url, user.getSig(), message, "", "" + topic.getTid())
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(RespBody.SendNewComment albumDetail) {
                        // A null response or result is ignored; otherwise preference "r_<tid>" is
                        // set true and the adapter redraws that comment.
                        if (albumDetail == null || albumDetail.getResult() == null)
                            return;
                        PreferencesUtils.savePrefBoolean(getActivity(), "r_" + topic.getTid(), true);
                        adapter.notifyItemChange(topic);
                        ToastUtil.toast(getActivity(), "评论成功");
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible posts a first-page query to the main looper, and onResume queries again
        // while visible, so both can run for one showing.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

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
        if (getUserVisibleHint()) {
            queryFriendMsgTopicsFormServer(false);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
