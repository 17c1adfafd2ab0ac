/*
 * Lets the album owner reorder, delete and edit the topics of one topic album, then sends the new
 * order to the server when the screen is closed. The album arrives as a parcelable extra, and its
 * topic list is copied into the data list shown by the adapter. Drags and deletes change that list
 * in place, and afterwards the album's song string is rebuilt with updateSongsData. On exit the
 * string captured at start is compared with the current one, so an unchanged album closes without
 * a network call. Selection lives in each KTopic's isSelected flag, which the title, the
 * select-all label and the delete button read back through the adapter.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SongSheetManagerRecyclerAdapter;
import com.gallavia.yage.ui.adapter.TopicAlbumManagerRecyclerAdapter;
import com.gallavia.yage.ui.draglist.ItemTouchHelperCallback;
import com.gallavia.yage.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicAlbumManagerActivity extends BaseActivity {

    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.delete_ll)
    LinearLayout deleteLL;
    @BindView(R.id.delete_icon_iv)
    ImageView deleteIconIv;
    @BindView(R.id.delete_text_tv)
    TextView deleteTextTv;

    private static final String PARAM_TOPIC_ALBUM = "PARAM_TOPIC_ALBUM";
    private KTopicAlbum songSheet;
    /**
     * The same list object is given to the adapter, and this class only changes it in place
     * (clear, addAll, removeAll) before notifying the adapter.
     */
    private List<KTopic> data = new ArrayList<>();
    private TopicAlbumManagerRecyclerAdapter adapter;
    private ItemTouchHelperCallback dragSortCallback;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * The album's song string as it stood when the screen opened; updateAndFinish compares against
     * it to decide whether an upload is needed.
     */
    private String preSongsStr;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_album_manager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only from API 23, so below M the bar is
        // made black instead of white to keep the light status icons readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }

        // Reads the album through getIntentBundleParcelable under the key that open uses. Without
        // an album, the screen shows an error toast and closes before any view setup.
        songSheet = this.getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC_ALBUM);

        if (songSheet == null) {
            ToastUtil.toast(TopicAlbumManagerActivity.this, "专辑内容错误");
            finish();
            return;
        }
        // Rebuilds the song string from the current topics before taking the baseline. This makes
        // the baseline the same way as the strings built after each edit, so an untouched album
        // does not compare as changed.
        songSheet.updateSongsData(songSheet.getTopics());
        preSongsStr = songSheet.getSongs();

        adapter = new TopicAlbumManagerRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);

        // Each drag step swaps the two rows in the adapter and animates the move. It then rebuilds
        // the song string from data, so the new order is what updateAndFinish compares and
        // uploads.
        dragSortCallback = new ItemTouchHelperCallback(new SongSheetManagerRecyclerAdapter.OnItemSortListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                adapter.swapped(fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                if (songSheet != null) {
                    songSheet.updateSongsData(data);
                }
            }
        });
        mItemTouchHelper = new ItemTouchHelper(dragSortCallback);
        mItemTouchHelper.attachToRecyclerView(mainRv);

        // The drag handle starts a drag through the touch helper. A row click refreshes the title
        // and the delete button. The edit action opens TopicEditActivity, whose result returns
        // through onActivityResult.
        adapter.setListener(new TopicAlbumManagerRecyclerAdapter.OnItemListener() {

            @Override
            public void onStartDrags(RecyclerView.ViewHolder holder) {
                mItemTouchHelper.startDrag(holder);
            }

            @Override
            public void onItemClick(KTopic song) {
                updateSelectMode();
                updateBottomButton();
            }

            @Override
            public void onItemEditClick(KTopic song) {
                TopicEditActivity.start(TopicAlbumManagerActivity.this, song);
            }
        });
        loadSongRecentSheet();

    }

    /**
     * The delete row is enabled, and its icon and text marked selected, only when at least one
     * topic is selected; a null adapter counts as none selected.
     */
    private void updateBottomButton() {
        if (adapter != null && adapter.getSelectedSongsCount() != 0) {
            deleteIconIv.setSelected(true);
            deleteLL.setEnabled(true);
            deleteTextTv.setSelected(true);
        } else {
            deleteIconIv.setSelected(false);
            deleteLL.setEnabled(false);
            deleteTextTv.setSelected(false);
        }
    }


    /**
     * Copies the album's topics into data and redraws the list. A null or empty topic list leaves
     * data empty, and any exception is logged instead of thrown.
     */
    private void loadSongRecentSheet() {

        if (songSheet == null) {
            return;
        }
        try {
            List<KTopic> songs = new ArrayList<>();
            if (songSheet != null) {
                if (songSheet == null || songSheet.getTopics() == null || songSheet.getTopics().size() <= 0) {

                    return;
                }
                data.clear();
                data.addAll(songSheet.getTopics());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    @OnClick({R.id.delete_ll, R.id.select_all_tv, R.id.close_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Asks for confirmation using the selected count, so three selected topics put 3 in
            // the message; only the positive button deletes.
            case R.id.delete_ll://删除
                if (adapter != null && adapter.getSelectedSongs() != null) {
                    final List<KTopic> selectedSongs = adapter.getSelectedSongs();
                    final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("删除" + selectedSongs.size() + "首歌曲？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the chosen topics from data using equals and rebuilds the
                            // song string, so closing the screen triggers an upload. It then
                            // clears the remaining selection flags and refreshes the button, title
                            // and label.
                            data.removeAll(selectedSongs);
                            adapter.notifyDataSetChanged();
                            if (songSheet != null) {
                                songSheet.updateSongsData(data);
                            }
                            unSelectAll();
                            updateBottomButton();
                            updateSelectMode();
                        }
                    }).setNegativeButton("取消", null).create();
                    dialog.show();
                }
                break;
            case R.id.select_all_tv://全选
                // When every row is selected this clears all of them, otherwise it selects all.
                // The button is refreshed here because selectAll and unSelectAll update only the
                // title and the label.
                if (adapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
            case R.id.close_tv://关闭按钮
                updateAndFinish();
                break;
        }
    }


    /**
     * Sets the flag on each topic directly and redraws every row. An empty list returns early and
     * leaves the title and label unchanged.
     */
    private void selectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (KTopic song : data) {
            song.isSelected = true;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    private void unSelectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (KTopic song : data) {
            song.isSelected = false;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新选择状态
     */
    private void updateSelectMode() {
        // With no selection the title is the plain manage heading; otherwise it uses the count
        // format, so 2 selected puts 2 in the text. The select-all label switches to the deselect
        // wording when the adapter reports that all rows are selected.
        int count = adapter.getSelectedSongsCount();
        titleTv.setText(count == 0 ? "管理专辑" : String.format("已选定%d首", count));
        selectAllTv.setText(adapter.isSelectedAll() ? "全不选" : "全选");
    }


    /**
     * Closes straight away only when both strings exist and are equal. A null on either side
     * counts as a change and goes to the upload path.
     */
    private void updateAndFinish() {
        String afterSongStr = songSheet.getSongs();
        if (preSongsStr != null && afterSongStr != null && preSongsStr.equals(afterSongStr)) {
            finish();
        } else {
            updateSongSheetToServer(afterSongStr, songSheet.getAid());
        }
    }

    private void updateSongSheetToServer(String songInfo, String sid) {
        // Each early return below leaves the screen open without uploading, so a later back press
        // or close tap runs the comparison and the upload again.
        if (!LoginUtil.isLogin(this, false)) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, true)) {
            return;
        }

        // The endpoint comes from UrlManager by key; an empty result shows an error toast and
        // keeps the screen open.
        String url = UrlManager.get().getUrlByKey("postor_update_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // Sends the session sig, the album id and the song string (empty when null). The work runs
        // on a new thread and results arrive on the main thread; the subscription is stored in
        // mSubscriptions.
        Subscription subscription = NetClient.getApi().updateTopicAlbumSongs(url, user.getSig(), sid, songInfo == null ? "" : songInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        // An error is logged and the screen still closes, without retrying the
                        // upload.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        // Closes only when BaseResp.isSuccess accepts the response; otherwise the
                        // screen stays open.
                        if (BaseResp.isSuccess(TopicAlbumManagerActivity.this, result)) {
                            finish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 点击返回键回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through updateAndFinish, so any change is uploaded before
        // leaving; other keys get the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateAndFinish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Finds the edited topic in data by tid, copies its new content across and sets
        // kTopicContent to null, then redraws the list.
        if (requestCode == TopicEditActivity.REQUEST_CODE && resultCode == TopicEditActivity.RESULT_CODE) {
            KTopic topic = intent.getParcelableExtra("topic");
            if (topic != null) {

                for (KTopic k : data) {
                    if (k.getTid() == topic.getTid()) {
                        k.setContent(topic.getContent());
                        k.setkTopicContent(null);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Puts the album under PARAM_TOPIC_ALBUM, the key onCreate reads back.
     */
    public static void open(Activity activity, KTopicAlbum topicAlbum) {
        Intent intent = new Intent(activity, TopicAlbumManagerActivity.class);
        intent.putExtra(PARAM_TOPIC_ALBUM, topicAlbum);
        activity.startActivity(intent);
    }
}
