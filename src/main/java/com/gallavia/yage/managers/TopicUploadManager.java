/*
 * Uploads a recorded song to the topic server in three network stages and tracks each upload as a
 * Song in an in-memory task list. addTask checks for duplicates and starts the chain.
 * queryUploadInfo asks the server for a block size, uploadSongToServer sends the file in slices of
 * that size, and addCoverAndOtherToServer attaches the cover, eigen and score files once the
 * server returns an fcid. Along the way the matching MySongSheet row moves from uploading to
 * uploaded, or back to default through uploadFail, and a single OnUploadListener gets start,
 * progress, success and failure callbacks. Network results are delivered on the main thread, so
 * the task list and the share-tip map are read and changed from that thread.
 */
package com.gallavia.yage.managers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.ksing.bean.Song;
import com.google.gson.Gson;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicUploadManager {

    /***
     * 上传接口地址错误
     */
    public static final int FAIL_CODE_URL = 1;
    /***
     * 服务器回话已过期
     */
    public static final int FAIL_CODE_SESSION = 2;
    /***
     * 网络出现异常
     */
    public static final int FAIL_CODE_NETWORK = 3;
    /***
     * 该歌曲正在上传
     */
    public static final int FAIL_CODE_UPLOADING = 4;

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM's class
     * initialisation makes that single creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static TopicUploadManager instance = new TopicUploadManager();
    }

    public static TopicUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only one listener is kept, so setting a new one replaces the previous one. Every callback
     * checks it for null, so uploads still run with no listener attached.
     */
    public OnUploadListener listener;
    /**
     * Holds songs being uploaded, songs paused after a failure, and songs uploaded recently.
     * Entries are matched by uid.
     */
    private List<Song> taskList = new ArrayList<>();
    /**
     * Maps a topic tid to the time in milliseconds its share tip was shown. A value of 0 means the
     * upload succeeded but the tip has not been shown yet.
     */
    private Map<String, Long> needShowShareTids = new HashMap<>();

    /**
     * A tid stored with 0 always answers true. A tid with a real time answers true for 30 seconds
     * after that time: shown at t, a check at t+10000 is true, and a check at t+31000 removes the
     * entry and answers false. Unknown tids answer false.
     */
    public boolean isNeedShowShareTips(String tid){
        if(needShowShareTids!=null){
            Long presentTime = needShowShareTids.get(tid);
            if(presentTime!=null){
                if(presentTime==0){
                    return true;
                }else{
                    if(System.currentTimeMillis()-presentTime<30000){
                        return true;
                    }else{
                        needShowShareTids.remove(tid);
                    }
                }
            }
        }

        return false;
    }

    public void removeNeedShowShareTips(String tid){
        if(needShowShareTids!=null&&needShowShareTids.containsKey(tid)){
            needShowShareTids.remove(tid);
        }
    }

    /**
     * Only updates a tid that is already in the map, so a time can be recorded only after a
     * successful upload has registered that tid.
     */
    public void presentNeedShowShareTips(String tid,long time){
        if(needShowShareTids!=null&&needShowShareTids.containsKey(tid)){
            needShowShareTids.put(tid,time);
        }
    }

    /**
     * Returns 0 both when the tid is absent and when it is present but not yet shown.
     */
    public long getNeedShowShareTipPresentTIme(String tid){
        if(needShowShareTids!=null&&needShowShareTids.containsKey(tid)){
            return needShowShareTids.get(tid);
        }else{
            return 0;
        }
    }

    public OnUploadListener getListener() {
        return listener;
    }



    /**
     * Before returning, drops songs that reached Uploaded more than 4 seconds ago, so a finished
     * song stays visible briefly. It loops over a copy so the removals don't break the iteration.
     * The live list is returned, not a copy.
     */
    public List<Song> getUnUploadedTaskList() {
        if (taskList != null && taskList.size() > 0) {
            List<Song> temps = new ArrayList<>(taskList);
            for (Song item : temps) {
                if (item.mSongStatus == Song.SongStatus.Uploaded&&
                        (System.currentTimeMillis()-item.uploadedTime)>4*1000) {
                    taskList.remove(item);
                }
            }
        }
        return taskList;
    }

    public List<Song> getTaskList() {
        return taskList;
    }

    /**
     * Removes every entry with this uid, not just the first. It loops over a copy so removing
     * entries is allowed while iterating.
     */
    public void removeTaskSongById(String uid) {
        if (taskList != null && taskList.size() > 0) {
            List<Song> temps = new ArrayList<>(taskList);
            for (Song item : temps) {
                if(item.uid.equals(uid)){
                    taskList.remove(item);
                }
            }
        }
    }

    /**
     * Returns the first match, or null for a null or empty uid, or when nothing matches.
     */
    public Song getTaskByUid(String uid){
        if(TextUtils.isEmpty(uid)){
            return null;
        }

        if (taskList != null && taskList.size() > 0) {
            for(Song song:taskList){
                if(song.uid.equals(uid)){
                    return song;
                }
            }
        }
        return null;
    }

    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    /**
     * Rejected only when a task with the same uid is still Loading. A paused or finished task with
     * that uid is replaced below.
     */
    public void addTask(Song song, KUser user) {
        if (taskList != null && taskList.size() > 0) {
            for(Song track:taskList){
                if(track.uid.equals(song.uid)&&track.mSongStatus==Song.SongStatus.Loading){
                    if (listener != null) {
                        listener.onFail(song,FAIL_CODE_UPLOADING,"此歌曲正在上传");
                    }
                    return;
                }
            }
        }

        // The database check stops songs whose sheet row is already marked uploaded. It reuses the
        // "uploading" fail code, but the message says the song was already uploaded. A database
        // exception is only logged, and the upload goes on.
        try{
            List<MySongSheet> mySongSheets = DBManager.get().getMySongSheetDao().queryBuilder()
                    .where(MySongSheetDao.Properties.Id.eq(song.uid))
                    .list();
            if (mySongSheets != null && mySongSheets.size() > 0) {
                MySongSheet mySongSheet = mySongSheets.get(0);
                if(mySongSheet.getStatus()==MySongSheet.STATUS_UPLOADED){
                    if (listener != null) {
                        listener.onFail(song,FAIL_CODE_UPLOADING,"此歌曲已上传");
                    }
                    return;
                }
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }


        // Marked Loading before queryUploadInfo runs, so a second addTask for this uid is rejected
        // even while the block-size request is still pending.
        song.mSongStatus = Song.SongStatus.Loading;
        song.isTip = true;
        Song preSong = getTaskByUid(song.uid);
        if(preSong!=null){
            taskList.remove(preSong);
        }

        taskList.add(song);
        if (listener != null) {
            listener.onStart(song);
        }
        queryUploadInfo(song, user);
    }


    /***
     * 获取每次上传文件的大小
     */
    private void queryUploadInfo(final Song song, final KUser user) {
        final String url = UrlManager.get().getUrlByKey("topic_upload");
        if (TextUtils.isEmpty(url)) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }

        if (user == null) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }

        // Marks the sheet row as uploading. uploadFail resets it to default, and a successful
        // final block sets it to uploaded.
        try{
            List<MySongSheet> mySongSheets = DBManager.get().getMySongSheetDao().queryBuilder()
                    .where(MySongSheetDao.Properties.Id.eq(song.uid))
                    .list();
            if (mySongSheets != null && mySongSheets.size() > 0) {
                MySongSheet mySongSheet = mySongSheets.get(0);
                mySongSheet.setStatus(MySongSheet.STATUS_UPLOADING);
                DBManager.get().getMySongSheetDao().update(mySongSheet);
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }

        // The file's last-modified time, formatted as yyyyMMddHHmmss, and its length cast to int
        // are sent with this request and again with every block.
        File sf = new File(song.fileURL);
        long date2 = sf.lastModified();
        DateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df2.format(new Date(date2));
        int fsize = (int) sf.length();

        NetClient.getApi().queryUploadSongBlockSize(url, user.getUid(), song.r_content, TextUtils.isEmpty(song.name)?"":song.name,
                song.media, song.bzid, ""+song.score, song.grade, fsize, time, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongUpload>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure handling is posted to the main looper so that uploadFail and
                        // the listener run on the main thread, like the onNext path.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                uploadFail(song);
                                if (listener != null)
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SongUpload result) {
                        if (result == null||result.getResult()==null) {
                            uploadFail(song);
                            if (listener != null)
                                listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                        } else {
                            int blockSize = result.getResult().getBlock_size();
                            // A zero or negative block size counts as a network failure, because
                            // the slice count in uploadSongToServer divides by it.
                            if (blockSize > 0) {
                                uploadSongToServer(song,user,blockSize);
                            }else{
                                uploadFail(song);
                                if (listener != null)
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            }
                        }
                    }
                });
    }

    /**
     * The URL and the file details are read again here, not passed in from queryUploadInfo.
     */
    private void uploadSongToServer(final Song song, final KUser user, int blockSize) {
        final String url = UrlManager.get().getUrlByKey("topic_upload");
        if (TextUtils.isEmpty(url)) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }

        File sf = new File(song.fileURL);
        long date2 = sf.lastModified();
        DateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df2.format(new Date(date2));
        int fsize = (int) sf.length();

        // rbSize is the size of the current slice. It equals blockSize for every block except the
        // last.
        int rbSize = blockSize;
        // Ceiling division: for a 250000-byte file and a 100000-byte block size, this gives 2 full
        // blocks plus 1 for the remainder, so 3 blocks.
        int blockCount = fsize / blockSize;
        if (fsize % blockSize != 0) {
            blockCount += 1;
        }

        // Zero blocks happens only when the file length is 0, so there is nothing to send.
        if (blockCount == 0) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
            }
            return;
        }

        if (user == null) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }

        // Each slice is sent as its own request with its own subscription, started in loop order.
        // This code does not wait for one block to finish before sending the next. Each request
        // carries the nominal blockSize, its index i, and blockCount.
        for (int i = 0; i < blockCount; i++) {
            if (i == blockCount - 1) {
                // the last block holds whatever is left of the file
                rbSize = fsize - i * blockSize;
            }
            byte[] sliceBytes = FileUtil.getFileBytesSlice(sf, i * blockSize, rbSize);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), sliceBytes);
            MultipartBody.Part part = MultipartBody.Part.createFormData("upfile", sf.getName(), requestBody);
            // Text fields go in as text/plain request bodies, and the slice goes in as the
            // "upfile" part named after the local file. Each block request times out after 80
            // seconds.
            NetClient.getApi().uploadSong(url,user.getUid(), blockSize, i, blockCount,
                    RequestBody.create(MediaType.parse("text/plain"), song.r_content),
                    RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(song.name)?"":song.name),
                    song.media, song.bzid, ""+song.score, song.grade, fsize, time,
                    RequestBody.create(MediaType.parse("text/plain"), user.getSig()), part)
                    .timeout(80, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.SongUpload>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first error while the song is still Loading fails
                                    // it. After uploadFail sets it to Paused, errors from other
                                    // blocks in flight are ignored, so onFail fires once.
                                    if (song.mSongStatus != Song.SongStatus.Loading) {
                                        return;
                                    }
                                    uploadFail(song);
                                    if (listener != null)
                                        listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                                }
                            });
                        }

                        @Override
                        public void onNext(RespBody.SongUpload result) {
                            if (result == null||result.getResult()==null) {
                                uploadFail(song);
                                if (listener != null)
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            } else {
                                // An empty content field means an intermediate block. The bank
                                // string is turned into a percentage by StringUtil and reported as
                                // progress.
                                if (TextUtils.isEmpty(result.getResult().getContent())) {
                                    String resultStr = result.getResult().getBank();
                                    LogUtil.d("result = "+resultStr);
                                    int percent = StringUtil.getUploadPercent(resultStr);
                                    song.uploadProgress = percent;
                                    if (listener != null)
                                        listener.onUploadProgress(song, percent);
                                } else {
                                    // Non-empty content marks the finished file. Progress is held
                                    // at 99 until the cover step reports 100.
                                    if (listener != null)
                                        listener.onUploadProgress(song, 99);
                                    // The content is parsed as a query string to get fcid. Without
                                    // an fcid, the cover step cannot be called, so the song fails.
                                    String fcid = (String) StringUtil.parseQueryToMap(result.getResult().getContent()).get("fcid");
                                    String tid = result.getResult().getTid();
                                    if (!TextUtils.isEmpty(fcid)) {
                                        try{
                                            // The whole server result is stored as JSON on the
                                            // sheet row, next to the uploaded status, before the
                                            // cover step starts.
                                            Gson gson = new Gson();
                                            String topicJson = gson.toJson(result.getResult());

                                            List<MySongSheet> mySongSheets = DBManager.get().getMySongSheetDao().queryBuilder()
                                                    .where(MySongSheetDao.Properties.Id.eq(song.uid))
                                                    .list();
                                            if (mySongSheets != null && mySongSheets.size() > 0) {
                                                MySongSheet mySongSheet = mySongSheets.get(0);
                                                mySongSheet.setStatus(MySongSheet.STATUS_UPLOADED);
                                                mySongSheet.setTopicJson(topicJson);
                                                DBManager.get().getMySongSheetDao().update(mySongSheet);
                                            }
                                            addCoverAndOtherToServer(song,user,fcid,tid);
                                        }catch (Exception e){
                                            // A database or serialisation exception pauses the
                                            // song without calling onFail.
                                            uploadFail(song);
                                            LogUtil.exception(e);
                                        }
                                    } else {
                                        uploadFail(song);
                                        if (listener != null)
                                            listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the optional cover, eigen and score files for the uploaded topic identified by fcid.
     * Success here is what marks the song Uploaded and registers the tid for the share tip.
     */
    private void addCoverAndOtherToServer(final Song song, final KUser user,final String fcid,final String tid) {
        if (user == null) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }

        final String url = UrlManager.get().getUrlByKey("topic_fc_addcover");
        if (TextUtils.isEmpty(url)) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }
        // Each optional part stays null when its path is empty or the file does not exist, and the
        // null part is passed to the API as it is.
        MultipartBody.Part partCoverImageFile = null;
        if (!TextUtils.isEmpty(song.uploadCoverImg)&&new File(song.uploadCoverImg).exists()){
            File coverImageFile = new File(song.uploadCoverImg);
            partCoverImageFile = MultipartBody.Part.createFormData("upfile", coverImageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), coverImageFile));
        }

        MultipartBody.Part partuploadEigenFile = null;
        if (!TextUtils.isEmpty(song.uploadEigenFile)&&new File(song.uploadEigenFile).exists()){
            File uploadEigenFile = new File(song.uploadEigenFile);
            partuploadEigenFile = MultipartBody.Part.createFormData("eigen", uploadEigenFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), uploadEigenFile));
        }

        MultipartBody.Part partuploadScoreFile = null;
        if (!TextUtils.isEmpty(song.uploadScoreFile)&&new File(song.uploadScoreFile).exists()){
            File uploadScoreFile = new File(song.uploadScoreFile);
            partuploadScoreFile = MultipartBody.Part.createFormData("score", uploadScoreFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), uploadScoreFile));
        }

        NetClient.getApi().addCoverAndOther(url, fcid,
                RequestBody.create(MediaType.parse("text/plain"), user.getSig()),
                partuploadEigenFile,partuploadScoreFile,partCoverImageFile)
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
                                uploadFail(song);
                                if (listener != null)
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            }
                        });
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        // A null response pauses the song but does not call onFail.
                        if (result == null) {
                            uploadFail(song);
                        } else {
                            // The listener gets onSuccess while the song is still marked Loading.
                            // Uploaded status and uploadedTime are set right after, and
                            // getUnUploadedTaskList uses that time for its 4-second removal.
                            song.uploadProgress = 0;
                            if(listener != null)
                                listener.onUploadProgress(song,100);
                            if(listener != null)
                                listener.onSuccess(song);
                            song.mSongStatus = Song.SongStatus.Uploaded;
                            song.uploadedTime = System.currentTimeMillis();
                            if(!TextUtils.isEmpty(tid)){
                                // Stored with 0 so that isNeedShowShareTips answers true until
                                // presentNeedShowShareTips records when the tip was shown.
                                needShowShareTids.put(tid,0L);
                            }
                        }
                    }
                });
    }

    /**
     * Pauses the song and resets its sheet row to the default status, but leaves it in taskList. A
     * later addTask for the same uid replaces it there. A null song is ignored.
     */
    private void uploadFail(Song song) {
        if (song != null) {
            song.mSongStatus = Song.SongStatus.Paused;
            try{
                List<MySongSheet> mySongSheets = DBManager.get().getMySongSheetDao().queryBuilder()
                        .where(MySongSheetDao.Properties.Id.eq(song.uid))
                        .list();
                if (mySongSheets != null && mySongSheets.size() > 0) {
                    MySongSheet mySongSheet = mySongSheets.get(0);
                    mySongSheet.setStatus(MySongSheet.STATUS_DEFAULT);
                    DBManager.get().getMySongSheetDao().update(mySongSheet);
                }
            }catch (Exception e){
                LogUtil.exception(e);
            }
        }

    }

    /**
     * onFail codes are the FAIL_CODE constants above. Progress goes up to 99 from the block stage
     * and reaches 100 only after the cover step succeeds.
     */
    public interface OnUploadListener {
        void onStart(Song song);

        void onSuccess(Song song);

        void onFail(Song song, int code, String msg);

        void onUploadProgress(Song song, int progress);
    }
}
