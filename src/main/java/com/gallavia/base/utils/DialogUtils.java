/*
 * Shows and hides a single app-wide loading ProgressDialog, and builds bottom-sheet share menus
 * and an image preview dialog. Every loading overload funnels into showLoadingDialog(Context,
 * String, long). That method keeps the dialog in the static mProgressDialog, which both hide
 * methods read, so showing a new dialog first dismisses the old one. The loading dialog starts
 * non-cancelable and becomes cancelable only after the given delay. Each share variant inflates
 * the same dialog_share layout and maps the clicked container's view ID to an integer platform
 * code for KShareManager. When the network check fails, the sheet is dismissed without sharing.
 */
package com.gallavia.base.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallavia.base.R;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.ShareObject;
import com.gallavia.base.manager.KShareManager;
import com.bumptech.glide.Glide;

public class DialogUtils {

    /**
     * Holds the loading dialog currently tracked by this class, or null. It is replaced by each
     * show call, and cleared by hideLoadingDialog or by a cancel of the same dialog. Being static,
     * it keeps the dialog's Context reachable until it is cleared.
     */
    private static ProgressDialog mProgressDialog;


    //显示加载对话框
    public static ProgressDialog showLoadingDialog(Context context, final String title, long delayTime) {
        // A null context returns null before the tracked dialog is touched, so any dialog already
        // showing stays up.
        if(context == null){
            return null;
        }
        try {
            // At most one loading dialog is tracked, so an earlier one is dismissed here before it
            // is replaced. Without this step it would remain on screen with nothing left to hide
            // it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new ProgressDialog(context);
            // The local copy pins this particular dialog, so the delayed runnable can tell whether
            // mProgressDialog has since been replaced.
            final ProgressDialog dialog = mProgressDialog;
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // The field is cleared only when the canceled dialog is still the tracked one.
                    // If it has already been replaced, the newer dialog keeps its reference.
                    if (mProgressDialog == d) {
                        mProgressDialog = null;
                    }
                }
            });
            // Back presses and outside touches cannot close the dialog until the delayed runnable
            // turns cancelation on.
            mProgressDialog.setCancelable(false);
            // Any delay of zero or less skips the runnable, so the dialog stays non-cancelable
            // until one of the hide methods dismisses it. For example, showLoadingDialogForever
            // passes -1 and lands here.
            if (delayTime > 0) {
                // A Handler built this way binds to the calling thread's Looper, so this must run
                // on a Looper thread. The runnable acts only if the dialog it was posted for is
                // still the current one when it fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog == dialog) {
                            dialog.setCancelable(true);
                        }
                    }
                }, delayTime);
            }
            mProgressDialog.setMessage(title);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }catch (Exception e){
            // Errors from dismissing, creating or showing the dialog are only logged, so the
            // return value may be the old dialog or a dialog that was never shown.
            LogUtil.exception(e);
        }
        // The returned dialog is the same object held in the static field, so a caller that
        // dismisses it directly leaves the field pointing at it until the next show or hide.
        return mProgressDialog;
    }

    public static ProgressDialog showLoadingDialog(Context context, final String title) {
        // Uses a 20000 ms delay, so the user can cancel the dialog 20 seconds after it appears.
        return showLoadingDialog(context, title, 20000);
    }

    public static ProgressDialog showLoadingDialogForever(Context context, final String title) {
        // Passes -1 so that the delay branch is skipped and the dialog never becomes cancelable by
        // itself.
        return showLoadingDialog(context, title, -1);
    }

    public static ProgressDialog showLoadingDialog(Context context) {
        // Uses the fixed default message together with the 20000 ms delay of the two-argument
        // overload.
        return showLoadingDialog(context, "请稍后...");
    }

    public static ProgressDialog showLoadingDialog(Context context, long delayTime) {
        // Uses the same default message with a caller-supplied delay. Any value of zero or less
        // behaves like showLoadingDialogForever.
        return showLoadingDialog(context, "请稍后...", delayTime);
    }


    //隐藏加载对话框
    public static void hideLoadingDialog() {
        try {
            // When the dialog exists but is not showing, nothing happens here and the field keeps
            // its reference.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Clearing the field after the dismiss keeps a later showLoadingDialog from
                // dismissing this dialog a second time.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Hides the loading dialog by posting the dismiss to the main Looper, so it can be called from
     * a thread that is not the UI thread. The isShowing check still runs on the calling thread.
     * mProgressDialog keeps its reference afterwards, so the next showLoadingDialog calls dismiss
     * on it again before replacing it.
     */
    public static void hideLoadingDialogM() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // The dialog is captured now, so the posted runnable dismisses this one even if
                // mProgressDialog changes before the runnable runs.
                final ProgressDialog dialog = mProgressDialog;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    //显示分享底栏对话框
    public static void showShareDialog(final Context context, final KTopic song) {
        // Each call creates a fresh BottomSheetDialog, with one click listener shared by all five
        // share containers. The anonymous listener holds the dialog, the context and the topic
        // until the sheet goes away.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value -1 marks a view ID that matches no share container, and such a click
                // is ignored. Otherwise, clicking dialog_share_qq gives code 1 and clicking
                // dialog_share_weibo gives code 5.
                int sharePlatform = -1;
                int id = v.getId();
                if (id == R.id.dialog_share_wechat) {
                    sharePlatform = 3;
                } else if (id == R.id.dialog_share_moment) {
                    sharePlatform = 4;
                } else if (id == R.id.dialog_share_qq) {
                    sharePlatform = 1;
                } else if (id == R.id.dialog_share_qzone) {
                    sharePlatform = 2;
                } else if (id == R.id.dialog_share_weibo) {
                    sharePlatform = 5;
                }
                if (sharePlatform != -1) {
                    // When isNetworkReachable returns false, the sheet closes and KShareManager is
                    // never called. On either path the sheet is dismissed after a recognized
                    // click.
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                    } else {
                        KShareManager.get().shareTopic(context, song, sharePlatform);
                        bottomSheetDialog.dismiss();
                    }

                }

            }
        };

        // Every share variant inflates the same dialog_share layout, so the five container IDs
        // must exist in it. findViewById would otherwise return null and the setOnClickListener
        // calls would throw.
        View layout = LinearLayout.inflate(context, R.layout.dialog_share, null);
        LinearLayout wechatLL = (LinearLayout) layout.findViewById(R.id.dialog_share_wechat);
        wechatLL.setOnClickListener(onClickListener);
        LinearLayout momentLL = (LinearLayout) layout.findViewById(R.id.dialog_share_moment);
        momentLL.setOnClickListener(onClickListener);
        LinearLayout qqLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qq);
        qqLL.setOnClickListener(onClickListener);
        LinearLayout qzoneLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qzone);
        qzoneLL.setOnClickListener(onClickListener);
        LinearLayout weiboLL = (LinearLayout) layout.findViewById(R.id.dialog_share_weibo);
        weiboLL.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(layout);
        bottomSheetDialog.show();

    }

    /**
     * Builds the same sheet and click mapping as the KTopic variant, but hands the song to
     * KShareManager.shareSong.
     */
    public static void showShareDialog(final Context context, final KSong song) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sharePlatform = -1;
                int id = v.getId();
                if (id == R.id.dialog_share_wechat) {
                    sharePlatform = 3;
                } else if (id == R.id.dialog_share_moment) {
                    sharePlatform = 4;
                } else if (id == R.id.dialog_share_qq) {
                    sharePlatform = 1;
                } else if (id == R.id.dialog_share_qzone) {
                    sharePlatform = 2;
                } else if (id == R.id.dialog_share_weibo) {
                    sharePlatform = 5;
                }
                if (sharePlatform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                    } else {
                        KShareManager.get().shareSong(context, song, sharePlatform);
                        bottomSheetDialog.dismiss();
                    }

                }

            }
        };

        View layout = LinearLayout.inflate(context, R.layout.dialog_share, null);
        LinearLayout wechatLL = (LinearLayout) layout.findViewById(R.id.dialog_share_wechat);
        wechatLL.setOnClickListener(onClickListener);
        LinearLayout momentLL = (LinearLayout) layout.findViewById(R.id.dialog_share_moment);
        momentLL.setOnClickListener(onClickListener);
        LinearLayout qqLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qq);
        qqLL.setOnClickListener(onClickListener);
        LinearLayout qzoneLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qzone);
        qzoneLL.setOnClickListener(onClickListener);
        LinearLayout weiboLL = (LinearLayout) layout.findViewById(R.id.dialog_share_weibo);
        weiboLL.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(layout);
        bottomSheetDialog.show();

    }

    public static void showShareDialog(final Context context, final KAlbum album) {
        // A null album returns before any dialog is built, so nothing is shown.
        if(album == null){
            return ;
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sharePlatform = -1;
                int id = v.getId();
                if (id == R.id.dialog_share_wechat) {
                    sharePlatform = 3;
                } else if (id == R.id.dialog_share_moment) {
                    sharePlatform = 4;
                } else if (id == R.id.dialog_share_qq) {
                    sharePlatform = 1;
                } else if (id == R.id.dialog_share_qzone) {
                    sharePlatform = 2;
                } else if (id == R.id.dialog_share_weibo) {
                    sharePlatform = 5;
                }
                if (sharePlatform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                    } else {
                        KShareManager.get().shareAlbum(context, album, sharePlatform);
                        bottomSheetDialog.dismiss();
                    }

                }

            }
        };

        View layout = LinearLayout.inflate(context, R.layout.dialog_share, null);
        LinearLayout wechatLL = (LinearLayout) layout.findViewById(R.id.dialog_share_wechat);
        wechatLL.setOnClickListener(onClickListener);
        LinearLayout momentLL = (LinearLayout) layout.findViewById(R.id.dialog_share_moment);
        momentLL.setOnClickListener(onClickListener);
        LinearLayout qqLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qq);
        qqLL.setOnClickListener(onClickListener);
        LinearLayout qzoneLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qzone);
        qzoneLL.setOnClickListener(onClickListener);
        LinearLayout weiboLL = (LinearLayout) layout.findViewById(R.id.dialog_share_weibo);
        weiboLL.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(layout);
        bottomSheetDialog.show();
    }

    //显示分享底栏对话框
    public static void showShareWxDialog(final Context context, final ShareObject object) {
        // Only the wechat and moment containers receive the listener. The QQ container and
        // dialog_share_bottom_layout are hidden, so the sheet offers two targets.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sharePlatform = -1;
                int id = v.getId();
                if (id == R.id.dialog_share_wechat) {
                    sharePlatform = 3;
                } else if (id == R.id.dialog_share_moment) {
                    sharePlatform = 4;
                } else if (id == R.id.dialog_share_qq) {
                    sharePlatform = 1;
                } else if (id == R.id.dialog_share_qzone) {
                    sharePlatform = 2;
                } else if (id == R.id.dialog_share_weibo) {
                    sharePlatform = 5;
                }
                if (sharePlatform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                    } else {
                        KShareManager.get().shareShareObject(context, object, sharePlatform);
                        bottomSheetDialog.dismiss();
                    }

                }

            }
        };

        View layout = LinearLayout.inflate(context, R.layout.dialog_share, null);
        LinearLayout wechatLL = (LinearLayout) layout.findViewById(R.id.dialog_share_wechat);
        wechatLL.setOnClickListener(onClickListener);
        LinearLayout momentLL = (LinearLayout) layout.findViewById(R.id.dialog_share_moment);
        momentLL.setOnClickListener(onClickListener);

        // The QZone and Weibo containers are not wired here. They remain in the layout but are
        // expected to sit inside the hidden bottom layout.
        LinearLayout qqLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qq);
        qqLL.setVisibility(View.GONE);
        View bottomLayout = layout.findViewById(R.id.dialog_share_bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        bottomSheetDialog.setContentView(layout);
        bottomSheetDialog.show();

    }




    //布道会专辑分享
    public static void showShareDialog(final Context context, final KTopicAlbum album,final KTopic topic) {
        // A null album aborts the call, but topic is not checked here and is passed through to
        // shareSermonAlbum as given, even when it is null.
        if(album == null){
            return ;
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sharePlatform = -1;
                int id = v.getId();
                if (id == R.id.dialog_share_wechat) {
                    sharePlatform = 3;
                } else if (id == R.id.dialog_share_moment) {
                    sharePlatform = 4;
                } else if (id == R.id.dialog_share_qq) {
                    sharePlatform = 1;
                } else if (id == R.id.dialog_share_qzone) {
                    sharePlatform = 2;
                } else if (id == R.id.dialog_share_weibo) {
                    sharePlatform = 5;
                }
                if (sharePlatform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                    } else {
                        // Both the album and its topic reach KShareManager together with the
                        // platform code derived from the clicked container.
                        KShareManager.get().shareSermonAlbum(context, album,topic, sharePlatform);
                        bottomSheetDialog.dismiss();
                    }

                }

            }
        };

        View layout = LinearLayout.inflate(context, R.layout.dialog_share, null);
        LinearLayout wechatLL = (LinearLayout) layout.findViewById(R.id.dialog_share_wechat);
        wechatLL.setOnClickListener(onClickListener);
        LinearLayout momentLL = (LinearLayout) layout.findViewById(R.id.dialog_share_moment);
        momentLL.setOnClickListener(onClickListener);
        LinearLayout qqLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qq);
        qqLL.setOnClickListener(onClickListener);
        LinearLayout qzoneLL = (LinearLayout) layout.findViewById(R.id.dialog_share_qzone);
        qzoneLL.setOnClickListener(onClickListener);
        LinearLayout weiboLL = (LinearLayout) layout.findViewById(R.id.dialog_share_weibo);
        weiboLL.setOnClickListener(onClickListener);
        bottomSheetDialog.setContentView(layout);
        bottomSheetDialog.show();

    }


    /**
     * Shows the image at url in an AlertDialog built from dialog_user_icon_detial. The window
     * background is made transparent, so only the layout's own content is visible.
     */
    public static void showImageUrl(Context context ,String url){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LinearLayout.inflate(context, R.layout.dialog_user_icon_detial, null);
        ImageView userIvonIv=(ImageView) layout.findViewById(R.id.dialog_user_iv);
        // Glide loads the image asynchronously and ties the request to the given context's
        // lifecycle. The dialog therefore appears before the image is drawn.
        Glide.with(context).load(url).into(userIvonIv);//加载用户头像
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // getWindow is called after create() because the AlertDialog's window exists only once the
        // dialog has been built.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

}
