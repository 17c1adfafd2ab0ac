/*
 * Shows the signed-in user's login code. onCreate fetches it once, the copy button puts the shown
 * text on the clipboard, and the reset button asks for confirmation before requesting a new code.
 * Both fetch paths need a session and network, read their URL by key, send the user's sig, and
 * write a non-empty returned code into codeTv. Failures only log and show a toast, and the
 * previous code stays on screen.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.utils.LoginUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginCodeDetailActivity extends BaseSwipeBackActivity {

    @BindView(R.id.code_tv)
    TextView codeTv;

    @Override
    public int getContentView() {
        return R.layout.activity_login_code_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoginCodeFromServer();
    }

    @Override
    @OnClick({R.id.copy_btn, R.id.code_reset_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_btn:
                String codeStr = codeTv.getText().toString();
                // Copies only when a code is shown, so before the fetch returns the empty text
                // copies nothing.
                if (!TextUtils.isEmpty(codeStr)) {
                    SystemUtil.setClipboardData(this, codeStr);
                    ToastUtil.toast(this, "已复制");
                }
                break;
            case R.id.code_reset_btn:
                // The reset runs only from the positive button; the negative button has a null
                // listener, so it only dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("生成新动态码后讲员助手需重新登录，确定重新生成吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                resetLoginCodeFromServer();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    private void getLoginCodeFromServer() {
        // Returns early, leaving codeTv unchanged, when LoginUtil reports no login or the network
        // check fails.
        if (!LoginUtil.isLogin(this, false)) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_login_code");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The stored session's sig is sent with the request.
        KUser user = SessionUtil.getSession(this);
        Subscription s = NetClient.getApi().getLoginCode(url, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetLoginCode>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        // The toast is posted with runOnUiThread so it is shown on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast(LoginCodeDetailActivity.this, "动态码获取失败");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.GetLoginCode result) {
                        // The text changes only when the response passes BaseResp.isSuccess and
                        // carries a non-empty login_code; otherwise the old text stays.
                        if (BaseResp.isSuccess(LoginCodeDetailActivity.this, result)) {
                            if (result != null && result.getResult() != null) {
                                if (!TextUtils.isEmpty(result.getResult().getLogin_code())) {
                                    codeTv.setText(result.getResult().getLogin_code());
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    private void resetLoginCodeFromServer() {
        if (!LoginUtil.isLogin(this, false)) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, true)) {
            return;
        }
        String url =  UrlManager.get().getUrlByKey("postor_reset_login_code");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // Uses the same getLoginCode call and the same handling as getLoginCodeFromServer; only
        // the URL key and the failure toast differ.
        Subscription s = NetClient.getApi().getLoginCode(url, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetLoginCode>() {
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
                                ToastUtil.toast(LoginCodeDetailActivity.this, "获取失败");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.GetLoginCode result) {
                        if (BaseResp.isSuccess(LoginCodeDetailActivity.this, result)) {
                            if (result != null && result.getResult() != null) {
                                if (!TextUtils.isEmpty(result.getResult().getLogin_code())) {
                                    codeTv.setText(result.getResult().getLogin_code());
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, LoginCodeDetailActivity.class);
        context.startActivity(intent);
    }

}
