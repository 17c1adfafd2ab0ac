/*
 * Builds the app's modal prompts: time-throttled VIP and donation offers, a monthly-charge cancel
 * dialog, and the privacy consent and exit-confirm dialogs. The VIP and donation prompts ask
 * ADUtil whether they are due, write the shared show time, and report the user's choice through
 * OnVipBuyListener. The consent dialogs block Back and outside taps and pass the dialog to
 * OnSubmitListener, so on confirm the caller decides when to dismiss it.
 */
package com.gallavia.yage.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.H5Activity;

public class DialogUtil {

    /**
     * Applies the one-day throttle of the three-argument form.
     */
    public static void showVipDialog(Context context, final OnVipBuyListener vipBuyListener) {
        showVipDialog(context, false, vipBuyListener);
    }

    /**
     * 是否每次都显示
     *
     * @param context
     * @param isForce
     * @param vipBuyListener
     */
    public static void showVipDialog(Context context, boolean isForce, final OnVipBuyListener vipBuyListener) {
        // When not forced, a prompt that is not due answers onSubmit(false) at once, so the
        // listener must be non-null on this path. A due prompt records now as the show time before
        // it appears, which restarts both the VIP and donation waits. A forced prompt neither
        // checks nor records the time.
        if (!isForce) {
            boolean isShow = ADUtil.isShowVipRecDialog(context);
            if (!isShow) {
                vipBuyListener.onSubmit(false);
                return;
            } else {
                SPUtils.put(context, "VIP_REC_DIALOG_SHOW_AT", System.currentTimeMillis() + "");
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage("为了更好的传递福音，请支持我们的工作，让爱传递。\n开通会员即可去除广告")
                .setPositiveButton("购买支持", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each button reports the choice; the AlertDialog closes itself after a
                        // positive or negative button click.
                        if (vipBuyListener != null) {
                            vipBuyListener.onSubmit(true);
                        }
                    }
                }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (vipBuyListener != null) {
                            vipBuyListener.onSubmit(false);
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * 捐赠信息
     *
     * @param context
     * @param vipBuyListener
     */
    public static void showDonateDialog(Context context, final OnVipBuyListener vipBuyListener) {
        // Same flow as the unforced VIP prompt but with a three-day gap. It writes the same key,
        // so showing the donation prompt also holds off the next VIP prompt for a day.
        boolean isShow = ADUtil.isShowDonateRecDialog(context);
        if (!isShow) {
            vipBuyListener.onSubmit(false);
        } else {
            SPUtils.put(context, "VIP_REC_DIALOG_SHOW_AT", System.currentTimeMillis() + "");

            AlertDialog dialog = new AlertDialog.Builder(context).setMessage("若有感动，请支持我们的事工。您的支持可以让我们做得更好。")
                    .setPositiveButton("支持奉献", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (vipBuyListener != null) {
                                vipBuyListener.onSubmit(true);
                            }
                        }
                    }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (vipBuyListener != null) {
                                vipBuyListener.onSubmit(false);
                            }
                        }
                    }).create();
            dialog.show();
        }
    }


    /**
     * Receives true when the buy or support button is tapped, and false on the later button or
     * when the prompt is skipped as not due.
     */
    public static interface OnVipBuyListener {
        void onSubmit(boolean isBought);
    }


    /**
     * 关闭包月弹窗
     *
     * @param context
     * @param listener
     */
    public static void showAutoChargeDialog(Context context, final OnCancelAutoChargeListener listener) {
        // Uses the support-library dialog. The cancel icon only dismisses, while the commit button
        // passes the still-open dialog to the listener, which decides whether to close it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        final View layout = LinearLayout.inflate(context, R.layout.dialog_auto_charge_vip, null);
        ImageView cancelIv = layout.findViewById(R.id.cancel_iv);
        Button commitBtn = layout.findViewById(R.id.commit_btn);
        builder.setView(layout);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit(dialog);
                }
            }
        });
        dialog.show();
    }

    public static interface OnCancelAutoChargeListener {
        void onSubmit(Dialog dialog);
    }


    /**
     * Makes the last occurrence of pattern in content clickable, drawn in skyblue without
     * underline or shadow; a tap is forwarded to listerner with a null view.
     */
    private static void addSpan(final Context context, String content, SpannableString spannableString, String pattern, final View.OnClickListener listerner) {
        // 获取当前文字读取到的位置
        int start = content.lastIndexOf(pattern);
        // 获取被点击文字的结束位置
        int end = start + pattern.length();
        if (start >= content.length()) {

            end = start;
        }
        // ①.通过ClickSpan重写updateDrawState文字的颜色和是否显示下划线
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listerner.onClick(null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int primaryColor = ContextCompat.getColor(context, R.color.skyblue);
                ds.setColor(primaryColor);
                // 去下划线
                ds.setUnderlineText(false);
                // 去阴影
                ds.clearShadowLayer();
            }
        };
        // 设置当前的文字
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public interface OnSubmitListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }




    /**
     * Shows the consent text loaded from the privacy.html asset as plain text, with the policy and
     * agreement titles turned into links that open the in-app pages.
     */
    public static void showPrivacy(final Context context, final OnSubmitListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View layout = LinearLayout.inflate(context, R.layout.dialog_privacy_confirm, null);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) layout.findViewById(R.id.commit_btn);
        TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
        String content = AssetUtil.getStringContent(context, "privacy.html");
        SpannableString spannableString = new SpannableString(content);
        // Each addSpan call marks only the last place its title appears in the text.
        addSpan(context, content, spannableString, "《用户隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.openPrivacy(context);
            }
        });

        addSpan(context, content, spannableString, "《服务协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.openService(context);
            }
        });


        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links do
        // nothing.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        titleTv.setText(spannableString);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        // Outside taps are disabled and Back is swallowed below, so only the two buttons can end
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // 点击Back键的时候作出相应操作。
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Returning true consumes a non-repeated Back event, so the dialog stays open.
                    return true;
                }
                return false;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying the listener, whereas confirm leaves the
                // dialog open and passes it to onConfirm.
                dialog.dismiss();
                if (listener != null) listener.onCancel(dialog);
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            }
        });

        dialog.show();
    }

    /**
     * Reuses the consent layout with exit wording as a last-chance choice between agreeing and
     * leaving.
     */
    public static void showBeforeExit(Context context, final OnSubmitListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View layout = LinearLayout.inflate(context, R.layout.dialog_privacy_confirm, null);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
        Button commitBtn = (Button) layout.findViewById(R.id.commit_btn);
        TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
        titleTv.setText("不同意将无法使用我们的产品和服务，并会退出App。");
        cancelBtn.setText("不同意并退出");
        commitBtn.setText(" 同意并使用");
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // 点击Back键的时候作出相应操作。
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onCancel(dialog);
                // Once onCancel returns, the app's own process is killed and System.exit follows,
                // so onCancel is the last place for cleanup.
                Process.killProcess(Process.myPid());
                System.exit(-1);
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            }
        });

        dialog.show();
    }

}
