/*
 * Lets a logged-in user send a request for a backing track by song name, singer name and free-text
 * description. Each name field shows a live count of characters left out of 20, can be cleared
 * with its icon and rejects a lone newline. The commit menu action checks that both names are
 * filled, then commitFeedbackToServer posts the form. A successful reply shows a toast and closes
 * the screen. The soft keyboard is shown shortly after creation and hidden again in onPause.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackBanzouActivity extends BaseSwipeBackActivity {


    @BindView(R.id.song_name_et)
    EditText songNameEt;
    @BindView(R.id.song_name_length_tv)
    TextView songNameLengthTv;
    @BindView(R.id.song_name_clear_iv)
    ImageView songNameClearIv;
    @BindView(R.id.singer_name_et)
    EditText singerNameEt;
    @BindView(R.id.singer_name_length_tv)
    TextView singerNameLengthTv;
    @BindView(R.id.singer_name_clear_iv)
    ImageView singerNameClearIv;
    @BindView(R.id.desc_content_et)
    EditText descContentEt;

    @Override
    public int getContentView() {
        return R.layout.activity_feedback_banzou;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recomputes the remaining-count label on each edit of the song name.
        songNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Characters left out of 20, e.g. "Hello" gives 20 - 5 = 15. Because
                // LengthFilter(20) caps the input, the value never goes below 0.
                int textLength = 20 - (s == null ? 0 : s.toString().length());
                songNameLengthTv.setText(textLength + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same counter logic as for the song name, applied to the singer field and its own label.
        singerNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textLength = 20 - (s == null ? 0 : s.toString().length());
                singerNameLengthTv.setText(textLength + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Drops an insertion only when the inserted text is exactly "\n", so Enter adds no line
        // break. Returning null keeps the input unchanged, which means pasted text that merely
        // contains a newline still passes.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = source.toString();
                if (str.contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        // Both name fields share the newline filter and a 20-character limit. The limit matches
        // the 20 used by the counters.
        songNameEt.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
        singerNameEt.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
        // Requests the keyboard for the song field 100 ms later, from the view's message queue
        // rather than directly inside onCreate.
        songNameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(songNameEt, 0);
                }
            }
        }, 100);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bound by the view binding to both clear icons. Setting "" also fires the field's
     * TextWatcher, so the counter goes back to 20.
     */
    @Override
    @OnClick({R.id.song_name_clear_iv, R.id.singer_name_clear_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.song_name_clear_iv:
                songNameEt.setText("");
                break;
            case R.id.singer_name_clear_iv:
                singerNameEt.setText("");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback_banzou, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * handled stays true when validation fails, so the commit item is consumed with a toast and
     * super is not called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_commit:
                String songNameStr = songNameEt.getText().toString();
                String singerNameStr = singerNameEt.getText().toString();
                // Shared hint appended to both the missing-song and the missing-singer prompts.
                String errorStr = "信息越详细，我们找到的伴奏越准确哦～";
                if (TextUtils.isEmpty(songNameStr)) {
                    ToastUtil.toast(this, "请填写歌曲名，" + errorStr);
                    break;
                }
                if (TextUtils.isEmpty(singerNameStr)) {
                    ToastUtil.toast(this, "请填写歌手名，" + errorStr);
                    break;
                }
                String descStr = descContentEt.getText().toString();
                // The request is asynchronous, so super runs right away, before any reply arrives.
                commitFeedbackToServer(songNameStr, singerNameStr, descStr);
                handled = super.onOptionsItemSelected(item);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Does nothing at all when no one is logged in: no toast, no request.
     */
    private void commitFeedbackToServer(String songNameStr, String singerStr, String desc) {
        if (SessionUtil.isLogin(this)) {
            String url = UrlManager.get().getUrlByKey("feedback_banzou_feedback");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                return;
            }
            KUser user = SessionUtil.getSession(getActivity());
            // An empty signature is sent as "" rather than left out.
            String sig = "";
            if (user != null && !TextUtils.isEmpty(user.getSig())) {
                sig = user.getSig();
            }
            // Network work runs on a new thread and results come back on the main thread. The uid
            // is sent as a string.
            Subscription subscription = NetClient.getApi().sendBanZouFeedback(url, user.getUid() + "", sig, songNameStr, singerStr, desc)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors show a toast and are logged only while getActivity() still
                            // returns an activity.
                            if (getActivity() != null && e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(BaseResp resp) {
                            // Only a successful response closes the screen. A failed one leaves
                            // the form as it is so it can be sent again.
                            if (BaseResp.isSuccess(FeedbackBanzouActivity.this, resp)) {
                                ToastUtil.toast(FeedbackBanzouActivity.this, "反馈成功");
                                finish();
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard using the currently focused view's window token. Nothing happens when
        // no view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Starts this screen. It takes no extras; everything comes from the form.
     */
    public static void open(Activity context) {
        Intent intent = new Intent(context, FeedbackBanzouActivity.class);
        context.startActivity(intent);
    }

}
