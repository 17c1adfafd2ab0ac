/*
 * Resolves the app's storage folders, either as subfolders of the cache root from StorageUtils or
 * under a fixed folder on external storage, creating them on first request. It downloads URLs to
 * local files with progress, and delivers the start, percent, success and failure callbacks on the
 * main looper. Downloads share a static listener field and a static CompositeSubscription, which
 * clearSubscription empties. It also reads and writes files as bytes, creates and recursively
 * deletes paths, scans MediaStore audio and video into MySermonSheet lists filtered by duration
 * and shape, reads media metadata, and formats byte sizes.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.MediaInfo;
import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.storage.db.sheets.MySermonSheet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * <p/>
 * 提供了保存app中使用的文件的目录结构
 * cacheRoot
 * |-------lyric
 * |-------origin
 * |-------bz
 * |-------codec
 * |-------sermonrecord
 * |-------song
 * |-------cover
 * |-------tmp
 * |-------logs
 * |-------http
 * |-------localsong
 */
public class FileUtil {
    /**
     * Top folder on external storage, used by the song, MV, staff and extra save directories. The
     * other constants are subfolder names under the cache root.
     */
    public static final String SONG_DOWN_DIR = "yage";
    private static final String LYRIC_CACHE_DIR = "lyric";
    private static final String ORIGIN_CACHE_DIR = "origin";
    private static final String BANZOU_CACHE_DIR = "bz";
    private static final String CODEC_CACHE_DIR = "codec";
    private static final String SERMON_RECORD_DIR = "sermonrecord";
    private static final String SONG_CACHE_DIR = "song";
    private static final String LOCAL_SONG_DIR = "localsong";
    private static final String STAFF_CACHE_DIR = "staff";
    private static final String COVER_CACHE_DIR = "cover";
    private static final String TMP_CACHE_DIR = "tmp";
    private static final String PITCH_CACHE_DIR = "pitch";
    private static final String LOG_DIR = "logs";
    private static final String HTTP_CACHE_DIR = "http";

    /**
     * Replaced by every downloadFileWithProgress call. Every callback checks it is non-null before
     * delivering, so setting it to null silences pending callbacks of all running downloads at
     * once.
     */
    public static OnFileDownloadProgressListener onFileDownloadProgressListener;
    /**
     * Collects every download subscription so that clearSubscription can unsubscribe them
     * together; clear() in RxJava 1 unsubscribes each member and removes it.
     */
    public static CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Returns null when StorageUtils has no cache root. mkdir creates only the last level and its
     * result is ignored, so the returned File is not guaranteed to exist. The cache-root getters
     * below follow the same pattern with their own subfolder.
     */
    public static File getLyricCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, LYRIC_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    public static File getOriginCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, ORIGIN_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    public static File getBanZouCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, BANZOU_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    public static File getCodecCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, CODEC_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    public static File getSermonRecordDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, SERMON_RECORD_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    /**
     * When the external state is MEDIA_MOUNTED this gives <external root>/yage/download, otherwise
     * <cache root>/song. mkdirs is used because the yage level may not exist yet.
     */
    public static File getSongCacheDir(Context context) {
        File cacheRoot = null;
        if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheRoot = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "download");
        } else {
            cacheRoot = StorageUtils.getCacheDirectory(context);
            if (cacheRoot == null) return null;
            cacheRoot = new File(cacheRoot, SONG_CACHE_DIR);
        }
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        return cacheRoot;
    }

    /**
     * Same choice as getSongCacheDir with an mvdownload leaf. The unmounted fallback also uses the
     * song subfolder, so MV and song files share one folder in that case.
     */
    public static File getMvCacheDir(Context context) {
        File cacheRoot = null;
        if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheRoot = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "mvdownload");
        } else {
            cacheRoot = StorageUtils.getCacheDirectory(context);
            if (cacheRoot == null) return null;
            cacheRoot = new File(cacheRoot, SONG_CACHE_DIR);
        }
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        return cacheRoot;
    }

    /**
     * Mounted storage gives <external root>/yage/staff; otherwise the staff subfolder of the cache
     * root is used.
     */
    public static File getStaffCacheDir(Context context) {
        File cacheRoot = null;
        if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheRoot = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "staff");
        } else {
            cacheRoot = StorageUtils.getCacheDirectory(context);
            if (cacheRoot == null) return null;
            cacheRoot = new File(cacheRoot, STAFF_CACHE_DIR);
        }
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        return cacheRoot;
    }

    /**
     * When mounted this is the yage folder itself, the parent of the three folders above.
     * Otherwise it is the cache root itself, with no subfolder. The media scans use it to leave
     * out files stored under it.
     */
    public static File getExtraSaveDir(Context context) {
        File cacheRoot = null;
        if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheRoot = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR);
        } else {
            cacheRoot = StorageUtils.getCacheDirectory(context);
        }
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        return cacheRoot;
    }

    /**
     * Cover images subfolder of the cache root, or null with no cache root.
     */
    public static File getCoverCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, COVER_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    /**
     * Shared tmp subfolder; the sermon import files below are also placed here.
     */
    public static File getTmpCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, TMP_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    public static File getPitchCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, PITCH_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    /**
     * Subfolder named by LOCAL_SONG_DIR under the cache root, created with mkdir if missing.
     */
    public static File getLocalSongDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, LOCAL_SONG_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    /**
     * Subfolder for HTTP caching under the cache root.
     */
    public static File getHttpCacheDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, HTTP_CACHE_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    /**
     * Log folder under the cache root, or null when there is no cache root.
     */
    public static File getLogDir(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File lyric = new File(cacheRoot, LOG_DIR);
        if (!lyric.exists()) {
            lyric.mkdir();
        }
        return lyric;
    }

    /**
     * Starts an asynchronous download of url into localFile and returns at once. Percent is 100 *
     * bytesRead / contentLength in long arithmetic, e.g. 512 of 2048 bytes gives 25. An unknown or
     * zero length (contentLength <= 0) reports 0.
     */
    public static void downloadFileWithProgress(String url, final File localFile, OnFileDownloadProgressListener progressListener) {
        // The latest listener is also kept in one static field. Each download reports to its own
        // listener while that field is set.
        onFileDownloadProgressListener = progressListener;
        // Captured so that each download reports to the listener passed in this call, even after a
        // later call replaces the static field.
        final OnFileDownloadProgressListener listener = progressListener;
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (listener != null && onFileDownloadProgressListener != null) {
                    int percent = 0;
                    if (contentLength > 0) {
                        percent = (int) (100 * bytesRead / contentLength);
                    }
                    final int finalPercent = percent;
                    // Progress is posted to the main looper, so onUpdate runs on the UI thread
                    // whatever thread reports the bytes.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the Runnable because the static field may be
                            // cleared between posting and running.
                            if (onFileDownloadProgressListener != null) {
                                listener.onUpdate(finalPercent);
                            }
                        }
                    });
                }
            }
        };
        // Both subscribeOn and observeOn use the io scheduler, so onNext and the disk write run
        // off the main thread. Every listener call is therefore posted through a main-looper
        // Handler.
        Subscription subscription = NetClient.getDownloadApi(downloadProgressListener).downloadContent(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onStart() {
                        // Subscriber.onStart runs on the subscribing thread before any item
                        // arrives; the listener's onStart is still posted to the main looper.
                        super.onStart();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && onFileDownloadProgressListener != null) {
                                    listener.onStart();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logging and the fixed network message happen only when both the captured
                        // listener and the static field are set. Otherwise the error is dropped
                        // silently.
                        if (e != null && listener != null && onFileDownloadProgressListener != null) {
                            LogUtil.exception(e);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onFileDownloadProgressListener != null) {
                                        listener.onDownloadFail("网络出现问题，请稍后再试");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> body) {
                        boolean success = false;
                        if (body.isSuccessful()) {
                            success = writeResponseBodyToDisk(localFile, body.body());
                        }
                        if (listener != null && onFileDownloadProgressListener != null) {
                            final boolean finalIsSuccess = success;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalIsSuccess) {
                                        if (onFileDownloadProgressListener != null) {
                                            listener.onDownloadSuccess(localFile);
                                        }
                                    } else {
                                        if (onFileDownloadProgressListener != null) {
                                            listener.onDownloadFail("");
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
        // The subscription stays here until clearSubscription clears it.
        mSubscriptions.add(subscription);
    }

    /**
     * Only the bz folder is created; the returned file keeps a fixed name and is not created here.
     */
    public static File getSermonRecordBanZouFile(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File codecCache = new File(cacheRoot, BANZOU_CACHE_DIR);
        if (!codecCache.exists()) {
            codecCache.mkdir();
        }
        return new File(codecCache, "sermonrecordbanzou");
    }

    /**
     * Fixed names in the tmp folder mean every import reuses the same paths, and each run
     * overwrites the files of the previous one. The two methods below follow this too.
     */
    public static File getSermonImportTmpFile(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File codecCache = new File(cacheRoot, TMP_CACHE_DIR);
        if (!codecCache.exists()) {
            codecCache.mkdir();
        }
        return new File(codecCache, "sermonimporttmp.mp4");
    }

    public static File getSermonImportCodecFile(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File codecCache = new File(cacheRoot, TMP_CACHE_DIR);
        if (!codecCache.exists()) {
            codecCache.mkdir();
        }
        return new File(codecCache, "sermoncodec.mp4");
    }

    public static File getSermonImportCodecTmpFile(Context context) {
        File cacheRoot = StorageUtils.getCacheDirectory(context);
        if (cacheRoot == null) return null;
        File codecCache = new File(cacheRoot, TMP_CACHE_DIR);
        if (!codecCache.exists()) {
            codecCache.mkdir();
        }
        return new File(codecCache, "sermoncodectmp.mp4");
    }

    /**
     * The field is initialised at class load, so the null check only matters if something assigns
     * null to it.
     */
    public static void clearSubscription() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    /**
     * Copies the body in 4096-byte chunks until read returns -1. FileOutputStream truncates any
     * existing file. The same path is then passed to ACDec.decodeSong as both source and target.
     * An IOException while writing gives false. An IOException while closing also gives false,
     * because the return inside finally replaces the earlier return true.
     */
    private static boolean writeResponseBodyToDisk(File destPath, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(destPath);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            String filePath = destPath.getAbsolutePath();
            // Guards the decode call so it only runs on a file that was actually created.
            if (!TextUtils.isEmpty(filePath) && destPath.exists()) {
                ACDec.decodeSong(filePath, filePath);
            }
            return true;
        } catch (IOException e) {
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
                return false;
            }
        }
    }

    /**
     * 返回url到md5的文件名
     * @param url 网络地址
     * @return 对网络地址进行md5摘要后的结果，如果计算失败返回""
     */
    public static String url2Md5FileName(String url) {
        // TextUtils.isEmpty also treats a null digest as empty.
        String localFileName = "";
        String md5 = MD5Util.md5(url);
        if (!TextUtils.isEmpty(md5)) {
            localFileName = md5;
        }
        return localFileName;
    }

    public static File url2Md5LocalFile(File parentPath, String url) {
        return url2Md5LocalFile(parentPath, url, false);
    }

    /**
     * Returns null when no digest can be made. With isTmpFile the name gets a "tmp" prefix, e.g.
     * digest d gives "tmpd", so the temporary and final files sit side by side in parentPath.
     */
    public static File url2Md5LocalFile(File parentPath, String url, boolean isTmpFile) {
        String md5FileName = url2Md5FileName(url);
        if (TextUtils.isEmpty(md5FileName)) return null;
        return new File(parentPath, (isTmpFile ? "tmp" : "") + md5FileName);
    }

    /**
     * Returns null when the file is missing or any exception occurs. The array is sized from the
     * file length cast to int, and the loop reads until read returns 0 or -1. For an empty file
     * len is 0, the first read returns 0, and an empty array is returned.
     */
    public static byte[] getFileBytes(String filepath) {
        File file = new File(filepath);
        InputStream in = null;
        byte[] bs = null;
        try {
            if (file.exists()) {
                bs = new byte[(int) file.length()];
                int len = bs.length;
                in = new BufferedInputStream(new FileInputStream(file));

                int hasred = 0;
                while (true) {
                    int ret = in.read(bs, hasred, len - hasred);
                    if (ret <= 0)
                        break;
                    hasred += ret;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            bs = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bs;
    }

    /**
     * Appends ".tmp" to the whole path, e.g. "/a/b.mp3" becomes "/a/b.mp3.tmp".
     */
    public static String getTmpPathFromDestPath(String dest) {
        return dest + ".tmp";
    }


    /**
     * Overwrites any existing file; nothing is appended. The parent folder is not created, so a
     * missing parent makes FileOutputStream throw and the result is false.
     */
    public static boolean saveByteToFile(byte[] bytes, String savePath) {
        BufferedOutputStream stream = null;
        boolean result = false;
        try {
            File file = new File(savePath);
            stream = new BufferedOutputStream(new FileOutputStream(file));
            stream.write(bytes);
            stream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 判断文件是否存在
     * @param path 文件路径
     * @return true表示文件存在，false表示不存在
     */
    public static boolean exists(String path) {
        // A null or empty path returns false without touching the disk.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Deletes depth first and stops at the first child that fails, leaving the remaining entries
     * in place. A null argument or a path that no longer exists counts as success. It is
     * synchronized on the class, as createFile is.
     */
    public synchronized static boolean delete(File fileOrDirectory) {
        if (null == fileOrDirectory)
            return true;
        if (fileOrDirectory.isDirectory()) {
            File[] childFileList = fileOrDirectory.listFiles();
            if (null != childFileList) {
                for (File f : childFileList) {
                    if (!delete(f))
                        return false;
                }
            }
        }
        return !fileOrDirectory.exists() || fileOrDirectory.delete();
    }

    /**
     * An existing regular file is returned unchanged. The result is null when path is empty, when
     * the path has no parent, when the parent cannot be created, or when createNewFile returns
     * false. For example, a directory already sitting at path is not a file, so createNewFile
     * returns false and null is returned.
     */
    public synchronized static File createFile(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (file.isFile()) {
            return file;
        }
        File parentFile = file.getParentFile();
        if (parentFile == null || (!parentFile.isDirectory() && !parentFile.mkdirs())) {
            return null;
        } else {
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The FileWriter is opened in append mode with the platform default charset. Errors are only
     * printed, so the caller cannot tell whether the text was written.
     */
    public static void writeToFile(String str, String filePath) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(filePath, true);
            fw.write(str);
            fw.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the String overload, this returns the allocated array even when an exception occurs,
     * never null, and it does not check that the file exists.
     */
    public static byte[] getFileBytes(File file) {
        byte[] bytes = new byte[(int) file.length()];
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.read(bytes, 0, bytes.length);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Clamps the size to the bytes left after mBegin, e.g. length 1000, begin 900, size 200 reads
     * 100 bytes. A begin past the end gives a negative size; new byte[] then throws, and null is
     * returned.
     */
    public static byte[] getFileBytesSlice(File inFile, int mBegin, int mSize) {
        byte[] bs = null;
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(inFile, "r");
            if (in.length() - mBegin < mSize)
                mSize = (int) (in.length() - mBegin);

            bs = new byte[mSize];

            in.seek(mBegin);
            int size = 0;
            int readSize = 0;
            do {
                size = in.read(bs, readSize, mSize - readSize);
                readSize += size;
            } while (readSize < mSize);
        } catch (Exception e) {
            e.printStackTrace();
            bs = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bs;
    }

    /**
     * Copies nothing. It only broadcasts a media-scanner intent for the file's own path so the
     * gallery indexes it, then shows a toast. A null or missing file does neither.
     */
    public static void copyImgAndInsertToGallery(Context context, File file) {
        if (null != file && file.exists()) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            ToastUtil.toast(context, "已保存图片到相册");
        }
    }

    /**
     * The leading dot makes the name hidden on Unix-style listings, e.g. ".<md5 of path>.thumb".
     */
    public static String getThumbName(String mediaPath) {
        String filename = MD5Util.md5(mediaPath);
        return "." + filename + ".thumb";
    }

    /**
     * Lists external audio newest _ID first. A row is kept when its path is non-empty, its
     * duration is between 5 minutes (300000 ms) and 3 hours (10800000 ms) inclusive, the file
     * exists, and it is not under getExtraSaveDir. The album name is stored as the icon path.
     */
    public static List<MySermonSheet> getAllAudioFilesFromSDCard(Context context) {
        String name = "external";
        List<MySermonSheet> list = new ArrayList<>();
        Uri audioUri = MediaStore.Audio.Media.getContentUri(name);
        if (audioUri != null) {
            // Values are read by index 0, 1 and 2, so this order must match the getString and
            // getLong calls below. The _ID column is only used for sorting.
            final String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media._ID};
            String selection = null;
            Cursor c = context.getContentResolver().query(audioUri, columns, selection, null, MediaStore.Audio.Media._ID + " DESC");
            if (c != null) {
                File extraSaveDir = getExtraSaveDir(context);
                String filePath = null;
                long duration = 0;
                String album = null;
                long time = System.currentTimeMillis();
                while (c.moveToNext()) {
                    // Ids start at the current time plus one and increase by one per cursor row,
                    // so they are unique within one scan. Rows that are skipped still use up an
                    // id.
                    time++;
                    filePath = c.getString(0);
                    duration = c.getLong(1);
                    album = c.getString(2);
                    if (TextUtils.isEmpty(filePath)) continue;
                    // Example: a 4-minute track has 240000 ms, which is below 300000, so it is
                    // skipped.
                    if (duration < 1000 * 60 * 5 || duration > 1000 * 60 * 60 * 3) continue;
                    File file = new File(filePath);
                    if (!file.exists()) continue;
                    if (extraSaveDir != null && file.getAbsolutePath().contains(extraSaveDir.getAbsolutePath()))
                        continue;
                    MySermonSheet info = new MySermonSheet();
                    info.setMediaPath(file.getAbsolutePath());
                    info.setCreateAt(file.lastModified());
                    info.setTitle(file.getName());
                    info.setDuration(duration);
                    info.setIconPath(album);
                    info.setId(time);
                    info.setFileSize(file.length());
                    info.setFileVideo(false);
                    list.add(info);
                }
                c.close();
            }
        }
        return list;
    }

    public static MediaInfo getMediaInfo(Context context, Uri uri) {
        // Returns null unless both context and uri are non-null. Exceptions from setDataSource are
        // not caught here.
        MediaInfo mediaInfo = null;
        if (context != null && uri != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, uri);
            mediaInfo = new MediaInfo();
            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE); //标题
            mediaInfo.setTitle(title);
            String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM); //专辑
            mediaInfo.setAlbum(album);
            String mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE); //类型(Mime Type)
            mediaInfo.setMimeType(mimeType);
            String bitrateStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE); //比特率
            int bitrate = ParseUtils.parseInt(bitrateStr);
            mediaInfo.setBitrate(bitrate);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //播放时长(毫秒)
            long duration = ParseUtils.parseLong(durationStr);
            mediaInfo.setDuration(duration);
            String date = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE); //日期
            mediaInfo.setDate(date);
            releaseRetriever(mmr);
        }
        return mediaInfo;
    }

    /**
     * Catches anything release throws, so callers always continue after releasing.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration in milliseconds as parsed by ParseUtils. There are no null checks on context or
     * uri.
     */
    public static long getMediaDuration(Context context, Uri uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(context, uri);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //播放时长(毫秒)
        releaseRetriever(mmr);
        return ParseUtils.parseLong(durationStr);
    }

    public static MySermonSheet getFileMediaInfo(Context context, Uri uri, boolean isAudio) {
        if (uri == null) return null;
        String[] columns = null;
        if (isAudio) {
            columns = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore
                    .Audio.Media.ALBUM};
        } else {
            columns = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore
                    .Video.Media.ALBUM, MediaStore.Video.Media.WIDTH, MediaStore
                    .Video.Media.HEIGHT};
        }
        String selection = null;
        context.getContentResolver().query(uri, columns, selection, null, null);
        return null;
    }

    /**
     * Lists external video in cursor order. A row is kept when its duration is between 2 minutes
     * (120000 ms) and 3 hours, its path ends with "mp4" in any case, the file exists and the
     * retriever accepts it. Its display shape must also be landscape or square, and it must not be
     * under getExtraSaveDir. Width and height are taken from the retriever, not from the extra
     * cursor columns.
     */
    public static List<MySermonSheet> getAllVideoFilesFromSDCard(Context context) {
        String name = "external";
        List<MySermonSheet> list = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.getContentUri(name);
        if (videoUri != null) {
            final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore
                    .Video.Media.ALBUM, MediaStore.Video.Media.WIDTH, MediaStore
                    .Video.Media.HEIGHT};
            String selection = null;
            Cursor c = context.getContentResolver().query(videoUri, columns, selection, null, null);
            if (c != null) {
                // One retriever is reused for every row and released once after the loop.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                File extraSaveDir = getExtraSaveDir(context);
                String filePath = null;
                long duration = 0;
                String album = null;
                long time = System.currentTimeMillis();
                int width = 0, height = 0;
                while (c.moveToNext()) {
                    time++;
                    filePath = c.getString(0);
                    duration = c.getLong(1);
                    album = c.getString(2);
                    if (TextUtils.isEmpty(filePath)) continue;
                    if (duration < 1000 * 60 * 2 || duration > 1000 * 60 * 60 * 3) continue;//3小时以上不加了
                    if (!filePath.toLowerCase().endsWith("mp4")) continue;
                    File file = new File(filePath);
                    if (!file.exists()) continue;

                    try {
                        mediaMetadataRetriever.setDataSource(filePath);
                    } catch (Exception e) {
                        // Files the retriever cannot open are skipped instead of ending the scan.
                        continue;
                    }
                    String width_ = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
                    int videoWidth = ParseUtils.parseInt(width_);
                    String height_ = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
                    int videoHeight = ParseUtils.parseInt(height_);
                    String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//视频旋转的角度
                    int rotationValue_ = ParseUtils.parseInt(rotation);
                    // Below API 18, a taller-than-wide video has its sides swapped, which makes it
                    // pass the portrait check. From API 21, a rotation of 90 or 270 swaps them.
                    // API 18 to 20 keeps the raw sizes. Example on API 21: 1080x1920 with rotation
                    // 90 becomes 1920 wide by 1080 high and is kept; with rotation 0 it stays
                    // taller than wide and is skipped.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && videoHeight > videoWidth) {
                        width = videoHeight;
                        height = videoWidth;
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        switch (rotationValue_) {
                            case 90:
                                width = videoHeight;
                                height = videoWidth;
                                break;
                            case 270:
                                width = videoHeight;
                                height = videoWidth;
                                break;
                            default:
                                width = videoWidth;
                                height = videoHeight;
                                break;
                        }
                    } else {
                        width = videoWidth;
                        height = videoHeight;
                    }
                    // Portrait videos are left out; equal width and height is kept.
                    if (height > width) {
                        continue;
                    }
                    if (extraSaveDir != null && file.getAbsolutePath().contains(extraSaveDir.getAbsolutePath()))
                        continue;
                    MySermonSheet info = new MySermonSheet();
                    info.setMediaPath(file.getAbsolutePath());
                    info.setCreateAt(file.lastModified());
                    info.setTitle(file.getName());
                    info.setDuration(duration);
                    info.setIconPath(album);
                    info.setId(time);
                    info.setFileSize(file.length());
                    info.setFileVideo(true);
                    list.add(info);
                }
                releaseRetriever(mediaMetadataRetriever);
                c.close();
            }
        }
        return list;
    }

    /**
     * Uses binary units, with size converted to float. For example, 512 gives "0.50 KB", 1536
     * gives "1.50 KB" and 3145728 gives "3.00 MB". Sizes of 1 TB (1024^4 bytes) or more return an
     * empty string.
     */
    public static String getStringSizeLengthFile(long size) {


        DecimalFormat df = new DecimalFormat("0.00");//格式化小数

        float kb = 1024f;
        float mb = kb * kb;
        float gb = mb * kb;
        float tb = gb * kb;

        if (size < mb)
            return df.format(size / kb) + " KB";
        else if (size < gb)
            return df.format(size / mb) + " MB";
        else if (size < tb)
            return df.format(size / gb) + " GB";
        else
            return "";
    }
}
