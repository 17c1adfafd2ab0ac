/*
 * Drives the hymn browsing screens the way a user would. Each test builds the opening activity and
 * taps a view or list row. It then uses next to take the intent that the tap started, check its
 * target class and build that activity from it. Lists fill asynchronously, so waitFor idles the
 * main looper until the adapter reaches the expected count before tapRow lays the list out and
 * clicks a row. Results are read back from the AudioPlayer singleton and from DBManager tables, so
 * the checks see what the screens stored, not only what they show.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.RecentPlayActivity;
import com.gallavia.yage.ui.SearchSongActivity;
import com.gallavia.yage.ui.fragment.MainHymnFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.RecentSongMultSelectActivity;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.enums.PlayModeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Section B of the jobs (hymns: listen), browsing: the hymn tab's categories, albums and banner,
 * album detail, search and recent plays, each driven from its opener against the backend stand-in.
 */
public class HymnJobsTest extends HymnJobsBase {
    @Test
    public void hymnTabShowsCategoriesAndOpensAlbum() {
        MainActivity activity = home();
        MainHymnFragment tab = null;
        // The hymn tab is picked by type from the home activity's fragments; if several matched,
        // the last one would be kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHymnFragment) tab = (MainHymnFragment) f;
        }
        ViewPager pager = tab.getView().findViewById(R.id.main_sing_vp);
        // The pager can still lack an adapter when home returns, so the test idles the looper
        // until one is set before counting pages.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Hymns", pager.getAdapter().getPageTitle(0).toString());
        // A FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so this tag reaches page 0, the Hymns category, without going through the adapter.
        Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_vp + ":0");
        RecyclerView rv = page.getView().findViewById(R.id.main_rv);
        // The hymn category holds the two hymn albums of the catalogue.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Tapping the first album row must start the album detail screen; next checks the started
        // class and builds that activity.
        tapRow(rv, 0);
        next(activity, AlbumDetialActivity.class);

        // The event banner leads to the album its link names.
        View banner = tab.getView().findViewById(R.id.ad_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        tap(banner);
        // The banner's intent is read from the home activity's shadow instead of through next,
        // because its extra is checked as well as its class.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetialActivity.class.getName(), album.getComponent().getClassName());
        // The album travels as a Parcelable extra under PARAM_ALBUM, and its mid must be al1.
        assertEquals("al1", ((KAlbum) album.getParcelableExtra("PARAM_ALBUM")).getMid());
    }

    @Test
    public void albumRowAndPlayAllStartPlayer() {
        // A plain Activity serves as the caller, so the intent that AlbumDetialActivity.open
        // starts can be collected from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetialActivity.open(caller, album("al1"));
        AlbumDetialActivity detail = next(caller, AlbumDetialActivity.class);
        RecyclerView rv = detail.findViewById(R.id.main_rv);
        // The header and the album's two songs.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Position 2 is the album's second song, after the header at 0 and the first song at 1, so
        // the player must open on s2.
        tapRow(rv, 2);
        next(detail, AudioPlayerActivity.class);
        assertEquals("s2", AudioPlayer.getInstance().getCurrentMusic().getMid());

        // The play-all button lives inside the header row, so shown lays the list out first to
        // create that row's holder.
        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_play_all_ll).performClick();
        // The player intent may be started only by later looper work, so the test waits for it
        // before next reads it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        next(detail, AudioPlayerActivity.class);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
        // Play all must also store the loop mode under PLAY_MODE; the default of -1 makes a
        // missing entry fail the check.
        assertEquals(PlayModeEnum.LOOP.value(), (int) SPUtils.get(detail, "PLAY_MODE", -1));
    }

    @Test
    public void searchFindsSongAndAlbum() {
        MainActivity activity = home();
        activity.findViewById(R.id.toolbar_search_tv).performClick();
        SearchSongActivity search = next(activity, SearchSongActivity.class);
        AutoCompleteSearchView box = find(search.getWindow().getDecorView(), AutoCompleteSearchView.class);
        // Passing true submits the query; idling the looper lets the results pager build its pages
        // before they are looked up by tag.
        box.setQuery("morning", true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment songs = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":0");
        RecyclerView rv = find(songs.getView(), RecyclerView.class);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        tapRow(rv, 0);
        next(search, AudioPlayerActivity.class);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
        // After the search and the play, exactly one search history row must be stored.
        assertEquals(1, DBManager.get().getSearchSongHistorySheetDao().count());

        ((ViewPager) search.findViewById(R.id.main_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment albums = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":1");
        RecyclerView albumRv = find(albums.getView(), RecyclerView.class);
        waitFor(() -> albumRv.getAdapter().getItemCount() == 1);
        tapRow(albumRv, 0);
        next(search, AlbumDetialActivity.class);
    }

    @Test
    public void recentPlaysListThePlayedSong() {
        // The recent list is expected to hold one entry from playAlbum, so the song is played
        // before the home screen is built.
        playAlbum();
        MainActivity activity = home();
        activity.findViewById(R.id.main_recently_played_tv).performClick();
        RecentPlayActivity recent = next(activity, RecentPlayActivity.class);
        RecyclerView rv = recent.findViewById(R.id.main_rv);
        // The count is read without waitFor, so the recent list must already be filled once next
        // has built the screen and idled the looper.
        assertEquals(1, rv.getAdapter().getItemCount());
        tap(recent, R.id.manager_song_iv);
        // The selection screen opens with every song chosen.
        RecentSongMultSelectActivity select = next(recent, RecentSongMultSelectActivity.class);
        tap(select, R.id.remove_parent_ll);
        // Removing with every song chosen and then confirming must leave the recent play table
        // empty.
        confirm();
        assertEquals(0, DBManager.get().getSongRecentPlaySheetDao().count());
    }
}
