package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gallavia.backend.BackendServer;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.RecentPlayActivity;
import com.gallavia.yage.ui.SearchSongActivity;
import com.gallavia.yage.ui.fragment.MainHymnFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.ui.AlarmCloseActivity;
import com.gallavia.yage.ui.LockScreenActivity;
import com.gallavia.yage.ui.RecentSongMultSelectActivity;
import com.gallavia.yage.ui.AudioPlayCommentActivity;
import com.gallavia.yage.ui.LyricSelectShareActivity;
import com.gallavia.yage.ui.LyricShareActivity;
import com.gallavia.yage.ui.SongSheetChannelSelectActivity;
import com.gallavia.yage.ui.SongSheetChannelSongSelectActivity;
import com.gallavia.yage.ui.SongSheetManagerActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.gallavia.yage.ui.LoginCodeActivity;
import com.gallavia.yage.ui.MVPlayerActivity;
import com.gallavia.yage.ui.MyFavoriteListActivity;
import com.gallavia.yage.ui.SongSheetListActivity;
import com.gallavia.yage.ui.SongStaffActivity;
import com.gallavia.yage.utils.SongSheetAsynManager;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.enums.PlayModeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Section B of the jobs (hymns: listen): the hymn tab's albums, album detail, search, the player,
 * its queue, recent plays, favourites, downloads, comments and song sheets, each driven from its
 * opener against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HymnJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port = Integer.getInteger("backend.port", 18080);
        BackendServer.start(port);
        BackendServer.useFromThisJvm(port);
    }

    private AudioPlayerService service;

    @After
    public void emptyQueue() {
        // The player is one object for the whole run: empty its queue as a new process would find it.
        AudioPlayer.getInstance().clearSongList();
    }

    @Before
    public void startPlayerService() throws Exception {
        // ButterKnife drops a tap that follows another before the main looper ran; its flag is
        // static and outlives a test whose looper was reset before it ran, as a user's taps never do.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Each test has fresh app data, but the sheet manager's favourites cache and count of
        // syncs in flight are a singleton's fields: clear them as a new process starts.
        Field favourites = SongSheetAsynManager.class.getDeclaredField("favoriteSongs");
        favourites.setAccessible(true);
        favourites.set(SongSheetAsynManager.get(), null);
        Field syncing = SongSheetAsynManager.class.getDeclaredField("workerCount");
        syncing.setAccessible(true);
        syncing.setInt(SongSheetAsynManager.get(), 0);
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // The device's media decoder: every source plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited in vain; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lays the list out on a phone-sized screen so its rows exist. */
    static RecyclerView shown(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static void tapRow(RecyclerView rv, int position) {
        shown(rv).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in with a login code the way LoginCodeActivity does. */
    static void login(String code) {
        LoginCodeActivity activity = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.code_et)).setText(code);
        activity.findViewById(R.id.code_login_btn).performClick();
        waitFor(activity::isFinishing);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers yes to the confirmation the screen asks. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static KAlbum album(String mid) {
        KAlbum album = new KAlbum();
        album.setMid(mid);
        return album;
    }

    /** The player opened on the first song of album al1, the way the album screen opens it. */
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

    @Test
    public void hymnTabShowsCategoriesAndOpensAlbum() {
        MainActivity activity = home();
        MainHymnFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHymnFragment) tab = (MainHymnFragment) f;
        }
        ViewPager pager = tab.getView().findViewById(R.id.main_sing_vp);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Hymns", pager.getAdapter().getPageTitle(0).toString());
        Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_vp + ":0");
        RecyclerView rv = page.getView().findViewById(R.id.main_rv);
        // The hymn category holds the two hymn albums of the catalogue.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        tapRow(rv, 0);
        next(activity, AlbumDetialActivity.class);

        // The event banner leads to the album its link names.
        View banner = tab.getView().findViewById(R.id.ad_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        tap(banner);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetialActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("al1", ((KAlbum) album.getParcelableExtra("PARAM_ALBUM")).getMid());
    }

    @Test
    public void albumRowAndPlayAllStartPlayer() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumDetialActivity.open(caller, album("al1"));
        AlbumDetialActivity detail = next(caller, AlbumDetialActivity.class);
        RecyclerView rv = detail.findViewById(R.id.main_rv);
        // The header and the album's two songs.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        tapRow(rv, 2);
        next(detail, AudioPlayerActivity.class);
        assertEquals("s2", AudioPlayer.getInstance().getCurrentMusic().getMid());

        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_play_all_ll).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        next(detail, AudioPlayerActivity.class);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
        assertEquals(PlayModeEnum.LOOP.value(), (int) SPUtils.get(detail, "PLAY_MODE", -1));
    }

    @Test
    public void searchFindsSongAndAlbum() {
        MainActivity activity = home();
        activity.findViewById(R.id.toolbar_search_tv).performClick();
        SearchSongActivity search = next(activity, SearchSongActivity.class);
        AutoCompleteSearchView box = find(search.getWindow().getDecorView(), AutoCompleteSearchView.class);
        box.setQuery("morning", true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment songs = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":0");
        RecyclerView rv = find(songs.getView(), RecyclerView.class);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        tapRow(rv, 0);
        next(search, AudioPlayerActivity.class);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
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
    public void playerPlaysSongAndShowsLyrics() {
        AudioPlayerActivity player = playAlbum();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        LrcView lrc = find(player.getWindow().getDecorView(), LrcView.class);
        waitFor(lrc::hasLrc);
        assertEquals(View.VISIBLE, lrc.getVisibility());
        assertEquals(4, lrc.getLyricSentences().size());
        assertEquals("Great is thy mercy", lrc.getLyricSentences().get(0).getText());
        tap(player, R.id.next_play_btn);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
    }

    @Test
    public void queueDialogChangesModeAndRemovesSong() {
        AudioPlayerActivity player = playAlbum();
        waitFor(() -> DBManager.get().querySongPlayList().size() == 2);
        tap(player, R.id.song_list_btn);
        Dialog queue = ShadowDialog.getLatestDialog();
        RecyclerView rv = queue.findViewById(R.id.dialog_main_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        int mode = (int) SPUtils.get(player, "PLAY_MODE", 0);
        queue.findViewById(R.id.dialog_play_mode_ll).performClick();
        assertEquals(PlayModeEnum.valueOf(mode) == PlayModeEnum.LOOP ? PlayModeEnum.SHUFFLE.value() : -1,
                (int) SPUtils.get(player, "PLAY_MODE", 0));
        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DBManager.get().querySongPlayList().size());
        assertEquals("s2", AudioPlayer.getInstance().getCurrentMusic().getMid());
    }

    @Test
    public void favouriteButtonAddsAndRemovesSong() {
        login("GRACE1002");
        AudioPlayerActivity player = playAlbum();
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        View favourite = player.findViewById(R.id.play_favorite_btn);
        tap(favourite);
        assertTrue(favourite.isSelected());
        assertEquals(song.getMid(), favouriteMids());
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
        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite_ll).performClick();
        MyFavoriteListActivity favourites = next(sheets, MyFavoriteListActivity.class);
        RecyclerView list = favourites.findViewById(R.id.main_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(favourites, R.id.item_play_all_btn_ll);
        next(favourites, AudioPlayerActivity.class);
        assertEquals("s2", AudioPlayer.getInstance().getCurrentMusic().getMid());
    }

    @Test
    public void downloadedSongIsListedAndPlays() {
        AudioPlayerActivity player = playAlbum(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(player, R.id.download_rl);
        waitFor(() -> DBManager.get().getSongDownloadSheetDao().count() == 1);
        SongDownloadSheet row = DBManager.get().getSongDownloadSheetDao().loadAll().get(0);
        waitFor(() -> new File(row.getLocalpath()).length() > 0);
        MainActivity activity = home();
        activity.findViewById(R.id.main_my_download_tv).performClick();
        DownloadSongActivity downloads = next(activity, DownloadSongActivity.class);
        RecyclerView rv = downloads.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        tapRow(rv, 0);
        next(downloads, AudioPlayerActivity.class);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
    }

    @Test
    public void mvButtonOpensMvPlayer() {
        AudioPlayerActivity player = playAlbum(1);
        tap(player, R.id.song_mv_btn);
        MVPlayerActivity mv = next(player, MVPlayerActivity.class);
        assertFalse(mv.isFinishing());
    }

    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        AudioPlayerActivity player = playAlbum();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        shadowOf(player).clickMenuItem(R.id.action_alarm_close);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_1).performClick();
        AlarmCloseActivity timer = next(player, AlarmCloseActivity.class);
        tap(timer, R.id.alarm_15_ll);
        AlarmManager alarms = (AlarmManager) timer.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= 14 && minutes <= 15);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void staffShowsSheetMusicWithQrCode() {
        AudioPlayerActivity player = playAlbum();
        tap(player, R.id.song_stave_btn);
        SongStaffActivity staff = next(player, SongStaffActivity.class);
        waitFor(() -> staff.findViewById(R.id.loading_tv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.main_ll).getVisibility());
        assertNotNull(((ImageView) staff.findViewById(R.id.main_iv)).getDrawable());
        assertNotNull(((ImageView) staff.findViewById(R.id.share_qr_iv)).getDrawable());
    }

    @Test
    public void shareButtonOffersShareDialog() {
        AudioPlayerActivity player = playAlbum();
        tap(player, R.id.song_share_btn);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void recentPlaysListThePlayedSong() {
        playAlbum();
        MainActivity activity = home();
        activity.findViewById(R.id.main_recently_played_tv).performClick();
        RecentPlayActivity recent = next(activity, RecentPlayActivity.class);
        RecyclerView rv = recent.findViewById(R.id.main_rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        tap(recent, R.id.manager_song_iv);
        // The selection screen opens with every song chosen.
        RecentSongMultSelectActivity select = next(recent, RecentSongMultSelectActivity.class);
        tap(select, R.id.remove_parent_ll);
        confirm();
        assertEquals(0, DBManager.get().getSongRecentPlaySheetDao().count());
    }

    @Test
    public void notificationAndScreenOffFollowPlayback() throws Exception {
        playAlbum();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Great Is Thy Mercy", shown.extras.getString(Notification.EXTRA_TITLE));
        // The pause button of the notification.
        shown.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        shown.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.getInstance().isPlaying());

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void lyricCardFromPlayerMenuShowsChosenLine() {
        AudioPlayerActivity player = playAlbum();
        LrcView lrc = find(player.getWindow().getDecorView(), LrcView.class);
        waitFor(lrc::hasLrc);
        shadowOf(player).clickMenuItem(R.id.action_alarm_close);
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.menu_3));
        LyricSelectShareActivity select = next(player, LyricSelectShareActivity.class);
        RecyclerView rv = select.findViewById(R.id.main_rv);
        assertEquals(4, rv.getAdapter().getItemCount());
        tapRow(rv, 1);
        tap(select, R.id.next_btn);
        LyricShareActivity card = next(select, LyricShareActivity.class);
        // The chosen line, besides the line being sung, which starts out chosen.
        assertTrue(((TextView) card.findViewById(R.id.content_tv)).getText().toString().contains("New every morning"));
    }

    @Test
    public void commentIsPostedAndListed() {
        login("GRACE1002");
        AudioPlayerActivity player = playAlbum();
        tap(player, R.id.message_btn);
        AudioPlayCommentActivity comments = next(player, AudioPlayCommentActivity.class);
        RecyclerView rv = comments.findViewById(R.id.main_rv);
        int before = rv.getAdapter().getItemCount();
        tap(comments, R.id.reply_parent_ll);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Amen");
        tap(input.findViewById(R.id.room_message_send_btn));
        waitFor(() -> rv.getAdapter().getItemCount() > before);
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

    @Test
    public void managerDeletesSongFromFavourites() {
        login("GRACE1002");
        tap(playAlbum().findViewById(R.id.play_favorite_btn));
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        MyFavoriteListActivity list = favourites();
        tap(list, R.id.manager_song_iv);
        SongSheetManagerActivity manager = next(list, SongSheetManagerActivity.class);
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
        tap(channels, R.id.recent_play_ll);
        SongSheetChannelSongSelectActivity pick = next(channels, SongSheetChannelSongSelectActivity.class);
        tapRow(pick.findViewById(R.id.main_rv), 0);
        assertEquals(song.getMid(), favouriteMids());
    }
}
