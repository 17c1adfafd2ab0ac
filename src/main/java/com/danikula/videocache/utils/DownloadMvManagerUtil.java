/*
 * Downloads music videos one at a time through the local HTTP proxy, queues further requests, and
 * records each download's status in the MV download table. downloadSong either queues a song or
 * starts a request. The response is written to the MV cache directory on an IO thread. A
 * main-thread handler then stores SUCCESS or FAIL, tells the listener, clears isDownloading and
 * calls downloadNext to start the next queued song. The isDownloading flag, downloadQueue and
 * downloadMidCacheSet are shared by every path, and init should run first so already-downloaded
 * videos are skipped.
 */
package com.danikula.videocache.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MvDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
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

public class DownloadMvManagerUtil {


    /**
     * Status codes stored in the MvdownloadStatus column; refreshMidCache loads only rows with
     * DOWNLOAD_STATUS_SUCCESS.
     */
    public static final int DOWNLOAD_STATUS_START = 0x0001;
    public static final int DOWNLOAD_STATUS_SUCCESS = 0x0002;
    public static final int DOWNLOAD_STATUS_FAIL = 0x0003;

    /**
     * Holder class whose static field creates the single instance when the holder is first used,
     * which is on the first call to get().
     */
    public static class SingletonHolder{
        public static DownloadMvManagerUtil instance = new DownloadMvManagerUtil();
    }

    public static DownloadMvManagerUtil get(){
        return SingletonHolder.instance;
    }

    /**
     * Songs waiting to download, matched by KSong equality. The song being downloaded stays at the
     * head until downloadNext removes it once it ends.
     */
    LinkedList<KSong> downloadQueue = new LinkedList<>();

    /**
     * True from the moment a request is started until its main-thread completion handler runs;
     * while true, new requests are queued instead of started.
     */
    private boolean isDownloading = false;

    private OnDownloadListener listener;

    /**
     * Only loads the completed-download cache from the database; the context is not read.
     */
    public void init(Context context) {
        refreshMidCache();
    }


    /**
     * Maps a mid to its successful download row. It is filled from the database on refresh and
     * updated by each successful download and each deletion.
     */
    public HashMap<String, MvDownloadSheet> downloadMidCacheSet = new HashMap<>();//已下载的MV的Mid


    /**
     * Rows whose local file no longer exists are skipped. The map is cleared only when the query
     * returns at least one row, so a failed or empty query leaves the previous contents in place.
     */
    public void refreshMidCache() {
        List<MvDownloadSheet> mvDownloadSheets = null;
        try {
            mvDownloadSheets = DBManager.get().getMvDownloadSheetDao().queryBuilder().where(MvDownloadSheetDao.Properties.MvdownloadStatus.eq(DOWNLOAD_STATUS_SUCCESS)).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        try {
            if(mvDownloadSheets!=null && mvDownloadSheets.size() > 0) {
                downloadMidCacheSet.clear();
                for(MvDownloadSheet item: mvDownloadSheets) {
                    if(item!=null && !TextUtils.isEmpty(item.getMvlocalpath()) && new File(item.getMvlocalpath()).exists())
                    downloadMidCacheSet.put(item.getMid(), item);
                }
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

    /**
     * Checks the file on disk on every call. A file deleted outside this class makes this false
     * even though its map entry remains, so the video will be downloaded again.
     */
    public boolean checkMidDownload(String mid) {
        return downloadMidCacheSet!=null
                && downloadMidCacheSet.size() > 0
                && downloadMidCacheSet.containsKey(mid)
                && downloadMidCacheSet.get(mid)!=null
                && !TextUtils.isEmpty(downloadMidCacheSet.get(mid).getMvlocalpath())
                && new File(downloadMidCacheSet.get(mid).getMvlocalpath()).exists();
    }

    /**
     * 根据 SongDownloadSheet 删除下载
     *
     * @param mvDownloadSheet
     */
    public void deleteDownloadSong(MvDownloadSheet mvDownloadSheet) {
        // Acts only on mids that are in the cache. The row is deleted by mid as key, then the
        // file, then the map entry; if the database delete throws, the file and entry are kept.
        if (downloadMidCacheSet.containsKey(mvDownloadSheet.getMid())) {

            try {
                DBManager.get().getMvDownloadSheetDao().deleteByKey(mvDownloadSheet.getMid());
                if(FileUtil.exists(mvDownloadSheet.getMvlocalpath())) {
                    new File(mvDownloadSheet.getMvlocalpath()).delete();
                }
                downloadMidCacheSet.remove(mvDownloadSheet.getMid());
            } catch (Exception e) {
                LogUtil.exception(e);
            }

        }
    }

    /**
     * 根据 Ksong 下载
     *
     * @param kSongList
     */
    public void downloadSong(Context context, List<KSong> kSongList) {
        // With no network, nothing is queued and no toast is shown.
        if(!SystemUtil.isNetworkReachable(context, false)) {
            return;
        }
        if(kSongList!=null && kSongList.size() > 0) {


            // Each song is added silently, so the batch shows a single toast below instead of one
            // per song.
            for (KSong kSong: kSongList) {
                downloadSong(kSong, true);
            }

            ToastUtil.imageToast(context.getApplicationContext(), "已添加到下载队列", R.drawable.ic_download_toast);
        }

    }

    /**
     * Every callback is posted to the main looper. onProgress reports raw bytes read and the total
     * content length.
     */
    public interface OnDownloadListener{
        void onStart(String mid);
        void onProgress(String mid, long downloaded, long total);
        void onFinish(String mid);
        void onError(String mid);
    }

    /**
     * 根据 Ksong 下载
     *
     * @param kSong
     */
    public void downloadSong(KSong kSong) {
        // Non-silent form, also used by downloadNext, so a queued song shows its toast when it
        // starts.
        downloadSong(kSong, false);
    }

    /**
     * isSilence suppresses the toasts; queueing and downloading behave the same either way.
     */
    public void downloadSong(KSong kSong, boolean isSilence) {


        if(kSong !=null && !TextUtils.isEmpty(kSong.getMid())) {
            // A video whose file is already on disk is skipped silently.
            if(checkMidDownload(kSong.getMid())) {
                return;
            }

            // If the proxy returns an empty URL, the song is neither queued nor started.
            String SongUrl = HttpProxyManager.get().getProxyUrl(kSong.getMvPathWithNoEncriptParam());
            if(!TextUtils.isEmpty(SongUrl)){
                if(isDownloading){
                    // A song already in the queue is not added twice and only gets the "download
                    // later" toast, so repeated taps on one song keep a single entry.
                    if (!downloadQueue.contains(kSong)) {
                        downloadQueue.add(kSong);
                        if(!isSilence) {
                            ToastUtil.imageToast(ContextHolder.get().getContext(), "已添加到下载队列", R.drawable.ic_download_toast);
                        }
                    }else {
                        if(!isSilence) {
                            ToastUtil.imageToast(ContextHolder.get().getContext(), "已添加到下载队列，稍后下载", R.drawable.ic_download_toast);
                        }
                    }
                }else {

                    if(!isSilence) {
                        ToastUtil.imageToast(ContextHolder.get().getContext(), "已添加到下载队列", R.drawable.ic_download_toast);
                    }

                    // Set before the request is built so any later call during this download goes
                    // to the queue.
                    isDownloading = true;

                    final KSong finalKSong = kSong;
                    DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            if (listener != null) {
                                // Progress is forwarded only while a listener is set, with one
                                // main-thread post per update.
                                if(contentLength > 0) {
                                    int progress = (int)(bytesRead*100/contentLength);
                                }

                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onProgress(kSong.getMid(), bytesRead, contentLength);
                                        }
                                    }
                                });
                            }

                        }
                    };

                    // A START row is written before the request. If the download never reaches
                    // onNext or onError, the row keeps START, and refreshMidCache never loads it.
                    MvDownloadSheet mvDownloadSheet = kSong.toMvDownloadSheet(DOWNLOAD_STATUS_START);
                    try {
                        DBManager.get().getMvDownloadSheetDao().insertOrReplace(mvDownloadSheet);
                    } catch (Exception e2) {
                        LogUtil.exception(e2);
                    }

                    // The request and its result handling both run on the IO scheduler, so every
                    // listener call and every state change is posted to the main looper.
                    NetClient.getDownloadApi(downloadProgressListener).downloadContent(SongUrl)
                        .observeOn(Schedulers.io())   //切换到新的 线程
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Response<ResponseBody>>(){

                            @Override
                            public void onStart() {
                                super.onStart();
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onStart(finalKSong.getMid());
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onCompleted() {

                            }

                            // Stores FAIL, logs the error and tells the listener. It then frees
                            // the slot and advances the queue on the main thread, as the success
                            // path does.
                            @Override
                            public void onError(Throwable e) {
                                //更新数据库
                                MvDownloadSheet mvDownloadSheet = finalKSong.toMvDownloadSheet(DOWNLOAD_STATUS_FAIL);
                                if(mvDownloadSheet!=null) {
                                    try {
                                        DBManager.get().getMvDownloadSheetDao().insertOrReplace(mvDownloadSheet);
                                    } catch (Exception e2) {
                                        LogUtil.exception(e2);
                                    }
                                }
                                if(e!=null) {
                                    if (listener != null) {
                                        LogUtil.exception(e);
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onError(finalKSong.getMid());
                                                }
                                            }
                                        });
                                    }

                                }

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isDownloading = false;
                                        downloadNext(finalKSong);
                                    }
                                });
                            }

                            @Override
                            public void onNext(Response<ResponseBody> response) {
                                // musicFile stays null when the response is not successful.
                                // finalIsSuccess is then false, so the null file is never read.
                                File musicFile = null; //待写数据的本地文件
                                boolean isSuccess = false;
                                if (response.isSuccessful()) {

                                    ResponseBody body = response.body();

// The name is "Singer - Name.mp4", with 未知 for a blank part and path separators replaced by "_".
// For example, singer "A/B" with an empty name gives "A_B - 未知.mp4". Two songs with the same
// singer and name write to the same file.
String fileName = (TextUtils.isEmpty(finalKSong.getSinger())?"未知":(finalKSong.getSinger())) + " - " + (TextUtils.isEmpty(finalKSong.getName())? "未知":finalKSong.getName()) + ".mp4";
if(!TextUtils.isEmpty(fileName) && fileName.contains(File.separator)) {
    fileName = fileName.replace(File.separator, "_");
}
                                    musicFile = new File(FileUtil.getMvCacheDir(ContextHolder.get().getContext()), fileName);

                                    // The body is copied here, still on the IO thread, before
                                    // anything is posted to the main thread.
                                    isSuccess = writeResponseBodyToDisk(musicFile, body);
                                }
                                // Effectively final copies so the posted Runnable can capture
                                // them.
                                boolean finalIsSuccess = isSuccess;
                                File finalMusicFile = musicFile;
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(finalIsSuccess) {//下载成功
                                            // The absolute path is set on the song before the
                                            // SUCCESS row is built, so the row and the cache entry
                                            // both carry the file location.
                                            kSong.setMvlocalpath(finalMusicFile.getAbsolutePath());
                                            MvDownloadSheet mvDownloadSheet = kSong.toMvDownloadSheet(DOWNLOAD_STATUS_SUCCESS);
                                            downloadMidCacheSet.put(kSong.getMid(), mvDownloadSheet);

                                            try {
                                                DBManager.get().getMvDownloadSheetDao().insertOrReplace(mvDownloadSheet);
                                                downloadMidCacheSet.put(kSong.getMid(), mvDownloadSheet);

                                                // Asks the media scanner to index the new file so it
                                                // shows up in the device's media store.
                                                Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                                                Uri uri = Uri.fromFile(finalMusicFile);

                                                intent.setData(uri);

                                                ContextHolder.get().getContext().sendBroadcast(intent);

                                            } catch (Exception e2) {
                                                LogUtil.exception(e2);
                                            }

                                            if (listener != null) {
                                                listener.onFinish(kSong.getMid());
                                            }
                                        }else {
                                            if (listener != null) {
                                                listener.onError(kSong.getMid());
                                            }
                                            MvDownloadSheet mvDownloadSheet = kSong.toMvDownloadSheet(DOWNLOAD_STATUS_FAIL);
                                            try {
                                                DBManager.get().getMvDownloadSheetDao().insertOrReplace(mvDownloadSheet);
                                            } catch (Exception e) {
                                                LogUtil.exception(e);
                                            }
                                        }


                                        // Runs on both outcomes, freeing the slot before
                                        // downloadNext tries the next song.
                                        isDownloading = false;
                                        downloadNext(finalKSong);
                                    }
                                });
                            }
                        });
                }
            }
        }
    }




    /**
     * Removes the finished song, then tries queued songs from the head. A song that starts sets
     * isDownloading and stays queued until its own completion. A song that cannot start (already
     * downloaded, empty URL or no mid) is removed, and the loop tries the next one. Example: queue
     * [A, B, C] where A ends, B is already downloaded and C starts; this leaves [C] with
     * isDownloading true.
     */
    private void downloadNext(KSong song) {
        if(downloadQueue!=null && downloadQueue.size() > 0){
            if(downloadQueue.contains(song)) {
                downloadQueue.remove(song);
            }
            while(downloadQueue.size() > 0 && !isDownloading) {
                KSong kSong = downloadQueue.get(0);
                downloadSong(kSong);
                if(!isDownloading) {
                    downloadQueue.remove(kSong);
                }
            }
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 and returns true after the
     * flush. An IOException during the copy returns false. An IOException while closing either
     * stream is caught by the outer block and also returns false, even after a complete copy.
     */
    private static boolean writeResponseBodyToDisk(File musicFile, ResponseBody body) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(musicFile);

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
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the old one, and null stops all
     * callbacks.
     */
    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.listener = onDownloadListener;
    }

}
