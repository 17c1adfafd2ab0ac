/*
 * Shows purchasable support offers in a two-column grid. The offers are loaded from a server URL
 * looked up by key, using the logged-in user's signature. The isMult argument, read in onCreate,
 * chooses whether the autorenew_donate list or the donate list fills the grid. Taps go to the host
 * activity through OnSupportOfferListener. An item with amount 0 calls onCustom with the custom
 * data from the same response, and any other item calls onCreateOrder with an empty pay type. The
 * listener is taken from the activity in onAttach and cleared in onDetach.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SupportOfferRecyclerAdapter;
import com.gallavia.yage.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SupportOfferFragment extends BaseFragment {

    private final static String PARAM_IS_MULT = "PARAM_IS_MULT";


    @BindView(R.id.main_rv)
    RecyclerView mainRv;


    private List<KShopItem> data = new ArrayList<>();
    private SupportOfferRecyclerAdapter supportOfferRecyclerAdapter;
    /**
     * Stays false unless the arguments say otherwise, so newInstance(true) is needed to show the
     * auto-renew offers.
     */
    private boolean isMult = false;
    /**
     * Stays null until a successful response arrives, so a zero-amount tap before then only shows
     * an error toast.
     */
    private RespBody.TradeResp.Result.Custom customData;

    public static SupportOfferFragment newInstance(boolean isMult) {

        Bundle args = new Bundle();

        SupportOfferFragment fragment = new SupportOfferFragment();
        args.putBoolean(PARAM_IS_MULT, isMult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_support_offer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMult = getArguments().getBoolean(PARAM_IS_MULT);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        supportOfferRecyclerAdapter = new SupportOfferRecyclerAdapter(data);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mainRv.setAdapter(supportOfferRecyclerAdapter);
        supportOfferRecyclerAdapter.setOnClickListener(new SupportOfferRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KShopItem item) {
                // An amount of exactly 0 sends the item to the custom path; any other amount
                // creates an order straight away with an empty pay type.
                if (item.getAmount() == 0) {
                    showCustomDialog(item);
                } else {
                    if (listener != null)
                        listener.onCreateOrder(item, "");
                }
            }
        });
        loadData();
    }

    private void showCustomDialog(KShopItem item) {
        // Returns silently once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        if (customData == null) {
            ToastUtil.toast(getActivity(), "数据格式错误");
            return;
        }
        if (listener != null)
            listener.onCustom(customData, item);

    }

    private void loadData() {

        // The session is read before the login check, and the signature it carries is sent with
        // the request below.
        final KUser user = SessionUtil.getSession(getActivity());
        if (!LoginUtil.isLogin(getActivity(), true))
            return;

        String url = UrlManager.get().getUrlByKey("pay_android_products");

        // With no URL configured for this key, only a toast is shown and no request is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The request is subscribed on a new thread and its result is observed on the main thread,
        // so the adapter is updated on the UI thread.
        Subscription subscription = NetClient.getApi().getTradeMoney(url, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TradeResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "商品获取失败");//加载失败
                        }
                    }

                    @Override
                    public void onNext(RespBody.TradeResp result) {

                        // Only a response that BaseResp.isSuccess accepts changes data and
                        // customData; any other response leaves the grid as it was.
                        if (BaseResp.isSuccess(getActivity(), result)) {
                            data.clear();
                            data.addAll(isMult ? result.getResult().getAutorenew_donate() : result.getResult().getDonate());
                            customData = result.getResult().getCustom();
                            supportOfferRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    private OnSupportOfferListener listener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement OnSupportOfferListener leaves listener null, and
            // taps on items then do nothing.
            listener = (OnSupportOfferListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here stops callbacks from reaching an activity the fragment has
        // left.
        listener = null;
    }

    /**
     * Implemented by the host activity to receive taps on offers: onCreateOrder for fixed-amount
     * items, onCustom for items with amount 0.
     */
    public interface OnSupportOfferListener {

        void onCreateOrder(KShopItem offer, String payType);

        void onCustom(RespBody.TradeResp.Result.Custom custom, KShopItem kShopItem);
    }


}
