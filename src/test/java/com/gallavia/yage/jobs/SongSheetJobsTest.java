/*
 * Drives the favourites flow through Robolectric activities. Each signed-in test logs in with a
 * seeded code and starts album playback, then marks, lists, deletes or adds the current song.
 * Results are checked through favouriteMids and the player's state. The AudioPlayer singleton's
 * current song is what ties the player screen to the favourites assertions. The last test checks
 * that, without a sign-in, neither the sheets entry nor the favourite button has any effect.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SongSheetChannelSelectActivity;
import com.gallavia.yage.ui.SongSheetChannelSongSelectActivity;
import com.gallavia.yage.ui.SongSheetManagerActivity;
import com.gallavia.yage.ui.MyFavoriteListActivity;
import com.gallavia.yage.ui.SongSheetListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Section B of the jobs (hymns: listen), favourites and song sheets: favouriting from the player,
 * the favourites list synced with the server, managing it and adding songs from recent plays.
 */
public class SongSheetJobsTest extends HymnJobsBase {
    @Test
    public void favouriteButtonAddsAndRemovesSong() {
        login("GRACE1002");
        AudioPlayerActivity player = playAlbum();
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        View favourite = player.findViewById(R.id.play_favorite_btn);
        tap(favourite);
        // The selected state is the button's visible record of the favourite, and favouriteMids
        // must then hold exactly the current song's mid.
        assertTrue(favourite.isSelected());
        assertEquals(song.getMid(), favouriteMids());
        // A second tap removes the song but waits behind a confirmation dialog, so confirm runs
        // before the state is checked.
        tap(favourite);
        confirm();
        assertFalse(favourite.isSelected());
        assertEquals("", favouriteMids());
    }

    @Test
    public void favouritesListComesFromServerAndPlays() {
        login("GRACE1002");
        playAlbum().findViewById(R.id.play_favorite_btn).performClick();
        MainActivity activity = home();
        activity.findViewById(R.id.main_songsheet_tv).performClick();
        SongSheetListActivity sheets = next(activity, SongSheetListActivity.class);
        RecyclerView rv = sheets.findViewById(R.id.main_rv);
        // Row 0 of the sheet list carries the favourites entry, which is clicked through its inner
        // favorite_ll view rather than the row itself.
        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite_ll).performClick();
        MyFavoriteListActivity favourites = next(sheets, MyFavoriteListActivity.class);
        RecyclerView list = favourites.findViewById(R.id.main_rv);
        // The list fills asynchronously, so the test polls until the one favourited song arrives
        // instead of reading the adapter at once.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(favourites, R.id.item_play_all_btn_ll);
        next(favourites, AudioPlayerActivity.class);
        // Play-all starts the player on the favourites list, so the current mid must be s2, the
        // song favourited from the album above.
        assertEquals("s2", AudioPlayer.getInstance().getCurrentMusic().getMid());
    }

    @Test
    public void managerDeletesSongFromFavourites() {
        login("GRACE1002");
        tap(playAlbum().findViewById(R.id.play_favorite_btn));
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        MyFavoriteListActivity list = favourites();
        tap(list, R.id.manager_song_iv);
        SongSheetManagerActivity manager = next(list, SongSheetManagerActivity.class);
        // Select-all, then delete with its confirmation, must leave the favourites empty.
        tap(manager, R.id.select_all_tv);
        tap(manager, R.id.delete_ll);
        confirm();
        assertEquals("", favouriteMids());
    }

    @Test
    public void recentSongIsAddedToFavourites() {
        login("GRACE1002");
        playAlbum();
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        MyFavoriteListActivity list = favourites();
        tap(list, R.id.add_song_iv);
        SongSheetChannelSelectActivity channels = next(list, SongSheetChannelSelectActivity.class);
        // Recent plays hold the album song started above, so tapping row 0 of the pick list
        // favourites that same song.
        tap(channels, R.id.recent_play_ll);
        SongSheetChannelSongSelectActivity pick = next(channels, SongSheetChannelSongSelectActivity.class);
        tapRow(pick.findViewById(R.id.main_rv), 0);
        assertEquals(song.getMid(), favouriteMids());
    }

    @Test
    public void signedOutUserGetsNoSheetsNorFavourite() {
        MainActivity activity = home();
        tap(activity, R.id.main_songsheet_tv);
        // With no next activity started, the sheets tap was refused, and the latest toast must
        // carry the signed-out message.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());

        AudioPlayerActivity player = playAlbum();
        tap(player, R.id.play_favorite_btn);
        assertFalse(player.findViewById(R.id.play_favorite_btn).isSelected());
        // Signed out, favouriteMids yields null rather than the empty string seen for a signed-in
        // user with no favourites.
        assertNull(favouriteMids());
    }
}
