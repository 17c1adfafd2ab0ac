/*
 * Makes, or reuses, a first-frame thumbnail for a local video file. getThumbByPath checks the
 * path, context and cached file on the calling thread, and those exits call back before it
 * returns. Only when no thumbnail exists yet does it decode a frame and write the JPEG on an io
 * thread, then hand the path over on the main thread. Every outcome goes through finish, which
 * ignores a null listener. The singleton holds no mutable state.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Thumbnails of downloaded MVs: the first frame, kept as a JPEG in the MV cache dir under
 * FileUtil.getThumbName of the video path, made once and then reused.
 */
public class LocalVideoManager {

    /**
     * The holder class is initialised on the first get(), and class initialisation runs once, so
     * every call returns the same instance.
     */
    public static LocalVideoManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static LocalVideoManager instance = new LocalVideoManager();
    }

    public interface OnVideoThumbLoadedListener {
        /**
         * thumbPath is "" when no thumbnail could be made.
         */
        void onFinish(String thumbPath);
    }

    /**
     * Calls back on the main thread; at once when the thumbnail exists or there is no video.
     */
    public void getThumbByPath(final String videoPath, final OnVideoThumbLoadedListener listener) {
        // With no context there is no cache dir, and the call ends with "" just as for a missing
        // video.
        Context context = ContextHolder.get().getContext();
        File dir = context == null ? null : FileUtil.getMvCacheDir(context);
        if (TextUtils.isEmpty(videoPath) || dir == null || !new File(videoPath).exists()) {
            finish(listener, "");
            return;
        }
        // The name comes from FileUtil.getThumbName of the video path, so the same path always
        // maps to the same cached file.
        final File thumb = new File(dir, FileUtil.getThumbName(videoPath));
        // An existing file is reused as is, with no check that it was made from the current
        // contents of the video.
        if (thumb.exists()) {
            finish(listener, thumb.getAbsolutePath());
            return;
        }
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // createVideoThumbnail returns null when no frame can be decoded; that case is
                // reported as "" without writing a file.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return "";
                }
                // The finally block closes the stream even when compress throws; that exception
                // then reaches onError, which reports "". The JPEG is written at quality 90.
                OutputStream out = new FileOutputStream(thumb);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                return thumb.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the callable, such as an unwritable cache dir, is logged,
                        // and the listener gets "" as for a missing video.
                        LogUtil.exception(e);
                        finish(listener, "");
                    }

                    @Override
                    public void onNext(String thumbPath) {
                        finish(listener, thumbPath);
                    }
                });
    }

    /**
     * Shared by every exit, so a null listener is simply skipped.
     */
    private static void finish(OnVideoThumbLoadedListener listener, String thumbPath) {
        if (listener != null) {
            listener.onFinish(thumbPath);
        }
    }
}
