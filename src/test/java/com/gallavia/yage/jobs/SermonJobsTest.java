package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallavia.backend.BackendServer;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.LoginCodeActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SearchSermonActivity;
import com.gallavia.yage.ui.SermonHistoryActivity;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.SermonRecordActivity;
import com.gallavia.yage.ui.SermonRecordEditActivity;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.fragment.MainSermonPagerFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Section D of the jobs: the sermon tab's feeds, search, history, the sermon player and its
 * comments, a pastor's recordings and uploads, and sermon albums, each driven from its opener
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SermonJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port = Integer.getInteger("backend.port", 18080);
        BackendServer.start(port);
        BackendServer.useFromThisJvm(port);
    }

    @Before
    public void startPlayerService() {
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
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
        assertTrue("waited in vain; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Signs in with a login code the way LoginCodeActivity does. */
    static void login(String code) {
        LoginCodeActivity activity = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.code_et)).setText(code);
        click(activity.findViewById(R.id.code_login_btn));
        waitFor(activity::isFinishing);
    }

    /** Taps the view and runs what the tap posts (ButterKnife re-enables clicks by a post). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The sermon tab's page at position, shown by tapping the tab and then the page. */
    static Fragment sermonPage(MainActivity activity, int position) {
        click(activity.findViewById(R.id.nav_sermon_rl));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainSermonPagerFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainSermonPagerFragment) tab = (MainSermonPagerFragment) f;
        }
        ViewPager pager = tab.getView().findViewById(R.id.main_sermon_vp);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sermon_vp + ":" + position);
    }

    /** Waits for the list's rows, lays them out and taps row; returns the activity it starts. */
    static Intent tapRow(Activity activity, RecyclerView rv, int row) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getLayoutManager().findViewByPosition(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("tapping the row opens a screen", next);
        return next;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void videoFeedOpensSermonPlayer() {
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 0);
        Intent next = tapRow(activity, page.getView().findViewById(R.id.main_video_rv), 0);
        assertEquals(SermonPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void audioFeedOpensSermonPlayer() {
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 1);
        Intent next = tapRow(activity, page.getView().findViewById(R.id.main_video_rv), 0);
        assertEquals(SermonPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void preachersOpenTheirPage() {
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 2);
        Intent next = tapRow(activity, page.getView().findViewById(R.id.main_rv), 0);
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void playerLoadsAlbumAndPostsComment() {
        login("GRACE1002");
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 1);
        SermonPlayerActivity player = open(SermonPlayerActivity.class,
                tapRow(activity, page.getView().findViewById(R.id.main_video_rv), 0));
        RecyclerView comments = player.findViewById(R.id.main_rv);
        waitFor(() -> comments.getAdapter().getItemCount() > 0);
        int before = comments.getAdapter().getItemCount();
        click(player.findViewById(R.id.reply_parent_ll));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Amen");
        click(input.findViewById(R.id.room_message_send_btn));
        waitFor(() -> comments.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void followedPreachersFeedOpensSermonPlayer() {
        login("GRACE1002");
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 3);
        Intent next = tapRow(activity, page.getView().findViewById(R.id.main_video_rv), 0);
        assertEquals(SermonPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void searchFindsSermonAlbum() {
        MainActivity activity = home();
        click(sermonPage(activity, 0).getParentFragment().getView().findViewById(R.id.toolbar_search_tv));
        SearchSermonActivity search = open(SearchSermonActivity.class, shadowOf(activity).getNextStartedActivity());
        find(search.getWindow().getDecorView(), AutoCompleteSearchView.class).setQuery("Sunday", true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = tapRow(search, search.findViewById(R.id.search_content_rv), 0);
        assertEquals("sa2", next.getStringExtra("PARAM_ALBUM_MID"));
        assertEquals(1, DBManager.get().getSearchSermonHistorySheetDao().count());
    }

    @Test
    public void historyResumesPlayedSermon() {
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 0);
        SermonPlayerActivity player = open(SermonPlayerActivity.class,
                tapRow(activity, page.getView().findViewById(R.id.main_video_rv), 0));
        RecyclerView comments = player.findViewById(R.id.main_rv);
        waitFor(() -> comments.getAdapter().getItemCount() > 0);
        click(player.findViewById(R.id.back_iv));
        assertTrue(player.isFinishing());

        click(page.getParentFragment().getView().findViewById(R.id.history_btn));
        SermonHistoryActivity history = open(SermonHistoryActivity.class, shadowOf(activity).getNextStartedActivity());
        Intent next = tapRow(history, history.findViewById(R.id.main_rv), 0);
        assertEquals("sa2", next.getStringExtra("PARAM_ALBUM_MID"));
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

    /** The My tab, shown by tapping it. */
    static Fragment myTab(MainActivity activity) {
        click(activity.findViewById(R.id.nav_my_rl));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMyPagerFragment) return f;
        }
        throw new AssertionError("no My tab");
    }

    /** A pastor records from the My tab and goes on to the editor with the recording. */
    static SermonRecordEditActivity recordSermon() {
        login("PASTOR1001");
        MainActivity activity = home();
        View record = myTab(activity).getView().findViewById(R.id.record_btn);
        waitFor(() -> record.getVisibility() == View.VISIBLE);
        click(record);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SermonRecordActivity recorder = open(SermonRecordActivity.class, shadowOf(activity).getNextStartedActivity());
        View play = recorder.findViewById(R.id.record_play_btn);
        waitFor(() -> play.isEnabled() && FileUtil.getSermonRecordBanZouFile(recorder).exists());
        click(play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(play);
        click(recorder.findViewById(R.id.record_finish_btn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(recorder.isFinishing());
        return open(SermonRecordEditActivity.class, shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void pastorRecordsSermon() {
        SermonRecordEditActivity edit = recordSermon();
        assertTrue(edit.getIntent().getParcelableExtra("PARAM_MY_SERMON") != null);
    }
}
