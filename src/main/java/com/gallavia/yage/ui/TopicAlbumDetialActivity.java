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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.TopicAlbumSongListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One sermon album (postor_album_detail): its header and its sermons. A sermon plays in
 * SermonPlayerActivity; the header opens the album's preview, and for the owner its manager and
 * the recorder for a new sermon in this album.
 */
public class TopicAlbumDetialActivity extends BaseSwipeBackActivity {

    private static final String PARAM_ALBUM_ID = "PARAM_ALBUM_ID";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private String aid;
    private KTopicAlbum topicAlbum;
    private List<KTopic> data = new ArrayList<>();
    private TopicAlbumSongListRecyclerAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_album_detial;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aid = getIntentBundleString(savedInstanceState, PARAM_ALBUM_ID);
        if (TextUtils.isEmpty(aid)) {
            finish();
            return;
        }
        adapter = new TopicAlbumSongListRecyclerAdapter(data, null);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new TopicAlbumSongListRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KTopic song, int position) {
                SermonPlayerActivity.open(TopicAlbumDetialActivity.this, aid, song.getTid() + "");
            }

            @Override
            public void onHeaderClick(List<KTopic> songs, SermonHistorySheet history) {
                // Resumes where the history left this album, else starts at the first sermon.
                if (history != null) {
                    SermonPlayerActivity.open(TopicAlbumDetialActivity.this, aid, history.getCurrentSermonMid(), history.getCurrentPlayAt());
                } else if (songs != null && songs.size() > 0) {
                    SermonPlayerActivity.open(TopicAlbumDetialActivity.this, aid, songs.get(0).getTid() + "");
                }
            }

            @Override
            public void onViewClick(View v) {
                if (topicAlbum == null) return;
                switch (v.getId()) {
                    case R.id.manager_song_iv:
                        TopicAlbumManagerActivity.open(TopicAlbumDetialActivity.this, topicAlbum);
                        break;
                    case R.id.add_sermon_iv:
                        SermonRecordActivity.open(TopicAlbumDetialActivity.this, aid);
                        break;
                    case R.id.info_parent_v:
                        TopicAlbumPreviewActivity.open(TopicAlbumDetialActivity.this, topicAlbum);
                        break;
                }
            }

            @Override
            public void onItemLongClick(KTopic song, int position) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made in the manager or editor show on return.
        if (adapter != null) {
            loadAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_ALBUM_ID, aid);
    }

    private void loadAlbum() {
        String url = UrlManager.get().getUrlByKey("postor_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().getSermonSetDetial(url, aid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SermonSetDetial>() {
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
                                ToastUtil.toast(TopicAlbumDetialActivity.this, "网络访问错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SermonSetDetial res) {
                        if (BaseResp.isSuccess(TopicAlbumDetialActivity.this, res) && res.getResult() != null) {
                            topicAlbum = res.getResult();
                            if (topicAlbum.getTopics() == null) {
                                topicAlbum.setTopics(new ArrayList<KTopic>());
                            }
                            setTitle(topicAlbum.getName());
                            data.clear();
                            data.addAll(topicAlbum.getTopics());
                            adapter.setSongSheet(topicAlbum);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View view) {
    }

    public static void open(Activity activity, String aid) {
        Intent intent = new Intent(activity, TopicAlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM_ID, aid);
        activity.startActivity(intent);
    }
}
