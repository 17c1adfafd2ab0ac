/*
 * Holds one process-wide database access point. init opens the database, builds a greenDAO session
 * and caches each of its DAOs in fields, which the getters then hand out to callers. The play-list
 * methods work through the cached song play DAO, converting between KSong and SongPlaySheet rows
 * on the way in and out. init must run before any getter or play-list method is used, because
 * every DAO field stays null until then.
 */
package com.gallavia.base.storage.db;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.DaoMaster;
import com.gallavia.base.storage.db.greendao.DaoSession;
import com.gallavia.base.storage.db.greendao.MvDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.MyFavoriteSongSheetDao;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.greendao.SearchBanZouHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SearchSermonHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SearchSongHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SermonHistorySheetDao;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.SongPlaySheetDao;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * db的管理类
 */
public class DBManager {
    /**
     * Name given to MySQLiteOpenHelper when opening the database; changing it opens a different
     * database and leaves the rows stored under the old name unread.
     */
    private static final String DBNAME = "idatabase";

    /**
     * Session created in init; it is null before that, and a second init call replaces it with a
     * fresh session and fresh DAOs.
     */
    private DaoSession daoSession;

    /**
     * Each DAO field is copied from the session current when init ran; setMySermonSheetDao is the
     * only setter that can change one afterwards.
     */
    private SongPlaySheetDao songPlaySheetDao;
    private SongDownloadSheetDao songDownloadSheetDao;
    private MvDownloadSheetDao mvDownloadSheetDao;
    private SongRecentPlaySheetDao songRecentPlaySheetDao;
    private SearchSongHistorySheetDao searchSongHistorySheetDao;
    private SearchBanZouHistorySheetDao searchBanZouHistorySheetDao;
    private MyFavoriteSongSheetDao myFavoriteSongSheetDao;
    private BanZouDownloadSheetDao banZouDownloadSheetDao;
    private MySongSheetDao mySongSheetDao;
    private SongSetSheetDao songSetSheetDao;
    private SermonHistorySheetDao sermonHistorySheetDao;
    private SearchSermonHistorySheetDao searchSermonHistorySheetDao;
    private MySermonSheetDao mySermonSheetDao;

    /**
     * The holder class is loaded only on the first call to get, so the instance is created lazily,
     * and JVM class initialization makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static DBManager instance = new DBManager();
    }

    public static DBManager get() {
        return DBManager.SingletonHolder.instance;
    }

    /**
     * Opens the database for writing through the helper, wraps it in a DaoMaster and starts one
     * session; every DAO field is then taken from that same session.
     */
    public void init(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DBNAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        songPlaySheetDao = daoSession.getSongPlaySheetDao();
        songDownloadSheetDao = daoSession.getSongDownloadSheetDao();
        mvDownloadSheetDao = daoSession.getMvDownloadSheetDao();
        songRecentPlaySheetDao = daoSession.getSongRecentPlaySheetDao();
        searchSongHistorySheetDao = daoSession.getSearchSongHistorySheetDao();
        searchBanZouHistorySheetDao = daoSession.getSearchBanZouHistorySheetDao();
        banZouDownloadSheetDao = daoSession.getBanZouDownloadSheetDao();
        myFavoriteSongSheetDao = daoSession.getMyFavoriteSongSheetDao();
        mySongSheetDao = daoSession.getMySongSheetDao();
        songSetSheetDao = daoSession.getSongSetSheetDao();
        sermonHistorySheetDao = daoSession.getSermonHistorySheetDao();
        searchSermonHistorySheetDao = daoSession.getSearchSermonHistorySheetDao();
        mySermonSheetDao = daoSession.getMySermonSheetDao();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SongDownloadSheetDao getSongDownloadSheetDao() {
        return songDownloadSheetDao;
    }

    public MvDownloadSheetDao getMvDownloadSheetDao() {
        return mvDownloadSheetDao;
    }

    public SongRecentPlaySheetDao getSongRecentPlaySheetDao() {
        return songRecentPlaySheetDao;
    }

    public SearchSongHistorySheetDao getSearchSongHistorySheetDao() {
        return searchSongHistorySheetDao;
    }

    public SearchBanZouHistorySheetDao getSearchBanZouHistorySheetDao() {
        return searchBanZouHistorySheetDao;
    }

    public MyFavoriteSongSheetDao getMyFavoriteSongSheetDao() {
        return myFavoriteSongSheetDao;
    }

    public BanZouDownloadSheetDao getBanZouDownloadSheetDao() {
        return banZouDownloadSheetDao;
    }

    public MySongSheetDao getMySongSheetDao() {
        return mySongSheetDao;
    }

    public SongSetSheetDao getSongSetSheetDao() {
        return songSetSheetDao;
    }

    public SermonHistorySheetDao getSermonHistorySheetDao() {
        return sermonHistorySheetDao;
    }

    public SearchSermonHistorySheetDao getSearchSermonHistorySheetDao() {
        return searchSermonHistorySheetDao;
    }

    public MySermonSheetDao getMySermonSheetDao() {
        return mySermonSheetDao;
    }

    /**
     * Replaces only the cached field; the session's own getMySermonSheetDao still returns its
     * original instance, so the two can differ after this call.
     */
    public void setMySermonSheetDao(MySermonSheetDao mySermonSheetDao) {
        this.mySermonSheetDao = mySermonSheetDao;
    }

    //查询播放列表，
    public List<KSong> querySongPlayListToKSong() {
        List<KSong> songList = new ArrayList<>();
        //转换为播放列表
        List<SongPlaySheet> songPlaySheets = querySongPlayList();
        // Rows whose conversion gives null, or a KSong with a null or empty mid, are dropped. For
        // example, three stored rows, one with an empty mid, give a list of two songs in the order
        // querySongPlayList returned them.
        for (SongPlaySheet item : songPlaySheets) {
            KSong song = item.toKSong();
            if (song != null && !TextUtils.isEmpty(song.getMid()))
                songList.add(song);
        }
        return songList;
    }

    /**
     * Loads every row of the play list table with no ordering clause. Any exception, including a
     * null DAO before init, is caught and the empty list created above is returned, so a failure
     * also yields an empty result.
     */
    public List<SongPlaySheet> querySongPlayList() {
        List<SongPlaySheet> songPlaySheets = new ArrayList<>();
        try {
            QueryBuilder<SongPlaySheet> qb = songPlaySheetDao.queryBuilder();
            Query<SongPlaySheet> query = qb.build();
            songPlaySheets = query.list();  //加载所有数据
        } catch (Exception e) {
        }
        return songPlaySheets;
    }


    //追加一首到播放列表
    public void insertToSongPlayList(KSong song) throws Exception {
        try {
            SongPlaySheet songPlaySheet = song.toSongPlaySheet();
            // The creation time is set to the current wall-clock millis on every insert, so
            // re-adding a song refreshes it.
            songPlaySheet.setCreateAt(System.currentTimeMillis());
            // insertOrReplace overwrites a row with the same primary key instead of adding a
            // duplicate.
            songPlaySheetDao.insertOrReplace(songPlaySheet);

        } catch (Exception e) {
            // Any failure, including a null song or a DAO that init has not set, reaches the
            // caller as a new plain Exception.
            throw new Exception();
        }
    }

    public void deleteAllAndInsertSongPlayList(List<KSong> songs) throws Exception {
        SongPlaySheet songPlaySheet;
        List<SongPlaySheet> songList = new ArrayList<>();
        // Conversion runs outside the try, so an exception from toSongPlaySheet propagates
        // unwrapped before anything is deleted. An empty list simply empties the table.
        for (KSong item : songs) {
            songPlaySheet = item.toSongPlaySheet();
            songList.add(songPlaySheet);
        }
        try {
            // The whole list is replaced: existing rows are removed first, then the new rows are
            // written, all in one transaction.
            Database db = songPlaySheetDao.getDatabase();
            db.beginTransaction();
            try {
                songPlaySheetDao.deleteAll();
                songPlaySheetDao.insertInTx(songList);
                db.setTransactionSuccessful();
            } finally {
                // If setTransactionSuccessful has not run, ending the transaction rolls it back,
                // so a failed insert leaves the previous play list in place.
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new Exception("播放列表保存失败");
        }
    }

    //删除播放列表的一首歌
    public void deleteSongFromSongPlayList(SongPlaySheet song) throws Exception {
        try {
            // greenDAO deletes by the entity's key, so the passed object only needs a matching
            // key, not the same instance. Any failure is rethrown as a plain Exception.
            songPlaySheetDao.delete(song);
        } catch (Exception e) {
            throw new Exception();
        }
    }


    //删除所有播放列表
    public void deleteAllSongFromSongPlayList() {
        try {
            // Unlike the other play-list writers, a failure here is only logged and never reaches
            // the caller.
            songPlaySheetDao.deleteAll();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

}
