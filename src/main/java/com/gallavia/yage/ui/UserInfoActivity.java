/*
 * Shows a user's profile (avatar, nickname, gender, signature) and, when the viewer is the
 * logged-in user, lets each field be edited through dialogs and a new avatar be uploaded. The user
 * to show arrives as a parcelable extra set by open. updateUserUI compares it with the session
 * user to set isOwner, which gates every edit path. Text edits go through updateUserInfoToServer,
 * which saves the returned user to the session and redraws. Avatar changes leave through the
 * system camera or gallery and come back through onActivityResult in two stages, cameraFile then
 * scrolFile, before updateUserFaceToServer uploads the picture.
 */
package com.gallavia.yage.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.utils.LoginUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能：用户信息
 */
public class UserInfoActivity extends BaseSwipeBackActivity {

    /**
     * The same key is written by open and read back in onCreate, so the two must stay in step.
     */
    private static final String PARAM_CURRENT_USER = "PARAM_CURRENT_USER";

    /**
     * The user on screen; null means no user was passed, and updateUserUI then swaps in the
     * session user. When the viewer is the owner it is replaced by the session copy.
     */
    private KUser currentUser;

    @BindView(R.id.user_icon_iv)
    ImageView iconIv;
    @BindView(R.id.user_nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.user_sex_tv)
    TextView sexTv;
    @BindView(R.id.user_sign_tv)
    TextView signTv;

    /**
     * True when the shown user is the session user or none was passed. It decides which rows open
     * edit dialogs, whether chevrons are drawn, and which items the avatar menu offers.
     */
    private boolean isOwner;

    @Override
    public int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when open was called with null; updateUserUI then falls back to the session
        // user.
        currentUser = (KUser) getIntentBundleParcelable(savedInstanceState, PARAM_CURRENT_USER);
        updateUserUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs at creation and again after each successful info update, re-reading the session each
     * time. Cases: with both users null the screen closes; with equal uids the viewer is the owner
     * and the session copy is shown; with no passed user the viewer is the owner and the session
     * user is shown; with a passed user but no session the viewer is not the owner. Different uids
     * match no branch, so isOwner keeps its current value, false unless set earlier.
     */
    private void updateUserUI() {
        KUser sessionUser = SessionUtil.getSession(this);
        if (currentUser == null && sessionUser == null) {
            finish();
        } else {
            // getUid() on the passed user must be non-null for equals to run.
            if (currentUser != null && sessionUser != null && currentUser.getUid().equals(sessionUser.getUid())) {
                isOwner = true;
                // Showing the session copy rather than the passed object lets fields just saved by
                // updateUserInfoToServer appear after the redraw.
                currentUser = sessionUser;
            } else if (currentUser == null) {
                isOwner = true;
                currentUser = sessionUser;
            } else if (sessionUser == null) {
                isOwner = false;
            }
            if (currentUser != null) {
                nicknameTv.setText(currentUser.getNickname());
                // Gender "1" shows 男 (male) and any other value shows 女 (female); getGender must
                // not return null.
                sexTv.setText(currentUser.getGender().equals("1") ? "男" : "女");
                signTv.setText(currentUser.getSignature());
                GlideApp.with(getActivity())
                        .load(currentUser.getFace())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(iconIv);

                // The right-hand chevron marks the three rows as editable; passing resource id 0
                // on every side clears them on another user's profile.
                if (isOwner) {
                    nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                    sexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                    signTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_right, 0);
                } else {
                    nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    sexTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    signTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * One handler covers all four rows. Each edit branch needs isOwner and a reachable network;
     * otherwise the tap does nothing.
     */
    @OnClick({R.id.setting_icon_ll, R.id.setting_nickname_ll, R.id.setting_sex_ll, R.id.setting_sign_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_icon_ll:
                String[] ss;
                // Which menu index means what depends on isOwner. The owner's index 2 and the
                // visitor's single index 0 both mean view the original.
                if (isOwner) {
                    ss = new String[]{"相册", "相机", "查看原图"};
                } else {
                    ss = new String[]{"查看原图"};
                }
                new AlertDialog.Builder(this)
                        .setItems(ss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A visitor's list has one item, so which is not checked.
                                if (!isOwner) {
                                    if (currentUser != null && !TextUtils.isEmpty(currentUser.getFace())) {
                                        DialogUtils.showImageUrl(UserInfoActivity.this, currentUser.getFace());
                                    }
                                } else {
                                    switch (which) {
                                        case 0:
                                            selectAlbumPic();
                                            break;
                                        case 1:

                                            selectCameraPic();

                                            break;
                                        case 2:
                                            // With no avatar URL the view action silently does
                                            // nothing.
                                            if (currentUser != null && !TextUtils.isEmpty(currentUser.getFace())) {
                                                DialogUtils.showImageUrl(UserInfoActivity.this, currentUser.getFace());
                                            }
                                            break;
                                    }
                                }
                            }
                        })
                        .setTitle("请选择")
                        .create()
                        .show();

                break;
            case R.id.setting_nickname_ll:
                if (isOwner && SystemUtil.isNetworkReachable(this, false)) {
                    View layout = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
                    final EditText nickNameEditText = ((EditText) layout.findViewById(R.id.dialog_et));
                    nickNameEditText.setHint("输入昵称...");
                    // The cursor is placed at the end of the current nickname, which must be
                    // non-null for length() to work.
                    nickNameEditText.setText(currentUser.getNickname());
                    nickNameEditText.setSelection(currentUser.getNickname().length());
                    nickNameEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Checking after every change shows the shake and toast while typing,
                            // not only on save.
                            checkNickname(nickNameEditText.getText().toString(), nickNameEditText);
                        }
                    });
                    // The positive button gets a null listener here because AlertDialog dismisses
                    // on its own button clicks. The real handler is attached in onShow, so a
                    // nickname that fails validation keeps the dialog open.
                    final AlertDialog nicknameDialog = new AlertDialog.Builder(this).setView(layout)
                            .setTitle("更改昵称")
                            .setPositiveButton("保存", null)
                            .setNegativeButton("取消", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Hides the keyboard that SOFT_INPUT_STATE_VISIBLE opened,
                                    // so it closes together with the dialog.
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                }
                            }).create();
                    nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // getButton only returns the button once the dialog exists, which is
                            // why this runs in onShow.
                            Button button = nicknameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (button != null) {
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String nickNameStr = nickNameEditText.getText().toString();
                                        if (checkNickname(nickNameStr, nickNameEditText)) {
                                            // An unchanged nickname just closes the dialog without
                                            // a request. A changed one is sent alone, with
                                            // signature and gender null, and the dialog is passed
                                            // along so it closes only on success.
                                            if (!nickNameStr.equals(currentUser.getNickname())) {

                                                updateUserInfoToServer(nickNameStr, null, null, nicknameDialog);
                                            } else {
                                                nicknameDialog.dismiss();
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    });
                    // Set before show so the keyboard opens together with the dialog.
                    nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    nicknameDialog.show();
                }
                break;
            case R.id.setting_sex_ll:
                if (isOwner && SystemUtil.isNetworkReachable(this, false)) {
                    new AlertDialog.Builder(this)
                            .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Compares against the session user's gender, not currentUser.
                                    // Picking the current value sends no request. No dialog is
                                    // passed because a list dialog closes itself on selection.
                                    KUser user = SessionUtil.getSession(UserInfoActivity.this);
                                    if (user != null) {
                                        switch (which) {
                                            case 0:
                                                // Index 0 (男) maps to "1" and index 1 (女) to "2",
                                                // matching the display rule in updateUserUI.
                                                if (!user.getGender().equals("1")) {
                                                    updateUserInfoToServer(null, null, "1", null);
                                                }
                                                break;
                                            case 1:
                                                if (!user.getGender().equals("2")) {
                                                    updateUserInfoToServer(null, null, "2", null);
                                                }
                                                break;
                                        }

                                    }

                                }
                            })
                            .setTitle("性别")
                            .create()
                            .show();
                }
                break;
            case R.id.setting_sign_ll:
                if (isOwner && SystemUtil.isNetworkReachable(this, false)) {
                    View signLayout = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
                    final EditText signEditText = ((EditText) signLayout.findViewById(R.id.dialog_et));
                    signEditText.setHint("输入个性签名...");
                    // Same layout and cursor placement as the nickname dialog; the signature must
                    // be non-null.
                    signEditText.setText(currentUser.getSignature());
                    signEditText.setSelection(currentUser.getSignature().length());
                    final AlertDialog signDialog = new AlertDialog.Builder(this).setView(signLayout)
                            .setTitle("个性签名")
                            .setPositiveButton("保存", null)
                            .setNegativeButton("取消", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                }
                            }).create();
                    signDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button button = signDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (button != null) {
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String signStr = signEditText.getText().toString();
                                        // Signature rules are checked inline instead of through a
                                        // helper. Empty text is rejected. The 90 limit applies to
                                        // length plus StringUtil.getChineseCount: a length of 80
                                        // with a count of 11 gives 91, which is rejected.
                                        if (TextUtils.isEmpty(signStr)) {
                                            ToastUtil.toast(UserInfoActivity.this, "签名不能为空");
                                        } else if (signStr.length() + StringUtil.getChineseCount(signStr) > 90) {
                                            ToastUtil.toast(UserInfoActivity.this, "签名长度最大为90字符");
                                        } else {

                                            // As with the nickname, an unchanged signature closes
                                            // the dialog without a request.
                                            if (!signStr.equals(currentUser.getSignature())) {
                                                updateUserInfoToServer(null, signStr, null, signDialog);
                                            } else {
                                                signDialog.dismiss();
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    });
                    signDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    signDialog.show();
                }
                break;

        }
    }

    /**
     * Asks for camera and storage permission together. When both are granted, the file returned by
     * CameraUtil.gotoSysCamera is kept in cameraFile, which onActivityResult later hands back to
     * CameraUtil. Errors from the permission stream are ignored.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            // Overwrites any earlier cameraFile, so only the latest capture is
                            // tracked.
                            cameraFile = CameraUtil.gotoSysCamera(UserInfoActivity.this);
                        } else {
                            ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Needs storage permission only; the picked image comes back through the default branch of
     * onActivityResult with cameraFile unchanged.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            CameraUtil.gotoSysPic(UserInfoActivity.this);
                        } else {
                            ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Returns true only when the nickname is non-empty, passes StringUtil.checkNickname, and its
     * length plus StringUtil.getChineseCount is at most 60. The first two failures shake the given
     * view and toast a string resource; the length failure only toasts. For example, length 50
     * with a count of 11 gives 61 and fails.
     */
    private boolean checkNickname(String nickName, View view) {
        boolean verify = false;
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (nickName == null || nickName.length() == 0) {
            view.startAnimation(shake);
            ToastUtil.toast(this, getResources().getString(R.string.nickname_empty_toast));
        } else {
            boolean nicknameVerify = StringUtil.checkNickname(nickName);
            if (nicknameVerify == false) {
                view.startAnimation(shake);
                ToastUtil.toast(this, getResources().getString(R.string.confirm_info_error_tip2));

            } else {
                if (nickName.length() + StringUtil.getChineseCount(nickName) > 60) {
                    ToastUtil.toast(this, "昵称长度最大为60字符");
                } else {
                    verify = true;
                }
            }
        }
        return verify;
    }

    /**
     * Holds the file returned by CameraUtil.onActivityResult until a PHOTORESOULT result arrives.
     * cameraFile holds the file from gotoSysCamera.
     */
    private File scrolFile;
    private File cameraFile;

    /**
     * Any request code other than PHOTORESOULT goes to CameraUtil.onActivityResult along with
     * cameraFile. A non-null file it returns replaces scrolFile, and a null one keeps the old
     * value. A later PHOTORESOULT with RESULT_OK previews scrolFile and uploads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CameraUtil.PHOTORESOULT:
                if (scrolFile != null && !TextUtils.isEmpty(scrolFile.getAbsolutePath()) && resultCode == RESULT_OK) {
                    Bitmap bitmap = BitmapFactory.decodeFile(scrolFile.getAbsolutePath()); //根据文件路径解析成bitmap图片
                    // decodeFile gives null for an unreadable file; the preview is then skipped,
                    // but the upload below still runs.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The new avatar shows right away, before the server responds, and stays
                        // even if the upload fails.
                        iconIv.setImageBitmap(bitmap);
                    }
                    // Uri.fromFile followed by getPath gives back the file's own path for the
                    // upload.
                    Uri faceUploadImg = Uri.fromFile(scrolFile);
                    updateUserFaceToServer(faceUploadImg.getPath());
                }
                break;
            default:
                File tempFile = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
                if (tempFile != null) {
                    scrolFile = tempFile;
                }
                break;
        }
    }

    /**
     * Each caller passes exactly one non-null field plus an optional dialog to close on success.
     * The session user's sig goes with the request. The URL is looked up by the key user_modify.
     */
    private void updateUserInfoToServer(String nickName, String signature, String gender, final AlertDialog dialog) {
        KUser user = SessionUtil.getSession(this);
        if (LoginUtil.isLogin(this, true)) {
            String url = UrlManager.get().getUrlByKey("user_modify");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                DialogUtils.hideLoadingDialog();
            } else {
                DialogUtils.showLoadingDialog(this);
                // The call runs on a new thread, while results are delivered on the main thread,
                // so onNext can update views and dismiss the dialog directly.
                Subscription subscribe = NetClient.getApi().modifyUser(url, user.getSig(), nickName, signature, gender)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.ModifyUser>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "修改失败");
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void onNext(RespBody.ModifyUser result) {
                                // The loading dialog is hidden before the result is checked, so it
                                // closes on both success and failure.
                                DialogUtils.hideLoadingDialog();
                                if (BaseResp.isSuccess(UserInfoActivity.this, result)) {
                                    if (result != null && result.getResult() != null) {
                                        KUser sessionUser = SessionUtil.getSession(UserInfoActivity.this);
                                        KUser updatedUser = result.getResult();
                                        // The returned user replaces the session user, but sig and
                                        // is_code_login are copied from the current session first
                                        // so they survive the save. updateUserUI then re-reads the
                                        // session; since the uids match, the screen shows the new
                                        // values.
                                        updatedUser.setSig(sessionUser.getSig());
                                        updatedUser.setIs_code_login(sessionUser.isIs_code_login());
                                        SessionUtil.save(UserInfoActivity.this, updatedUser);
                                        updateUserUI();
                                        ToastUtil.toast(getActivity(), "修改成功");
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    } else {
                                        ToastUtil.toast(getActivity(), "修改失败");
                                    }

                                } else {
                                    // A failed response with code 23 closes the dialog and the
                                    // activity. Any other failure leaves an edit dialog open so
                                    // the user can retry.
                                    if (result != null && result.getCode() == 23) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                }


                            }
                        });
                // Kept in mSubscriptions alongside the activity's other requests.
                mSubscriptions.add(subscribe);
            }
        }


    }

    /**
     * Uploads the image as a multipart part named img_path, using the file's own name, with the
     * session sig as a text/plain part. The URL is looked up by the key user_modifyface. A
     * successful response changes neither the session nor the views.
     */
    private void updateUserFaceToServer(String imgPath) {
        KUser user = SessionUtil.getSession(this);
        if (LoginUtil.isLogin(this, true)) {

            String url = UrlManager.get().getUrlByKey("user_modifyface");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
            } else {
                File imgFile = new File(imgPath);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
                MultipartBody.Part part = MultipartBody.Part.createFormData("img_path", imgFile.getName(), requestBody);
                Subscription subscribe = NetClient.getApi().modifyFace(url, RequestBody.create(MediaType.parse("text/plain"), user.getSig()), part)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.ModifyFace>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "头像修改失败");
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
                            public void onNext(RespBody.ModifyFace result) {
                                DialogUtils.hideLoadingDialog();
                                // Closes the activity only when a non-null response is
                                // unsuccessful and carries code 23; other outcomes just hide the
                                // loading dialog.
                                if (result != null && !result.isSuccess(UserInfoActivity.this) && result.getCode() == 23) {
                                    finish();
                                }

                            }
                        });

                mSubscriptions.add(subscribe);
            }
        }

    }

    /**
     * Passing null for currentUser opens the logged-in user's own profile, through the fallback in
     * updateUserUI.
     */
    public static void open(Context context, KUser currentUser) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(PARAM_CURRENT_USER, currentUser);
        context.startActivity(intent);
    }
}
