package com.gallavia.yage.jobs;

import java.lang.reflect.Field;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MyFavoriteListActivity;
import com.gallavia.yage.utils.SongSheetAsynManager;
import com.gallavia.base.storage.db.sheets.SongSetSheet;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the hymn job tests share besides JobsBase: the player's state reset as a new process finds
 * it, and the ways to the player, its comments and the favourites.
 */
public abstract class HymnJobsBase extends JobsBase {

    @After
    public void emptyQueue() {
        // The player is one object for the whole run: empty its queue as a new process would find it.
        AudioPlayer.getInstance().clearSongList();
    }

    @Before
    public void resetPlayerState() throws Exception {
        // Each test has fresh app data, but the sheet manager's favourites cache and count of
        // syncs in flight are a singleton's fields: clear them as a new process starts them.
        Field favourites = SongSheetAsynManager.class.getDeclaredField("favoriteSongs");
        favourites.setAccessible(true);
        favourites.set(SongSheetAsynManager.get(), null);
        Field syncing = SongSheetAsynManager.class.getDeclaredField("workerCount");
        syncing.setAccessible(true);
        syncing.setInt(SongSheetAsynManager.get(), 0);
        // So are the download managers' caches of downloaded songs.
        DownloadManagerUtil.get().downloadMidCacheSet.clear();
        DownloadMvManagerUtil.get().downloadMidCacheSet.clear();
        // The device's media decoder: every source plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    static KAlbum album(String mid) {
        KAlbum album = new KAlbum();
        album.setMid(mid);
        return album;
    }

    /** The player opened on "Great Is Thy Mercy" of album al1, the way the album screen opens it. */
    static AudioPlayerActivity playAlbum() {
        return playAlbum(2);
    }

    /** The player opened on a row of album al1 (row 1 is "Morning Has Come", with an MV; row 2 "Great Is Thy Mercy"). */
    static AudioPlayerActivity playAlbum(int row) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetialActivity.open(caller, album("al1"));
        AlbumDetialActivity detail = next(caller, AlbumDetialActivity.class);
        RecyclerView rv = detail.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() >= 3);
        tapRow(rv, row);
        return next(detail, AudioPlayerActivity.class);
    }

    /** The first comment row of the list. */
    static View commentRow(RecyclerView rv) {
        shown(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.item_digg_iv) != null) return row;
        }
        throw new AssertionError("no comment row");
    }

    /** The songs of the local favourites sheet (row -999), as the sync sends them. */
    static String favouriteMids() {
        SongSetSheet row = DBManager.get().getSongSetSheetDao().load(-999L);
        return row == null ? null : row.getSongs();
    }

    /** The favourites screen opened the way the song-sheet list opens it. */
    static MyFavoriteListActivity favourites() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyFavoriteListActivity.open(caller, MyFavoriteListActivity.class);
        return next(caller, MyFavoriteListActivity.class);
    }
}
