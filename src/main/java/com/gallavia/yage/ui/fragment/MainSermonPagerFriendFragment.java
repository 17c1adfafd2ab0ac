/*
 * Shows a paged timeline of topics in a pull-to-refresh list, plus a header that tracks pending
 * sermon uploads and video transcoding. onActivityCreated wires the adapter and the refresh and
 * load-more listeners, then calls refresh(). That runs queryTimelindTopicsFormServer, which checks
 * login and the URL, requests a page off the main thread and fills the adapter on the main thread.
 * Between onResume and onPause, a 200 ms Timer posts to mHandler, which calls refeshDowningTip to
 * keep the header rows in step with SermonUploadManager's unuploaded tasks. KVideoCompressManager
 * callbacks show and hide the transcoding banner, and a successful transcode rebuilds the header
 * rows.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.NetWorkUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.KVideoCompressManager;
import com.gallavia.yage.managers.SermonUploadManager;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerFriendRecyclerAdapter;
import com.gallavia.yage.utils.LoginUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频-朋友
 * Use the {@link MainSermonPagerFriendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainSermonPagerFriendFragment extends RefreshBaseFragment implements View.OnClickListener, KVideoCompressManager.OnCompressListener {

    /**
     * Built in onActivityCreated over data. Queries read its last item as the paging cursor and
     * its list to decide whether the empty-state tip shows.
     */
    private MainSermonPagerFriendRecyclerAdapter adapter;
    /**
     * List given to the adapter when it is built; refresh() clears it before each first-page
     * query.
     */
    private List<KTopic> data = new ArrayList<>();


    /**
     * Holds one inflated item_downing_tip row per shown upload task. onDestroy sets it to null so
     * that a handler message still queued finds nothing to update.
     */
    @BindView(R.id.head_layout_song)
    LinearLayout mHeadView;

    /**
     * Non-null only between timerStart and timerStop, so a second onResume cannot schedule a
     * second timer.
     */
    private Timer mTimer;


    /**
     * Shows login, network and empty-list messages; it is hidden only after a successful response
     * leaves the adapter with items.
     */
    @BindView(R.id.state_tip_tv)
    TextView stateTipTv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_video_rv)
    RecyclerView mainRv;

    /**
     * Transcoding banner: onCompressProcess shows it and onCompressFinish hides it.
     */
    @BindView(R.id.head_codec_rl)
    RelativeLayout headCodecRl;
    @BindView(R.id.codec_songname_tv)
    TextView codecSongnameTv;
    @BindView(R.id.codec_process_tv)
    TextView codecProcessTv;

    private View rootView;

    public MainSermonPagerFriendFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MainSermonPagerFriendFragment.
     */
    public static MainSermonPagerFriendFragment newInstance() {
        // The Bundle is empty, so getArguments() is non-null but carries no values.
        MainSermonPagerFriendFragment fragment = new MainSermonPagerFriendFragment();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the view that the base class returns; nothing else is added here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sermon_pager_friend;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before refresh() runs, because the query reads its last item and
        // its list.
        adapter = new MainSermonPagerFriendRecyclerAdapter(data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);


        adapter.setOnClickListener(new MainSermonPagerFriendRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic sermon) {

                // Needs a non-null topic and a non-empty album id. The tid comes from a number, so
                // its string form is never empty.
                if (sermon != null && !TextUtils.isEmpty(sermon.getTid() + "") && !TextUtils.isEmpty(sermon.getAlbumid())) {
                    SermonPlayerActivity.open(getActivity(), sermon.getAlbumid(), sermon.getTid() + "");
                }

            }

            @Override
            public void openUser(String uid) {

                if (!TextUtils.isEmpty(uid)) {
                    UserActivity.open(getActivity(), uid);
                }

            }
        });

        // Pull-down reloads the first page; pull-up asks for the page after the last shown item.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTimelindTopicsFormServer(true);
            }
        });

        refresh();
    }

    /**
     * Same query, but it passes false as needGoLogin when the login check runs.
     */
    private void queryTimelindTopicsFormServer(boolean isLoadMore) {
        this.queryTimelindTopicsFormServer(isLoadMore, false);
    }

    /**
     * Every early exit and every response branch finishes whichever of refresh or load-more
     * started, so the spinner stops.
     */
    private void queryTimelindTopicsFormServer(final boolean isLoadMore, boolean needGoLogin) {
        // Read before the login check but used only after it passes, for the request signature.
        KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), needGoLogin, false)) {
            stateTipTv.setText("用户未登录");
            stateTipTv.setVisibility(View.VISIBLE);
            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // Resolved by key on each call. An empty result stops the spinner, shows a toast and shows
        // the network error tip.
        String url = UrlManager.get().getUrlByKey("postor_myfriend_topics");
        if (TextUtils.isEmpty(url)) {

            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            ToastUtil.toast(getActivity(), "接口地址错误");
            stateTipTv.setText("网络访问错误");
            stateTipTv.setVisibility(View.VISIBLE);
            return;
        }
        // A first page sends 0. Load-more sends the last item's tid minus one; for example, a last
        // tid of 1050 gives id_max 1049. Load-more on an empty adapter also sends 0.
        long id_max = 0;
        if (isLoadMore && adapter.getLastItem() != null) {
            id_max = adapter.getLastItem().getTid() - 1;
        }
        // The request runs on a new thread and the callbacks arrive on the main thread. The
        // subscription is kept in the inherited mSubscriptions.
        Subscription subscribe = NetClient.getApi().queryTimelineTopics(url, id_max, 0, user.getSig())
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

                        // Touches views only while the activity exists and is not finishing, since
                        // the error may arrive after the page is gone.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {

                                    stateTipTv.setText("网络访问错误");
                                    stateTipTv.setVisibility(View.VISIBLE);

                                    if (!isLoadMore) {
                                        refreshLayout.finishRefresh();
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTimelineTopics result) {
                        if (result != null) {

                            if (result.isSuccess(getActivity()) && result.getResult() != null) {

                                // For a first page, the adapter is cleared only once a successful
                                // response has arrived, before the new topics are added.
                                if (!isLoadMore) {
                                    adapter.clearItem();
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }

                                if (result.getResult().getTopics() != null && result.getResult().getTopics().size() > 0) {


                                    // Only a first page that has topics stores max_tid under
                                    // LATELY_POSTOR_FRIEND_TID and sends ACTION_NOTIFY_REFRESH to
                                    // MessageCenterService.
                                    if (!isLoadMore) {
                                        String latelyTid = result.getResult().getMax_tid();
                                        SPUtils.put(getActivity(), "LATELY_POSTOR_FRIEND_TID", latelyTid);
                                        MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                                    }

                                    adapter.addListWeibo(result.getResult().getTopics());
                                }

                                // Decided from the adapter after merging. A load-more that brings
                                // no topics still leaves the earlier items and hides the tip.
                                if (adapter.getmList() == null || adapter.getmList().size() == 0) {
                                    stateTipTv.setText("暂无好友动态");
                                    stateTipTv.setVisibility(View.VISIBLE);
                                } else {
                                    stateTipTv.setVisibility(View.GONE);
                                }


                            } else {
                                if (!isLoadMore) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                stateTipTv.setText("网络访问错误");
                                stateTipTv.setVisibility(View.VISIBLE);
                            }


                        }
                    }
                });
        mSubscriptions.add(subscribe);

    }

    /**
     * Clears data and then requests the first page, without the login prompt.
     */
    public void refresh() {
        data.clear();
        queryTimelindTopicsFormServer(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();


        // refreshLayout is null once the bindings are cleared, so nothing is touched then.
        if (refreshLayout != null) {
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep-screen-on, the compress listener and the timer are set up only while this page is
        // visible. onPause undoes them whatever the visible hint, as the page may have been
        // swiped away since.
        if (getUserVisibleHint()) {
            try {
                if (getActivity() != null) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } catch (Exception ex) {
            }
            KVideoCompressManager.get().addOnCompressListener(this);
            timerStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception ex) {
        }
        // Stops the 200 ms ticks so that the header rows are not updated while paused.
        timerStop();
        KVideoCompressManager.get().removeOnCompressListener(this);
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
    public void onDestroy() {

        // Cancelled first so that no new ticks are queued during teardown.
        timerStop();

        if (mHeadView != null) {
            mHeadView.removeAllViews();
            mHeadView = null;
        }
        // This runs whatever the visible hint is, as a last cleanup of every listener.
        KVideoCompressManager.get().clearOnCompressListener();

        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        MySermonSheet sermon = SermonUploadManager.getInstance().getTaskByUid(ParseUtils.parseLong(v.getTag()));
        if (sermon == null) {

            return;
        }
        switch (v.getId()) {
            case R.id.song_tip_state_btn:
                if (LoginUtil.isLogin(getActivity(), true)) {
                    if (!NetWorkUtil.isNetworkState(getActivity())) {
                        Toaster.showLong(getActivity(), R.string.neterror);
                        return;
                    }
                    KUser user = SessionUtil.getSession(getActivity());
                    SermonUploadManager.getInstance().removeTaskSongById(sermon.getId());
                    SermonUploadManager.getInstance().addTask(sermon, user);
                }
                break;
            case R.id.song_tip_close_btn:
                sermon.isTip = false;
                SermonUploadManager.getInstance().removeTaskSongById(sermon.getId());
                break;
            case R.id.song_tip_cancel_btn:
                sermon.isTip = false;
                SermonUploadManager.getInstance().removeTaskSongById(sermon.getId());
                break;
        }
    }

    /**
     * The timer runs at a fixed rate with no delay and a 200 ms period. Its task runs on the Timer
     * thread, so it only sends a message; the view work happens in mHandler.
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
            }, 0, 200);
        }
    }

    private void timerStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Created with the looper of the thread that builds the fragment. Message 0 is the only one
     * handled, and it refreshes the upload rows.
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
     * With no unuploaded tasks, all rows are dropped. When the task count differs from the row
     * count, the rows are rebuilt from scratch, and then each row is checked against its task. A
     * row whose task has isTip false is removed. A row whose uploadedTime is more than 3000 ms in
     * the past is removed and the timeline reloads. For example, a task stamped at t disappears on
     * the first tick after t+3000 ms. Any other row whose task is still found is redrawn.
     */
    public void refeshDowningTip() {
        ULog.d("luolei", "refeshDowningTip 01");
        if (mHeadView != null) {
            List<MySermonSheet> sermons = SermonUploadManager.getInstance().getUnUploadedTaskList();
            if (sermons == null || sermons.size() == 0) {
                mHeadView.removeAllViews();
                return;
            }
            ULog.d("luolei", "refeshDowningTip 02");
            if (sermons.size() != mHeadView.getChildCount()) {
                addChildView();
            }
            for (int i = 0; i < mHeadView.getChildCount(); i++) {
                // The task id comes from the retry button's tag; all three buttons in a row carry
                // the same id.
                long uid = ParseUtils.parseLong(mHeadView.getChildAt(i).findViewById(R.id.song_tip_state_btn).getTag());
                MySermonSheet sermon = SermonUploadManager.getInstance().getTaskByUid(uid);
                if (sermon != null && sermon.isTip == false) {
                    mHeadView.removeViewAt(i);
                    // Steps back after a removal so that the child that moved into slot i is not
                    // skipped.
                    i--;
                } else if (sermon != null && sermon.uploadedTime > 0 && (System.currentTimeMillis() - sermon.uploadedTime) > 1000 * 3) {
                    mHeadView.removeViewAt(i);
                    i--;
                    onRefresh();
                } else if (sermon != null) {
                    View childView = mHeadView.getChildAt(i);
                    updateView(childView, sermon);
                }
            }
        }
    }

    /**
     * Rebuilds every row, but only while a session exists. Only tasks with isTip set and a status
     * of STATUS_UPLOADING or 3 get a row, each with its three buttons wired to onClick.
     */
    private void addChildView() {
        if (mHeadView == null) {
            return;
        }
        mHeadView.removeAllViews();
        if (SessionUtil.getSession(getActivity()) != null) {
            List<MySermonSheet> sermons = SermonUploadManager.getInstance().getUnUploadedTaskList();
            for (MySermonSheet sermon : sermons) {
                if (sermon.isTip && (sermon.getStatus() == MySermonSheet.STATUS_UPLOADING || sermon.getStatus() == 3)) {
                    View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_downing_tip, null);
                    updateView(childView, sermon);
                    childView.findViewById(R.id.song_tip_state_btn).setOnClickListener(this);
                    childView.findViewById(R.id.song_tip_close_btn).setOnClickListener(this);
                    childView.findViewById(R.id.song_tip_cancel_btn).setOnClickListener(this);
                    childView.findViewById(R.id.song_tip_state_btn).setTag(sermon.getId());
                    childView.findViewById(R.id.song_tip_close_btn).setTag(sermon.getId());
                    childView.findViewById(R.id.song_tip_cancel_btn).setTag(sermon.getId());
                    mHeadView.addView(childView);
                }
            }
        }
    }

    /**
     * Uploading shows the progress cut to a whole number (42.7 gives "42%") and only the cancel
     * button. Status 3 shows the failure text with retry and cancel. Any other status shows
     * success with close only, and stamps uploadedTime once, which starts the 3 s countdown in
     * refeshDowningTip.
     */
    public void updateView(View childView, MySermonSheet sermon) {
        ULog.d("luolei", "updateView" + sermon.uploadProgress);
        if (childView == null) {
            return;
        }
        TextView song_name = (TextView) childView.findViewById(R.id.song_name);
        song_name.setText(sermon.getTitle());
        TextView song_down_progressbar = (TextView) childView.findViewById(R.id.song_down_progressbar);
        if (sermon.getStatus() == MySermonSheet.STATUS_UPLOADING) {
            song_name.setTextColor(getResources().getColor(R.color.color_4c4c4c));
            song_down_progressbar.setText("-上传中" + (int) sermon.uploadProgress + "%");
            ULog.d("luolei", "upload progress: " + sermon.uploadProgress);
            song_down_progressbar.setTextColor(getResources().getColor(R.color.color_4c4c4c));
            childView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
            childView.findViewById(R.id.song_tip_close_btn).setVisibility(View.GONE);
            childView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.VISIBLE);
            setUpdateStatusIcon(song_name, null);
        } else if (sermon.getStatus() == 3) {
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
            if (sermon.uploadedTime == 0) {
                sermon.uploadedTime = System.currentTimeMillis();
            }
            childView.findViewById(R.id.song_tip_state_btn).setVisibility(View.GONE);
            childView.findViewById(R.id.song_tip_close_btn).setVisibility(View.VISIBLE);
            childView.findViewById(R.id.song_tip_cancel_btn).setVisibility(View.GONE);
            setUpdateStatusIcon(song_name, getResources().getDrawable(R.drawable.song_update_succed));
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size. A null drawable clears the left icon.
     */
    private void setUpdateStatusIcon(TextView view, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onCompressStart(MySermonSheet sermonSheet) {

    }

    @Override
    public void onCompressProcess(float percent, MySermonSheet sermonSheet) {
        // The banner appears on the first progress call. The percent keeps two decimals; for
        // example, 37.456 shows as "37.46%".
        if (headCodecRl != null) {
            if (headCodecRl.getVisibility() != View.VISIBLE) {
                headCodecRl.setVisibility(View.VISIBLE);
            }
            if (sermonSheet != null) {
                codecSongnameTv.setText(sermonSheet.getTitle());
            }
            codecProcessTv.setText(String.format("-转码中   %.2f%%", percent));

        }
    }

    @Override
    public void onCompressFinish(boolean isSuccess, MySermonSheet sermonSheet) {
        // Acts only when the banner is showing. A successful transcode rebuilds the rows so that
        // the new upload task can appear.
        if (headCodecRl != null && headCodecRl.getVisibility() == View.VISIBLE) {
            headCodecRl.setVisibility(View.GONE);


            if (isSuccess) {
                addChildView();
            }
        }
    }
}
