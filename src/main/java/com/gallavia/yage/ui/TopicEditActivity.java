package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.utils.LoginUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Renames one sermon of an album (postor_update). The updated topic goes back to the caller as the
 * "topic" extra with RESULT_CODE for REQUEST_CODE.
 */
public class TopicEditActivity extends BaseSwipeBackActivity {

    /**
     * The codes TopicAlbumManagerActivity.onActivityResult matches.
     */
    public static final int REQUEST_CODE = 1001;
    public static final int RESULT_CODE = 2001;
    private static final String PARAM_TOPIC = "PARAM_TOPIC";

    @BindView(R.id.name_et)
    EditText nameEt;

    private KTopic topic;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = this.<KTopic>getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        if (topic == null) {
            finish();
            return;
        }
        nameEt.setText(topic.getkTopicContent().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_TOPIC, topic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song_sheet_create, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The content is a "key=value&..." string (see KTopicContent.parseFromStr); only its name
     * entry is replaced, the other entries are sent back unchanged.
     */
    static String replaceName(String content, String name) throws Exception {
        String decoded = content == null ? "" : content;
        String nameEntry = "name=" + URLEncoder.encode(name, "UTF-8");
        StringBuilder sb = new StringBuilder();
        boolean replaced = false;
        for (String part : decoded.split("&")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            if (part.startsWith("name=")) {
                sb.append(nameEntry);
                replaced = true;
            } else {
                sb.append(part);
            }
        }
        if (!replaced) {
            if (sb.length() > 0) sb.append('&');
            sb.append(nameEntry);
        }
        return sb.toString();
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEt.setError("请输入标题");
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_update");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        String content;
        try {
            content = replaceName(topic.getContent(), name);
        } catch (Exception e) {
            LogUtil.exception(e);
            ToastUtil.toast(this, "保存失败");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        RequestBody sigBody = RequestBody.create(MediaType.parse("text/plain"), user.getSig() == null ? "" : user.getSig());
        RequestBody tidBody = RequestBody.create(MediaType.parse("text/plain"), topic.getTid() + "");
        RequestBody contentBody = RequestBody.create(MediaType.parse("text/plain"), content);
        final String newContent = content;
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi().updateTopic(url, sigBody, tidBody, contentBody, null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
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
                                DialogUtils.hideLoadingDialog();
                                ToastUtil.toast(TopicEditActivity.this, "网络访问错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTopic result) {
                        DialogUtils.hideLoadingDialog();
                        if (BaseResp.isSuccess(TopicEditActivity.this, result)) {
                            // The server's copy is returned when it sends one.
                            KTopic updated = result.getResult();
                            if (updated == null) {
                                updated = topic;
                                updated.setContent(newContent);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("topic", updated);
                            setResult(RESULT_CODE, intent);
                            finish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View view) {
    }

    public static void start(Activity activity, KTopic topic) {
        Intent intent = new Intent(activity, TopicEditActivity.class);
        intent.putExtra(PARAM_TOPIC, topic);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
