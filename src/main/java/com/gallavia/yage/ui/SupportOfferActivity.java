/*
 * Screen for choosing a support amount and paying it. A ViewPager tied to a tab layout holds the
 * offer pages, and the activity implements SupportOfferFragment's listener through onCreateOrder
 * and onCustom. onCustom opens SupportCustomInputDialog, whose entered amount comes back through
 * onCustomDonate. Amounts below the custom limit go through createOrder, which requests an order
 * from the server and passes its parameters to sendPay for WXPay. Larger amounts show a dialog
 * with a payment image instead. customData and customShopItem carry state from onCustom to
 * onCustomDonate, so onCustom must run first.
 */
package com.gallavia.yage.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.BitmapUtil;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.ui.adapter.SupportOfferFragmentAdapter;
import com.gallavia.yage.ui.fragment.SupportCustomInputDialog;
import com.gallavia.yage.ui.fragment.SupportOfferFragment;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;

import me.shaohui.shareutil.ShareUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SupportOfferActivity extends BaseSwipeBackActivity implements SupportOfferFragment.OnSupportOfferListener,
        SupportCustomInputDialog.OnSupportCustomInputListener {

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    private SupportOfferFragmentAdapter supportOfferRecyclerAdapter;
    /**
     * Limits and image URL from the last onCustom call. onCustomDonate and showBigDonateDialog
     * return early while it is null.
     */
    private RespBody.TradeResp.Result.Custom customData;
    /**
     * Shop item from the last onCustom call, reused as the product for a custom-amount order.
     */
    private KShopItem customShopItem;

    @Override
    public int getContentView() {
        return R.layout.activity_support_offer;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportOfferRecyclerAdapter = new SupportOfferFragmentAdapter(getSupportFragmentManager());
        mainVp.setAdapter(supportOfferRecyclerAdapter);
        // Ties the tabs to the pager's pages.
        mainTL.setupWithViewPager(mainVp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the right_action menu item and retitles it with the support history string.
        // Selecting it opens SupportHistoryActivity.
        getMenuInflater().inflate(R.menu.menu_h5web_right, menu);

        if (menu != null) {
            MenuItem finishItem = menu.findItem(R.id.right_action);
            if (finishItem != null) {
                finishItem.setTitle(getString(R.string.support_history));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.right_action:
                BaseActivity.open(this, SupportHistoryActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound to autocharge_btn_tv through the view binding, which debounces clicks.
     */
    @Override
    @OnClick(R.id.autocharge_btn_tv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autocharge_btn_tv:
                DialogUtil.showAutoChargeDialog(this, new DialogUtil.OnCancelAutoChargeListener() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                    }
                });
                break;
        }
    }

    /**
     * Creates a payment order for item, sending extraFee as given; onCustomDonate passes the typed
     * value as a decimal string, so 50 becomes "50". Nothing is ordered when the network is
     * unreachable, when ShareUtil does not report platform 3 as installed (a toast is shown), when
     * LoginUtil.isLogin fails, or when the pay_create_order URL is empty (a toast is shown).
     */
    private void createOrder(KShopItem item, String extraFee) {
        if (SystemUtil.isNetworkReachable(this, false)) {
            if (!ShareUtil.isInstalled(3, this)) {
                ToastUtil.toast(this, "请安装微信，再进行支付！");
            } else {
                KUser user = SessionUtil.getSession(getActivity());
                if (LoginUtil.isLogin(getActivity(), true)) {
                    String urlBase = UrlManager.get().getUrlByKey("pay_create_order");
                    if (TextUtils.isEmpty(urlBase)) {
                        ToastUtil.toast(getActivity(), "接口地址错误");
                    } else {
                        // The loading dialog stays up until an error, a rejected response, invalid
                        // parameters or a WXPay result hides it.
                        DialogUtils.showLoadingDialog(getActivity());
                        Subscription subscription = NetClient.getApi().createOrder(urlBase, user.getSig(), "weixin", item.getProduct_id(), extraFee)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(new Subscriber<RespBody.CreateOrder>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (e != null)
                                            ToastUtil.toast(SupportOfferActivity.this.getActivity(), "商品获取失败");
                                        // Hiding is posted to the main looper, so it runs on the
                                        // UI thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.hideLoadingDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(RespBody.CreateOrder result) {
                                        // A response rejected by BaseResp.isSuccess only hides the
                                        // loading dialog. An accepted one moves on to payment with
                                        // its WXPayParams.
                                        if (!BaseResp.isSuccess(SupportOfferActivity.this.getActivity(), result)) {
                                            DialogUtils.hideLoadingDialog();
                                        } else {
                                            sendPay(result.getResult());
                                        }
                                    }
                                });
                        mSubscriptions.add(subscription);
                    }
                }
            }
        }
    }

    /**
     * Checks the server's payment parameters with isParamOk before handing them to WXPay. Each of
     * the three pay outcomes hides the loading dialog, and success also calls
     * BuySuccessActivity.openVipBuy.
     */
    private void sendPay(WXPayParams wxPayParams) {
        if (wxPayParams == null || !wxPayParams.isParamOk()) {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(getActivity(), "订单参数错误");
        } else {
            WXPay.getInstance().pay(wxPayParams, new WXPay.OnPayFinishListener() {
                @Override
                public void onSuccess() {
                    DialogUtils.hideLoadingDialog();
                    BuySuccessActivity.openVipBuy(SupportOfferActivity.this.getActivity());
                }

                @Override
                public void onFail(String error) {
                    DialogUtils.hideLoadingDialog();
                    ToastUtil.toast(SupportOfferActivity.this.getActivity(), "支付失败【" + error + "】");
                }

                @Override
                public void onCancel() {
                    DialogUtils.hideLoadingDialog();
                    ToastUtil.toast(SupportOfferActivity.this.getActivity(), "支付取消");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener from the WXPay singleton before the activity is destroyed.
        WXPay.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Starts this screen from any Context without extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SupportOfferActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreateOrder(KShopItem item, String extarFee) {
        createOrder(item, extarFee);
    }

    /**
     * Stores the custom data and item for onCustomDonate, then shows the input dialog with the
     * ad-free and custom limits.
     */
    @Override
    public void onCustom(RespBody.TradeResp.Result.Custom custom, KShopItem item) {
        customData = custom;
        customShopItem = item;

        FragmentManager fm = getSupportFragmentManager();
        SupportCustomInputDialog editNameDialog
                = SupportCustomInputDialog.newInstance(custom.getAdfree_limit(), custom.getCustom_limit());
        editNameDialog.show(fm, "SupportCustomInputDialog");
    }

    @Override
    public void onCustomDonate(int value) {
        if(customData == null || customShopItem == null) return;
        // The limit is inclusive for the big-donation path. With custom_limit 500, a value of 499
        // creates an order with extra fee "499", while 500 or more opens the big-donation dialog.
        if(value >= customData.getCustom_limit()) {
            showBigDonateDialog();
        } else {
            createOrder(customShopItem, "" + value);
        }
    }

    private void showBigDonateDialog() {
        // Returns without a dialog when the activity is gone, the network is unreachable or no
        // custom data is set.
        if(getActivity() == null || !SystemUtil.isNetworkReachable(this, false) || customData == null) return;
        View layout = LinearLayout.inflate(getActivity(), R.layout.dilaog_big_donate_dialog, null);
        ImageView closeBtnIv = layout.findViewById(R.id.close_btn_iv);
        ImageView vcodeIv = layout.findViewById(R.id.vcode_iv);

        // A long press loads the same URL as a bitmap, writes it as wxpay_vcode.png in the temp
        // cache dir and inserts it into the gallery. It then asks the media scanner to index the
        // file and shows a toast.
        vcodeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GlideApp.with(getActivity())
                        .asBitmap()
                        .load(customData.getWxpay_url())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // A recycled bitmap is skipped entirely, with no file and no
                                // toast.
                                if (!resource.isRecycled()) {
                                    File targetFile = new File(FileUtil.getTmpCacheDir(getActivity()), "wxpay_vcode.png");
                                    BitmapUtil.saveBitmapPng(resource, targetFile);
                                    try {
                                        // A failed gallery insert is printed, and the scanner
                                        // broadcast and toast are skipped.
                                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), targetFile.getAbsolutePath(), targetFile.getName(), null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    Uri uri = Uri.fromFile(targetFile);
                                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    ToastUtil.toast(getActivity(), "已保存图片到相册");
                                }
                            }
                        });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Shows the image in the dialog, separately from the long-press save.
        GlideApp.with(getActivity())
                .load(customData.getWxpay_url())
                .into(vcodeIv);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity())
                .setView(layout);
        AlertDialog alertDialog = alertBuilder.create();
        // The close icon dismisses the dialog this method created.
        closeBtnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
