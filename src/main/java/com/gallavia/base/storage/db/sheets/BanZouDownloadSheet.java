/*
 * Holds one downloaded accompaniment record with its song, lyric and artwork paths, sizes and a ts
 * version stamp, and keeps it current against the server. Numeric getters other than getHaslct
 * turn a null field into 0, and ts is mixed into the song and accompaniment URLs from which the
 * cache files are located. checkAndUpdateSheet asks the server for the same mid and, when the
 * returned entry has a larger ts, writes a freshly built sheet to the database through DBManager.
 * toKBanZou copies the fields into a new KBanZou.
 */
package com.gallavia.base.storage.db.sheets;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.UrlUtil;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 伴奏下载表
 */
public class BanZouDownloadSheet extends CopiableBean {

    private String mid;

    private String singer;

    private String lrcpath;

    /**
     * 歌名
     */
    private String name;

    private String lrctype;

    private String lctpath;

    private String album_mid;

    private String path;

    private Integer haslrc;

    private Integer haslct;


    private String singerpic;


    private Long size;

    /**
     * Version stamp compared with the server's in checkAndUpdateSheet and passed along with each
     * path to UrlUtil.addCacheUpdateParam when cache URLs are built.
     */
    private Long ts;

    private Integer hassong;

    private String songpath;

    private Long songsize;
    //本地伴奏地址
    private String localPath;
    //未修改的源文件地址
    private String originLocalPath;

    private Long createAt;

    /**
     * Assigns every argument as given, nulls included; the zero defaults are applied only by the
     * getters.
     */
    public BanZouDownloadSheet(String mid, String singer, String lrcpath, String name, String lrctype, String lctpath, String album_mid, String path, Integer haslrc, Integer haslct, String singerpic, Long size, Long ts, Integer hassong, String songpath, Long songsize, String localPath, String originLocalPath, Long createAt) {
        this.mid = mid;
        this.singer = singer;
        this.lrcpath = lrcpath;
        this.name = name;
        this.lrctype = lrctype;
        this.lctpath = lctpath;
        this.album_mid = album_mid;
        this.path = path;
        this.haslrc = haslrc;
        this.haslct = haslct;
        this.singerpic = singerpic;
        this.size = size;
        this.ts = ts;
        this.hassong = hassong;
        this.songpath = songpath;
        this.songsize = songsize;
        this.localPath = localPath;
        this.originLocalPath = originLocalPath;
        this.createAt = createAt;
    }

    public BanZouDownloadSheet() {
    }

    public String getLctpath() {
        return lctpath;
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getHaslrc() {
        // A null flag reads as 0 so callers can unbox it; the field itself stays null.
        return haslrc == null ? 0 : haslrc;
    }

    public void setHaslrc(Integer haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Long getSize() {
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getTs() {
        // A missing ts reads as 0, so in checkAndUpdateSheet any server ts above 0 counts as
        // newer.
        return ts == null ? 0 : ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Integer getHassong() {
        return hassong == null ? 0 : hassong;
    }

    public void setHassong(Integer hassong) {
        this.hassong = hassong;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    public Long getSongsize() {
        return songsize == null ? 0 : songsize;
    }

    public void setSongsize(Long songsize) {
        this.songsize = songsize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOriginLocalPath() {
        return originLocalPath;
    }

    public void setOriginLocalPath(String originLocalPath) {
        this.originLocalPath = originLocalPath;
    }

    public String getSongpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(songpath, ts);
    }

    public File getOriginLocalFile(Context context) {
        // Looks up the file from the ts-tagged song URL rather than the bare songpath, so the
        // result depends on both songpath and ts.
        return FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(context), getSongpathWithCacheParam());
    }


    public File getBanZouLocalFile(Context context) {
        // Same scheme for the accompaniment itself: the ts-tagged path URL inside the
        // accompaniment cache directory.
        return FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(context), getPathWithCacheParam());
    }

    public String getPathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(path, ts);
    }

    public Long getCreateAt() {
        return createAt == null ? 0 : createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Integer getHaslct() {
        // Unlike the other flags this returns the raw value, so it can be null and unboxing it to
        // int would throw.
        return haslct;
    }

    public void setHaslct(Integer haslct) {
        this.haslct = haslct;
    }

    public void checkAndUpdateSheet() {
        // The endpoint comes from UrlManager; when it is empty or missing no request is made and
        // the sheet is left as is.
        String url = UrlManager.get().getUrlByKey("search_song_banzou");
        if (!TextUtils.isEmpty(url)) {
            // The request runs on a new thread and onNext is delivered on the main thread, so the
            // database write below also happens there.
            NetClient.getApi().songBanZouDetial(url, getMid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SongBanZouDetial>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Request failures are only logged; nothing is written.
                    LogUtil.exception(e);
                }

                @Override
                public void onNext(RespBody.SongBanZouDetial songDetial) {
                    // Responses flagged as errors are dropped without touching the database.
                    if (songDetial != null && !songDetial.isError()) {
                        if (songDetial != null && songDetial.getResult() != null) {
                            // Example: stored ts 100 and server ts 120 replaces the row; a server
                            // ts of 100 or a null banzou leaves it.
                            KBanZou banzou = songDetial.getResult().getBanzou();
                            // only replace the stored sheet when the server copy is newer
                            if (banzou != null&&banzou.getTs()> BanZouDownloadSheet.this.getTs()) {
                                // The replacement is built from the server data; this object's own
                                // fields are not updated.
                                BanZouDownloadSheet banZouDownloadSheet = banzou.toBanZouDownloadSheet();
                                try {
                                    // A failed write is caught and only logged.
                                    DBManager.get().getBanZouDownloadSheetDao().insertOrReplace(banZouDownloadSheet);
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }

                            }
                        }
                    }
                }
            });
        }
    }

    public KBanZou toKBanZou() {
        // Fields are transferred by the inherited copyTo into a fresh KBanZou.
        KBanZou banZou = new KBanZou();
        copyTo(banZou);
        return banZou;
    }
}
