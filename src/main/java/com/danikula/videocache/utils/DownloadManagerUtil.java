/*
 * Downloads songs one at a time through the HTTP cache proxy, writing each MP3 to the song cache
 * directory and recording its status in the song download table keyed by mid. A call made while a
 * download runs is appended to downloadQueue, and each finished download calls downloadNext to
 * start the next queued song. downloadMidCacheSet holds the successful records whose files still
 * exist; init or refreshMidCache should run first so checkMidDownload can skip songs already on
 * disk. Results are posted to the main thread, where the single registered listener is told and
 * isDownloading is cleared.
 */
package com.danikula.videocache.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.danikula.videocache.R;
import com.danikula.videocache.manager.HttpProxyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 这里采用OKHttp下载文件
 */
public class DownloadManagerUtil {

    /**
     * Status codes stored in the download table's DownloadStatus column; refreshMidCache loads
     * only rows with the SUCCESS value.
     */
    public static final int DOWNLOAD_STATUS_START = 1;
    public static final int DOWNLOAD_STATUS_SUCCESS = 2;
    public static final int DOWNLOAD_STATUS_FAIL = 3;

    /**
     * Returns the shared instance, so every caller shares one queue, one in-memory map and one
     * listener.
     */
    public static DownloadManagerUtil get() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static DownloadManagerUtil instance = new DownloadManagerUtil();
    }

    /**
     * Songs waiting to download. A song started from here stays at the head while it runs, and
     * downloadNext removes it when it ends.
     */
    LinkedList<KSong> downloadQueue = new LinkedList<>();
    /**
     * True from the start of a request until its result is handled on the main thread; while it is
     * set, downloadSong queues instead of starting.
     */
    private boolean isDownloading = false;
    /**
     * Maps mid to its successful download record. checkMidDownload and deleteDownloadSong read it,
     * and it is filled by refreshMidCache and by each successful download.
     */
    public HashMap<String, SongDownloadSheet> downloadMidCacheSet = new HashMap<>();

    /**
     * The context is not used; this only loads the cache from the database.
     */
    public void init(Context applicationContext) {
        refreshMidCache();
    }

    /**
     * Rebuilds the map from SUCCESS rows. The map is cleared only when the query returns at least
     * one row, so an empty result leaves the earlier entries in place; a query failure is logged
     * and the map is left as it was.
     */
    public void refreshMidCache() {

        List<SongDownloadSheet> all = null;
        try {
            all = DBManager.get().getSongDownloadSheetDao().queryBuilder().where(SongDownloadSheetDao.Properties.DownloadStatus.eq(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS)).build().list();
            if (all != null && all.size() > 0) {
                downloadMidCacheSet.clear();
                for (SongDownloadSheet songDownloadSheet : all) {
                    //只缓存本地文件仍然存在的下载记录
                    if (songDownloadSheet != null && !TextUtils.isEmpty(songDownloadSheet.getLocalpath()) && new File(songDownloadSheet.getLocalpath()).exists()) {
                        downloadMidCacheSet.put(songDownloadSheet.getMid(), songDownloadSheet);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    /**
     * True only when the map holds a non-null record for mid whose local path is non-empty and
     * exists on disk. A file removed outside this class makes this false, so the song can be
     * downloaded again.
     */
    public boolean checkMidDownload(String mid) {
        return downloadMidCacheSet != null && downloadMidCacheSet.size() > 0 && downloadMidCacheSet.containsKey(mid) && downloadMidCacheSet.get(mid) != null && !TextUtils.isEmpty(downloadMidCacheSet.get(mid).getLocalpath()) && new File(downloadMidCacheSet.get(mid).getLocalpath()).exists();
    }

    /**
     * Acts only for mids in the map. It deletes the table row by mid, then the file, then the map
     * entry; if the database call throws, the later steps are skipped and the entry stays.
     */
    public void deleteDownloadSong(SongDownloadSheet songDownloadSheet) {
        if (downloadMidCacheSet.containsKey(songDownloadSheet.getMid())) {
            try {
                DBManager.get().getSongDownloadSheetDao().deleteByKey(songDownloadSheet.getMid());
                if (FileUtil.exists(songDownloadSheet.getLocalpath())) {
                    new File(songDownloadSheet.getLocalpath()).delete();
                }
                downloadMidCacheSet.remove(songDownloadSheet.getMid());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * Returns quietly when the network is not reachable. Every song is passed as silent so a
     * single toast covers the batch. The first song not yet on disk starts at once, and the rest
     * join the queue.
     */
    public void downloadSong(final Context context, List<KSong> datas) {
        if (!SystemUtil.isNetworkReachable(context, false)) {
            return;
        }
        if (datas != null && datas.size() > 0) {
            for (KSong kSong : datas) {
                downloadSong(context.getApplicationContext(), kSong, true);
            }
            ToastUtil.imageToast(context.getApplicationContext(), "已添加到下载队列", R.drawable.ic_download_toast);
        }
    }

    public void downloadSong(final Context context, KSong kSong) {
        downloadSong(context, kSong, false);
    }

    /**
     * Returns without a record or toast when the song is null, has no mid, is already downloaded,
     * or gets no proxy URL.
     */
    public void downloadSong(final Context context, KSong song, boolean isSilence) {
        if (song != null && !TextUtils.isEmpty(song.getMid())) {

            if (checkMidDownload(song.getMid())) {
                return;
            }

            String onlineUrl = song.getPathWithCacheParam();
            // The request goes to the proxy's URL for the online path, not to the online path
            // itself.
            String proxyUrl = HttpProxyManager.get().getProxyUrl(onlineUrl);
            if (TextUtils.isEmpty(proxyUrl)) {
                return;
            }

            //标记下载
            if (isDownloading) {
                // Membership is decided by KSong.equals, so a song already waiting is not added
                // twice and only the toast differs.
                if (downloadQueue.contains(song)) {
                    if (!isSilence) {
                        ToastUtil.imageToast(context, "已添加到下载队列，稍后下载", R.drawable.ic_download_toast);
                    }
                } else {
                    downloadQueue.add(song);
                    if (!isSilence) {
                        ToastUtil.imageToast(context, "已添加到下载队列", R.drawable.ic_download_toast);
                    }
                }
                return;
            }
            // Set before the request so that later calls are queued. It is cleared only in the
            // main-thread posts from onNext or onError.
            isDownloading = true;

            final DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
                @Override
                public void update(final long bytesRead, final long contentLength, boolean done) {
                    if (listener != null) {
                        if (contentLength > 0) {
                            int progress = (int) (bytesRead * 100 / contentLength);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(song.getMid(), bytesRead, contentLength);
                                }
                            }
                        });
                    }
                }
            };

            // The start record is written before the request is subscribed, so a FAIL or SUCCESS
            // row written later replaces it. It is keyed by mid, so insertOrReplace overwrites any
            // earlier record for the song.
            SongDownloadSheet downloadSong = song.toSongDownloadSheet(DOWNLOAD_STATUS_START);
            try {
                DBManager.get().getSongDownloadSheetDao().insertOrReplace(downloadSong);
            } catch (Exception e) {
                LogUtil.exception(e);
            }

            // Both the request and the callbacks run on io scheduler threads, so the body is
            // written off the main thread and every state change is posted back to it.
            NetClient.getDownloadApi(downloadProgressListener)
                    .downloadContent(proxyUrl)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Response<okhttp3.ResponseBody>>() {

                        // Written by onNext on an io thread and read in the runnable it posts to
                        // the main thread.
                        boolean isSuccess = false;
                        File localFile = null;

                        @Override
                        public void onStart() {
                            super.onStart();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onStart(song.getMid());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A fail record is stored even when e is null, but the listener is
                            // only told when e is non-null. The flag reset and the queue advance
                            // below are posted to the main thread.
                            SongDownloadSheet downloadSongFailed = song.toSongDownloadSheet(DOWNLOAD_STATUS_FAIL);
                            if (downloadSongFailed != null) {
                                try {
                                    DBManager.get().getSongDownloadSheetDao().insertOrReplace(downloadSongFailed);
                                } catch (Exception e1) {
                                    LogUtil.exception(e1);
                                }
                            }

                            if (e != null) {
                                if (listener != null) {
                                    LogUtil.exception(e);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onError(song.getMid());
                                            }
                                        }
                                    });
                                }
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    isDownloading = false;
                                    downloadNext(context, song);
                                }
                            });
                        }

                        @Override
                        public void onNext(final Response<okhttp3.ResponseBody> response) {
                            // A response that is not successful leaves isSuccess false, so the
                            // posted runnable takes the failure branch with no file written.
                            if (response.isSuccessful()) {
                                // Missing singer or name falls back to "未知". For singer "A/B" and
                                // name "C", after the separator swap below the file is "A_B -
                                // C.mp3", inside the song cache directory.
                                String filename = (TextUtils.isEmpty(song.getSinger()) ? "未知" : song.getSinger()) + " - " + (TextUtils.isEmpty(song.getName()) ? "未知" : song.getName()) + ".mp3";
                                if (!TextUtils.isEmpty(filename) && filename.contains(File.separator)) {
                                    filename = filename.replace(File.separator, "_");
                                }
                                localFile = new File(FileUtil.getSongCacheDir(context), filename);
                                // Overwrites any file with the same name, so two songs with equal
                                // singer and name share one file.
                                isSuccess = writeResponseBodyToDisk(localFile, response.body());
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        // The local path must be set before toSongDownloadSheet so
                                        // that the SUCCESS record carries it.
                                        song.setLocalpath(localFile.getAbsolutePath());
                                        SongDownloadSheet downloadSong = song.toSongDownloadSheet(DOWNLOAD_STATUS_SUCCESS);
                                        downloadMidCacheSet.put(song.getMid(), downloadSong);
                                        try {
                                            DBManager.get().getSongDownloadSheetDao().insertOrReplace(downloadSong);
                                            downloadMidCacheSet.put(song.getMid(), downloadSong);
                                            final Intent intent;
                                            // Asks the media scanner to index the new file so
                                            // other apps can see it.
                                            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            final Uri contentUri = Uri.fromFile(localFile);
                                            intent.setData(contentUri);
                                            context.sendBroadcast(intent);
                                        } catch (Exception ex) {
                                            LogUtil.exception(ex);
                                        }
                                        if (listener != null) {
                                            listener.onFinish(song.getMid());
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onError(song.getMid());
                                        }
                                        SongDownloadSheet downloadSongFailed = song.toSongDownloadSheet(DOWNLOAD_STATUS_FAIL);
                                        try {
                                            DBManager.get().getSongDownloadSheetDao().insertOrReplace(downloadSongFailed);
                                        } catch (Exception ex) {
                                            LogUtil.exception(ex);
                                        }
                                    }

                                    // Runs in both branches, so the flag is cleared and the queue
                                    // advances whether the write succeeded or failed.
                                    isDownloading = false;
                                    downloadNext(context, song);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Removes the song that just ended, then tries queued songs from the head. For queue [A, B]
     * where A is already on disk, downloadSong(A) returns with the flag still false, so A is
     * removed; B then starts, sets the flag, ends the loop and stays at the head until its own
     * callback removes it.
     */
    private void downloadNext(Context context, KSong song) {
        if (downloadQueue != null && downloadQueue.size() > 0) {
            if (downloadQueue.contains(song)) {
                downloadQueue.remove(song);
            }
            while (downloadQueue.size() > 0 && !isDownloading) {
                KSong kSong = downloadQueue.get(0);
                downloadSong(context, kSong);
                if (!isDownloading) {
                    downloadQueue.remove(kSong);
                }
            }
        }
    }

    /**
     * Copies the body stream to the file in 4096-byte chunks until read returns -1, then flushes.
     * It returns false on any IOException during the copy.
     */
    private static boolean writeResponseBodyToDisk(File futureStudioIconFile, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(futureStudioIconFile);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.exception(e);
                // a failed close counts as a failed download
                return false;
            }
        }
    }

    /**
     * Only one listener is kept: setting a new one replaces the old, and null stops all callbacks.
     */
    private OnDownloadListener listener;

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        listener = onDownloadListener;
    }

    /**
     * Every callback is made on the main thread and identifies the song by its mid.
     */
    public interface OnDownloadListener {
        void onStart(String mid);

        void onProgress(String mid, long currentBytes, long totalBytes);

        void onFinish(String mid);

        void onError(String mid);
    }

}
