/*
 * Uploads sermon audio or video sheets to a server. The file may first be compressed or remuxed
 * with FFmpeg, and is then sent in blocks over a multi-step HTTP exchange, while progress and
 * outcome go to one shared OnUploadListener. addTaskAndCheckCodec picks the preparation path and
 * hands off to addTask. addTask runs queryUploadInfo to get the block size, then
 * uploadSongToServerSyn to send the blocks, then addCoverAndOtherToServer to register the cover
 * once the server returns an fcid. The in-memory taskList and the database row for each sheet are
 * kept in step, and uploadFail resets both on any failure. A successful upload also records its
 * tid so the UI can show a share tip for a short time.
 */
package com.gallavia.yage.managers;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SermonUploadManager {
    /**
     * Codes passed to OnUploadListener.onFail. URL means an endpoint key resolved to an empty
     * address, SESSION means the user was null, and NETWORK covers request errors, empty bodies, a
     * missing fcid and a zero-block file.
     */
    public static final int FAIL_CODE_NETWORK = 3;
    public static final int FAIL_CODE_SESSION = 2;

    public static final int FAIL_CODE_URL = 1;
    /**
     * Used for a sheet already uploading in taskList and also for one the database already marks
     * as uploaded.
     */
    public static final int FAIL_CODE_UPLOADING = 4;//此歌曲正在上传
    /**
     * The upload thread checks taskList.contains(sermon) before each block, so removing a sheet
     * from this list stops its remaining blocks.
     */
    private List<MySermonSheet> taskList = Collections.synchronizedList(new ArrayList<MySermonSheet>());

    /**
     * Maps a tid to the time its share tip was first shown; 0 means the upload succeeded but the
     * tip has not been shown yet.
     */
    private Map<String, Long> needShowShareTids = new HashMap<>();

    /**
     * Returns true while the tip is pending (0) or was shown less than 30,000 ms ago. For example,
     * a tip shown at time t gives true at t+29 s; at t+31 s the entry is removed, so this and
     * later calls return false.
     */
    public boolean isNeedShowShareTips(String tid) {
        if (needShowShareTids != null) {
            Long presentTime = needShowShareTids.get(tid);
            if (presentTime != null) {
                if (presentTime == 0 || (System.currentTimeMillis() - presentTime < 30000)) {//半分钟内
                    return true;
                } else {
                    needShowShareTids.remove(tid);
                }
            }
        }
        return false;
    }

    public void removeNeedShowShareTips(String tid) {
        if (needShowShareTids != null && needShowShareTids.containsKey(tid)) {
            needShowShareTids.remove(tid);
        }
    }

    /**
     * Only updates a tid that is already present, so only tids added after a successful upload can
     * get a shown time.
     */
    public void presentNeedShowShareTips(String tid, long time) {
        if (needShowShareTids != null && needShowShareTids.containsKey(tid)) {
            needShowShareTids.put(tid, time);
        }
    }

    /**
     * Returns 0 both for an unknown tid and for one whose tip is still pending.
     */
    public long getNeedShowShareTipPresentTIme(String tid) {
        return needShowShareTids != null && needShowShareTids.containsKey(tid) ? needShowShareTids.get(tid) : 0;
    }

    public OnUploadListener listener;

    public OnUploadListener getListener() {
        return listener;
    }

    /**
     * 获取未上传的歌曲
     */
    public List<MySermonSheet> getUnUploadedTaskList() {
        // Before returning the live list, drops sheets that finished uploading more than 4000 ms
        // ago (by uploadedTime), so a finished item stays visible for about four seconds.
        if (taskList != null && taskList.size() > 0) {
            //替换taskList过程中，不可操作
            for (MySermonSheet item : new ArrayList<>(taskList)) {
                if (item.getStatus() == MySermonSheet.STATUS_UPLOADED && System.currentTimeMillis() - item.uploadedTime > 4000) {
                    taskList.remove(item);
                }
            }
        }
        return taskList;
    }

    public List<MySermonSheet> getTaskList() {
        return taskList;
    }

    //按id删除任务
    public void removeTaskSongById(long uid) {
        // Removes every entry with this id; if one is mid-upload, its block loop emits null at the
        // next block and the upload is reported as failed.
        if (taskList != null && taskList.size() > 0) {
            //替换taskList过程中，不可操作
            for (MySermonSheet item : new ArrayList<>(taskList)) {
                if (item.getId() == uid) {
                    taskList.remove(item);
                }
            }
        }
    }

    /**
     * Returns the first entry with a matching id, or null.
     */
    public MySermonSheet getTaskByUid(long uid) {
        if (taskList != null && taskList.size() > 0) {
            for (MySermonSheet item : taskList) {
                if (item.getId() == uid) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that single creation thread-safe.
     */
    private static class SingletonHolder {
        private static SermonUploadManager instance = new SermonUploadManager();
    }

    public static SermonUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    /**
     * Estimates the bitrate in kbit/s, taking duration as milliseconds. For example, 20,000,000
     * bytes over 60,000 ms gives 160,000,000 bits / 60 / 1024 ≈ 2604 > 1024, so the video is
     * compressed. Lower-rate video is remuxed, and audio is uploaded directly.
     */
    public void addTaskAndCheckCodec(final MySermonSheet sermon, final KUser user, OnFastStartListener onFastStartListener) {
        if (KVideoCompressManager.get().isCompressing()) {
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中，请稍后...");
            if (onFastStartListener != null) {
                // Reports false so the caller knows nothing was started while another compression
                // is running.
                onFastStartListener.onFinish(sermon, false);
            }
        } else if (sermon.getFileVideo() && sermon.getFileSize() > 0 && sermon.getDuration() > 0 && ((int) (sermon.getFileSize() * 8 / (sermon.getDuration() / 1000) / 1024) > 1024)) {//(大约视频码率 = 视频大小 * 8 / 时长 /1024 >1M)
            final String srcPath = sermon.getMediaPath();
            final File tmpFile = FileUtil.getSermonImportCodecTmpFile(ContextHolder.get().getContext());
            // The sheet is pointed at the temporary output before compression begins. This method
            // never calls addTask in this branch.
            sermon.setMediaPath(tmpFile.getAbsolutePath());
            KVideoCompressManager.get().compress(srcPath, tmpFile.getAbsolutePath(), sermon);
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中...");

            if (onFastStartListener != null) {
                // Reported as started as soon as compression is launched, not when it completes.
                onFastStartListener.onFinish(sermon, true);
            }
        } else if (sermon.getFileVideo()) {
            addTaskVideo(sermon, user, onFastStartListener);
        } else {
            // onFinish(true) fires before addTask runs, so it is reported even if addTask then
            // rejects the sheet as a duplicate or already uploaded.
            if (onFastStartListener != null) {
                onFastStartListener.onFinish(sermon, true);
            }
            addTask(sermon, user);
        }
    }

    /**
     * Only logs the file's metadata fields. Any read failure is swallowed, and the retriever is
     * released in finally.
     */
    private void checkMediaData(String mediaFile) {
        android.media.MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mediaFile);
            String title = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE);
            ULog.d("luoleiaudio", "title: "+title);
            String album = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM);
            ULog.d("luoleiaudio", "album:"+album);
            String artist = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST);
            ULog.d("luoleiaudio", "artist:"+artist);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            ULog.d("luoleiaudio", "duration:"+duration);
            String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            ULog.d("luoleiaudio", "bitrate: "+ bitrate);
            String mimetype = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            ULog.d("luoleiaudio", "mimetype: "+mimetype);
        }catch(Exception e){

        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts the media to MP3 at a 16000 Hz sample rate. On success it switches mediaPath to the
     * converted file and calls addTask; on failure it reports false and shows a toast.
     */
    private void addTaskAudio(final MySermonSheet sermon, final KUser user, final OnFastStartListener onFastStartListener) {
        try {
            final File destFile = FileUtil.getSermonImportCodecFile(ContextHolder.get().getContext());
            if (null == destFile) {
                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(sermon, false);
                }
            } else {
                checkMediaData(sermon.getMediaPath());
                // Deletes leftover output from an earlier run before FFmpeg writes the file again.
                if (destFile.exists()) {
                    destFile.delete();
                }

                String cmdStr = "-i " + sermon.getMediaPath() + " -y -ar 16000 -f mp3 "+destFile.getAbsolutePath();
                // The argument array is built by splitting the command string on single spaces.
                String[] cmdarr = cmdStr.trim().split(" ");
                ULog.d("luoleiaudio", cmdStr);
                FFmpeg.getInstance(ContextHolder.get().getContext()).execute(cmdarr,
                        new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String message) {
                                ULog.d("luoleiaudio", "onSuccess: "+message);
                                super.onSuccess(message);
                                if (onFastStartListener != null) {
                                    // The listener is told before mediaPath is switched, so at
                                    // that moment it still sees the source path.
                                    onFastStartListener.onFinish(sermon, true);
                                }
                                sermon.setMediaPath(destFile.getAbsolutePath());
                                addTask(sermon, user);
                            }

                            @Override
                            public void onFailure(String message) {
                                ULog.d("luoleiaudio", "onFailure: "+message);
                                super.onFailure(message);
                                if (onFastStartListener != null) {
                                    onFastStartListener.onFinish(sermon, false);
                                }

                                LogUtil.e("====== " + message);
                                ToastUtil.toast(ContextHolder.get().getContext(), "转码失败");
                            }

                            @Override
                            public void onProgress(String message) {
                                ULog.d("luoleiaudio", "onProgress: "+message);
                                super.onProgress(message);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ULog.d("luoleiaudio", "exception: ", e);
        }
    }

    /**
     * Remuxes the video without re-encoding (copy codecs) and adds -movflags faststart. On success
     * the sheet is switched to the remuxed file and queued via addTask.
     */
    public void addTaskVideo(final MySermonSheet sermon, final KUser user, final OnFastStartListener onFastStartListener) {
        try {
            final File destFile = FileUtil.getSermonImportCodecFile(ContextHolder.get().getContext());
            if (null == destFile) {
                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(sermon, false);
                }
            } else {
                if (destFile.exists()) {
                    destFile.delete();
                }
                String cmdStr = "-i " + sermon.getMediaPath() + " -movflags faststart -acodec copy -vcodec copy " + destFile.getAbsolutePath();
                // Each path is passed as a single argument, so paths may contain spaces.
                String[] cmdarr = new String[]{"-i", sermon.getMediaPath(), "-movflags", "faststart", "-acodec", "copy", "-vcodec", "copy", destFile.getAbsolutePath()};
                FFmpeg.getInstance(ContextHolder.get().getContext()).execute(cmdarr,
                        new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String message) {
                                super.onSuccess(message);
                                if (onFastStartListener != null) {
                                    onFastStartListener.onFinish(sermon, true);
                                }
                                sermon.setMediaPath(destFile.getAbsolutePath());
                                addTask(sermon, user);
                            }

                            @Override
                            public void onFailure(String message) {
                                super.onFailure(message);
                                if (onFastStartListener != null) {
                                    onFastStartListener.onFinish(sermon, false);
                                }

                                LogUtil.e("====== " + message);
                                ToastUtil.toast(ContextHolder.get().getContext(), "转码失败");
                            }

                            @Override
                            public void onProgress(String message) {
                                super.onProgress(message);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in this order: compression busy (toast only, no listener call), the same id
     * already uploading in taskList, then the database row already uploaded. If the database query
     * throws, it is logged and the upload still goes ahead.
     */
    public void addTask(MySermonSheet sermon, KUser user) {
        if (KVideoCompressManager.get().isCompressing()) {
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中，请稍后...");
            return;
        }
        if (taskList != null && taskList.size() > 0) {
            for (MySermonSheet item : taskList) {
                // A sheet already uploading (status 1) in the list is rejected with
                // FAIL_CODE_UPLOADING. A sheet already uploaded according to the database gets the
                // same code with a different message.
                if (Objects.equals(item.getId(), sermon.getId()) && item.getStatus() == MySermonSheet.STATUS_UPLOADING) {
                    if (listener != null) {
                        listener.onFail(sermon, FAIL_CODE_UPLOADING, "此歌曲正在上传");
                    }
                    return;
                }
            }
        }
        try {
            List<MySermonSheet> mySermonSheets = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(sermon.getId())).list();
            if (mySermonSheets != null && mySermonSheets.size() > 0) {
                MySermonSheet mySermonSheet = mySermonSheets.get(0);
                if (mySermonSheet.getStatus() == MySermonSheet.STATUS_UPLOADED) {//已上传
                    if (listener != null) {
                        listener.onFail(sermon, FAIL_CODE_UPLOADING, "此歌曲已上传");
                    }
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        sermon.setStatus(MySermonSheet.STATUS_UPLOADING);//正在上传
        sermon.isTip = true;
        // Replaces an earlier entry with the same id, such as a failed attempt, so the new sheet
        // takes its place instead of sitting beside it.
        MySermonSheet preSermon = getTaskByUid(sermon.getId());
        if (preSermon != null) {
            taskList.remove(preSermon);
        }
        taskList.add(sermon);
        if (listener != null) {
            listener.onStart(sermon);
        }
        // The status is set and onStart fires before the endpoint and user checks in
        // queryUploadInfo, so those failures arrive after onStart.
        queryUploadInfo(sermon, user);
    }

    //查询上传分块大小
    private void queryUploadInfo(final MySermonSheet sermon, final KUser user) {
        String url = UrlManager.get().getUrlByKey("topic_upload");
        if (TextUtils.isEmpty(url)) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }
        if (user == null) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }
        try {
            List<MySermonSheet> mySermonSheets = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySongSheetDao.Properties.Id.eq(sermon.getId())).list();
            if (mySermonSheets != null && mySermonSheets.size() > 0) {
                MySermonSheet mySermonSheet = mySermonSheets.get(0);
                mySermonSheet.setStatus(MySermonSheet.STATUS_UPLOADING);//正在上传
                DBManager.get().getMySermonSheetDao().update(mySermonSheet);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }


        File sourceFile = new File(sermon.getMediaPath());
        long lastModified = sourceFile.lastModified();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = dateFormat.format(new Date(lastModified));
        int fileSize = (int) sourceFile.length();//文件大小 单位字节
        // The request runs on a new thread and results are observed on the Android main thread.
        // "v" or "a" marks video or audio.
        NetClient.getApi().querySermonUploadSongBlockSize(url, user.getUid(), sermon.getDesc(), sermon.getFileVideo() ? "v" : "a", "", "", "", fileSize, time, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongUpload>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure handling is posted to the main looper, so uploadFail and onFail
                        // run there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                uploadFail(sermon);
                                if (listener != null) {
                                    listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SongUpload result) {
                        if (result != null && result.getResult() != null) {
                            int blockSize = result.getResult().getBlock_size();//块大小
                            // A block size of 0 or less, like a null result, falls through to the
                            // network failure below, because it would make the block count
                            // undefined.
                            if (blockSize > 0) {
                                uploadSongToServerSyn(sermon, user, blockSize);
                                return;
                            }
                        }
                        uploadFail(sermon);
                        if (listener != null) {
                            listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                        }
                    }
                });
    }

    //同步上传视频/音频
    private void uploadSongToServerSyn(final MySermonSheet sermon, final KUser user, int blockSize) {
        String url = UrlManager.get().getUrlByKey("postor_upload");
        if (TextUtils.isEmpty(url)) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }
        final String finalUrl = url;
        final File sourceFile = new File(sermon.getMediaPath());
        long lastModified = sourceFile.lastModified();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        final String time = dateFormat.format(new Date(lastModified));
        final int fileSize = (int) sourceFile.length();//文件大小 单位字节
        // One-element array so the anonymous class can change it. It stays at blockSize for every
        // block except the last: with 2,500,000 bytes and blockSize 1,048,576, block index 2 gets
        // 2,500,000 − 2,097,152 = 402,848 bytes.
        final int[] lastBlockSize = {blockSize};//块大小

        // This is ceiling division. For example, 2,500,000 bytes with blockSize 1,048,576 gives 2
        // full blocks plus a remainder, so 3 blocks. An empty file yields 0 blocks and fails.
        int blockCount = (fileSize / blockSize);//块数量
        if (fileSize % blockSize != 0) {
            blockCount++;
        }
        final int finalBlockCount = blockCount;
        if (finalBlockCount == 0) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
            }
            return;
        }
        if (user == null) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }
        // Sends the blocks one by one with blocking execute calls on a background thread and emits
        // one response per block, in order. If the sheet leaves taskList, it emits null and stops.
        Observable.create(new Observable.OnSubscribe<Response<RespBody.SongUpload>>() {
            @Override
            public void call(Subscriber<? super Response<RespBody.SongUpload>> subScriber) {
                for (int i = 0; i < finalBlockCount; i++) {
                    if (taskList != null && taskList.contains(sermon)) {
                        if (i == finalBlockCount - 1) {
                            // When fileSize is an exact multiple of blockSize, this still gives a
                            // full blockSize for the last block.
                            lastBlockSize[0] = fileSize - blockSize * i;
                        }
                        // Each block starts at byte offset blockSize * i, whatever the length of
                        // the final block.
                        final byte[] sliceBytes = FileUtil.getFileBytesSlice(sourceFile, blockSize * i, lastBlockSize[0]);
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), sliceBytes);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", sourceFile.getName(), body);

                        RequestBody typeTid = RequestBody.create(MediaType.parse("text/plain"), sermon.getTitle());

                        // Each call sends the nominal blockSize, the zero-based index i and the
                        // total count, together with the title as text/plain and the signature.
                        Call<RespBody.SongUpload> songUploadCall = NetClient.getApi().uploadSermonSyn(finalUrl, sermon.getFileType(), sermon.getAid(),
                                user.getUid(), blockSize, i, finalBlockCount, typeTid,
                                sermon.getFileVideo() ? "v" : "a", "", "", "", fileSize, time, RequestBody.create(MediaType.parse("text/plain"), user.getSig()), part);
                        Response<RespBody.SongUpload> response = null;
                        //失败时最多再重试两次
                        try {
                            response = songUploadCall.execute();
                        } catch (IOException e) {
                            LogUtil.exception(e);
                        } finally {
                            // finally runs after an IOException and also after an empty body.
                            // clone() is needed because a Retrofit Call can be executed only once,
                            // so each retry needs a fresh copy.
                            if (response == null || response.body() == null) {
                                try {
                                    response = songUploadCall.clone().execute();
                                } catch (IOException e) {
                                    LogUtil.exception(e);
                                } finally {
                                    if (response == null || response.body() == null) {
                                        try {
                                            response = songUploadCall.clone().execute();
                                        } catch (IOException e) {
                                            LogUtil.exception(e);
                                        }
                                    }
                                }
                            }
                        }
                        // The response may still be null after the retries. The loop then moves on
                        // to the next block, and the subscriber handles each emitted value on its
                        // own.
                        subScriber.onNext(response);
                    } else {
                        subScriber.onNext(null);
                        break;
                    }
                }
            }
        })
                .observeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Response<RespBody.SongUpload>>() {
                    @Override
                    public void call(Response<RespBody.SongUpload> response) {
                        // A missing response or body marks the sheet failed. Later blocks may
                        // still be sent and reported after this.
                        if (response == null || response.body() == null) {
                            uploadFail(sermon);
                            if (listener != null) {
                                listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                            }
                            return;
                        }
                        RespBody.SongUpload result = response.body();
                        if (result.getResult() == null) {
                            uploadFail(sermon);
                            if (listener != null) {
                                listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                            }
                            return;
                        }
                        // Non-empty content marks the final response. Earlier responses carry only
                        // a progress string in getBank, which is turned into a percentage.
                        if (!TextUtils.isEmpty(result.getResult().getContent())) {
                            if (listener != null) {
                                sermon.uploadProgress = 100;
                                listener.onUploadProgress(sermon, 100);
                            }

                            //上传完成，上传封面等
                            String fcid = (String) StringUtil.parseQueryToMap(result.getResult().getContent()).get("fcid");
                            final String tid = result.getResult().getTid();
                            if (!TextUtils.isEmpty(fcid)) {
                                try {
                                    addCoverAndOtherToServer(sermon, user, fcid, tid);
                                } catch (Exception e) {
                                    uploadFail(sermon);
                                    LogUtil.exception(e);
                                }
                            } else {
                                uploadFail(sermon);
                                if (listener != null) {
                                    listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                                }
                            }

                        } else {
                            String resultStr = result.getResult().getBank();
                            LogUtil.d("result = " + resultStr);
                            int percent = StringUtil.getUploadPercent(resultStr);
                            sermon.uploadProgress = percent;
                            if (listener != null) {
                                listener.onUploadProgress(sermon, percent);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        uploadFail(sermon);
                        if (listener != null) {
                            listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                        }
                    }
                });
    }

    //上传封面，入库等
    private void addCoverAndOtherToServer(final MySermonSheet sermon, final KUser user, String fcid, final String tid) {
        if (user == null) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }

        String url = UrlManager.get().getUrlByKey("postor_fc_addcover");
        if (TextUtils.isEmpty(url)) {
            uploadFail(sermon);
            if (listener != null) {
                listener.onFail(sermon, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }

        //封面
        MultipartBody.Part partCoverImageFile = null;
        if (!TextUtils.isEmpty(sermon.getIconPath()) && new File(sermon.getIconPath()).exists()) {
            File coverImageFile = new File(sermon.getIconPath());
            RequestBody bodyCoverImageFile = RequestBody.create(MediaType.parse("multipart/form-data"), coverImageFile);
            partCoverImageFile = MultipartBody.Part.createFormData("upfile", coverImageFile.getName(), bodyCoverImageFile);
        }
        RequestBody bodySig = RequestBody.create(MediaType.parse("text/plain"), user.getSig());
        NetClient.getApi().addCoverAndOther(url, fcid, bodySig, null, null, partCoverImageFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFail(sermon);
                                if (listener != null) {
                                    listener.onFail(sermon, FAIL_CODE_NETWORK, "网络错误");
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        if (result != null) {
                            // The no-argument Handler uses the current thread's looper, which is
                            // the main one because of observeOn. After 1000 ms it marks the
                            // database row uploaded with its tid.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        List<MySermonSheet> mySermonSheets = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(sermon.getId())).list();
                                        if (mySermonSheets != null && mySermonSheets.size() > 0) {
                                            MySermonSheet mySermonSheet = mySermonSheets.get(0);
                                            mySermonSheet.setStatus(MySermonSheet.STATUS_UPLOADED);//已上传
                                            mySermonSheet.setTid(tid);
                                            DBManager.get().getMySermonSheetDao().update(mySermonSheet);
                                        }
                                    } catch (Exception e) {
                                    }

                                    // The in-memory progress is reset to 0, while listeners are
                                    // still told 100.
                                    sermon.uploadProgress = 0;
                                    if (listener != null) {
                                        listener.onUploadProgress(sermon, 100);
                                    }

                                    if (listener != null) {
                                        listener.onSuccess(sermon);
                                    }
                                    // The status and uploadedTime are set after onSuccess returns,
                                    // so onSuccess still sees the earlier status. uploadedTime
                                    // starts the 4000 ms window used by getUnUploadedTaskList.
                                    sermon.setStatus(MySermonSheet.STATUS_UPLOADED);
                                    sermon.uploadedTime = System.currentTimeMillis();

                                    if (!TextUtils.isEmpty(tid)) {
                                        // 0 marks the share tip as pending until
                                        // presentNeedShowShareTips stores the time it was shown.
                                        needShowShareTids.put(tid, 0l);
                                    }

                                }
                            }, 1000);
                        } else {
                            uploadFail(sermon);
                        }
                    }
                });
    }

    /**
     * Sets the database row back to STATUS_DEFAULT, so addTask's uploaded check does not block a
     * retry. The sheet stays in taskList, and its in-memory status no longer blocks a retry only
     * if it differs from STATUS_UPLOADING.
     */
    private void uploadFail(MySermonSheet sermon) {
        if (sermon != null) {
            sermon.setStatus(3);//上传失败
            try {
                List<MySermonSheet> mySermonSheets = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(sermon.getId())).list();
                if (mySermonSheets != null && mySermonSheets.size() > 0) {
                    MySermonSheet mySermonSheet = mySermonSheets.get(0);
                    mySermonSheet.setStatus(MySermonSheet.STATUS_DEFAULT);//上传失败
                    DBManager.get().getMySermonSheetDao().update(mySermonSheet);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }


    /**
     * onUploadProgress can report 100 twice for one sheet: once when the final block's content
     * arrives and again just before onSuccess.
     */
    public interface OnUploadListener {
        void onStart(MySermonSheet sermon);

        void onSuccess(MySermonSheet sermon);

        void onFail(MySermonSheet sermon, int code, String message);

        void onUploadProgress(MySermonSheet sermon, int percent);
    }

    /**
     * codecStart is true when compression, remuxing or the upload was started. It is false when
     * compression is busy, the output file is null, or FFmpeg fails.
     */
    public interface OnFastStartListener {
        void onFinish(MySermonSheet sermon, boolean codecStart);
    }
}
