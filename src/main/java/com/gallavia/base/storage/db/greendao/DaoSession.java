/*
 * Builds and owns one set of greenDAO DAOs over a single database connection, one for each of the
 * thirteen sheet entities. The constructor takes the shared per-DAO configurations and gives this
 * session its own copies with an identity scope of the requested type. It then creates each DAO
 * against its copy and this session, and registers each DAO under its entity class so the generic
 * session methods can find it. The getters hand out those same DAO instances for the life of the
 * session, and clear empties the identity cache of every copy without touching stored rows.
 */
package com.gallavia.base.storage.db.greendao;

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.storage.db.sheets.MyFavoriteSongSheet;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;
import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;
import com.gallavia.base.storage.db.sheets.SearchSongHistorySheet;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.storage.db.sheets.SongSetSheet;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration. The identity scope that caches loaded
     * entities lives in these copies, which is why clear works through them.
     */
    private final DaoConfig banZouDownloadSheetDaoConfig;
    private final DaoConfig mvDownloadSheetDaoConfig;
    private final DaoConfig myFavoriteSongSheetDaoConfig;
    private final DaoConfig mySermonSheetDaoConfig;
    private final DaoConfig mySongSheetDaoConfig;
    private final DaoConfig searchBanZouHistorySheetDaoConfig;
    private final DaoConfig searchSermonHistorySheetDaoConfig;
    private final DaoConfig searchSongHistorySheetDaoConfig;
    private final DaoConfig sermonHistorySheetDaoConfig;
    private final DaoConfig songDownloadSheetDaoConfig;
    private final DaoConfig songPlaySheetDaoConfig;
    private final DaoConfig songRecentPlaySheetDaoConfig;
    private final DaoConfig songSetSheetDaoConfig;

    /**
     * The DAOs are final and created once in the constructor, so each getter returns the same
     * instance for the whole life of the session.
     */
    private final BanZouDownloadSheetDao banZouDownloadSheetDao;
    private final MvDownloadSheetDao mvDownloadSheetDao;
    private final MyFavoriteSongSheetDao myFavoriteSongSheetDao;
    private final MySermonSheetDao mySermonSheetDao;
    private final MySongSheetDao mySongSheetDao;
    private final SearchBanZouHistorySheetDao searchBanZouHistorySheetDao;
    private final SearchSermonHistorySheetDao searchSermonHistorySheetDao;
    private final SearchSongHistorySheetDao searchSongHistorySheetDao;
    private final SermonHistorySheetDao sermonHistorySheetDao;
    private final SongDownloadSheetDao songDownloadSheetDao;
    private final SongPlaySheetDao songPlaySheetDao;
    private final SongRecentPlaySheetDao songRecentPlaySheetDao;
    private final SongSetSheetDao songSetSheetDao;

    /**
     * daoConfigMap must hold an entry for every one of the thirteen DAO classes; a missing entry
     * makes get return null, and the clone call that follows throws a NullPointerException before
     * the session is usable.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Passing the database to the superclass lets the generic session methods and each DAO run
        // their statements on the same connection.
        super(db);

        // Cloning keeps the identity scope private to this session. The map passed in can be
        // shared by several sessions, and without the copy they would all cache entities in one
        // scope.
        banZouDownloadSheetDaoConfig = daoConfigMap.get(BanZouDownloadSheetDao.class).clone();
        // The scope type decides whether loaded entities are cached by key. With a caching type,
        // loading the same key twice through this session returns the same object.
        banZouDownloadSheetDaoConfig.initIdentityScope(type);

        mvDownloadSheetDaoConfig = daoConfigMap.get(MvDownloadSheetDao.class).clone();
        mvDownloadSheetDaoConfig.initIdentityScope(type);

        myFavoriteSongSheetDaoConfig = daoConfigMap.get(MyFavoriteSongSheetDao.class).clone();
        myFavoriteSongSheetDaoConfig.initIdentityScope(type);

        mySermonSheetDaoConfig = daoConfigMap.get(MySermonSheetDao.class).clone();
        mySermonSheetDaoConfig.initIdentityScope(type);

        mySongSheetDaoConfig = daoConfigMap.get(MySongSheetDao.class).clone();
        mySongSheetDaoConfig.initIdentityScope(type);

        searchBanZouHistorySheetDaoConfig = daoConfigMap.get(SearchBanZouHistorySheetDao.class).clone();
        searchBanZouHistorySheetDaoConfig.initIdentityScope(type);

        searchSermonHistorySheetDaoConfig = daoConfigMap.get(SearchSermonHistorySheetDao.class).clone();
        searchSermonHistorySheetDaoConfig.initIdentityScope(type);

        searchSongHistorySheetDaoConfig = daoConfigMap.get(SearchSongHistorySheetDao.class).clone();
        searchSongHistorySheetDaoConfig.initIdentityScope(type);

        sermonHistorySheetDaoConfig = daoConfigMap.get(SermonHistorySheetDao.class).clone();
        sermonHistorySheetDaoConfig.initIdentityScope(type);

        songDownloadSheetDaoConfig = daoConfigMap.get(SongDownloadSheetDao.class).clone();
        songDownloadSheetDaoConfig.initIdentityScope(type);

        songPlaySheetDaoConfig = daoConfigMap.get(SongPlaySheetDao.class).clone();
        songPlaySheetDaoConfig.initIdentityScope(type);

        songRecentPlaySheetDaoConfig = daoConfigMap.get(SongRecentPlaySheetDao.class).clone();
        songRecentPlaySheetDaoConfig.initIdentityScope(type);

        songSetSheetDaoConfig = daoConfigMap.get(SongSetSheetDao.class).clone();
        songSetSheetDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, since each DAO takes its
        // cache from the config it is given.
        banZouDownloadSheetDao = new BanZouDownloadSheetDao(banZouDownloadSheetDaoConfig, this);
        mvDownloadSheetDao = new MvDownloadSheetDao(mvDownloadSheetDaoConfig, this);
        myFavoriteSongSheetDao = new MyFavoriteSongSheetDao(myFavoriteSongSheetDaoConfig, this);
        mySermonSheetDao = new MySermonSheetDao(mySermonSheetDaoConfig, this);
        mySongSheetDao = new MySongSheetDao(mySongSheetDaoConfig, this);
        searchBanZouHistorySheetDao = new SearchBanZouHistorySheetDao(searchBanZouHistorySheetDaoConfig, this);
        searchSermonHistorySheetDao = new SearchSermonHistorySheetDao(searchSermonHistorySheetDaoConfig, this);
        searchSongHistorySheetDao = new SearchSongHistorySheetDao(searchSongHistorySheetDaoConfig, this);
        sermonHistorySheetDao = new SermonHistorySheetDao(sermonHistorySheetDaoConfig, this);
        songDownloadSheetDao = new SongDownloadSheetDao(songDownloadSheetDaoConfig, this);
        songPlaySheetDao = new SongPlaySheetDao(songPlaySheetDaoConfig, this);
        songRecentPlaySheetDao = new SongRecentPlaySheetDao(songRecentPlaySheetDaoConfig, this);
        songSetSheetDao = new SongSetSheetDao(songSetSheetDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-level calls such as insert or
        // delete on an entity object are routed to the right table; an unregistered class would
        // have no DAO to route to.
        registerDao(BanZouDownloadSheet.class, banZouDownloadSheetDao);
        registerDao(MvDownloadSheet.class, mvDownloadSheetDao);
        registerDao(MyFavoriteSongSheet.class, myFavoriteSongSheetDao);
        registerDao(MySermonSheet.class, mySermonSheetDao);
        registerDao(MySongSheet.class, mySongSheetDao);
        registerDao(SearchBanZouHistorySheet.class, searchBanZouHistorySheetDao);
        registerDao(SearchSermonHistorySheet.class, searchSermonHistorySheetDao);
        registerDao(SearchSongHistorySheet.class, searchSongHistorySheetDao);
        registerDao(SermonHistorySheet.class, sermonHistorySheetDao);
        registerDao(SongDownloadSheet.class, songDownloadSheetDao);
        registerDao(SongPlaySheet.class, songPlaySheetDao);
        registerDao(SongRecentPlaySheet.class, songRecentPlaySheetDao);
        registerDao(SongSetSheet.class, songSetSheetDao);
    }
    
    /**
     * Empties the entity cache of every DAO in this session. Later loads read fresh rows from the
     * database, and objects handed out earlier are no longer returned for their keys.
     */
    public void clear() {
        banZouDownloadSheetDaoConfig.clearIdentityScope();
        mvDownloadSheetDaoConfig.clearIdentityScope();
        myFavoriteSongSheetDaoConfig.clearIdentityScope();
        mySermonSheetDaoConfig.clearIdentityScope();
        mySongSheetDaoConfig.clearIdentityScope();
        searchBanZouHistorySheetDaoConfig.clearIdentityScope();
        searchSermonHistorySheetDaoConfig.clearIdentityScope();
        searchSongHistorySheetDaoConfig.clearIdentityScope();
        sermonHistorySheetDaoConfig.clearIdentityScope();
        songDownloadSheetDaoConfig.clearIdentityScope();
        songPlaySheetDaoConfig.clearIdentityScope();
        songRecentPlaySheetDaoConfig.clearIdentityScope();
        songSetSheetDaoConfig.clearIdentityScope();
    }

    /**
     * Getters return the DAOs made in the constructor; DBManager copies them once in its init.
     */
    public BanZouDownloadSheetDao getBanZouDownloadSheetDao() {
        return banZouDownloadSheetDao;
    }

    public MvDownloadSheetDao getMvDownloadSheetDao() {
        return mvDownloadSheetDao;
    }

    public MyFavoriteSongSheetDao getMyFavoriteSongSheetDao() {
        return myFavoriteSongSheetDao;
    }

    public MySermonSheetDao getMySermonSheetDao() {
        return mySermonSheetDao;
    }

    public MySongSheetDao getMySongSheetDao() {
        return mySongSheetDao;
    }

    public SearchBanZouHistorySheetDao getSearchBanZouHistorySheetDao() {
        return searchBanZouHistorySheetDao;
    }

    public SearchSermonHistorySheetDao getSearchSermonHistorySheetDao() {
        return searchSermonHistorySheetDao;
    }

    public SearchSongHistorySheetDao getSearchSongHistorySheetDao() {
        return searchSongHistorySheetDao;
    }

    public SermonHistorySheetDao getSermonHistorySheetDao() {
        return sermonHistorySheetDao;
    }

    public SongDownloadSheetDao getSongDownloadSheetDao() {
        return songDownloadSheetDao;
    }

    public SongPlaySheetDao getSongPlaySheetDao() {
        return songPlaySheetDao;
    }

    public SongRecentPlaySheetDao getSongRecentPlaySheetDao() {
        return songRecentPlaySheetDao;
    }

    public SongSetSheetDao getSongSetSheetDao() {
        return songSetSheetDao;
    }

}
