/*
 * Loads one pitch file at a time into the pitch cache through
 * LyricDownloadManager.downloadToCache. Each loadPitchFromUrl first drops the previous load, then
 * installs the listener it is given and forwards the file or the error message to it.
 * clearSubscription lets a caller cancel a pending load so that no callback arrives.
 */
package com.gallavia.base.manager;

import android.content.Context;

import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;

/**
 * Fetches pitch files through NetClient into the pitch cache, as LyricDownloadManager does for
 * lyrics, and hands the file to the listener on the main thread.
 */
public class PitchDownloadManager {

    public static PitchDownloadManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static PitchDownloadManager instance = new PitchDownloadManager();
    }

    public interface OnLoadListener {
        void onLoadSuccess(File pathFile);

        void onLoadFail(String msg);
    }

    private OnLoadListener onLoadListener;
    private Subscription subscription;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * The listener passed here replaces any set through setOnLoadListener. A null context gives a
     * null dir, and downloadToCache then fails at once with IllegalArgumentException, which
     * reaches onLoadFail.
     */
    public void loadPitchFromUrl(Context context, String url, OnLoadListener listener) {
        // The old load is cancelled before the listener is swapped, so its result cannot be handed
        // to the new caller.
        clearSubscription();
        onLoadListener = listener;
        subscription = LyricDownloadManager.downloadToCache(url, context == null ? null : FileUtil.getPitchCacheDir(context))
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.exception(e);
                        // The field is read when the result arrives, so setOnLoadListener(null)
                        // during a load silences its callbacks.
                        if (onLoadListener != null) {
                            onLoadListener.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        if (onLoadListener != null) {
                            onLoadListener.onLoadSuccess(file);
                        }
                    }
                });
    }

    public void clearSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Cleared after unsubscribing, so a second call does nothing.
        subscription = null;
    }
}
