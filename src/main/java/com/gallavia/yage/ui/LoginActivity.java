/*
 * Runs the entry login screen. onCreate reads three intent flags and goes straight to MainActivity
 * when login is not required or a session already exists. The WeChat button logs in through
 * KShareManager, loads the returned avatar with Glide and then calls loginToServer, which posts a
 * multipart request and saves the session on success. The code button starts LoginCodeActivity for
 * a result, and onActivityResult finishes this screen when that activity reports
 * RESULT_CODE_LOGIN_SUCCESS. isNeedGoMain decides, on each successful or cancelled exit, whether
 * MainActivity is opened before finish.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Locale;

import me.shaohui.shareutil.ShareUtil;
import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.login.LoginResult;
import me.shaohui.shareutil.login.result.BaseToken;
import me.shaohui.shareutil.login.result.WxToken;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    /**
     * Intent extra keys: the static open helpers at the end of the class write them, and onCreate
     * reads them back.
     */
    private static final String PARAM_NEED_LOGIN = "PARAM_NEED_LOGIN";

    private static final String PARAM_LOGIN_GO_MAIN = "PARAM_LOGIN_GO_MAIN";

    private static final String PARAM_FIRST_LOGIN = "PARAM_FIRST_LOGIN";

    private String TAG = LoginActivity.class.getName();

    /**
     * Whether exits through cancel, code login or WeChat login open MainActivity before finishing;
     * it is false only when the screen is started through openAndLogin.
     */
    private boolean isNeedGoMain = true;

    /**
     * Set to true only by open(); it makes the back key open MainActivity before finishing.
     */
    private boolean isFirstLogin = false;

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so the window feature
        // and fullscreen flags are set ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The defaults are true for go-main, true for need-login and false for first-login, so a
        // start with no extras requires login and goes to MainActivity afterwards.
        isNeedGoMain = getIntentBundleBoolean(savedInstanceState, PARAM_LOGIN_GO_MAIN, true);
        boolean isNeedLogin = getIntentBundleBoolean(savedInstanceState, PARAM_NEED_LOGIN, true);
        isFirstLogin = getIntentBundleBoolean(savedInstanceState, PARAM_FIRST_LOGIN,false);
        KUser user = SessionUtil.getSession(this);
        // For example, open() passes PARAM_NEED_LOGIN false, so this branch opens MainActivity and
        // finishes at once; with the default true it does so only when SessionUtil already holds a
        // user.
        if (!isNeedLogin || user != null) {
            MainActivity.open(this, MainActivity.class);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, MainActivity is opened first only for a first-login start, and the key event is
        // still passed to the superclass after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFirstLogin){
                MainActivity.open(this, MainActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ButterKnife binds each listed view id to this handler.
     */
    @Override
    @OnClick({R.id.login_cancel_btn, R.id.wx_login_btn, R.id.code_login_btn,
            R.id.phone_login_btn, R.id.service_tv, R.id.privacy_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_cancel_btn:
                if (isNeedGoMain) {
                    MainActivity.open(this, MainActivity.class);
                }
                finish();
                break;
            case R.id.code_login_btn:
                LoginCodeActivity.openWithResult(this);
                break;
            case R.id.wx_login_btn:
                // Returns silently when the network check fails, before the loading dialog is
                // shown.
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                // 3 is the WeChat platform type
                if (!ShareUtil.isInstalled(3, this)) {
                    ToastUtil.toast(this, "请安装微信，再进行登录！");
                    return;
                }

                // The loading dialog shown here is hidden by loginFailure, by loginCancel, or by
                // the subscriber in loginToServer.
                DialogUtils.showLoadingDialog(this, 5000);

                KShareManager.get().loginTo(this, 3, new LoginListener() {
                    @Override
                    public void loginSuccess(final LoginResult result) {
                        final String openId = result.getUserInfo().getOpenId();
                        final String nickname = result.getUserInfo().getNickname();
                        // Maps the SDK's sex value to the server's string: 1 gives "1", and every
                        // other value, including 0, gives "2".
                        final String sex = result.getUserInfo().getSex() == 1 ? "1" : "2";
                        String headImageUrl = result.getUserInfo().getHeadImageUrl();
                        BaseToken baseToken = result.getToken();
                        String refresh_token = null;
                        String unionId = null;
                        long expire_in = 0;
                        // The refresh token, unionid and expiry are filled in only for a WxToken;
                        // expire_in is the current time in seconds plus 30 days, so a current time
                        // of 1,000,000 s gives 1,000,000 + 2,592,000 = 3,592,000.
                        if (baseToken != null && baseToken instanceof WxToken) {
                            WxToken wxToken = (WxToken) baseToken;
                            refresh_token = wxToken.getRefreshToken();
                            unionId = wxToken.getUnionid();
                            expire_in = System.currentTimeMillis() / 1000 + 30 * 24 * 60 * 60;
                        }
                        // Builds the token JSON by hand; for a non-WxToken, String.format writes
                        // the null unionid and token as the text null, and expire_in as 0.
                        final String token = String.format(Locale.CHINA, "{\"openId\":\"%s\",\"unionid\":\"%s\",\"token\":\"%s\",\"expire_in\":%d}",
                                openId, unionId, refresh_token, expire_in);
                        // The avatar is fetched as a Bitmap so it can be uploaded; login goes
                        // ahead either way, with PNG bytes on success or a null image when loading
                        // fails.
                        Glide.with(LoginActivity.this)
                                .asBitmap()
                                .load(headImageUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        byte[] bytes = ImageUtils.compressBitmapToPngByte(resource, false);
                                        loginToServer(nickname, token, openId, sex, bytes);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        loginToServer(nickname, token, openId, sex, null);
                                    }
                                });
                    }

                    @Override
                    public void loginFailure(Exception e) {
                        ToastUtil.toastD(LoginActivity.this, "登录失败");
                        // The dialog is hidden through runOnUiThread because this class does not
                        // set which thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void loginCancel() {
                        ToastUtil.toastD(LoginActivity.this, "登录取消");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }
                });
                break;
            case R.id.phone_login_btn:
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                break;
            case R.id.service_tv:
                H5Activity.openService(this);
                break;
            case R.id.privacy_tv:
                H5Activity.openPrivacy(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; LoginCodeActivity sets RESULT_CODE_LOGIN_SUCCESS before
        // finishing, and any other result, including cancel, leaves this screen open.
        switch (resultCode){
            case LoginCodeActivity.RESULT_CODE_LOGIN_SUCCESS:
                if (isNeedGoMain) {
                    MainActivity.open(this, MainActivity.class);
                }
                finish();
                break;
        }
    }

    /**
     * Posts the WeChat login to the URL stored under user_register, with platform "weixin", the
     * JSON token as a text/plain body and the openId as uid. Returns early, sending nothing, when
     * the network check fails or the URL is empty.
     */
    public void loginToServer(String nickname, String token, String uid, String gender, byte[] image) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_register");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        MultipartBody.Part partFile = null;
        // The avatar is sent as an optional multipart file part named img_path, with a file name
        // made of the current millis plus .png; with null bytes the part stays null.
        if (image != null) {
            RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            partFile = MultipartBody.Part.createFormData("img_path", System.currentTimeMillis() + ".png", imgBody);
        }
        RequestBody tokenRequest = RequestBody.create(MediaType.parse("text/plain"), token);
        // Network work runs on a new thread and results are delivered on the main thread, so
        // onNext can touch dialogs and start activities directly.
        Subscription s = NetClient.getApi().login(url, nickname, "weixin", tokenRequest, uid, gender, partFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Login>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null error skips the toast and the log, but the dialog is still
                        // hidden.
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
                        // The session is saved only when Resp.isSuccess passes and a result object
                        // is present, with false as the last save flag, where the code login
                        // passes true.
                        if (Resp.isSuccess(LoginActivity.this, result)) {
                            if (result != null && result.getResult() != null) {
                                ToastUtil.toast(getActivity(), "登录成功");
                                SessionUtil.save(LoginActivity.this, result.getResult(), result.getNew(),result.getSig(),false);
                                if (isNeedGoMain) {
                                    MainActivity.open(LoginActivity.this, MainActivity.class);
                                }
                                finish();
                            }
                        }
                    }
                });
        // Kept in the inherited mSubscriptions collection together with the activity's other
        // subscriptions.
        mSubscriptions.add(s);
    }


    /**
     * Finishes the calling activity if the context is one, logs the session out, and starts this
     * screen in a fresh task. NEW_TASK together with CLEAR_TASK removes the existing back stack,
     * and NEW_TASK also lets a non-activity context start it.
     */
    public static void openAndClear(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            SessionUtil.logout(context);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts login without going to MainActivity afterwards, so a successful login just finishes
     * back to the caller.
     */
    public static void openAndLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_LOGIN_GO_MAIN, false);
        context.startActivity(intent);
    }

    /**
     * Marks login as not needed and first-login as true, so onCreate opens MainActivity and
     * finishes immediately.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_NEED_LOGIN, false);
        intent.putExtra(PARAM_FIRST_LOGIN, true);
        context.startActivity(intent);
    }
}
