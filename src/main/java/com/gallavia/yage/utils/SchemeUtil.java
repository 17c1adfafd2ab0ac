/*
 * Turns a "yage" scheme URI into an in-app action. parseScheme checks the activity and the scheme,
 * then picks a branch by the URI path. Each branch reads the query parameters it needs and opens a
 * screen, shows a dialog or starts a lookup. It returns true when a branch took the link and false
 * otherwise. Only the song branch uses the network: querySongAndPlay fetches the song detail from
 * a route looked up by key, shows a loading dialog meanwhile, and opens the audio player when the
 * reply carries a result.
 */
package com.gallavia.yage.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.ShareObject;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.vendor.player.PlayerActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchemeUtil {

    /**
     * Compared with equals against uri.getScheme(), so the match is exact and case-sensitive.
     */
    private static final String SCHEME = "yage";

    private static final String PATH_POSTPLAYER = "/postplayer";
    private static final String PATH_PLAYSONG = "/playsong";
    private static final String PATH_USERZONE = "/userzone";
    private static final String PATH_ALBUM = "/album";
    private static final String PATH_POSTOR = "/pastor";

    private static final String PATH_MESSAGE = "/message";
    private static final String PATH_SHARE_WX = "/showshare";
    private static final String WEB = "/web";

    private static final String PATH_VIPCENTER = "/vipcenter";

    private static final String WEB_HOST = "webview";


    /**
     * Returns true once a branch accepts the link, even when that branch only prompts for login or
     * opens nothing. Returns false for a null or finishing activity, a parse failure, a foreign
     * scheme, an unknown path or a missing required id.
     */
    public static boolean parseScheme(Activity activity, String schemeStr) {
        // Dispatches on the URI path; "/postplayer" opens the lyrics view when autoFocus=yes
        if (activity == null || activity.isFinishing()) return false;
        Uri uri;
        try {
            // Any exception from parsing is caught and reported as an unhandled link.
            uri = Uri.parse(schemeStr);
        } catch (Exception e) {
            return false;
        }
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) return false;
        if (!SCHEME.equals(uri.getScheme())) return false;
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) && WEB_HOST.equals(uri.getHost())) path = WEB_HOST;
        if (TextUtils.isEmpty(path)) return false;
        // Declared before the switch because all cases share one scope and several of them reuse
        // these names.
        String mid;
        String tid;
        KAlbum kAlbum;
        switch (path) {
            case PATH_PLAYSONG:
                mid = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(mid)) return false;
                querySongAndPlay(activity, mid);
                return true;
            case PATH_POSTPLAYER:
                tid = uri.getQueryParameter("id");
                String autoFocus = uri.getQueryParameter("autoFocus");
                if (TextUtils.isEmpty(tid)) return false;
                // Compared case-insensitively, so "YES" or "Yes" gives true; an absent or any
                // other value gives false.
                boolean play = !TextUtils.isEmpty(autoFocus) && autoFocus.toLowerCase().equals("yes");
                PlayerActivity.open(activity, tid, play);
                return true;
            case PATH_USERZONE:
                String uid = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(uid)) return false;
                UserActivity.open(activity, uid);
                return true;
            case PATH_ALBUM:
                mid = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(mid)) return false;
                kAlbum = new KAlbum();
                kAlbum.setMid(mid);
                AlbumDetialActivity.open(activity, kAlbum);
                return true;

            case PATH_POSTOR:
                mid = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(mid)) return false;
                // "sid" is optional and is passed on even when absent.
                String tidStr = uri.getQueryParameter("sid");
                SermonPlayerActivity.open(activity, mid, tidStr);
                return true;

            case PATH_MESSAGE:
                // Takes no query parameters and always counts as handled.
                MainActivity.clearAndOpenMessage(activity);
                return true;


            case PATH_SHARE_WX:
                ShareObject shareObject = new ShareObject();
                String shareUrl = uri.getQueryParameter("url");
                KUser kUser = SessionUtil.getSession(activity);
                // With a session, "uid=<uid>" is encoded by QueryEnCode.base64_encode_xor and
                // appended to the share url as "param". Without a session, the url is shared
                // unchanged.
                if (kUser != null) {
                    String uidStr = String.format("%s=%s", "uid", kUser.getUid());
                    String aes_encode = QueryEnCode.base64_encode_xor(uidStr, "YOUR_XOR_KEY");
                    Map<String, String> map = new HashMap<>();
                    map.put("param", aes_encode);
                    shareUrl = StringUtil.urlAddParams(shareUrl, map);
                }
                shareObject.setTitle(uri.getQueryParameter("title"));
                shareObject.setDesc(uri.getQueryParameter("desc"));
                shareObject.setUrl(shareUrl);
                shareObject.setImg(uri.getQueryParameter("img"));
                DialogUtils.showShareWxDialog(activity, shareObject);
                return true;

            case PATH_VIPCENTER:
                UserVipActivity.open(activity);
                return true;

            case WEB_HOST:
            case WEB:
                String urlStr = uri.getQueryParameter("url");
                String needlogin = uri.getQueryParameter("needlogin");
                boolean needLogin = false;
                // Only the exact value "1" requires login. If LoginUtil.isLogin reports no login,
                // the method returns true without opening the page. needLogin ends up true only
                // when login was both required and present.
                if (!TextUtils.isEmpty(needlogin) && "1".equals(needlogin)) {
                    if (LoginUtil.isLogin(activity, true, true)) {
                        needLogin = true;
                    } else {
                        return true;
                    }
                }
                String naviTitle = uri.getQueryParameter("navititle");
                String navUrl = uri.getQueryParameter("naviurl");
                // An empty url opens nothing, yet the branch still returns true.
                if (!TextUtils.isEmpty(urlStr)) {
                    H5Activity.open(activity, urlStr, naviTitle, navUrl, needLogin);
                }
                return true;
            default:
        }
        return false;
    }

    /**
     * Looks up the song by mid and plays it; parseScheme returns true before this request
     * finishes.
     */
    private static void querySongAndPlay(Activity activity, String mid) {
        String route = UrlManager.get().getUrlByKey("search_song_detail");
        // When the route key has no URL, only a toast appears: no request is made and no dialog is
        // shown.
        if (TextUtils.isEmpty(route)) {
            ToastUtil.toast(activity, "接口地址错误");
        } else {
            // The loading dialog is shown first; the error and success callbacks below each hide
            // it.
            DialogUtils.showLoadingDialog(activity);
            // The request runs on a new thread, and its results are delivered on the main thread.
            NetClient.getApi().songDetial(route, mid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.SongDetial>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The toast and the log happen only for a non-null error, but the
                            // dialog is hidden in every case.
                            if (e != null) {
                                ToastUtil.toast(activity, "网络访问错误");
                                LogUtil.exception(e);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onNext(RespBody.SongDetial songDetial) {
                            DialogUtils.hideLoadingDialog();
                            // The player opens only when the reply passes Resp.isSuccess and holds
                            // a non-null result; otherwise the dialog simply closes.
                            if (Resp.isSuccess(activity, songDetial) && songDetial != null) {
                                if (songDetial.getResult() != null) {
                                    AudioPlayerActivity.openAndStartSong(activity, songDetial.getResult());
                                }
                            }
                        }
                    });
        }

    }
}
