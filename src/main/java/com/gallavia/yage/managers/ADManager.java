/*
 * Loads ad settings from a server, stores them, and requests native feed ads from one of three ad
 * SDKs chosen by a network key ("csj", "gdt" or "bd"). getNewADConfig fetches the settings,
 * SaveAdProperty stores the per-slot values in preferences and each network's AdCode as a JSON
 * cache, and updateConfig then syncs the "csj" SDK's app id. getAdCode reads that cache and falls
 * back to the defaults in Const.AD_CODE_MAP. FetchAdData sends a request to the loader for the
 * key; each loader resolves the AdCode, picks the slot's code id through getSubCodeId, and reports
 * results through the two listener interfaces.
 */
package com.gallavia.yage.managers;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ADManager {
    private static final String TAG= ADManager.class.getSimpleName();
    /**
     * Callback for a successful load; E is the SDK's own ad type: NativeResponse for "bd",
     * TTFeedAd for "csj" and NativeUnifiedADData for "gdt". Callers pass the raw type.
     */
    public interface AdNetworkLoadListener<E> {
        public void OnAdLoad(List<E> nativeList);
    }

    public interface AdNetworkFailListener {
        void OnAdFail(int errorCode, String errorMsg);
    }

    /**
     * Does nothing unless context, response and result are all present. The six slot values go to
     * preference keys ending in "2", and full_screen is stored as "ad_splash_screen2". Each codes
     * entry is cached under "cache_adcode_" plus its key, so key "csj" lands at
     * "cache_adcode_csj", where getAdCode reads it. Cached codes whose keys are absent from a new
     * response are left in place.
     */
    public static void SaveAdProperty(Context context, RespBody.Property res){
        if(context != null && res != null && res.getResult() != null){
            Ad AD = res.getResult().getAd();
            SPUtils.put(context, "ad_mv_loading2", AD.mv_loading);
            SPUtils.put(context, "ad_album_detail2", AD.album_detail);
            SPUtils.put(context, "ad_disc2", AD.disc);
            SPUtils.put(context, "ad_disc_banner2", AD.disc_banner);
            SPUtils.put(context, "ad_sermon_feeds2", AD.sermon_feeds);
            SPUtils.put(context, "ad_splash_screen2", AD.full_screen);
            Map<String, AdCode> codes = res.getResult().getCodes();
            if(codes != null && codes.size() > 0){
                for(Map.Entry<String, AdCode> entry : codes.entrySet()){
                    CacheUtil.putJsonCache(context, entry.getValue(), "cache_adcode_" + entry.getKey());
                }
            }
        }
    }

    /**
     * Prefers the code cached by SaveAdProperty over the built-in default. Returns null when the
     * key is in neither.
     */
    public static AdCode getAdCode(Context context, String key){
        AdCode ad = CacheUtil.getJsonCache(context, "cache_adcode_" + key, AdCode.class);
        if(ad == null)
            ad = Const.AD_CODE_MAP.get(key); //获取默认的ID
        return ad;
    }

    /**
     * Holder idiom: the instance is created when get() is first called, and class initialisation
     * ensures there is only one.
     */
    private static class SingletonHolder {
        private static ADManager instance = new ADManager();
    }

    public static ADManager get(){
        return SingletonHolder.instance;
    }

    /**
     * Does nothing if no "common_ad" URL is configured. Without a session the request is sent with
     * an empty sig.
     */
    public void getNewADConfig(){
        String url = UrlManager.get().getUrlByKey("common_ad");
        if(!TextUtils.isEmpty(url)){
            String sig="";
            KUser user = SessionUtil.getSession(ContextHolder.get().getContext());
            if (user!=null){
                sig = user.getSig();
            }
            // The request runs on a new thread and its result is delivered on the main thread.
            // Completion and errors are ignored, so a failed fetch leaves the stored settings
            // unchanged.
            NetClient.getApi().getProperty(url, sig).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.Property>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RespBody.Property res) {
                    // Only a successful response is stored, and the stored "csj" code is then
                    // applied to the SDK.
                    if(res != null && res.isSuccess(null)){
                        SaveAdProperty(ContextHolder.get().getContext(), res);
                        ADManager.get().updateConfig();
                    }
                }
            });
        }
    }
    /**
     * Built once from the "csj" code by getCSJConfig. Later code changes only update its app id,
     * through initCSJConfig.
     */
    private TTAdConfig mCSJADConfig = null;



    /**
     * Lazily builds the TTAdSdk config from the current "csj" code (cached or default). Later
     * calls return the same object even if the cached code has since changed.
     */
    private TTAdConfig getCSJConfig(){
        if(mCSJADConfig == null){
            AdCode mCSJAdCode = ADManager.getAdCode(ContextHolder.get().getContext(), "csj");
            mCSJADConfig = new TTAdConfig.Builder()
                    .appId(mCSJAdCode.appid)
                    .useTextureView(false) //不使用TextureView播放视频
                    .appName("雅歌") //应用名称
                    .titleBarTheme(1)//落地页主题
                    .allowShowNotify(true) //是否允许SDK展示通知栏提示
                    .allowShowPageWhenScreenLock(true)
                    .debug(Const.D)
                    .directDownloadNetworkType(4) //允许直接下载的网络状态
                    .supportMultiProcess(false)
                    .build();
        }
        return mCSJADConfig;
    }
    /**
     * Re-reads the "csj" code, which can be the cached or the default one, and passes it on. The
     * argument is null only when neither exists.
     */
    public void updateConfig(){
        AdCode mCSJAdCode = ADManager.getAdCode(ContextHolder.get().getContext(), "csj");
        initCSJConfig(mCSJAdCode);
    }

    /**
     * With a null code the SDK is fully initialised from the config. Otherwise only the app id is
     * synced: a config holding "A" and a code holding "B" updates both the running manager and the
     * config to "B", so the next comparison matches. If the config is first built inside this
     * call, it already carries the current code's app id, so nothing changes.
     */
    public void initCSJConfig(AdCode adCode){
        mCSJADConfig = getCSJConfig();
        if(adCode == null){
            TTAdSdk.init(ContextHolder.get().getContext(), mCSJADConfig);
        }else {
            if(!mCSJADConfig.getAppId().equals(adCode.appid)){
                TTAdSdk.getAdManager().setAppId(adCode.appid);
                mCSJADConfig.setAppId(adCode.appid);
            }
        }
    }

    /**
     * Convenience overload with no failure callback; the dispatch result is dropped.
     */
    public void FetchAdData(Context context, String type, Ad.AdSubType subType, int adCount, AdNetworkLoadListener loadListener){
        FetchAdData(context, type, subType, adCount, loadListener, null);
    }

    /**
     * Returns false for an empty type, a null context or an unknown network key. True only means a
     * loader was called: a loader still returns without any callback when the code or slot id is
     * missing.
     */
    public boolean FetchAdData(Context context, String type, Ad.AdSubType subType, int adCount, AdNetworkLoadListener loadListener, AdNetworkFailListener failListener){
        if(TextUtils.isEmpty(type) || context == null)
            return false;
        LogUtil.d("ADManager Fetch AD type: " + type + "; subType: " + subType);
        switch (type){
            case "csj":
                LoadCSJAd(context, subType, adCount, loadListener, failListener);
                break;
            case "gdt": // GDT
                LoadGDTAd(context, subType, adCount, loadListener, failListener);
                break;
            case "bd":
                LoadBaiduAd(context, subType, adCount, loadListener, failListener);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns silently when there is no "bd" code or no id for this slot. The app sid is set
     * before the native request object is created.
     */
    public void LoadBaiduAd(Context context, Ad.AdSubType subType, int adCount, final AdNetworkLoadListener loadListener, final AdNetworkFailListener failListener){
        AdCode adCode = ADManager.getAdCode(context, "bd");
        String subId = getSubCodeId(adCode, subType);
        if(adCode == null || TextUtils.isEmpty(subId))
            return;

        BaiduNative.setAppSid(context, adCode.appid);
        BaiduNative baidu = new BaiduNative(context, subId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode reason) {
                LogUtil.w( "FeedNativeListViewActivity  onNativeFail reason:" + reason.name());
                // The error is reported as the enum's ordinal together with a fixed message.
                if(failListener != null)
                    failListener.OnAdFail(reason.ordinal(), "error baidu ad");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if(loadListener != null){
                    loadListener.OnAdLoad(list);
                }
                LogUtil.d("ADManager Baidu adList: " + list + "; size: " + list.size());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
        baidu.makeRequest(requestParameters);
    }

    /**
     * Requests adCount feed ads through the TTAdSdk manager, whose app id initCSJConfig keeps in
     * sync with the cached "csj" code.
     */
    public void LoadCSJAd(Context context, final Ad.AdSubType subType, int adCount, final AdNetworkLoadListener loadListener, final AdNetworkFailListener failListener){
        AdCode adCode = getAdCode(context, "csj");
        String subId = getSubCodeId(adCode, subType);
        if(adCode == null || TextUtils.isEmpty(subId))
            return;


        // Deep links are enabled, and images are requested at 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(subId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)  // 信息流图片的大小
                .setAdCount(adCount) //请求广告数量
                .build();
        TTAdManager mTTAdNative = TTAdSdk.getAdManager();
        TTAdNative adNative = mTTAdNative.createAdNative(context);
        //调用feed广告异步请求接口
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if(failListener != null)
                    failListener.OnAdFail(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if(loadListener != null){
                    loadListener.OnAdLoad(list);
                }
                LogUtil.d("ADManager CSJ adList: " + list + "; size: " + list.size());
            }
        });
    }

    /**
     * Unlike the other loaders, the app id and slot id are passed to each request object, and the
     * count is given at loadData.
     */
    public void LoadGDTAd(Context context, final Ad.AdSubType subType, int adCount, final AdNetworkLoadListener loadListener, final AdNetworkFailListener failListener){
        AdCode adCode = getAdCode(context, "gdt");
        String subId = getSubCodeId(adCode, subType);
        if(adCode == null || TextUtils.isEmpty(subId))
            return;

        NativeUnifiedAD mAdManager = new NativeUnifiedAD(context, adCode.appid, subId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if(loadListener != null){
                    loadListener.OnAdLoad(list);
                }
                LogUtil.d("ADManager GDT adList: " + list + "; size: " + list.size());
            }

            @Override
            public void onNoAD(AdError adError) {
                // The failure callback is skipped when the SDK supplies no error object.
                if(failListener != null && adError != null)
                    failListener.OnAdFail(adError.getErrorCode(), adError.getErrorMsg());
                LogUtil.d("ADManager GDT adList error: " + adError.getErrorCode());
            }
        });
        mAdManager.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        mAdManager.loadData(adCount);
    }

    /**
     * Maps a slot type to the matching AdCode field. For example, AD_DISC returns adCode.disc. A
     * null code, or a slot type not listed here, yields null, which every loader treats as "no ad
     * for this slot".
     */
    private String getSubCodeId(AdCode adCode, Ad.AdSubType subType){
        if(adCode == null)
            return null;
        String subId = null;
        switch (subType){
            case AD_ALBUM_DETAIL:
                subId = adCode.album_detail;
                break;
            case AD_DISC:
                subId = adCode.disc;
                break;
            case AD_DISC_BANNER:
                subId = adCode.disc_banner;
                break;
            case AD_FULL_SCREEN:
                subId = adCode.full_screen;
                break;
            case AD_MV_LOADING:
                subId = adCode.mv_loading;
                break;
            case AD_SERMON_FEEDS:
                subId = adCode.sermon_feeds;
                break;
        }
        return subId;
    }

}
