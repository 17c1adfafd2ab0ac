/*
 * Shows the signed-in user's profile and membership expiry, loads membership products from the
 * server into a three-column grid, and pays for the chosen product through WeChat. onCreate sends
 * a user with no session to login and finishes. Otherwise it fills the header, binds the adapter
 * to the shared data list and requests products. The product response keeps a regular list and an
 * auto-renew list, and the checkbox swaps which of them backs data. The commit button runs
 * createOrder, then sendPay, then payFinishListener, which opens the success screen or shows a
 * toast. onResume refreshes the expiry from the server into the saved session.
 */
package com.gallavia.yage.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.ui.adapter.UserVipRecyclerAdapter;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.shareutil.ShareUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserVipActivity extends BaseSwipeBackActivity {

    /**
     * These views are assigned by UserVipActivity_ViewBinding, and its unbind sets them back to
     * null.
     */
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.name_tv)
    TextView userNameTv;
    @BindView(R.id.icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_sex_iv)
    ImageView userSexIv;
    @BindView(R.id.user_vip_at_tv)
    TextView userVipAtTv;
    @BindView(R.id.autocharge_cb)
    CheckBox autochargeCb;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place, never
     * replaced, so the adapter keeps reading the same list object.
     */
    private List<KShopItem> data = new ArrayList<>();
    private UserVipRecyclerAdapter adapter;
    /**
     * Set by updateVipTimeInfoUI from whether the session has an expiry time; used only to pick
     * the renew or open wording on the commit button.
     */
    private boolean isVip;
    /**
     * Product lists from the last successful product response; both stay null until then, and the
     * checkbox handler checks that before swapping lists.
     */
    private List<KShopItem> vipList;
    private List<KShopItem> autoVipList;

    @Override
    public int getContentView() {
        return R.layout.activity_user_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KUser session = SessionUtil.getSession(this);
        // Without a session, open login and finish; the return stops the code below from touching
        // views or session fields.
        if (session == null) {
            LoginActivity.openAndLogin(this);
            finish();
            return;
        }
        updateVipInfoUI(session);
        adapter = new UserVipRecyclerAdapter(data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        adapter.setOnClickListener(new UserVipRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KShopItem item, int position) {
                // Select first, then relabel, so the button text shows the price of the item just
                // tapped.
                adapter.selectPosition(position);
                updateCommitBtn();
            }
        });
        mainRv.setLayoutManager(gridLayoutManager);
        mainRv.setAdapter(adapter);
        loadShopItemFormServer();
    }

    /**
     * Each outcome hides the loading dialog that createOrder showed before the order request; only
     * success leaves this screen, opening the success screen and finishing.
     */
    private WXPay.OnPayFinishListener payFinishListener = new WXPay.OnPayFinishListener() {
        @Override
        public void onSuccess() {
            DialogUtils.hideLoadingDialog();
            BuySuccessActivity.openVipBuy(UserVipActivity.this);
            UserVipActivity.this.finish();
        }

        @Override
        public void onFail(String code) {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(UserVipActivity.this, "支付失败【" + code + "】");
        }

        @Override
        public void onCancel() {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(UserVipActivity.this, "支付取消");
        }
    };

    public void updateVipInfoUI(KUser session) {
        userNameTv.setText(session.getNickname());
        GlideApp.with(this)
                .load(session.getFace())
                .into(userIconIv);
        userSexIv.setSelected(session.isBoy());
        updateVipTimeInfoUI(session);
    }

    /**
     * An empty expiry marks the user as not a member with dark text, otherwise the label is the
     * expiry followed by the expiry suffix, coloured primary when isShowVipNotify is true and main
     * text otherwise; e.g. an empty value gives the not-a-member text with isVip false.
     */
    public void updateVipTimeInfoUI(KUser session) {
        String vipTimeStr;
        vipTimeStr = TextUtils.isEmpty(session.getVip_endtime()) ? "您还不是会员" : session.getVip_endtime() + "到期";
        userVipAtTv.setText(vipTimeStr);
        if (TextUtils.isEmpty(session.getVip_endtime())) {
            isVip = false;
            userVipAtTv.setTextColor(ContextCompat.getColor(this, R.color.dark_text_color));
        } else {
            isVip = true;
            boolean isNotify = session.isShowVipNotify(this);
            userVipAtTv.setTextColor(isNotify ? ContextCompat.getColor(this, R.color.colorPrimary) : ContextCompat.getColor(this, R.color.main_text_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the expiry label
        // is refreshed from the server each time the screen returns to the front.
        queryUserPrivilege();
    }

    @Override
    @OnClick({R.id.autocharge_btn_tv, R.id.commit_btn, R.id.autocharge_info_btn_iv, R.id.autocharge_cb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autocharge_btn_tv:
                DialogUtil.showAutoChargeDialog(this, new DialogUtil.OnCancelAutoChargeListener() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                        ToastUtil.toast(UserVipActivity.this, "cancel");
                    }
                });
                break;
            case R.id.autocharge_cb:
                // A tap before products have loaded is undone by unchecking the box, so the grid
                // and the checkbox stay in the regular-list state.
                if (vipList == null || autoVipList == null) {
                    autochargeCb.setChecked(false);
                    return;
                }
                // A CheckBox has already toggled when its click listener runs, so isChecked is the
                // new state: checked shows the auto-renew products and unchecked shows the regular
                // ones.
                if (autochargeCb.isChecked()) {
                    data.clear();
                    data.addAll(autoVipList);
                } else {
                    data.clear();
                    data.addAll(vipList);
                }
                // Positions in one list don't match the other, so selection goes back to the first
                // item and the button label is rebuilt from it.
                adapter.selectPosition(0);
                updateCommitBtn();
                break;
            case R.id.autocharge_info_btn_iv:
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("自动续费服务须知")
                        .setMessage("1.开通后每个自然月为您自动续费并自动延长会员。\n\n2.您的续费费用将从您的账号中扣除。\n\n3.如果您希望取消自动续费，请在扣费期前至少24小时关闭自动续费。\n\n4.取消方法：在雅歌中点开会员中心，选择雅歌续费管理，取消续费即可。")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.commit_btn:
                // 3 is the WeChat platform id of ShareUtil
                if (!ShareUtil.isInstalled(3, this)) {
                    ToastUtil.toast(this, "请安装微信，再进行支付！");
                    return;
                }
                // getSelectItem may be null, and createOrder returns quietly in that case.
                createOrder(adapter.getSelectItem());
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the product lists on a new thread and handles the result on the main thread; the
     * subscription is added to mSubscriptions with this screen's other requests.
     */
    private void loadShopItemFormServer() {
        final KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("pay_android_products");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        final Subscription subscribe = NetClient.getApi().getTradeMoney(url, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TradeResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "商品获取失败");
                        }
                    }

                    @Override
                    public void onNext(RespBody.TradeResp result) {
                        // Only a successful response replaces data; it shows the regular list
                        // first, which matches the checkbox, since the guard in onClick keeps it
                        // unchecked until these lists exist.
                        if (BaseResp.isSuccess(UserVipActivity.this, result)) {
                            data.clear();
                            vipList = result.getResult().getVip();
                            autoVipList = result.getResult().getAutorenew_vip();
                            data.addAll(vipList);
                            adapter.notifyDataSetChanged();
                            updateCommitBtn();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * The label is the renew or open word, a space and the selected item's text; e.g. isVip true
     * with item text "¥30" gives "立即续费 ¥30", and with no selection only the word and a trailing
     * space remain.
     */
    private void updateCommitBtn() {
        KShopItem selectItem = adapter.getSelectItem();
        String priceStr = "";
        if (selectItem != null) {
            priceStr = selectItem.getText();
        }
        String s = isVip ? "立即续费" : "立即开通";
        commitBtn.setText(s + " " + priceStr);
    }


    /**
     * Guards return without feedback for no network, a missing product id or no login, and with a
     * toast for a missing URL; the loading dialog appears only after all of them pass.
     */
    private void createOrder(KShopItem shopItem) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (shopItem == null || TextUtils.isEmpty(shopItem.getProduct_id())) {
            return;
        }
        final KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("pay_create_order");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        DialogUtils.showLoadingDialog(this);
        // The order is created for the "weixin" channel with the selected product id and an empty
        // final argument.
        final Subscription subscribe = NetClient.getApi().createOrder(url, user.getSig(), "weixin",
                shopItem.getProduct_id(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CreateOrder>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "商品获取失败");
                        }
                        // The dialog is hidden through runOnUiThread so it is dismissed on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.CreateOrder result) {
                        if (BaseResp.isSuccess(UserVipActivity.this, result)) {
                            // A successful order passes its WeChat parameters on to sendPay; a
                            // failed one only hides the dialog, after isSuccess has handled the
                            // response.
                            sendPay(result.getResult());
                        } else {
                            DialogUtils.hideLoadingDialog();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Rejects null parameters or ones whose isParamOk is false; otherwise it hands them to the
     * shared WXPay instance with payFinishListener, which receives the result.
     */
    private void sendPay(WXPayParams wxPayParams) {
        if (wxPayParams == null || !wxPayParams.isParamOk()) {
            ToastUtil.toast(this, "订单参数错误");
            return;
        }
        WXPay.getInstance().pay(wxPayParams, payFinishListener);
    }


    /**
     * Returns quietly when there is no session uid or no privilege URL; the result is written into
     * the same session object that was read here.
     */
    private void queryUserPrivilege() {
        final KUser sessionUser = SessionUtil.getSession(this);
        if (sessionUser == null || TextUtils.isEmpty(sessionUser.getUid())) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_privilege");
        if (!TextUtils.isEmpty(url)) {
            Subscription subscribe = NetClient.getApi().getPrivilege(url, sessionUser.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.GetPrivilege>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(RespBody.GetPrivilege result) {
                            // Error or empty responses change nothing.
                            if (result == null || result.isError() || result.getResult() == null) {
                                return;
                            }
                            try {
                                // Only a non-empty expiry is copied, so a response without one
                                // leaves the saved session and label as they were; exceptions in
                                // this block are swallowed.
                                if (!TextUtils.isEmpty(result.getResult().getVip_endtime())) {
                                    sessionUser.setVip_endtime(result.getResult().getVip_endtime());
                                    sessionUser.setVip_days(result.getResult().getVip_days());
                                    SessionUtil.save(getActivity(), sessionUser);
                                    updateVipTimeInfoUI(sessionUser);
                                }
                            } catch (Exception e) {

                            }

                        }
                    });
            mSubscriptions.add(subscribe);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared WXPay instance's listener so it no longer points at this activity's
        // payFinishListener.
        WXPay.getInstance().setListener(null);
        super.onDestroy();
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, UserVipActivity.class);
        context.startActivity(intent);
    }
}
