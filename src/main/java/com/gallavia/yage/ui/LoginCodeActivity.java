/*
 * Logs in with a typed code. The EditText gets the soft keyboard shortly after creation, and the
 * login button checks the text and calls loginToServer. A successful response saves the session,
 * sets RESULT_CODE_LOGIN_SUCCESS and finishes, and LoginActivity, which starts this screen through
 * openWithResult, reacts to that result code.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginCodeActivity extends BaseSwipeBackActivity {

    /**
     * LoginActivity.onActivityResult switches on this value alone and ignores the request code.
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1001;

    @BindView(R.id.code_et)
    EditText codeEt;

    @Override
    public int getContentView() {
        return R.layout.activity_login_code;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard request is posted to the view with a 100 ms delay instead of being made
        // directly in onCreate, which runs before the window is shown.
        codeEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(codeEt, 0);
                }
            }
        }, 100);
    }

    @Override
    @OnClick({R.id.login_cancel_btn,R.id.code_login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_cancel_btn:
                finish();
                break;
            case R.id.code_login_btn:
                String codeStr = codeEt.getText().toString();
                // Only an empty string is rejected; text made of spaces passes TextUtils.isEmpty
                // and is sent as it is.
                if (TextUtils.isEmpty(codeStr)) {
                    ToastUtil.toast(this, "请输入动态码");
                    return;
                }
                loginToServer(codeStr);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard on pause so it does not stay open over the next screen; codeEt is
        // null-checked before its window token is read.
        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && codeEt != null) {
            imm.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
        }
        super.onPause();
    }

    public void loginToServer(String codeStr) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        // Same flow as LoginActivity.loginToServer but with only the code, posted to the URL under
        // postor_login; the session is saved with true as the last flag.
        String url = UrlManager.get().getUrlByKey("postor_login");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription s = NetClient.getApi().loginWithCode(url,codeStr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Login>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "登录失败");
                            LogUtil.exception(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.Login result) {
                        DialogUtils.hideLoadingDialog();
                        if (Resp.isSuccess(LoginCodeActivity.this, result)) {
                            if (result != null && result.getResult() != null) {
                                ToastUtil.toast(getActivity(), "登录成功");
                                SessionUtil.save(LoginCodeActivity.this, result.getResult(), result.getNew(),result.getSig(),true);
                                // The result is set before finish so LoginActivity receives it in
                                // onActivityResult.
                                LoginCodeActivity.this.setResult(RESULT_CODE_LOGIN_SUCCESS);
                                finish();
                            }
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * Request code 0 is never checked, since LoginActivity switches on the result code alone.
     */
    public static void openWithResult(AppCompatActivity activity) {
        Intent intent = new Intent(activity, LoginCodeActivity.class);
        activity.startActivityForResult(intent,0);
    }
}
