/*
 * Shows a paged timeline of recent topics from the server in a RecyclerView, and above it a header
 * strip of progress rows for songs queued in TopicUploadManager. A full refresh (first display,
 * pull-to-refresh, or a finished upload) asks with id_max 0 and clears the adapter before adding
 * results, while load-more asks below the last shown item's tid and appends. Each request's
 * Subscription goes into mSubscriptions, and each outcome of the timeline query ends either the
 * parent's refresh through onRefreshListener or the SmartRefreshLayout load-more footer. While the
 * fragment is resumed and visible, a 500 ms Timer sends message 0 to mHandler, which redraws the
 * upload rows on the handler's thread; onPause and onDestroy stop it.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.NetWorkUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.TopicUploadManager;
import com.gallavia.yage.ui.adapter.MultiItemAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.player.PlayerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最新动态 Fragment
 */
public class MainSingRecentTimelineFragment extends RefreshBaseFragment implements View.OnClickListener {


    /**
     * These four views are assigned by MainSingRecentTimelineFragment_ViewBinding and set back to
     * null by its unbind().
     */
    @BindView(R.id.state_tip_tv)
    TextView stateTipTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.head_layout_song)
    LinearLayout mHeadView;
    /**
     * Backing list handed to MultiItemAdapter when it is built; later reads of the items go
     * through adapter.getmList(), not this field.
     */
    private List<KTopic> data = new ArrayList<>();
    private MultiItemAdapter adapter;
    /**
     * Set only by onRefresh(OnRefreshEventListener); while it is null, a finished full refresh
     * notifies no one.
     */
    private OnRefreshEventListener onRefreshListener;
    /**
     * Latest comment dialog, kept so onDestroy can detach its listener and cancel it.
     */
    private MessageInputDialog messageInputDialog;
    /**
     * Non-null only between timerStart and timerStop; the null check in timerStart keeps at most
     * one timer running.
     */
    private Timer mTimer;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment; the timer thread sends what 0 here so refeshDowningTip touches views on that
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refeshDowningTip();
                    break;
            }
        }
    };


    public MainSingRecentTimelineFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is empty and onCreate reads nothing from it.
     */
    public static MainSingRecentTimelineFragment newInstance() {
        MainSingRecentTimelineFragment fragment = new MainSingRecentTimelineFragment();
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
        return R.layout.fragment_main_sing_recent_timeline;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        adapter = new MultiItemAdapter(data, getActivity(), this, mainRv,false);
        mainRv.setAdapter(adapter);
        // Reaching the end of the list loads the next page; isLoadMore true makes the query start
        // below the last item's tid and append instead of clearing.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTimelindTopicsFormServer(true);
            }
        });
        // Guzhuan only shows a toast with the nickname, Zhuanfa opens the share dialog and Pinglun
        // opens the comment input for that topic.
        adapter.setOnClickWeiboliuAdapterListener(new MultiItemAdapter.OnClickWeiboliuAdapterListener() {
            @Override
            public void onClickJoinHechang(KTopic weiBo) {

            }

            @Override
            public void onClickGuzhuanBtn(KTopic weiBo) {
                ToastUtil.toast(getActivity(), "关注" + weiBo.getNickname());
            }

            @Override
            public void onClickZhuanfaBtn(KTopic weiBo) {
                DialogUtils.showShareDialog(getActivity(), weiBo);
            }

            @Override
            public void onClickPinglunBtn(KTopic weiBo) {
                sendMessageDialog(weiBo);
            }

            @Override
            public void onClickSendGiftBtn(KTopic weiBo) {

            }
        });

        // The first load is a full refresh, so any old adapter items are replaced once it
        // succeeds.
        queryTimelindTopicsFormServer(false);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A full refresh reloads from the newest topic, so the list is scrolled to the top before
        // it is reset.
        mainRv.scrollToPosition(0);
        queryTimelindTopicsFormServer(false);
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // Stored before onRefresh() runs because an empty URL makes the query call onFinish
        // synchronously, and the async callbacks also read this field.
        this.onRefreshListener = onRefreshListener;
        onRefresh();

    }


    /**
     * 显示评论输入框
     */
    private void sendMessageDialog(final KTopic weiBo) {
        messageInputDialog = null;
        // A new dialog is built on every call, titled with the topic content's name; the previous
        // one is dropped without being cancelled.
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.Dialog_Fullscreen_New, "评论:" + weiBo.getkTopicContent().getName());

        messageInputDialog.show();
        // Sending hands the typed text and this same topic object to sendCommentToServer, so a
        // success updates the item the user commented on.
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String mContentText) {
                sendCommentToServer(weiBo, mContentText);
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling redraws every row, posted to the main looper so it runs after the
                // cancel callback returns.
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
     * 发送评论到服务器
     */
    private void sendCommentToServer(final KTopic topic, String content) {
        KUser user = SessionUtil.getSession(getActivity());

        // When isLogin returns false the method does nothing, with no request and no message.
        if (LoginUtil.isLogin(getActivity(), false)) {


            String url = UrlManager.get().getUrlByKey("topic_new_comment");
            if (TextUtils.isEmpty(url)) {

                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                // tid and uid are sent as strings by concatenating with an empty string; the call
                // runs on a new thread and callbacks arrive on the Android main thread.
                Subscription sbp_new_comment = NetClient.getApi().topicReplyOrForward(url, "" + topic.getTid(), "" + topic.getUid(), content, user.getSig())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request only shows a toast and logs; the topic's reply
                                // count is left unchanged.
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }

                            }

                            @Override
                            public void onNext(RespBody.TopicReplyOrForward albumDetail) {
                                if (albumDetail != null && albumDetail.isSuccess(getActivity())) {
                                    // On a successful reply the local reply count is bumped and
                                    // only that item is redrawn; the topic is not fetched again.
                                    topic.setReplys(topic.getReplys() + 1);
                                    adapter.notifyItemChange(topic);
                                    Toaster.showShort(getActivity(), "评论成功");

                                }

                            }
                        });
                // Kept in mSubscriptions together with this fragment's other requests.
                mSubscriptions.add(sbp_new_comment);

            }

        }
    }

    /**
     * 查询最新动态
     */
    private void queryTimelindTopicsFormServer(final boolean isLoadMore) {
        // Delegates with needGoLogin false.
        queryTimelindTopicsFormServer(isLoadMore, false);
    }

    /**
     * 查询最新动态
     */
    private void queryTimelindTopicsFormServer(final boolean isLoadMore, boolean needGoLogin) {
        String url = UrlManager.get().getUrlByKey("topic_recent_topic");

        // With no URL no request is sent: the loading indicator for this kind of load is stopped
        // and the error tip is shown at once.
        if (TextUtils.isEmpty(url)) {
            if (!isLoadMore) {
                if (onRefreshListener != null) {
                    onRefreshListener.onFinish();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            stateTipTv.setText("网络访问错误");
            stateTipTv.setVisibility(View.VISIBLE);
        } else {
            // For load-more with last item tid 1050, id_max is 1049; a full refresh, or load-more
            // on an empty list, sends 0.
            long id_max = 0;
            if (isLoadMore && adapter.getLastItem() != null) {
                id_max = adapter.getLastItem().getTid() - 1;
            }

            Subscription subsribe = NetClient.getApi().queryTimelineTopics(url, id_max, 0, "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                            // UI updates for a failure are posted to the main looper; the existing
                            // items stay on screen.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    stateTipTv.setText("网络访问错误");
                                    stateTipTv.setVisibility(View.VISIBLE);

                                    if (!isLoadMore) {
                                        if (onRefreshListener != null) {
                                            onRefreshListener.onFinish();
                                        }
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }

                                }
                            });

                        }

                        @Override
                        public void onNext(final RespBody.QueryTimelineTopics result) {
                            // A null response only stops the indicator; items and the state tip
                            // are left as they were.
                            if (result == null) {
                                finishLoadingIndicator(isLoadMore);
                                return;
                            }
                            if (result.isSuccess(getActivity())) {
                                if (result.getResult() != null) {

                                    // The old items are cleared only once a successful, non-null
                                    // result arrives, so a failed refresh keeps the previous list
                                    // visible.
                                    if (!isLoadMore) {
                                        adapter.clearItem();
                                        if (onRefreshListener != null) {
                                            onRefreshListener.onFinish();
                                        }
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }

                                    if (result.getResult().getTopics() != null && result.getResult().getTopics().size() > 0) {
                                        adapter.addListWeibo(result.getResult().getTopics());
                                    }

                                    // The empty-state tip is judged on the whole adapter list, so
                                    // a load-more that returns nothing keeps the tip hidden when
                                    // earlier items exist.
                                    if (adapter.getmList() == null || adapter.getmList().size() == 0) {
                                        stateTipTv.setText("暂无最新动态");
                                        stateTipTv.setVisibility(View.VISIBLE);
                                    } else {
                                        stateTipTv.setVisibility(View.GONE);

                                    }
                                } else {
                                    // A successful response without a result, like a failed one
                                    // below, just stops the indicator and keeps the list.
                                    finishLoadingIndicator(isLoadMore);
                                }

                            } else {
                                finishLoadingIndicator(isLoadMore);
                            }
                        }
                    });
            mSubscriptions.add(subsribe);
        }
    }

    /**
     * Ends a full refresh through onRefreshListener, or a load-more through the footer of
     * refreshLayout.
     */
    private void finishLoadingIndicator(boolean isLoadMore) {
        if (!isLoadMore) {
            if (onRefreshListener != null) {
                onRefreshListener.onFinish();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode alone, so any started activity returning these codes acts
        // here: delete removes the returned topic, refresh fetches it again.
        switch (resultCode) {
            case PlayerActivity.RESULT_CODE_DELETE:
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    adapter.removeItem(topic);
                }
                break;
            case PlayerActivity.RESULT_CODE_REFRESH:
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    queryTopicInfo("" + topic.getTid());
                }
                break;


        }
    }

    /**
     * 查询动态详细信息
     */
    private void queryTopicInfo(String tid) {
        // Does nothing when tid or the URL is empty; without a session or signature an empty sig
        // is sent.
        if (!TextUtils.isEmpty(tid)) {
            String url = UrlManager.get().getUrlByKey("topic_show_topic");
            if (!TextUtils.isEmpty(url)) {
                KUser user = SessionUtil.getSession(getActivity());
                String sig = "";
                if (user != null && !TextUtils.isEmpty(user.getSig())) {
                    sig = user.getSig();
                }

                Subscription sbp_topic = NetClient.getApi().queryTopicOwner(url, tid, sig)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.QueryTopic>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Failures are dropped silently, leaving the existing item as it was.
                            @Override
                            public void onError(Throwable e) {


                            }

                            @Override
                            public void onNext(RespBody.QueryTopic queryTopic) {
                                if (queryTopic != null && queryTopic.getResult() != null) {

                                    // The fetched topic is handed to the adapter to redraw its
                                    // entry in place, without reloading the list.
                                    adapter.refreshItem(queryTopic.getResult());

                                }
                            }
                        });
                mSubscriptions.add(sbp_topic);

            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 刷新显示
        if (isVisibleToUser) {
            // Becoming visible redraws all rows, but only when the adapter already holds items.
            if (adapter != null && adapter.getmList() != null && adapter.getmList().size() > 0) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 嵌套在 MainSingPagerFragment 中时，同时判断父 Fragment 是否可见
     */
    @Override
    public boolean getUserVisibleHint() {
        // onResume and onPause both call this, so the timer and the adapter's resume and pause
        // only run while both this fragment and a MainSingPagerFragment parent are visible.
        Fragment parentFragment = getParentFragment();

        if (parentFragment != null && parentFragment instanceof MainSingPagerFragment) {
            return parentFragment.getUserVisibleHint() && super.getUserVisibleHint();
        } else {
            return super.getUserVisibleHint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // Starts polling upload state, rebuilds the header rows from the current tasks and
            // resumes the adapter.
            timerStart();
            addChildView();
            adapter.onResume();
        }

    }


    @Override
    public void onPause() {

        super.onPause();
        if (getUserVisibleHint()) {
            // Pauses the adapter and stops the timer so no more upload-row redraws are sent while
            // paused.
            adapter.onPause();
            timerStop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
   * 上传提示 view 点击事件
   * */
    @Override
    public void onClick(View v) {
        // All three buttons of a header row carry the song uid as tag; if the task no longer
        // exists the click does nothing.
        Song song = TopicUploadManager.getInstance().getTaskByUid((String) v.getTag());
        if (song != null) {
            switch (v.getId()) {
                case R.id.song_tip_state_btn:
                    // Retry requires login and network, then removes the task and adds it again
                    // with the current session.
                    if (LoginUtil.isLogin(getActivity(), true)) {
                        if (!NetWorkUtil.isNetworkState(getActivity())) {
                            Toaster.showLong(getActivity(), R.string.neterror);
                        } else {
                            KUser user = SessionUtil.getSession(getActivity());
                            TopicUploadManager.getInstance().removeTaskSongById(song.uid);
                            TopicUploadManager.getInstance().addTask(song, user);
                        }
                    }
                    break;
                case R.id.song_tip_close_btn:
                    // Clearing isTip and removing the task makes the next timer tick drop this row
                    // in refeshDowningTip.
                    song.isTip = false;
                    TopicUploadManager.getInstance().removeTaskSongById(song.uid);
                    break;
                case R.id.song_tip_cancel_btn:
                    song.isTip = false;
                    TopicUploadManager.getInstance().removeTaskSongById(song.uid);
                    break;

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first; mHeadView is then set to null so any handler message or
        // posted runnable still queued skips its work in refeshDowningTip or addChildView.
        timerStop();
        if (adapter != null) {
            adapter.onDestroy();
            adapter.setOnClickWeiboliuAdapterListener(null);
            adapter = null;
        }

        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }

        if (mHeadView != null) {
            mHeadView.removeAllViews();
            mHeadView = null;
        }
    }

    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
            // Fires immediately and then every 500 ms on the Timer's own thread, so the task only
            // sends a message and never touches views.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 500);
        }
    }

    private void timerStop() {
        if (mTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and the next
            // timerStart builds a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Updates existing header rows only; rows for new tasks are added by addChildView, which runs
     * from onResume.
     */
    public void refeshDowningTip() {
        if (mHeadView != null) {
            final List<Song> songs = TopicUploadManager.getInstance().getUnUploadedTaskList();
            // With no pending tasks every row is removed at once.
            if (songs == null || songs.size() == 0) {
                mHeadView.removeAllViews();
            } else {
                // Walks children from last to first so removeViewAt does not shift the indices of
                // rows not yet visited.
                for (int i = mHeadView.getChildCount() - 1; i >= 0; i--) {
                    View itemView = mHeadView.getChildAt(i);
                    // The row's song uid is read from the tag on its state button, set in
                    // addChildView.
                    String uid = (String) itemView.findViewById(R.id.song_tip_state_btn).getTag();
                    Song song = TopicUploadManager.getInstance().getTaskByUid(uid);
                    if (song == null || !song.isTip) {
                        mHeadView.removeViewAt(i);
                    } else if (song != null && song.uploadedTime > 0 && (System.currentTimeMillis() - song.uploadedTime) > 3000) {
                        mHeadView.removeViewAt(i);
                        queryTimelindTopicsFormServer(false);
                    } else if (song != null) {
                        View childView = mHeadView.getChildAt(i);
                        updateView(childView, song);
                    }
                }
            }
        }
    }

    private void addChildView() {
        // Posted with zero delay so the rebuild runs on mHandler's thread after the current
        // message, not inside onResume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHeadView != null) {
                    // Rows are always rebuilt from scratch, and none are built without a session.
                    mHeadView.removeAllViews();
                    KUser user = SessionUtil.getSession(getActivity());
                    if (user != null) {
                        List<Song> songs = TopicUploadManager.getInstance().getUnUploadedTaskList();
                        for (Song song : songs) {
                            // Only tasks still marked isTip that are uploading or paused get a
                            // row; finished tasks are left out here.
                            if (song.isTip && (song.isLoading() || song.isPaused())) {
                                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_downing_tip, null);
                                updateView(childView, song);
                                childView.findViewById(R.id.song_tip_state_btn).setOnClickListener(MainSingRecentTimelineFragment.this);
                                childView.findViewById(R.id.song_tip_close_btn).setOnClickListener(MainSingRecentTimelineFragment.this);
                                childView.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(MainSingRecentTimelineFragment.this);
                                // Each of the three buttons gets the same uid tag and this
                                // fragment as click listener, which onClick and refeshDowningTip
                                // rely on.
                                childView.findViewById(R.id.song_tip_state_btn).setTag(song.uid);
                                childView.findViewById(R.id.song_tip_close_btn).setTag(song.uid);
                                childView.findViewById(R.id.song_tip_cancel_btn).setTag(song.uid);

                                mHeadView.addView(childView);
                            }
                        }
                    }
                }
            }
        }, 0);
    }

    /**
     * Picks one of three states: uploading shows the percentage, e.g. uploadProgress 42 gives
     * "-上传中42%", with only cancel; paused shows failure with retry and cancel; anything else shows
     * success with close.
     */
    public void updateView(View childView, Song song) {
        if (childView != null) {
            TextView song_name = (TextView) childView.findViewById(R.id.song_name);
            song_name.setText(song.name);
            TextView song_down_progressbar = (TextView) childView.findViewById(R.id.song_down_progressbar);
            if (song.isLoading()) {
                song_name.setTextColor(getResources().getColor(R.color.color_4c4c4c));
                song_down_progressbar.setText("-上传中" + song.uploadProgress + "%");
                song_down_progressbar.setTextColor(getResources().getColor(R.color.color_4c4c4c));
                childView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                childView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                childView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(song_name, null);
            } else if (song.isPaused()) {
                song_name.setTextColor(getResources().getColor(R.color.color_fd466e));
                song_down_progressbar.setText("-上传失败");
                song_down_progressbar.setTextColor(getResources().getColor(R.color.color_fd466e));
                childView.findViewById(R.id.song_tip_state_btn).setVisibility(View.VISIBLE);
                childView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
                childView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
                setUpdateStatusIcon(song_name, getResources().getDrawable(R.drawable.song_update_fail));
            } else {
                song_name.setTextColor(getResources().getColor(R.color.color_5FCB0C));
                song_down_progressbar.setText("-发布成功");
                song_down_progressbar.setTextColor(getResources().getColor(R.color.color_5FCB0C));
                // uploadedTime is stamped only on the first success draw, which starts the 3000 ms
                // window checked in refeshDowningTip.
                if (song.uploadedTime == 0) {
                    song.uploadedTime = System.currentTimeMillis();
                }
                childView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
                childView.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
                childView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
                setUpdateStatusIcon(song_name, getResources().getDrawable(R.drawable.song_update_succed));
            }
        }
    }

    private void setUpdateStatusIcon(TextView view, Drawable drawable) {
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable gets its
        // minimum size; null clears the left icon.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
    }


    public interface OnFragmentInteractionListener {
        void onRefresh();
    }
}
