/*
 * Drives the sermon screens under Robolectric, from the home screen to the screen under test,
 * checking list sizes, intent extras and stored rows. Every tap goes through helpers that flush
 * the main looper afterwards, so work posted by the tap has run before the next read. A screen
 * opened by a tap is not launched; its intent is taken from the started-activity queue, checked
 * for the expected class, and built and set up through Robolectric. The backend server is started
 * before each test and stopped after it. SermonRecordJobsTest imports these static helpers rather
 * than keeping its own copies.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.backend.BackendServer;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SearchSermonActivity;
import com.gallavia.yage.ui.SermonCommentDetailActivity;
import com.gallavia.yage.ui.SermonHistoryActivity;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.TopicAlbumCreateActivity;
import com.gallavia.yage.ui.TopicAlbumDetialActivity;
import com.gallavia.yage.ui.TopicAlbumManagerActivity;
import com.gallavia.yage.ui.TopicAlbumPreviewActivity;
import com.gallavia.yage.ui.TopicEditActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.SermonCommentRecyclerAdapter;
import com.gallavia.yage.ui.fragment.MainMsgSermonFragment;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;
import com.gallavia.yage.ui.fragment.MainMySermonItemFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Section D of the jobs: the sermon tab's feeds, search, history, the sermon player and its
 * comments, and a pastor's sermon albums, each driven from its opener against the backend
 * stand-in (SermonRecordJobsTest has the recordings).
 */
public class SermonJobsTest extends JobsBase {

    /** Each test starts from the seeded store. */
    @Before
    public void start() throws Exception {
        startBackend();
    }

    @After
    public void stopBackend() {
        // Pairs with startBackend in start, so each test runs against its own server start.
        BackendServer.stop();
    }

    /** Taps the view and runs what the tap posts (ButterKnife re-enables clicks by a post). */
    static void click(View view) {
        // Every programmatic click in this class is preceded by openTapGuard; tapRow calls it
        // itself before its row click.
        openTapGuard();
        view.performClick();
        // idle() runs only tasks that are already due, so delayed posts stay queued; that is why
        // sermonPage also advances the clock after tapping the tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sermon tab's page at position, shown by tapping the tab and then the page. */
    static Fragment sermonPage(MainActivity activity, int position) {
        click(activity.findViewById(R.id.nav_sermon_rl));
        // Advances the main looper clock by 500 ms so delayed work from the tab switch runs before
        // the fragment list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Keeps the last MainSermonPagerFragment found; if there is none, tab stays null and the
        // pager lookup below throws a NullPointerException rather than an assertion.
        MainSermonPagerFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainSermonPagerFragment) tab = (MainSermonPagerFragment) f;
        }
        ViewPager pager = tab.getView().findViewById(R.id.main_sermon_vp);
        pager.setCurrentItem(position);
        // idle lets the pager build the page for the new position before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so
        // position 1 is found under android:switcher:<main_sermon_vp>:1 in the tab's child
        // manager; a page that was never created gives null.
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sermon_vp + ":" + position);
    }

    /** Waits for the list's rows, lays them out and taps row; returns the activity it starts. */
    static Intent tapRow(Activity activity, RecyclerView rv, int row) {
        // getItemCount() > row makes row a valid position: row 0 needs at least one item, row 2 at
        // least three.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        // findViewByPosition returns only attached views, so the list must be laid out first; a
        // row outside the laid-out area would still come back null.
        layOut(rv);
        openTapGuard();
        rv.getLayoutManager().findViewByPosition(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes the intent it returns, so the intent is
        // consumed here and callers pass it on rather than reading the queue again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("tapping the row opens a screen", next);
        return next;
    }

    static void layOut(RecyclerView rv) {
        // Exists so SermonRecordJobsTest can import the layout step statically alongside the other
        // helpers.
        shown(rv);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target class before building, so a tap that opened the wrong screen fails on
        // the class name; a null intent fails here with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible; the
        // idle after it runs what those callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void videoFeedOpensSermonPlayer() {
        MainActivity activity = home();
        // Pages 0, 1 and 3 of the sermon pager list their rows in main_video_rv, while page 2 uses
        // main_rv.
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
        // The comment count is read only once getCurrentSermon is set, so before counts the list
        // as loaded rather than an empty first draw.
        waitFor(() -> ((SermonCommentRecyclerAdapter) comments.getAdapter()).getCurrentSermon() != null);
        int before = comments.getAdapter().getItemCount();
        click(player.findViewById(R.id.reply_parent_ll));
        // Tapping reply_parent_ll shows the input dialog, which is taken as the latest dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Amen");
        click(input.findViewById(R.id.room_message_send_btn));
        // One posted comment adds exactly one row: if before was 1, the wait ends at 2.
        waitFor(() -> comments.getAdapter().getItemCount() == before + 1);
        // Once the list has loaded, it reads as a comment on the sermon, not as a reply.
        waitFor(() -> {
            // Layout is repeated inside the wait because the rows may be rebound after the post's
            // refresh; position 1 is where the new comment is expected.
            layOut(comments);
            return "Amen".equals(((TextView) comments.getLayoutManager().findViewByPosition(1)
                    .findViewById(R.id.comment_tv_content)).getText().toString());
        });
        // The author deletes it: long press, 删除.
        comments.getLayoutManager().findViewByPosition(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // performItemClick(null, 0, 0) picks the first entry of the long-press list dialog; the
        // wait then expects the count to return to before.
        waitFor(() -> comments.getAdapter().getItemCount() == before);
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
        // The search entry sits in the pager fragment around the pages, so it is reached through
        // the page's parent fragment.
        click(sermonPage(activity, 0).getParentFragment().getView().findViewById(R.id.toolbar_search_tv));
        SearchSermonActivity search = open(SearchSermonActivity.class, shadowOf(activity).getNextStartedActivity());
        // Passing true runs the search at once; SingJobsTest passes false when it only types.
        find(search.getWindow().getDecorView(), AutoCompleteSearchView.class).setQuery("Sunday", true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = tapRow(search, search.findViewById(R.id.search_content_rv), 0);
        assertEquals("sa2", next.getStringExtra("PARAM_ALBUM_MID"));
        // A single search leaves exactly one search-history row in the database.
        assertEquals(1, DBManager.get().getSearchSermonHistorySheetDao().count());
    }

    @Test
    public void historyResumesPlayedSermon() {
        MainActivity activity = home();
        Fragment page = sermonPage(activity, 0);
        SermonPlayerActivity player = open(SermonPlayerActivity.class,
                tapRow(activity, page.getView().findViewById(R.id.main_video_rv), 0));
        RecyclerView comments = player.findViewById(R.id.main_rv);
        // The player is left only after its sermon has loaded; the history screen opened next is
        // expected to list this sermon first.
        waitFor(() -> ((SermonCommentRecyclerAdapter) comments.getAdapter()).getCurrentSermon() != null);
        click(player.findViewById(R.id.back_iv));
        // Back finishes the player straight away, within the click's looper flush.
        assertTrue(player.isFinishing());

        // Like search, the history button belongs to the pager fragment, not to the page.
        click(page.getParentFragment().getView().findViewById(R.id.history_btn));
        SermonHistoryActivity history = open(SermonHistoryActivity.class, shadowOf(activity).getNextStartedActivity());
        Intent next = tapRow(history, history.findViewById(R.id.main_rv), 0);
        assertEquals("sa2", next.getStringExtra("PARAM_ALBUM_MID"));
    }

    /** The My tab, shown by tapping it. */
    static Fragment myTab(MainActivity activity) {
        click(activity.findViewById(R.id.nav_my_rl));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMyPagerFragment) return f;
        }
        // Unlike sermonPage, a missing tab fails here with a named assertion.
        throw new AssertionError("no My tab");
    }

    /** The pastor's "my sermons" page of the My tab, with its albums listed. */
    static RecyclerView mySermonAlbums(MainActivity activity) {
        Fragment my = myTab(activity);
        // The My tab adds its child pages later, so the child list is awaited before index 0 is
        // taken and its type checked.
        waitFor(() -> !my.getChildFragmentManager().getFragments().isEmpty());
        Fragment page = my.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof MainMySermonItemFragment);
        return page.getView().findViewById(R.id.main_rv);
    }

    @Test
    public void pastorCreatesSermonAlbum() {
        login("PASTOR1001");
        MainActivity activity = home();
        RecyclerView albums = mySermonAlbums(activity);
        // Row 1 of the pastor's album list opens the album-creation screen.
        TopicAlbumCreateActivity create = open(TopicAlbumCreateActivity.class, tapRow(activity, albums, 1));
        ((EditText) create.findViewById(R.id.name_et)).setText("Advent");
        shadowOf(create).clickMenuItem(R.id.action_finish);
        // Saving from the menu ends with the create screen finishing itself, which the wait
        // watches for.
        waitFor(create::isFinishing);
        // homeController belongs to the home activity from home(); a pause and resume cycle runs
        // before the list is expected to reach 5 albums.
        homeController.pause().resume();
        waitFor(() -> albums.getAdapter().getItemCount() == 5);
    }

    @Test
    public void pastorRemovesSermonFromAlbum() throws Exception {
        login("PASTOR1001");
        MainActivity activity = home();
        // The controller is kept rather than only the activity, so the detail screen can be paused
        // and resumed after the manager closes.
        ActivityController<TopicAlbumDetialActivity> detail = Robolectric.buildActivity(TopicAlbumDetialActivity.class,
                tapRow(activity, mySermonAlbums(activity), 2)).setup();
        RecyclerView sermons = detail.get().findViewById(R.id.main_rv);
        // The album at row 2 is expected to hold 3 entries before the removal.
        waitFor(() -> sermons.getAdapter().getItemCount() == 3);
        Intent manage = tapView(detail.get(), sermons, R.id.manager_song_iv);
        TopicAlbumManagerActivity manager = open(TopicAlbumManagerActivity.class, manage);
        // Select-all, delete, confirming the alert's positive button, then close: each click
        // flushes the looper before the next.
        click(manager.findViewById(R.id.select_all_tv));
        click(manager.findViewById(R.id.delete_ll));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(manager.findViewById(R.id.close_tv));
        waitFor(manager::isFinishing);
        // The detail screen is cycled through pause and resume before the count of 1 is awaited.
        detail.pause().resume();
        waitFor(() -> sermons.getAdapter().getItemCount() == 1);
        // The feeds leave out sermons in no album, which open by their album.
        RecyclerView feed = sermonPage(home(), 1).getView().findViewById(R.id.main_video_rv);
        // With an expected count of 0 there is no condition to wait for, so the test waits a fixed
        // time: 40 rounds of 25 ms real sleep (about 1 s) for background replies and 50 ms of
        // looper time each (2 s) for posted work, then asserts.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(0, feed.getAdapter().getItemCount());
    }

    @Test
    public void pastorRenamesSermonInAlbumManager() {
        login("PASTOR1001");
        MainActivity activity = home();
        TopicAlbumDetialActivity detail = open(TopicAlbumDetialActivity.class, tapRow(activity, mySermonAlbums(activity), 2));
        RecyclerView sermons = detail.findViewById(R.id.main_rv);
        waitFor(() -> sermons.getAdapter().getItemCount() == 3);
        TopicAlbumManagerActivity manager = open(TopicAlbumManagerActivity.class, tapView(detail, sermons, R.id.manager_song_iv));
        RecyclerView rows = manager.findViewById(R.id.main_rv);
        // The edit icon on the manager's first row starts the editor; its intent is kept to route
        // the result back.
        Intent editIntent = tapView(manager, rows, R.id.item_edit_iv);
        TopicEditActivity edit = open(TopicEditActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.name_et)).setText("Hope Renewed");
        shadowOf(edit).clickMenuItem(R.id.action_finish);
        waitFor(edit::isFinishing);
        // Robolectric does not pass results between separately built activities, so the editor's
        // result code and intent are handed to the manager as its activity result.
        shadowOf(manager).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The row is laid out again after the result, so row 0 shows the renamed title.
        layOut(rows);
        assertEquals("Hope Renewed", ((TextView) rows.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.item_song_name_tv)).getText().toString());
    }

    @Test
    public void ownerEditsAlbumFromPreview() {
        login("PASTOR1001");
        MainActivity activity = home();
        TopicAlbumDetialActivity detail = open(TopicAlbumDetialActivity.class, tapRow(activity, mySermonAlbums(activity), 2));
        RecyclerView sermons = detail.findViewById(R.id.main_rv);
        waitFor(() -> sermons.getAdapter().getItemCount() == 3);
        // Tapping info_parent_v on the detail screen's first row opens the album preview.
        TopicAlbumPreviewActivity preview = open(TopicAlbumPreviewActivity.class, tapView(detail, sermons, R.id.info_parent_v));
        shadowOf(preview).clickMenuItem(R.id.action_edit);
        TopicAlbumCreateActivity edit = open(TopicAlbumCreateActivity.class, shadowOf(preview).getNextStartedActivity());
        // The editor opened from the preview starts with the album's current name filled in.
        assertEquals("Sermons on Hope", ((EditText) edit.findViewById(R.id.name_et)).getText().toString());
    }

    /** Lays out the list and taps the view with id in its first row; returns the activity it starts. */
    static Intent tapView(Activity activity, RecyclerView rv, int id) {
        // Always true, so this overload does not wait before reading the queue.
        return tapView(activity, rv, id, () -> true);
    }

    static Intent tapView(Activity activity, RecyclerView rv, int id, BooleanSupplier started) {
        layOut(rv);
        // Each getNextStartedActivity call removes one intent, so the loop empties the queue;
        // otherwise the read after the tap could return a screen started earlier.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the screens started before the tap
        }
        click(rv.getLayoutManager().findViewByPosition(0).findViewById(id));
        // The condition lets a caller wait for a start that follows background work, as the import
        // button in SermonRecordJobsTest does with peekNextStartedActivity, which leaves the
        // intent queued.
        waitFor(started);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Opens the first audio sermon from the feed and waits until it is loaded. */
    static SermonPlayerActivity audioSermon() {
        // home() builds a new home activity on every call, so after a new login the feed is read
        // as that user.
        MainActivity activity = home();
        SermonPlayerActivity player = open(SermonPlayerActivity.class,
                tapRow(activity, sermonPage(activity, 1).getView().findViewById(R.id.main_video_rv), 0));
        RecyclerView comments = player.findViewById(R.id.main_rv);
        waitFor(() -> ((SermonCommentRecyclerAdapter) comments.getAdapter()).getCurrentSermon() != null);
        return player;
    }

    static void send(String text) {
        // Expects the comment input dialog to be the latest dialog shown; the caller opens it
        // first.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText(text);
        click(input.findViewById(R.id.room_message_send_btn));
    }

    @Test
    public void repliedCommentThreadOpensFromMessages() {
        login("PASTOR1001");
        SermonPlayerActivity player = audioSermon();
        click(player.findViewById(R.id.reply_parent_ll));
        send("Welcome");
        RecyclerView comments = player.findViewById(R.id.main_rv);
        // After the first comment the list is expected to hold 2 rows.
        waitFor(() -> comments.getAdapter().getItemCount() == 2);

        login("GRACE1002");
        RecyclerView graceSees = audioSermon().findViewById(R.id.main_rv);
        // After switching to the other login, the same sermon is expected to show the same 2 rows.
        waitFor(() -> graceSees.getAdapter().getItemCount() == 2);
        layOut(graceSees);
        // Tapping the comment row (position 1) opens the reply input rather than a new comment on
        // the sermon.
        click(graceSees.getLayoutManager().findViewByPosition(1));
        send("Thank you");
        waitFor(() -> graceSees.getAdapter().getItemCount() == 3);
        // A reply to a comment, even one by the sermon's author, names whom it answers.
        waitFor(() -> {
            layOut(graceSees);
            // Only attached children are scanned, not every adapter item, so the reply must be
            // within the laid-out area; the text must match exactly, including the prefix and the
            // space after the colon.
            for (int i = 0; i < graceSees.getChildCount(); i++) {
                TextView content = graceSees.getChildAt(i).findViewById(R.id.comment_tv_content);
                if (content != null && content.getText().toString().equals("回复Pastor Lin:　Thank you")) return true;
            }
            return false;
        });

        login("PASTOR1001");
        MainActivity activity = home();
        // The message page for replies to sermon comments is hosted here: no pager of the app
        // holds it yet.
        MainMsgSermonFragment sermonReplies = MainMsgSermonFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists when it is read just
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_frame, sermonReplies).commitNow();
        // Outside a ViewPager nothing sets the user-visible hint, so the test sets it as a pager
        // would when the page comes into view.
        sermonReplies.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView replies = sermonReplies.getView().findViewById(R.id.main_rv);
        waitFor(() -> replies.getAdapter().getItemCount() > 0);
        SermonCommentDetailActivity thread = open(SermonCommentDetailActivity.class,
                tapView(activity, replies, R.id.forwarded_weibo_song_name));
        RecyclerView threadReplies = thread.findViewById(R.id.main_rv);
        waitFor(() -> threadReplies.getAdapter().getItemCount() > 0);
        // The thread screen heads with the comment that was replied to, not the reply.
        assertEquals("Welcome", ((TextView) thread.findViewById(R.id.content_tv)).getText().toString());
        click(thread.findViewById(R.id.digg_iv));
        // The like button is expected to become selected once the like has gone through, hence the
        // wait.
        waitFor(() -> thread.findViewById(R.id.digg_iv).isSelected());
    }

}
