package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SearchSermonRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks one of the signed-in user's sermon albums. The choice goes back to the caller as
 * RESULT_TOPIC_ALBUM for REQUEST_CODE.
 */
public class TopicAlbumListActivity extends BaseSwipeBackActivity {

    /**
     * The request code SermonRecordEditActivity.onActivityResult matches.
     */
    public static final int REQUEST_CODE = 1001;
    public static final String RESULT_TOPIC_ALBUM = "RESULT_TOPIC_ALBUM";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private List<KTopicAlbum> data = new ArrayList<>();
    private SearchSermonRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_album_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SearchSermonRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SearchSermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopicAlbum topicAlbum) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_TOPIC_ALBUM, topicAlbum);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void openUser(String uid) {
            }
        });
        loadAlbums();
    }

    private void loadAlbums() {
        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            ToastUtil.toast(this, "用户未登录");
            finish();
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().getMyTopicAlbums(url, user.getSig() == null ? "" : user.getSig(), user.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetMyTopicAlbum>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast(TopicAlbumListActivity.this, "网络访问错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.GetMyTopicAlbum result) {
                        if (BaseResp.isSuccess(TopicAlbumListActivity.this, result) && result.getResult() != null) {
                            data.clear();
                            data.addAll(result.getResult());
                            adapter.notifyDataSetChanged();
                            if (data.size() == 0) {
                                ToastUtil.toast(TopicAlbumListActivity.this, "还没有讲道专辑");
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View view) {
    }

    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TopicAlbumListActivity.class), REQUEST_CODE);
    }
}
