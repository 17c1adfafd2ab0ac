/*
 * Shows the friends' topic timeline in a RecyclerView, with pull-to-refresh started by a parent
 * through onRefresh and paged load-more started by the SmartRefreshLayout footer. Both paths go
 * through queryTimelindTopicsFormServer, which requests topics below the last shown tid, then
 * either replaces or appends the adapter's list and updates the state tip. Above the list,
 * mHeadView holds one row per pending upload from TopicUploadManager. While the fragment is
 * resumed and visible, a 500 ms timer drives refeshDowningTip to update or drop those rows.
 * Comment, delete and edit results from other screens patch single adapter items, and every
 * network subscription is added to the inherited mSubscriptions.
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
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.utils.NetWorkUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.TopicUploadManager;
import com.gallavia.yage.service.MessageCenterService;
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

public class MainSingFriendTimelineFragment extends RefreshBaseFragment implements View.OnClickListener {


    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.head_layout_song)
    LinearLayout mHeadView;
    @BindView(R.id.state_tip_tv)
    TextView stateTipTv;

    /**
     * Created in onActivityCreated with data as its backing list. It is null before that and after
     * onDestroy, which is why setUserVisibleHint checks it.
     */
    private MultiItemAdapter adapter;
    /**
     * Set only through onRefresh(listener). Its onFinish ends the parent's refresh indicator for
     * non-load-more queries; it stays null if the parent never passed one.
     */
    private RefreshBaseFragment.OnRefreshEventListener onRefreshListener;
    private List<KTopic> data = new ArrayList<>();
    private MessageInputDialog messageInputDialog;
    /**
     * Non-null only between timerStart and timerStop; the null check in timerStart keeps a
     * repeated onResume from starting a second timer.
     */
    private Timer mTimer;


    public MainSingFriendTimelineFragment() {
        // Required empty public constructor
    }

    public static MainSingFriendTimelineFragment newInstance() {
        MainSingFriendTimelineFragment fragment = new MainSingFriendTimelineFragment();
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

        // setHasFixedSize tells RecyclerView that adapter changes do not alter the RecyclerView's
        // own size.
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setHasFixedSize(true);
        adapter = new MultiItemAdapter(data, getActivity(), this, mainRv, false);
        mainRv.setAdapter(adapter);
        // Loads here only if already visible; otherwise setUserVisibleHint starts the first load
        // once the adapter exists and its list is empty.
        if (getUserVisibleHint()) {
            queryTimelindTopicsFormServer(false);
        }

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Passing true makes the query page below the last shown item and append rather
                // than replace.
                queryTimelindTopicsFormServer(true);
            }
        });

        // Of these adapter callbacks, only forward (share dialog) and comment (input dialog) act;
        // the others do nothing.
        adapter.setOnClickWeiboliuAdapterListener(new MultiItemAdapter
                .OnClickWeiboliuAdapterListener() {
            @Override
            public void onClickJoinHechang(KTopic weiBo) {

            }

            @Override
            public void onClickGuzhuanBtn(KTopic weiBo) {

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
    }
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top first so the freshly replaced first page is seen from its start.
        mainRv.scrollToPosition(0);
        queryTimelindTopicsFormServer(false);
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // The listener is stored before onRefresh runs so the reply handler can call its onFinish.
        this.onRefreshListener = onRefreshListener;
        onRefresh();
    }

    /**
     * Builds a new full-screen input dialog each time, titled "Comment:" plus the topic name.
     * Sending posts the comment for that topic, and cancelling redraws the whole list on the main
     * looper.
     */
    private void sendMessageDialog(final KTopic weiBo) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(getActivity(), R.style.Dialog_Fullscreen_New, "评论:" + weiBo.getkTopicContent().getName());
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                sendCommentToServer(weiBo, message);
            }
        });

        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        });
    }


    /**
     * 微博评论内容发送到服务器
     *
     * @param topic 微博
     * @param key   评论内容
     */
    private void sendCommentToServer(final KTopic topic, String key) {
        // The session is read before the login check; when LoginUtil.isLogin returns false,
        // nothing is sent.
        KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on a new thread and its result is delivered on the main thread, so
        // onNext may touch the adapter; tid and uid go as strings.
        Subscription subscribe = NetClient.getApi()
                .topicReplyOrForward(url, topic.getTid() + "", topic.getUid() + "", key, user.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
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
                        // On success the reply count is bumped locally, for example 4 to 5, and
                        // only that item is redrawn instead of reloading the list.
                        if (albumDetail != null && albumDetail.isSuccess(getActivity())) {
                            topic.setReplys(topic.getReplys() + 1);
                            adapter.notifyItemChange(topic);
                            Toaster.showShort(getActivity(),"评论成功");
                        }
                    }
                });

        mSubscriptions.add(subscribe);
    }


    /**
     * 拉取服务器数据.
     *
     * @param isLoadMore 是否为加载更多
     */
    private void queryTimelindTopicsFormServer(final boolean isLoadMore) {

        // Timeline loads started by refresh, load-more or visibility pass false for needGoLogin.
        queryTimelindTopicsFormServer(isLoadMore, false);
    }

    private void queryTimelindTopicsFormServer(final boolean isLoadMore, boolean needGoLogin) {


        KUser user = SessionUtil.getSession(getActivity());

        // With no login the tip says "user not logged in" and the active indicator is ended;
        // without this, the refresh or load-more spinner would stay running.
        if (!LoginUtil.isLogin(getActivity(), needGoLogin, false)) {

            stateTipTv.setText("用户未登录");
            stateTipTv.setVisibility(View.VISIBLE);
            finishLoadingIndicator(isLoadMore);
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_myfriend_topics");

        // A missing endpoint URL also ends the indicator before returning, for the same reason.
        if (TextUtils.isEmpty(url)) {
            finishLoadingIndicator(isLoadMore);

            ToastUtil.toast(getActivity(), "接口地址错误");
            stateTipTv.setText("网络访问错误");
            stateTipTv.setVisibility(View.VISIBLE);
            return;
        }


        // A fresh load sends 0 for both bounds. For load-more, id_max is one below the last shown
        // tid; for example, a last tid of 1050 gives id_max 1049. id_min is always 0 here.
        long id_max = 0;
        long id_min = 0;
        if (isLoadMore && adapter.getLastItem() != null ) {
            id_max = adapter.getLastItem().getTid() - 1;
        }

        Subscription subscribe = NetClient.getApi()
                .queryTimelineTopics(url, id_max, id_min, user.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTimelineTopics>() {

                    @Override
                    public void onCompleted() {
                        // 一次请求完成.
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }

                        // Whether or not e is null, the tip switches to the network-error text and
                        // the indicator started by this call is ended.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stateTipTv.setText("网络访问错误");
                                stateTipTv.setVisibility(View.VISIBLE);
                                finishLoadingIndicator(isLoadMore);
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.QueryTimelineTopics result) {
                        // A failed or empty reply only ends the indicator; the current list and
                        // tip are left as they were.
                        if (result == null || !result.isSuccess(getActivity()) || result.getResult() == null) {
                            finishLoadingIndicator(isLoadMore);
                            return;
                        }
                        if (result != null && result.isSuccess(getActivity())) {
                            // The list is cleared only once a successful refresh reply arrives, so
                            // a failed refresh keeps the old items on screen.
                            if (!isLoadMore) {
                                adapter.clearItem();
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (result.getResult().getTopics() != null && result.getResult().getTopics().size() > 0) {
                                // Only a non-empty first page saves max_tid under
                                // LATELY_FRIEND_TID and tells the message center to refresh;
                                // load-more pages leave it alone.
                                if (!isLoadMore) {
                                    String latelyTid = result.getResult().getMax_tid();
                                    SPUtils.put(getActivity(), "LATELY_FRIEND_TID", latelyTid);
                                    // 通知消息中心刷新.
                                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                                }

                                adapter.addListWeibo(result.getResult().getTopics());
                            }

                            // The tip reflects the adapter's whole list, not this page: an empty
                            // load-more page keeps it hidden when earlier items exist.
                            if (adapter.getmList() == null || adapter.getmList().size() == 0) {
                                stateTipTv.setText("暂无好友动态");
                                stateTipTv.setVisibility(View.VISIBLE);
                            } else {
                                stateTipTv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }


    /**
     * Ends whichever indicator a query started: the parent's refresh through onFinish, or the
     * footer's load-more.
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
        // Switches on resultCode, not requestCode, so any child activity returning these codes
        // triggers the update. A delete removes the returned topic, and an edit re-fetches that
        // one topic.
        switch (resultCode) {
            case PlayerActivity.RESULT_CODE_DELETE:
                // 删除微博了, 需要更新列表.
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    adapter.removeItem(topic);
                }
                break;
            case PlayerActivity.RESULT_CODE_REFRESH:
                // 修改微博了, 需要更新列表.
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    queryTopicInfo("" + topic.getTid());
                }
                break;

            default:
                break;
        }
    }


    /**
     * 根据主题id 查询主题的最新信息.
     *
     * @param tid
     */
    private void queryTopicInfo(String tid) {

        // Returns without a request when tid is empty or the "topic_show_topic" URL is missing.
        if (TextUtils.isEmpty(tid)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With no session or an empty sig, the query is still sent, with an empty sig.
        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (user != null) {
            if (!TextUtils.isEmpty(user.getSig())) {
                sig = user.getSig();
            }
        }
        Subscription subscribe = NetClient.getApi().queryTopicOwner(url, tid, sig)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {

                    @Override
                    public void onCompleted() {
                        // 一次请求完成.
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.QueryTopic queryTopic) {

                        // Replaces the matching adapter item with the server's current copy.
                        if (queryTopic != null && queryTopic.getResult() != null) {
                            adapter.refreshItem(queryTopic.getResult());
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onActivityCreated, when adapter is null, and then does
        // nothing. On becoming visible it loads an empty list, or else redraws the existing items.
        if (isVisibleToUser && adapter != null) {
            if (adapter.getmList() == null || adapter.getmList().size() <= 0) {
                queryTimelindTopicsFormServer(false);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        // 如果fragment 放在Viewpager 中则需要重写该方法，解决 fragment 不可见时调用onReusme()，onPause() 问题.
        Fragment fragment = getParentFragment();
        // Visibility becomes the AND of this fragment's hint and the parent
        // MainSingPagerFragment's hint.
        if (fragment != null && fragment instanceof MainSingPagerFragment) {
            return fragment.getUserVisibleHint() && super.getUserVisibleHint();
        }
        return super.getUserVisibleHint();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The timer, upload rows and adapter resume only while visible; onPause mirrors this
        // check, so the timer runs only while the fragment is both resumed and visible.
        if (getUserVisibleHint()) {
            timerStart();
            addChildView();
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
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

    @Override
    public void onClick(View v) {
        // The three row buttons carry the song uid as their tag, set in addChildView. A click
        // whose uid no longer maps to a task is ignored.
        Song song = TopicUploadManager.getInstance().getTaskByUid((String) v.getTag());
        if (song != null) {
            switch (v.getId()) {
                case R.id.song_tip_state_btn:
                    // Retry needs a login and a network connection, then replaces the old task
                    // with a new one under the current session user.
                    if (LoginUtil.isLogin(getActivity(), true)) {
                        if (!NetWorkUtil.isNetworkState(getActivity())) {
                            Toaster.showLong(getActivity(), R.string.neterror);
                            return;
                        }

                        KUser user = SessionUtil.getSession(getActivity());
                        TopicUploadManager.getInstance().removeTaskSongById(song.uid);
                        TopicUploadManager.getInstance().addTask(song, user);
                    }

                    break;
                case R.id.song_tip_close_btn:
                    // Close and cancel both clear isTip and remove the task; refeshDowningTip then
                    // drops the row on its next tick, because the song is gone or not tipped.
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


    public interface OnFragmentInteractionListener {
        void onRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown stops the timer, detaches the adapter callbacks, dismisses any open comment
        // dialog and clears the upload rows.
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

    /**
     * The first tick fires at once (delay 0), then every 500 ms, or twice a second. The TimerTask
     * runs on the Timer's own thread, so it only sends message 0 and leaves view work to mHandler.
     */
    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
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
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Created without a Looper argument, so messages are handled on the looper of the thread that
     * built the fragment; what 0 is the only message it acts on.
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


    /**
     * Runs on each timer tick. An empty task list clears every row; otherwise each row is matched
     * to its task by the tag on its retry button and then removed or redrawn.
     */
    public void refeshDowningTip() {

        if (mHeadView != null) {
            List<Song> list = TopicUploadManager.getInstance().getUnUploadedTaskList();
            if (list == null || list.size() == 0) {
                mHeadView.removeAllViews();
                return;
            }
            for (int i = 0; i < mHeadView.getChildCount(); i++) {
                String uid = (String) mHeadView.getChildAt(i).findViewById(R.id.song_tip_state_btn).getTag();
                Song song = TopicUploadManager.getInstance().getTaskByUid(uid);
                if (song == null || !song.isTip) {

                    // After removeViewAt, the next child shifts into index i, so i-- makes the
                    // loop check it. For example, with rows 0 to 2, removing row 1 moves the old
                    // row 2 to index 1, which is checked next.
                    mHeadView.removeViewAt(i);
                    i--;
                    continue;

                }
                // 上传完成超过3秒后移除提示并刷新列表
                if (song != null && song.uploadedTime > 0) {
                    // uploadedTime is stamped by updateView on the first tick that shows success.
                    // For example, a stamp at time t keeps the row until the first tick after
                    // t+3000, then the row is removed and the first page is reloaded.
                    if ((System.currentTimeMillis() - song.uploadedTime) > 3000) {
                        mHeadView.removeViewAt(i);
                        i--;
                        queryTimelindTopicsFormServer(false);
                        continue;
                    }
                }

                if (song != null) {
                    View childView = mHeadView.getChildAt(i);
                    updateView(childView, song);
                }
            }
        }
    }


    private void addChildView() {
        // Posted through mHandler with delay 0, so it runs on the handler's looper after onResume
        // returns. Rows are rebuilt from scratch, and no session leaves the header empty.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeadView.removeAllViews();
                KUser user = SessionUtil.getSession(getActivity());

                if (user == null) {
                    return;
                }
                List<Song> list = TopicUploadManager.getInstance().getUnUploadedTaskList();
                for (Song song : list) {

                    // Only tipped songs that are loading or paused get a row, so uploads that had
                    // already finished are not shown again after resuming.
                    if (song.isTip && (song.isLoading() || song.isPaused())) {
                        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_downing_tip, null);
                        updateView(childView, song);
                        childView.findViewById(R.id.song_tip_state_btn).setOnClickListener(MainSingFriendTimelineFragment.this);
                        childView.findViewById(R.id.song_tip_close_btn).setOnClickListener(MainSingFriendTimelineFragment.this);
                        childView.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(MainSingFriendTimelineFragment.this);

                        // Every button carries the song uid so onClick, and refeshDowningTip
                        // through the retry button, can look the task up again.
                        childView.findViewById(R.id.song_tip_state_btn).setTag(song.uid);
                        childView.findViewById(R.id.song_tip_close_btn).setTag(song.uid);
                        childView.findViewById(R.id.song_tip_cancel_btn).setTag(song.uid);
                        mHeadView.addView(childView);
                    }
                }
            }
        }, 0);
    }


    /**
     * Draws one of three states. Loading shows the percentage (for example 42 gives "-uploading
     * 42%") with only cancel visible. Paused shows failure with retry and cancel. Anything else
     * shows success with only close.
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
                // A zero uploadedTime means not yet stamped, so the stamp is taken once and starts
                // the 3-second countdown in refeshDowningTip.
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

    /**
     * setCompoundDrawables draws nothing without bounds, so they are set to the icon's minimum
     * size; a null icon clears the left drawable.
     */
    private void setUpdateStatusIcon(TextView view, Drawable icon) {

        if (icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }
        view.setCompoundDrawables(icon, null, null, null);
    }
}
