/*
 * Sends log messages to logcat, to LogManager's in-app log, to a log file and to BuglyLog, and
 * posts analytics events to the server URL registered under the "common_log" key. Logcat output is
 * gated by Const.D, while LogManager receives every non-empty message regardless. Only e() and
 * exception() also write to the log file, and only exception() sends to BuglyLog. The server calls
 * are fire-and-forget: each subscribes on a new thread with empty callbacks, so responses and
 * errors are ignored.
 */
package com.gallavia.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.gallavia.base.Const;
import com.gallavia.base.manager.LogManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.tencent.bugly.crashreport.BuglyLog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogUtil {

    /**
     * Every logcat line from this class is written under this single tag.
     */
    private static final String TAG = "yage_log";

    /**
     * Holds the action strings that callers pass as the action argument of the server log methods.
     */
    public static class Action{
        public static final String app_list           = "app_list";
        public static final String play               = "play";
        public static final String sermon_play        = "sermon_play";
        public static final String sing               = "sing";
        public static final String sermon_page_enter  = "sermon_page_enter";
        public static final String sing_begin         = "sing_begin";
        public static final String sing_end           = "sing_end";
    }

    public static void i(String msg) {
        // Null or empty messages are dropped entirely and reach neither logcat nor LogManager.
        if(!TextUtils.isEmpty(msg)){
            if(Const.D){
                Log.i(TAG, msg);
            }
            LogManager.get().addLog(msg);
        }
    }

    public static void e(String msg) {
        if(!TextUtils.isEmpty(msg)){
            if(Const.D){
                Log.e(TAG, msg);
            }
            // Of the four level methods, only error-level messages are also written to the log
            // file.
            LogFileUtil.get().writeLogToFileFormat(msg);
            LogManager.get().addLog(msg);
        }
    }

    public static void d(String msg) {
        if(!TextUtils.isEmpty(msg)){
            if(Const.D){
                Log.d(TAG, msg);
            }
            LogManager.get().addLog(msg);
        }
    }

    public static void w(String msg) {
        if(!TextUtils.isEmpty(msg)){
            if(Const.D){
                Log.w(TAG, msg);
            }
            LogManager.get().addLog(msg);
        }
    }

    public static void exception(Throwable t){
        // The stack trace is printed only in debug builds, but the reporting in the try block
        // below runs in every build.
        if(Const.D && t != null){
            t.printStackTrace();
        }
        try {
            // Any exception raised while formatting or forwarding the stack trace is caught and
            // discarded, so calling this method never throws.
            String exStr = Log.getStackTraceString(t);
            LogFileUtil.get().writeLogToFileFormat(exStr);
            LogManager.get().addLog(exStr);
            BuglyLog.d("exception", exStr);
        }catch (Exception e){

        }

    }

    /**
     * Splits the content into 4000-character chunks and logs each chunk through i(). For example,
     * 9000 characters produce chunks of 4000, 4000 and 1000. Each chunk recurses once, and a null
     * content throws a NullPointerException.
     */
    public static void largeLog(String content) {
        if (content.length() > 4000) {
            i(content.substring(0, 4000));
            largeLog(content.substring(4000));
        } else {
            i(content);
        }
    }

    /**
     * Fire-and-forget play log. When no URL is registered under "common_log", nothing is sent. The
     * network call runs on a new thread, and the empty Subscriber discards both the result and any
     * error.
     */
    public static void sendPlayLogToServer(String action, String song_mid, int duration,String sessionid){
        String url = UrlManager.get().getUrlByKey("common_log");
        if(!TextUtils.isEmpty(url)){
            NetClient.getApi().sendLog(url,action,song_mid,duration,sessionid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResp suggestion) {

                        }
                    });
        }
    }

    /**
     * Works like sendPlayLogToServer but goes through the API's sendLogPost, with a uid, an action
     * and a data string.
     */
    public static void sendLogToServerPost(String uid, String action,String data){
        String url = UrlManager.get().getUrlByKey("common_log");
        if(!TextUtils.isEmpty(url)) {
            NetClient.getApi().sendLogPost(url, uid, action,data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResp suggestion) {

                        }
                    });
        }
    }

    /**
     * Same as sendLogToServerPost except that the request goes through the API's sendLogGet.
     */
    public static void sendLogToServerGet(String uid, String action,String data){
        String url = UrlManager.get().getUrlByKey("common_log");
        if(!TextUtils.isEmpty(url)) {
            NetClient.getApi().sendLogGet(url, uid, action,data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResp suggestion) {

                        }
                    });
        }
    }

}
