/*
 * Wraps the WeChat SDK for payments in one shared instance. init creates the API handle, and pay
 * sends a request and remembers the listener. Callers pass the SDK's callback intent to
 * handleIntent and the resulting response to onResp, which reports to that listener. init must
 * come first, because pay and handleIntent do nothing while the handle is null.
 */
package com.gallavia.yage.sdk;

import android.content.Context;
import android.content.Intent;

import com.gallavia.base.bean.WXPayParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付 API
 */
public class WXPay {

    private static WXPay instance;

    public static WXPay getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static WXPay instance = new WXPay();
    }

    private IWXAPI api;
    private OnPayFinishListener listener;

    public void init(Context context, String wxAppId) {
        api = WXAPIFactory.createWXAPI(context, wxAppId);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler wxAPIEventHandler) {
        if (api != null) {
            api.handleIntent(intent, wxAPIEventHandler);
        }
    }

    public void onResp(BaseResp resp) {
        if (listener != null) {
            // A code of 0 calls onSuccess and -2 calls onCancel. Any other code, for example -1,
            // calls onFail with the text "-1". The listener is not cleared afterwards, so a later
            // response reaches it too.
            switch (resp.errCode) {
                case 0:
                    listener.onSuccess();
                    break;
                case -2:
                    listener.onCancel();
                    break;
                default:
                    listener.onFail(resp.errCode + "");
                    break;
            }
        }
    }


    /***
     * 微信支付
     */
    public void pay(WXPayParams bean, OnPayFinishListener listener) {
        // If the handle or any argument is missing, the call returns silently and no listener is
        // stored, so the caller never gets a callback.
        if (api != null && bean != null && listener != null) {
            this.listener = listener;
            PayReq req = new PayReq();
            req.appId = bean.getAppid();
            req.partnerId = bean.getPartnerid();
            req.prepayId = bean.getPrepayid();
            req.nonceStr = bean.getNoncestr();
            req.timeStamp = bean.getTimestamp();
            req.packageValue = bean.getPackageValue();
            req.sign = bean.getSign();
            api.sendReq(req);
        }
    }
    public void setListener(OnPayFinishListener listener) {
        this.listener = listener;
    }

    public interface OnPayFinishListener {
        void onSuccess();

        void onCancel();

        void onFail(String error);
    }

}
