/*
 * Pushes locally edited song sheets to the server and keeps an in-memory cache of favorite song
 * mids. asyn reads each SongSetSheet row whose sync status is not ASYN_STATUS_NONE and hands each
 * one that needs sync to a create, update, favorite-update or delete request. Each request runs
 * with RxJava on a new thread and is observed on the main thread. Two shared counters track a
 * pass: workerCount gates new passes, and workerSuccessCount is reported to the single listener as
 * the number of sheets still unsynced. The favorite helpers read the row whose local _id is -999,
 * split its comma-separated song string into mids and cache them in favoriteSongs.
 */
package com.gallavia.yage.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.danikula.videocache.utils.DownloadManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Held as a process-wide singleton through get(), so the counters, listener and favorites cache
 * are shared by all callers.
 */
public class SongSheetAsynManager {

    /**
     * Only one listener is kept; setListener replaces any earlier one, and every callback checks
     * it for null because none may be set.
     */
    private OnAsynListener listener;
    /**
     * Sheets in the current pass whose upload has not yet succeeded. It starts at the number
     * dispatched and is lowered only when a server success has also been written to the database,
     * so onSuccess reports what remains, reaching 0 when all are done.
     */
    private int workerSuccessCount = 0;
    /**
     * Requests started and not yet finished; asyn does nothing while this is above zero, so a
     * second call during a running pass starts no duplicate uploads.
     */
    private int workerCount = 0;
    /**
     * Cached favorite mids; null until first loaded, and replaced from the database whenever
     * getFavoriteSongs finds the favorites row.
     */
    private List<String> favoriteSongs;

    /**
     * Returns the shared instance; the holder class is loaded, and the instance built, only on the
     * first call, under the JVM's class initialization rules.
     */
    public static SongSheetAsynManager get() {
        return SongSheetAsynManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static SongSheetAsynManager instance = new SongSheetAsynManager();
    }


    public void setListener(OnAsynListener listener) {
        this.listener = listener;
    }

    /**
     * Starts one sync pass for sheets flagged in the database. Example: with three pending sheets,
     * onSuccess(3) fires once the requests are started, then onSuccess(2), (1) and (0) follow as
     * each server success is saved, in order of arrival. Checks that fail before a request (no
     * login, no network) only lower workerCount, while an empty endpoint also calls onFail at
     * once, before the first onSuccess.
     */
    public void asyn(Context ctx) {
        if (workerCount == 0) {
            // Reset at the start of each pass because failures in an earlier pass leave it above
            // zero.
            workerSuccessCount = 0;
            try {
                // Selects the rows marked for upload or deletion; isNeedSync then filters them
                // further.
                List<SongSetSheet> setSheetList = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties.AsynStatus.notEq(SongSetSheet.ASYN_STATUS_NONE)).list();
                if (setSheetList != null) {
                    for (SongSetSheet item : setSheetList) {
                        if (item != null && item.isNeedSync()) {
                            // Both counters rise before the request method runs, because a method
                            // that fails its checks lowers workerCount synchronously inside this
                            // loop.
                            workerSuccessCount++;
                            workerCount++;
                            switch (item.getAsynStatus()) {
                                case SongSetSheet.ASYN_STATUS_ASYN:
                                    // The -999 row is the favorites sheet and has its own
                                    // endpoint; other rows with no server id are new and must be
                                    // created, and those with one are updated.
                                    if (item.get_id() == -999l) {
                                        updateFavoriteSheetToServer(ctx, item);
                                    } else if (TextUtils.isEmpty(item.getId())) {
                                        createSongSheetToServer(ctx, item);
                                    } else {
                                        updateSongSheetToServer(ctx, item);
                                    }
                                    break;

                                case SongSetSheet.ASYN_STATUS_DELETE:
                                    deleteSongSheetToServer(ctx, item);
                                    break;
                            }
                        }
                    }
                }
                // Reports the number dispatched; the requests are usually still in flight at this
                // point.
                if (listener != null) {
                    listener.onSuccess(workerSuccessCount);
                }

            } catch (Exception e) {
                // Any exception from the query or the dispatch is logged and not passed to the
                // listener.
                LogUtil.exception(e);
            }
        }
    }


    /**
     * Creates the sheet on the server and stores the returned id, so later passes update this
     * sheet instead of creating it again.
     */
    private void createSongSheetToServer(Context ctx, SongSetSheet songSetSheet) {
        // Not logged in or no network: the request is skipped, only workerCount is lowered, and
        // the row keeps its status, so the next pass tries it again.
        if (!LoginUtil.isLogin(ctx, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(ctx, true)) {
            workerCount--;
            return;
        }

        String url = UrlManager.get().getUrlByKey("songlist_add_songlist");
        // An empty endpoint from UrlManager is reported to the listener with a fixed message, and
        // the sheet is skipped.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        final KUser user = SessionUtil.getSession(ctx);


        //封面图的文件信息
        MultipartBody.Part file = null;
        // The cover image is attached as the img_path part only when getPic is a path to an
        // existing file; otherwise the part stays null.
        if (!TextUtils.isEmpty(songSetSheet.getPic())) {
            File scrolFile = new File(songSetSheet.getPic());
            if (scrolFile != null && scrolFile.exists()) {
                okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), scrolFile);
                file = MultipartBody.Part.createFormData("img_path", scrolFile.getName(), requestBody);
            }
        }

        // Null text fields are sent as empty strings; the songs field carries the sheet's stored
        // song string as is.
        RequestBody sigBody = RequestBody.create(MediaType.parse("text/plain"), user.getSig() == null ? "" : user.getSig());
        RequestBody songlistNameBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getName() == null ? "" : songSetSheet.getName());
        RequestBody songlistDescBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getDesc() == null ? "" : songSetSheet.getDesc());
        RequestBody songlistBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getSongs() == null ? "" : songSetSheet.getSongs());
        // The work runs on a new thread and results are delivered on the main thread, so the
        // counters and listener are changed from the main thread.
        NetClient.getApi().createSongSheet(url, sigBody, songlistNameBody, songlistDescBody, songlistBody, file)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.CreateSongSheet>() {
                    @Override
                    public void onNext(RespBody.CreateSongSheet result) {
                        // Success needs both a successful response and a result body carrying the
                        // new server id.
                        if (BaseResp.isSuccess(ctx, result)
                                && result.getResult() != null) {
                            try {
                                songSetSheet.setId(result.getResult().getId());
                                // Clearing the status before saving takes the row out of the next
                                // pass's query.
                                songSetSheet.setAsynStatus(SongSetSheet.ASYN_STATUS_NONE);
                                DBManager.get().getSongSetSheetDao().update(songSetSheet);
                                // Lowered only after the database write; a failed write falls to
                                // the catch, which calls onFail and leaves the pending count
                                // unchanged.
                                workerSuccessCount--;
                                workerCount--;
                                if (listener != null) {
                                    listener.onSuccess(workerSuccessCount);
                                }
                            } catch (Exception e) {
                                LogUtil.exception(e);
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        } else {
                            // A response that is not successful ends this worker without a
                            // callback; the row was not updated, so it stays pending for the next
                            // pass.
                            workerCount--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        // The listener call and counter change are posted to the main looper,
                        // keeping them on the same thread as onNext.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        });
                    }

                    // Nothing to do here; all bookkeeping happens in onNext and onError.
                    @Override
                    public void onCompleted() {

                    }
                });


    }

    /**
     * Sends the edited name, description and song string of a sheet that already has a server id,
     * plus its cover image when a usable file exists.
     */
    private void updateSongSheetToServer(Context ctx, SongSetSheet songSetSheet) {
        if (!LoginUtil.isLogin(ctx, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(ctx, true)) {
            workerCount--;
            return;
        }

        String url = UrlManager.get().getUrlByKey("songlist_update_songlist");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        final KUser user = SessionUtil.getSession(ctx);

        //封面图的文件信息
        MultipartBody.Part file = null;
        if (!TextUtils.isEmpty(songSetSheet.getPic())) {
            File scrolFile = new File(songSetSheet.getPic());
            if (scrolFile != null && scrolFile.exists()) {
                okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), scrolFile);
                file = MultipartBody.Part.createFormData("img_path", scrolFile.getName(), requestBody);
            }
        }


        RequestBody sigBody = RequestBody.create(MediaType.parse("text/plain"), user.getSig() == null ? "" : user.getSig());
        RequestBody songlistNameBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getName() == null ? "" : songSetSheet.getName());
        // The server id tells the endpoint which sheet to change.
        RequestBody songlistIdBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getId() == null ? "" : songSetSheet.getId());
        RequestBody songlistDescBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getDesc() == null ? "" : songSetSheet.getDesc());
        RequestBody songlistBody = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getSongs() == null ? "" : songSetSheet.getSongs());

        Observable<RespBody.UpdateSongSheet> observable;
        // Without a usable cover file, a separate API call that has no image part is used.
        if (file == null) {
            observable = NetClient.getApi().updateSongSheetWithoutIcon(url, sigBody, songlistIdBody, songlistNameBody, songlistDescBody, songlistBody);
        } else {

            observable = NetClient.getApi().updateSongSheetWithIcon(url, sigBody, songlistIdBody, songlistNameBody, songlistDescBody, songlistBody, file);
        }

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onNext(BaseResp result) {
                        if (BaseResp.isSuccess(ctx, result)) {
                            try {
                                // The server id is already known, so only the status is cleared
                                // and saved.
                                songSetSheet.setAsynStatus(SongSetSheet.ASYN_STATUS_NONE);
                                DBManager.get().getSongSetSheetDao().update(songSetSheet);
                                workerSuccessCount--;
                                workerCount--;
                                if (listener != null) {
                                    listener.onSuccess(workerSuccessCount);
                                }
                            } catch (Exception e) {
                                LogUtil.exception(e);
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        } else {
                            workerCount--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Replaces the server's favorite list with the song string stored on the -999 row.
     */
    private void updateFavoriteSheetToServer(Context ctx, SongSetSheet songSetSheet) {
        // Called for any other row, it only lowers workerCount and returns.
        if (songSetSheet == null || songSetSheet.get_id() != -999) {
            workerCount--;
            return;
        }
        if (!LoginUtil.isLogin(ctx, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(ctx, true)) {
            workerCount--;
            return;
        }

        String url = UrlManager.get().getUrlByKey("songlist_set_favorite");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        final KUser user = SessionUtil.getSession(ctx);
        // Sig and songs are sent as plain parameters here, not as multipart bodies, and without
        // the empty-string fallback used by create and update.
        NetClient.getApi().updateFavoriteSheet(url, user.getSig(), songSetSheet.getSongs())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onNext(BaseResp result) {
                        if (BaseResp.isSuccess(ctx, result)) {
                            try {
                                songSetSheet.setAsynStatus(SongSetSheet.ASYN_STATUS_NONE);
                                DBManager.get().getSongSetSheetDao().update(songSetSheet);
                                workerSuccessCount--;
                                workerCount--;
                                if (listener != null) {
                                    listener.onSuccess(workerSuccessCount);
                                }
                            } catch (Exception e) {
                                LogUtil.exception(e);
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        } else {
                            workerCount--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Deletes the sheet on the server by its server id, then removes the local row.
     */
    private void deleteSongSheetToServer(Context ctx, SongSetSheet songSetSheet) {
        if (!LoginUtil.isLogin(ctx, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(ctx, true)) {
            workerCount--;
            return;
        }

        String url = UrlManager.get().getUrlByKey("songlist_delete_songlist");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        final KUser user = SessionUtil.getSession(ctx);
        // getId is passed as is, with no empty-string fallback.
        NetClient.getApi().deleteSongSheet(url, user.getSig(), songSetSheet.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onNext(BaseResp result) {
                        if (BaseResp.isSuccess(ctx, result)) {
                            try {
                                songSetSheet.setAsynStatus(SongSetSheet.ASYN_STATUS_NONE);
                                // The row is deleted rather than updated, so it cannot appear in a
                                // later pass.
                                DBManager.get().getSongSetSheetDao().delete(songSetSheet);
                                workerSuccessCount--;
                                workerCount--;
                                if (listener != null) {
                                    listener.onSuccess(workerSuccessCount);
                                }
                            } catch (Exception e) {
                                LogUtil.exception(e);
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        } else {
                            workerCount--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail("");
                                }
                                workerCount--;
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }


    /**
     * Request callbacks arrive on the main thread: onSuccess carries the count still unsynced, and
     * onFail carries a fixed message for an empty endpoint or an empty string for request and
     * database errors.
     */
    public interface OnAsynListener {
        void onSuccess(int count);

        void onFail(String msg);
    }


    /**
     * Loads the favorites cache on first use. If no -999 row exists the cache stays null, and the
     * database is queried again on the next call; an empty list or a missing mid returns false.
     * Example: cache [a1, b2] and song mid b2 gives true.
     */
    public boolean isFavorite(KSong song) {
        if (favoriteSongs == null) {
            favoriteSongs = getFavoriteSongs();
        }

        if (favoriteSongs != null && favoriteSongs.size() > 0) {
            return favoriteSongs.contains(song.getMid());
        } else {
            return false;
        }

    }

    /**
     * Reads the -999 row, splits its song string on commas, and stores the result in the cache
     * field as well as returning it. Example: songs "a1,b2" gives [a1, b2], and an empty string
     * gives an empty list. No row, or a database error, returns null and leaves the field as it
     * was. Duplicate mids in the string stay as separate entries.
     */
    public List<String> getFavoriteSongs() {
        try {
            List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999l)).list();
            if (songSetSheets != null && songSetSheets.size() > 0) {
                SongSetSheet songSetSheet = songSetSheets.get(0);
                KSongSheet songSheet = songSetSheet.toKSongSheet();
                if (TextUtils.isEmpty(songSheet.getSongs())) {
                    favoriteSongs = new ArrayList<>();
                } else {
                    favoriteSongs = new ArrayList<>();
                    String[] strings = songSheet.getSongs().split(",");
                    if (strings != null) {
                        for (String mid : strings) {
                            favoriteSongs.add(mid);
                        }
                    }
                }
                return favoriteSongs;
            }

        } catch (Exception e) {
            LogUtil.exception(e);
        }

        return null;
    }


    /**
     * Calls removeSong on the sheet object built from the -999 row, then keeps the cache in step:
     * an existing cache loses the mid, while a null cache is reloaded from the database. Nothing
     * happens when the row does not exist.
     */
    public void removeFavorite(KSong song) {
        try {
            List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999l)).list();
            if (songSetSheets != null && songSetSheets.size() > 0) {
                SongSetSheet songSetSheet = songSetSheets.get(0);
                KSongSheet songSheet = songSetSheet.toKSongSheet();
                songSheet.removeSong(song);
                if (favoriteSongs != null) {
                    favoriteSongs.remove(song.getMid());
                } else {
                    favoriteSongs = getFavoriteSongs();
                }
            }

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    /**
     * Adds the song through addSong on a sheet built from the -999 row, or on a new sheet given
     * _id -999 when no row exists, then updates the cache.
     */
    public void addFavorite(KSong song) {
        try {
            List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999l)).list();
            if (songSetSheets != null && songSetSheets.size() > 0) {
                SongSetSheet songSetSheet = songSetSheets.get(0);
                KSongSheet songSheet = songSetSheet.toKSongSheet();
                songSheet.addSong(song);

            } else {
                KSongSheet songSheet = new KSongSheet();
                songSheet.set_id(-999l);
                songSheet.addSong(song);
            }
            // An existing cache skips mids already present, so repeated calls add no duplicates; a
            // null cache is filled from the database instead, so it holds whatever the row
            // contains at that moment.
            if (favoriteSongs != null) {
                if (!favoriteSongs.contains(song.getMid())) {
                    favoriteSongs.add(song.getMid());
                }
            } else {
                favoriteSongs = getFavoriteSongs();
            }

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    /**
     * Works like addFavorite for a list of songs, using addSongs; each mid enters the cache at
     * most once, even when it repeats within the list.
     */
    public void addFavoriteSongs(List<KSong> songs) {
        try {
            List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999l)).list();
            if (songSetSheets != null && songSetSheets.size() > 0) {
                SongSetSheet songSetSheet = songSetSheets.get(0);
                KSongSheet songSheet = songSetSheet.toKSongSheet();
                songSheet.addSongs(songs);

            } else {
                KSongSheet songSheet = new KSongSheet();
                songSheet.set_id(-999l);
                songSheet.addSongs(songs);
            }

            if (favoriteSongs != null) {
                for (KSong song : songs) {
                    if (!favoriteSongs.contains(song.getMid())) {
                        favoriteSongs.add(song.getMid());
                    }
                }
            } else {
                favoriteSongs = getFavoriteSongs();
            }

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    /**
     * Counts the mids in the sheet's comma-separated song string that DownloadManagerUtil reports
     * as downloaded. Example: "a,b,c" with only b downloaded returns 1. A null sheet or an empty
     * string returns 0, and a mid listed twice is counted twice.
     */
    public int getDownloadSongSize(KSongSheet songSheet) {
        if (songSheet != null) {
            if (TextUtils.isEmpty(songSheet.getSongs())) {

                return 0;
            } else {
                int res = 0;
                String[] songSplit = songSheet.getSongs().split(",");
                for (String item : songSplit) {
                    if (DownloadManagerUtil.get().checkMidDownload(item)) {
                        res++;
                    }
                }
                return res;
            }
        } else {
            return 0;
        }
    }

    /**
     * Counts downloaded favorites from a fresh database read. The local list shadows the field,
     * but getFavoriteSongs also refreshes the cache as it runs. With no favorites row, or an empty
     * list, the result is 0.
     */
    public int getFavoriteDownloadSongSize() {

        List<String> favoriteSongs = getFavoriteSongs();
        if (favoriteSongs != null && favoriteSongs.size() > 0) {
            int res = 0;
            for (String item : favoriteSongs) {
                if (DownloadManagerUtil.get().checkMidDownload(item)) {
                    res++;
                }
            }
            return res;
        }
        return 0;
    }

}
