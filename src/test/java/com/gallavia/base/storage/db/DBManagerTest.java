/*
 * Robolectric tests for DBManager that open the database on the test application before each case.
 * They cover three things: the play list's insert, replace and read-back order; column-by-column
 * round trips of the download and recent-play sheets; and DownloadManagerUtil's mid cache. That
 * cache is built from download rows and removes both the row and the file on delete.
 */
package com.gallavia.base.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so each case starts with an initialised DBManager.
        DBManager.get().init(context);
    }

    /**
     * The singer is derived from mid, e.g. mid "m3" gives "singer m3", which the replace check
     * reads back.
     */
    private static KSong song(String mid, String name) {
        KSong song = new KSong();
        song.setMid(mid);
        song.setName(name);
        song.setSinger("singer " + mid);
        return song;
    }

    @Test
    public void playListIsStoredReplacedAndReadBack() throws Exception {
        DBManager.get().insertToSongPlayList(song("m1", "first"));
        List<KSong> list = DBManager.get().querySongPlayListToKSong();
        assertEquals(1, list.size());
        assertEquals("m1", list.get(0).getMid());
        assertEquals("first", list.get(0).getName());

        // Clears the earlier "m1" row and stores both new songs. The checks below expect them back
        // in insertion order.
        DBManager.get().deleteAllAndInsertSongPlayList(Arrays.asList(song("m2", "a"), song("m3", "b")));
        list = DBManager.get().querySongPlayListToKSong();
        assertEquals(2, list.size());
        assertEquals("m2", list.get(0).getMid());
        assertEquals("singer m3", list.get(1).getSinger());
    }

    /** Every column comes back in its own field after the database is opened again. */
    @Test
    public void sheetsKeepEveryFieldAcrossReopen() {
        // Every constructor argument is distinct, so a value shifted into the wrong column fails
        // an assertion. For example, 11L is expected from createAt and 22L from size.
        SongDownloadSheet download = new SongDownloadSheet("mid", "bz", "album", "cover", "cover_s", 11L,
                "singer", "lrc", "name", "lrctype", "album_mid", "path", "sid", 1, "singerpic", 22L,
                1, "staff", "staff_s", 0, "mv", "local", DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS);
        // Keyed by mid, so load("mid") below finds this row.
        DBManager.get().getSongDownloadSheetDao().insertOrReplace(download);
        SongRecentPlaySheet recent = new SongRecentPlaySheet("rmid", "rbz", "ralbum", "rcover", "rcover_s",
                33L, "rsinger", "rlrc", "rname", "rlrctype", "ralbum_mid", "rpath", "rsid", 1, "rsingerpic",
                44L, 55L, 1, "rmv", 0, "rstaff", "rstaff_s");
        DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(recent);

        // Re-initialising forces the reads below to go through the database again.
        DBManager.get().init(context);
        SongDownloadSheet d = DBManager.get().getSongDownloadSheetDao().load("mid");
        assertEquals("bz", d.getBanzou_mid());
        assertEquals("cover_s", d.getAlbum_cover_s());
        // The getter returns a boxed Long, so it is cast to long to use the primitive
        // assertEquals.
        assertEquals(11L, (long) d.getCreateAt());
        assertEquals("album_mid", d.getAlbum_mid());
        assertEquals("sid", d.getSid());
        assertEquals(22L, (long) d.getSize());
        assertEquals(1, d.getHasstaff());
        assertEquals("staff_s", d.getStaffpath_s());
        assertEquals(0, d.getHasmv());
        assertEquals("local", d.getLocalpath());
        assertEquals(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS, (int) d.getDownloadStatus());

        SongRecentPlaySheet r = DBManager.get().getSongRecentPlaySheetDao().load("rmid");
        // 55L is the third numeric argument of the recent-play constructor and is expected back as
        // ts.
        assertEquals(55L, (long) r.getTs());
        assertEquals(1, r.getHasmv());
        assertEquals("rmv", r.getMvpath());
        assertEquals(0, r.getHasstaff());
        assertEquals("rstaff", r.getStaffpath());
        assertEquals("rstaff_s", r.getStaffpath_s());
    }

    /** Only finished downloads whose file is still there count as downloaded. */
    @Test
    public void downloadCacheHoldsOnlySuccessfulDownloads() throws Exception {
        File file = new File(context.getCacheDir(), "done.mp3");
        // The cache only counts a download whose file exists, so a real file is created.
        assertTrue(file.createNewFile());
        KSong done = song("done", "done");
        done.setLocalpath(file.getAbsolutePath());
        KSong failed = song("failed", "failed");
        // Both songs point at the same existing file. Only the status differs, so "failed" is
        // excluded by its status alone.
        failed.setLocalpath(file.getAbsolutePath());
        DBManager.get().getSongDownloadSheetDao().insertOrReplace(done.toSongDownloadSheet(DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS));
        DBManager.get().getSongDownloadSheetDao().insertOrReplace(failed.toSongDownloadSheet(DownloadManagerUtil.DOWNLOAD_STATUS_FAIL));

        // Rebuilds the mid cache from the rows just written. The checks below read that cache.
        DownloadManagerUtil.get().refreshMidCache();
        assertTrue(DownloadManagerUtil.get().checkMidDownload("done"));
        assertFalse(DownloadManagerUtil.get().checkMidDownload("failed"));

        // Passes the cached entry for "done". Deletion is expected to remove both the database row
        // and the file on disk.
        DownloadManagerUtil.get().deleteDownloadSong(DownloadManagerUtil.get().downloadMidCacheSet.get("done"));
        assertNull(DBManager.get().getSongDownloadSheetDao().load("done"));
        assertFalse(file.exists());
    }
}
