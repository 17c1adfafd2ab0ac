package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.gallavia.backend.BackendServer;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.LoginCodeActivity;
import com.gallavia.yage.ui.MyFavoriteListActivity;
import com.gallavia.yage.utils.SongSheetAsynManager;
import com.gallavia.base.storage.db.sheets.SongSetSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the hymn job tests share: the backend stand-in, the player service the host runs, and the
 * steps a user takes (open a screen from its opener, tap, wait for the network).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HymnJobsBase {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port = Integer.getInteger("backend.port", 18080);
        BackendServer.start(port);
        BackendServer.useFromThisJvm(port);
    }

    AudioPlayerService service;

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
