package com.gallavia.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches lyric files through NetClient into the lyric cache, named by the md5 of their url, and
 * hands the file to the one listener set, on the main thread. A url already fetched is served
 * from the cache; the url carries the song's ts, so a changed lyric gets a new file.
 */
public class LyricDownloadManager {

    public static LyricDownloadManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static LyricDownloadManager instance = new LyricDownloadManager();
    }

    public interface OnLoadListener {
        void onLoadSuccess(File localFile);

        void onLoadFail(String msg);
    }

    private OnLoadListener onLoadListener;
    private Subscription subscription;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void loadLyricFromUrl(String url) {
        clearSubscription();
        Context context = ContextHolder.get().getContext();
        subscription = downloadToCache(url, context == null ? null : FileUtil.getLyricCacheDir(context))
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.exception(e);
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
        subscription = null;
    }

    /**
     * The cached file of url in dir, fetched first when it is not there yet. It is written to a
     * tmp file and renamed, so a broken download never stands as the cached file. Emits on the
     * main thread.
     */
    static Observable<File> downloadToCache(final String url, File dir) {
        if (TextUtils.isEmpty(url) || dir == null) {
            return Observable.<File>error(new IllegalArgumentException("no url or cache dir"));
        }
        final File localFile = FileUtil.url2Md5LocalFile(dir, url);
        final File tmpFile = FileUtil.url2Md5LocalFile(dir, url, true);
        if (localFile == null || tmpFile == null) {
            return Observable.<File>error(new IllegalStateException("no file name for " + url));
        }
        if (localFile.exists() && localFile.length() > 0) {
            return Observable.just(localFile);
        }
        return NetClient.getDownloadApi(null).downloadContent(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Response<ResponseBody>, File>() {
                    @Override
                    public File call(Response<ResponseBody> response) {
                        try {
                            if (!response.isSuccessful() || response.body() == null) {
                                throw new IllegalStateException("download failed: " + response.code());
                            }
                            byte[] bytes = response.body().bytes();
                            if (!FileUtil.saveByteToFile(bytes, tmpFile.getAbsolutePath()) || !tmpFile.renameTo(localFile)) {
                                throw new IllegalStateException("cannot save " + localFile);
                            }
                            return localFile;
                        } catch (java.io.IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
