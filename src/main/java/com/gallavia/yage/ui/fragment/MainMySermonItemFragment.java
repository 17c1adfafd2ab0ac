/*
 * Shows one user's topic albums in a three-column grid and reloads them from the server when
 * created, on each resume and on each refresh. newInstance stores the uid in the fragment
 * arguments, and onActivityCreated reads it back while building the adapter, the layout manager
 * and the click handling before the first query. queryMySermonAlbums sends the uid with the
 * session signature. On the main thread it then refills the shared data list, tells the adapter
 * whether to show the add item and the empty tip, and notifies any refresh listener. Results
 * returned from other activities change single items through the adapter without a new query.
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

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.SermonRecordActivity;
import com.gallavia.yage.ui.TopicAlbumCreateActivity;
import com.gallavia.yage.ui.TopicAlbumDetialActivity;
import com.gallavia.yage.ui.adapter.MySermonItemRecyclerAdapter;
import com.gallavia.yage.ui.view.KGridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainMySermonItemFragment extends RefreshBaseFragment implements View.OnClickListener {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Argument key for the uid; newInstance writes it and onActivityCreated reads it.
     */
    private static final String PARAM_UID = "PARAM_UID";

    private String uid;
    private MySermonItemRecyclerAdapter adapter;
    /**
     * Passed to the adapter once and refilled in place on each successful query, never reassigned.
     */
    private List<KTopicAlbum> data = new ArrayList<KTopicAlbum>();
    /**
     * Set only by onRefresh(OnRefreshEventListener) and kept afterwards, so later queries started
     * from onResume or the plain onRefresh also call onFinish on it.
     */
    private OnRefreshEventListener onRefreshListener;

    /**
     * The uid travels in the argument bundle, so it is still there when Android re-creates the
     * fragment.
     */
    public static MainMySermonItemFragment newInstance(String uid) {
        MainMySermonItemFragment fragment = new MainMySermonItemFragment();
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

        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        uid = getArguments().getString(PARAM_UID);

        adapter = new MySermonItemRecyclerAdapter(data);
        // A row has three spans, so an ordinary album cell of span 1 takes a third of a row; for
        // example, seven ordinary cells lay out as rows of 3, 3 and 1.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 spans the whole row
                return adapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        mainRv.setLayoutManager(gridLayoutManager);
        // A tap on an album opens its detail screen by album id, and the create callback opens
        // album creation. Any other click falls through to this fragment's onClick, which only
        // reacts to sermon_create_tv.
        adapter.setOnClickListener(new MySermonItemRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View albumIconView, KTopicAlbum topic) {
                TopicAlbumDetialActivity.open(getActivity(), topic.getAid());
            }

            @Override
            public void onCreateAlbum() {
                TopicAlbumCreateActivity.open(getActivity());
            }

            @Override
            public void onClick(View v) {
                MainMySermonItemFragment.this.onClick(v);
            }
        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);
        // This is the first load; onResume follows in the lifecycle and queries again, so a fresh
        // start sends the request twice.
        queryMySermonAlbums();
    }

    /**
     * Scrolls to the top before reloading so the new list shows from its first item. The null
     * check covers a call made before the views are bound.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryMySermonAlbums();
    }

    /**
     * Keeps the listener so that the query callbacks can report completion through onFinish.
     */
    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        this.onRefreshListener = onRefreshListener;
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryMySermonAlbums();
    }

    /**
     * Does nothing without a uid, and shows a toast and stops when no URL is configured for the
     * key. With no session the signature stays an empty string, so the request is still sent for a
     * logged-out viewer.
     */
    private void queryMySermonAlbums() {
        if (TextUtils.isEmpty(uid)) return;
        String url = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }
        // The request runs on a new thread and its results arrive on the main thread, so the
        // callbacks below touch the adapter directly. The subscription is added to mSubscriptions
        // so it is tracked with the fragment's other subscriptions.
        Subscription subscribe = NetClient.getApi().queryUserTopicAlbum(url, uid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopicAlbum>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getActivity() is null once the fragment is detached, and the toast needs
                        // it, so the callback returns early. Otherwise errors still call onFinish
                        // so a pending refresh is closed.
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopicAlbum queryUserTopic) {
                        // onFinish is called before the result is checked, so a refresh ends even
                        // when the response carries no result.
                        if (getActivity() == null) return;
                        if (onRefreshListener != null) {
                            onRefreshListener.onFinish();
                        }
                        if (queryUserTopic != null && queryUserTopic.getResult() != null && queryUserTopic.getResult() != null) {
                            data.clear();
                            KUser user = SessionUtil.getSession(getActivity());
                            // The add item shows only when the viewer owns this list and already
                            // has at least one album; isMe ignores the count. For example, an own
                            // profile with 0 albums gives isShowAddItem false and isMe true, while
                            // another user's list with 5 albums gives false for both.
                            boolean isShowAddItem = false;
                            if (user != null && !TextUtils.isEmpty(user.getUid())
                                    && user.getUid().equals(uid)
                                    && queryUserTopic.getResult().size() > 0) {
                                isShowAddItem = true;
                            }
                            boolean isMe = false;
                            if (user != null && !TextUtils.isEmpty(user.getUid())
                                    && user.getUid().equals(uid)) {
                                isMe = true;
                            }
                            adapter.setUserTopicCount(queryUserTopic.getResult().size(), isShowAddItem, isMe);
                            data.addAll(queryUserTopic.getResult());
                            adapter.notifyDataSetChanged();
                        }

                        // Runs for every response. When the response had no result, the list keeps
                        // its previous items and the tip follows those items.
                        if (data == null || data.size() == 0) {
                            adapter.setShowEmptyTip(true);
                        } else {
                            adapter.setShowEmptyTip(false);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryMySermonAlbums();
    }

    /**
     * Branches on resultCode, not requestCode, so any started activity that returns 50 or 51 with
     * a PARAM_TOPIC parcelable changes this list. 50 removes that topic from the adapter and 51
     * refreshes it; other codes or a missing extra do nothing. The data parameter is the returned
     * Intent and hides the album list field of the same name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 50:
                if (data == null || data.getParcelableExtra("PARAM_TOPIC") == null)
                    return;
                KTopicAlbum topic = data.getParcelableExtra("PARAM_TOPIC");
                adapter.removeItem(topic);
                break;
            case 51:
                if (data == null || data.getParcelableExtra("PARAM_TOPIC") == null)
                    return;
                KTopicAlbum topic2 = data.getParcelableExtra("PARAM_TOPIC");
                adapter.refreshItem(topic2);
                break;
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

    /**
     * Only the sermon create view is handled, and it opens the recording screen. Other ids,
     * including those forwarded by the adapter, are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sermon_create_tv:
                SermonRecordActivity.open(getActivity());
                break;
        }
    }

}
