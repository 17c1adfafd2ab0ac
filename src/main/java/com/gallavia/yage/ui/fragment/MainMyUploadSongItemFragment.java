/*
 * Shows the topics uploaded by one user in a three-column grid with load-more, and opens a tapped
 * topic in PlayerActivity. queryTopics loads the list: a refresh (isLoadMore false) sends id_max
 * -1 and replaces data, while load-more sends the last shown tid minus one and appends. Both paths
 * end the matching indicator on success and on failure, and a refresh also calls onFinish on the
 * OnRefreshEventListener given to onRefresh. Results from PlayerActivity either remove a deleted
 * topic from the adapter or fetch one topic again by tid and update it in place.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.MyUploadSongItemRecyclerAdapter;
import com.gallavia.yage.ui.view.KGridSpacingItemDecoration;
import com.gallavia.yage.vendor.player.PlayerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainMyUploadSongItemFragment extends RefreshBaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the uid and onActivityCreated reads it back.
     */
    private static final String PARAM_UID = "PARAM_UID";
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in onActivityCreated over data; the same list object is kept, so changes to data
     * show after notifyDataSetChanged.
     */
    private MyUploadSongItemRecyclerAdapter adapter;
    /**
     * Read in onActivityCreated, not onCreate; when it is null or empty, queryTopics ends the
     * indicators without making a request.
     */
    private String uid;
    /**
     * Backing list shared with the adapter; its last element's tid is the cursor for the next
     * load-more.
     */
    private List<KTopic> data = new ArrayList<>();
    /**
     * Set only by onRefresh(OnRefreshEventListener) and kept afterwards, so later plain onRefresh
     * calls also report to it when they finish.
     */
    private OnRefreshEventListener onRefreshListener;


    public MainMyUploadSongItemFragment() {
    }

    /**
     * Use this instead of the constructor: onActivityCreated reads the uid from the arguments
     * Bundle this sets.
     */
    public static MainMyUploadSongItemFragment newInstance(String uid) {
        MainMyUploadSongItemFragment fragment = new MainMyUploadSongItemFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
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
        return R.layout.fragment_main_my_sermon_item;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        uid = getArguments().getString(PARAM_UID);
        adapter = new MyUploadSongItemRecyclerAdapter(data);
        // Three columns per row; getSpanSize below must return values within this count, and 3
        // means a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);

                // view type 1 spans the whole row, all others take one column
                switch (viewType) {
                    case 1:
                        return 3;

                    default:
                        return 1;
                }
            }
        });
        mainRv.setLayoutManager(gridLayoutManager);
        adapter.setOnClickListener(new MyUploadSongItemRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View albumIconView, KTopic topic) {
                // PlayerActivity.open gets both this fragment and its activity; the delete and
                // refresh result codes it can return are handled in onActivityResult.
                PlayerActivity.open(MainMyUploadSongItemFragment.this, MainMyUploadSongItemFragment.this.getActivity(), topic, "");
            }

            @Override
            public void onClick(View v) {

            }
        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);

        // Load-more appends the next older page through the tid cursor in queryTopics.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTopics(true);
            }
        });
        // The first load runs in refresh mode, so it clears data and sets the adapter's total
        // count.
        queryTopics(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The null check covers calls made while the views are not bound.
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryTopics(false);
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        this.onRefreshListener = onRefreshListener;
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryTopics(false);
    }

    private void queryTopics(final boolean isLoadMore) {
        // Nothing can be shown or ended before the views are bound, so no request is made.
        if (refreshLayout == null) return;
        // Without a uid no request is made; only the indicator for the current mode is ended so it
        // does not keep spinning.
        if (TextUtils.isEmpty(uid)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_user_topic");
        if (TextUtils.isEmpty(url)) {
            if (!isLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The session's sig is sent when present; with no user or a blank sig the empty string set
        // above is sent.
        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        // Cursor: -1 for a refresh; for load-more it is the last tid minus one, e.g. a last shown
        // tid of 120 gives id_max 119. It stays -1 when data is empty or its last entry is null,
        // even for load-more.
        long id_max = -1;
        if (isLoadMore && data != null && data.size() > 0
                && data.get(data.size() - 1) != null) {
            id_max = data.get(data.size() - 1).getTid() - 1;
        }

        // The call runs on a new thread and its result is delivered on the main thread.
        Subscription subscribe = NetClient.getApi().queryUserTopic(url, uid, id_max, 0L, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopic>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                            // Posts the indicator reset to the main looper's queue.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishIndicators(isLoadMore);
                                }
                            });

                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopic queryUserTopic) {
                        // Once detached, the response is dropped and no view is touched.
                        if (getActivity() == null) return;
                        if (queryUserTopic != null && queryUserTopic.getResult() != null && queryUserTopic.getResult().getTopics() != null) {
                            // A refresh clears the old items, ends the refresh, tells the listener
                            // and hands the total topic count to the adapter.
                            if (!isLoadMore) {
                                data.clear();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                }
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                                adapter.setUserTopicCount(queryUserTopic.getResult().getTotal());
                            } else {
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                            // An empty page adds nothing to the list.
                            if (queryUserTopic.getResult().getTopics() != null && queryUserTopic.getResult().getTopics().size() != 0) {
                                data.addAll(queryUserTopic.getResult().getTopics());
                            }
                            // Notified even for an empty page, because a refresh may just have
                            // cleared data.
                            adapter.notifyDataSetChanged();

                        } else {
                            // A null response, result or topic list is treated like a failure:
                            // indicators are ended and data is left as it was.
                            finishIndicators(isLoadMore);
                        }
                    }
                });

        mSubscriptions.add(subscribe);
    }

    /** Ends the pull-to-refresh (telling the refresh listener) or the load-more indicator. */
    private void finishIndicators(boolean isLoadMore) {
        if (!isLoadMore) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            if (onRefreshListener != null) {
                onRefreshListener.onFinish();
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, and requestCode is not. Inside this method the Intent
        // parameter data shadows the list field of the same name.
        switch (resultCode) {
            case PlayerActivity.RESULT_CODE_DELETE:
                // Both branches need the topic returned as the PARAM_TOPIC parcelable extra;
                // without it the result is ignored.
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    // Removes the deleted topic from the adapter directly, with no reload.
                    adapter.removeItem(topic);
                }
                break;
            case PlayerActivity.RESULT_CODE_REFRESH:
                if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                    KTopic topic = data.getParcelableExtra("PARAM_TOPIC");
                    // Updates just this topic by fetching it again by tid, rather than reloading
                    // the whole list.
                    queryTopicInfo(topic.getTid() + "");
                }
                break;
        }
    }

    /**
     * Fetches one topic's current state and hands it to adapter.refreshItem; a missing URL, an
     * error or a null result leaves the list as it is, with no message.
     */
    private void queryTopicInfo(String tid) {
        if (TextUtils.isEmpty(tid)) return;
        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        Subscription subscribe = NetClient.getApi().queryTopicOwner(url, tid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RespBody.QueryTopic queryTopic) {
                        if (queryTopic != null && queryTopic.getResult() != null) {
                            adapter.refreshItem(queryTopic.getResult());
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
