/*
 * Wraps the shareutil library as a lazily created singleton. init registers the app ids, and
 * loginTo and the share methods then call LoginUtil and ShareUtil. Each share method except
 * shareShareObject gets a base URL from UrlManager by key and encodes an id string with
 * QueryEnCode.base64_encode_xor. It appends the result as the "param" query value and passes
 * title, text, URLs and thumbnail to ShareUtil. A listener logs the outcome and reports successes
 * through UmengManager.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gallavia.base.R;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.ShareObject;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import me.shaohui.shareutil.LoginUtil;
import me.shaohui.shareutil.ShareConfig;
import me.shaohui.shareutil.ShareManager;
import me.shaohui.shareutil.ShareUtil;
import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.share.ShareListener;

public class KShareManager {
    /**
     * init passes these four id and secret values into ShareConfig. REDIRECT_URL is not used
     * anywhere in this class.
     */
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public final static String WX_ID = "YOUR_WX_APP_ID";
    public final static String WX_KEY = "YOUR_WX_APP_SECRET";
    public final static String WEIBO_ID = "YOUR_WEIBO_APP_KEY";
    public final static String REDIRECT_URL = "";

    /**
     * The holder class is initialised on the first get() call, and the JVM guarantees this happens
     * once even across threads.
     */
    private static class SingletonHolder {
        private static KShareManager instance = new KShareManager();
    }

    public static KShareManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Builds one ShareConfig from the QQ, WeChat and Weibo ids plus the WeChat secret, and hands
     * it to ShareManager.init.
     */
    public void init() {
        ShareConfig config = ShareConfig.instance().qqId(QQ_ID).wxId(WX_ID)
                .weiboId(WEIBO_ID).wxSecret(WX_KEY);
        ShareManager.init(config);
    }

    /**
     * 授权登录
     */
    public void loginTo(Context context, int sharePlatform, LoginListener loginListener) {
        LoginUtil.login(context, sharePlatform, loginListener, true);
    }

    /**
     * 分享歌曲
     */
    public void shareSong(final Context context, KSong song, final int sharePlatform) {
        // The page URL is required and its absence ends the share with a toast. The play URL is
        // optional.
        String url = UrlManager.get().getUrlByKey("share_share_song");
        String playAudioUrl = UrlManager.get().getUrlByKey("share_play_song");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }
        // Only success reaches analytics. Failure and cancel are just logged.
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                UmengManager.get().onSongShareEvent(sharePlatform);//友盟统计
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        //生成分享相应的地址
        Map<String, String> params = new HashMap<>();
        // The plain text is "mid=<mid>", for example "mid=42", and it is encoded with a fixed key
        // before being put in the query.
        String encriptStr = QueryEnCode.base64_encode_xor(String.format("%s=%s", "mid", song.getMid()), "YOUR_PARAM_KEY");
        params.put("param", encriptStr);
        String targetAudioPath = StringUtil.urlAddParams(url, params);
        String audioUrl = null;
        // audioUrl falls back to the page URL when there is no play URL or when appending the
        // parameter yields an empty string.
        if (!TextUtils.isEmpty(playAudioUrl)) {
            audioUrl = StringUtil.urlAddParams(playAudioUrl, params);
        }
        if (TextUtils.isEmpty(audioUrl)) {
            audioUrl = targetAudioPath;
        }
        String targetUrl = targetAudioPath;
        String title = song.getName();
        String content = song.getSinger();
        // The small album cover is preferred, and the full cover is used only when the small one
        // is empty.
        String tumbUrl = !TextUtils.isEmpty(song.getAlbum_cover_s()) ? song.getAlbum_cover_s() : song.getAlbum_cover();
        ShareUtil.shareAudio(context, sharePlatform, title, content,
                audioUrl, targetUrl, tumbUrl, shareListener);
    }

    /**
     * 分享通用的分享对象
     */
    public void shareShareObject(final Context context, ShareObject shareObject, final int sharePlatform) {
        // A null object or context returns silently, without the toast the other methods show.
        if (shareObject == null || context == null) {
            return;
        }
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                UmengManager.get().onSongShareEvent(sharePlatform);//友盟统计
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        // With no image URL, the launcher icon is decoded and the Bitmap overload of shareMedia is
        // used. Otherwise the image URL string is passed.
        if (TextUtils.isEmpty(shareObject.getImg())) {//没有封面使用默认的
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            ShareUtil.shareMedia(context, sharePlatform, shareObject.getTitle(),
                    shareObject.getDesc(), shareObject.getUrl(), bmp, shareListener);
        } else {
            ShareUtil.shareMedia(context, sharePlatform, shareObject.getTitle(),
                    shareObject.getDesc(), shareObject.getUrl(), shareObject.getImg(), shareListener);
        }
    }

    /**
     * 分享专辑
     */
    public void shareAlbum(final Context context, KAlbum album, final int sharePlatform) {
        String url = UrlManager.get().getUrlByKey("share_share_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                UmengManager.get().onSongShareEvent(sharePlatform);//友盟统计
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        //生成分享相应的地址
        Map<String, String> params = new HashMap<>();
        // Same encoding as shareSong, but the single page URL is passed as both the audio URL and
        // the target URL.
        String encriptStr = QueryEnCode.base64_encode_xor(String.format("%s=%s", "mid", album.getMid()), "YOUR_PARAM_KEY");
        params.put("param", encriptStr);
        String targetUrl = StringUtil.urlAddParams(url, params);
        String title = album.getName();
        String content = album.getDescription();
        String tumbUrl = album.getCover();
        ShareUtil.shareAudio(context, sharePlatform, title, content,
                targetUrl, targetUrl, tumbUrl, shareListener);
    }

    /**
     * 分享讲道专辑
     */
    public void shareSermonAlbum(final Context context, KTopicAlbum album, KTopic topic, final int sharePlatform) {
        String url = UrlManager.get().getUrlByKey("share_share_pastor");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                UmengManager.get().onSongShareEvent(sharePlatform);//友盟统计
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        //生成分享相应的地址
        Map<String, String> params = new HashMap<>();
        // Without a topic the plain text is "aid=7". With topic 9 it becomes "aid=7&tid=9", and
        // the whole string is encoded at once.
        String plainStr = String.format("%s=%s", "aid", album.getAid());
        if (topic != null) {
            plainStr += "&" + String.format("%s=%s", "tid", "" + topic.getTid());
        }
        String encriptStr = QueryEnCode.base64_encode_xor(plainStr, "YOUR_PARAM_KEY");
        params.put("param", encriptStr);
        String targetUrl = StringUtil.urlAddParams(url, params);
        String title;
        String content = "";
        // A non-empty topic content name becomes the title with empty description text. Otherwise
        // the album's name and desc are used.
        if (topic != null && topic.getkTopicContent() != null && !TextUtils.isEmpty(topic.getkTopicContent().getName())) {
            title = topic.getkTopicContent().getName();
        } else {
            title = album.getName();
            content = album.getDesc();
        }

        String tumbUrl = album.getPic();
        ShareUtil.shareAudio(context, sharePlatform, title, content,
                targetUrl, targetUrl, tumbUrl, shareListener);
    }

    /**
     * 分享演唱作品
     */
    public void shareTopic(final Context context, KTopic song, final int sharePlatform) {
        String url = UrlManager.get().getUrlByKey("share_share_fanchang");
        String playAudioUrl = UrlManager.get().getUrlByKey("share_share_fanchang");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                // Unlike the other share methods, success here is reported through
                // onTopicShareEvent.
                UmengManager.get().onTopicShareEvent(sharePlatform);//友盟统计
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        //生成分享相应的地址
        Map<String, String> params = new HashMap<>();
        // The topic's own fcid wins. Otherwise its content's fcid is used, and a missing content
        // gives "". An empty result shows a toast and stops before any URL is built.
        String fcid = TextUtils.isEmpty(song.getFcid()) ? (song.getkTopicContent() == null ? "" : song.getkTopicContent().getFcid()) : song.getFcid();
        if (TextUtils.isEmpty(fcid)) {
            ToastUtil.toast(context, "参数错误");
            return;
        }
        String encriptStr = QueryEnCode.base64_encode_xor(String.format("%s=%s", "fcid", fcid), "YOUR_PARAM_KEY");
        params.put("param", encriptStr);
        String targetAudioPath = StringUtil.urlAddParams(url, params);
        String audioUrl = null;
        if (!TextUtils.isEmpty(playAudioUrl)) {
            audioUrl = StringUtil.urlAddParams(playAudioUrl, params);
        }
        // If appending the parameter to the play URL gives nothing, the page URL is used as the
        // audio URL.
        if (TextUtils.isEmpty(audioUrl)) {
            audioUrl = targetAudioPath;
        }
        String targetUrl = targetAudioPath;
        String title = song.getkTopicContent().getName();
        // The description is a fixed text, so it does not depend on the topic.
        String content = "我刚唱的赞美，一起来敬拜";
        String tumbUrl = song.getCoverImageUrl();
        ShareUtil.shareAudio(context, sharePlatform, title, content,
                audioUrl, targetUrl, tumbUrl, shareListener);
    }
}
