/*
 * Drives the sing tab under Robolectric, starting from the launcher: home() goes through
 * IndexActivity, accepts the privacy dialog if it is showing, and passes the login screen to reach
 * MainActivity. Tests tap through lists and take each started screen from the intent queue through
 * next, which falls back to the application's queue when the activity's is empty. The recorder is
 * never built; recorderSong checks only its intent and the Song extra. Some tests call the server
 * API directly through NetClient, with signatures from SocialJobsTest, to forward or delete posts
 * while the UI is open. Upload results are read back from the local database through DBManager.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.Song;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.EnjoyOwnWorksActivity;
import com.gallavia.yage.ui.FeedbackBanzouActivity;
import com.gallavia.yage.ui.IndexActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SearchBanZouActivity;
import com.gallavia.yage.ui.SearchUserActivity;
import com.gallavia.yage.ui.SendMessageActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.WantSingActivity;
import com.gallavia.yage.ui.fragment.BanZouLocalFragment;
import com.gallavia.yage.ui.fragment.MainSingFragment;
import com.gallavia.yage.ui.fragment.MainSingFriendTimelineFragment;
import com.gallavia.yage.ui.fragment.MainSingPagerFragment;
import com.gallavia.yage.ui.fragment.MainSingRecentTimelineFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.vendor.player.PlayerActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.time.Duration;

/**
 * Section C, the sing tab: accompaniments from the recommended list, search and downloads up to
 * opening the recorder, and the users' song posts, from the app's start, answered by the backend
 * stand-in.
 */
public class SingJobsTest extends JobsBase {

    /** The recorder asks for these at run time; the user grants them. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- driving the app ----

    private static void idle() {
        // Runs only main-looper tasks that are already due; delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A missing start fails with a message here; unlike SermonJobsTest.open, this one does not
        // idle after setup, so callers idle or wait themselves.
        assertNotNull("an activity should have been started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the activity's own queue is empty, the start is looked for in the application's
        // queue.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The launcher, the privacy prompt and the login screen, up to the home screen. */
    static MainActivity home() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Advances looper time by 2 s so the launcher's delayed work runs before the dialog and
        // the next start are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog privacy = ShadowDialog.getLatestDialog();
        // getLatestDialog can be null or a dialog that is already closed, so the privacy button is
        // pressed only when a dialog is showing.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.commit_btn).performClick();
            idle();
        }
        // Launcher, then login screen, then home screen; each open checks the class of the intent
        // it is given.
        LoginActivity login = open(LoginActivity.class, next(index));
        MainActivity main = open(MainActivity.class, next(login));
        idle();
        return main;
    }

    /** The home screen on the sing tab. */
    private static MainSingPagerFragment singTab(MainActivity main) {
        // Clicks directly, with none of the tap guard that SermonJobsTest.click uses.
        main.findViewById(R.id.nav_sing_rl).performClick();
        idle();
        return singPager(main);
    }

    private static MainSingPagerFragment singPager(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainSingPagerFragment) return (MainSingPagerFragment) f;
        }
        throw new AssertionError("no sing tab");
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Returns the first child of the requested type; the AssertionError names the missing
            // type.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row view at an adapter position, laid out if the list has not been yet. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for rows not yet laid out, so layout runs once
        // and the lookup is repeated; a row beyond the laid-out area still fails the assertion.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            shown(list);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AutoCompleteSearchView searchBox(Activity activity) {
        AutoCompleteSearchView found = find(activity.getWindow().getDecorView(), AutoCompleteSearchView.class);
        assertNotNull("search box", found);
        return found;
    }

    /** The recorder was started for this accompaniment, with the song it records. */
    private static Song recorderSong(Activity from, String mid) {
        Intent intent = next(from);
        assertNotNull("the recorder should open", intent);
        assertEquals(RecordFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Song song = intent.getParcelableExtra("song");
        assertNotNull(song);
        assertEquals(mid, song.bzid);
        // The default is true, so a missing isAddVideo extra fails; only an explicit false passes.
        assertFalse(intent.getBooleanExtra("isAddVideo", true));
        return song;
    }

    private static RecyclerView recommendList(MainActivity main) throws Exception {
        MainSingFragment page = child(singTab(main), MainSingFragment.class);
        final RecyclerView list = page.getView().findViewById(R.id.main_rv);
        // Three seeded accompaniments below the header row.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void recommendedAccompanimentOpensDetailAndRecorder() throws Exception {
        MainActivity main = home();
        RecyclerView list = recommendList(main);
        View first = row(list, 1);
        assertEquals("Morning Has Come", text(first, R.id.item_title_tv));
        assertEquals("Cedar Choir", text(first, R.id.item_singer_tv));

        first.performClick();
        // Rows of the recommended list start screens from the home activity, so the intent is read
        // from main.
        BanZouDetailActivity detail = open(BanZouDetailActivity.class, next(main));
        assertEquals("Morning Has Come", text(detail.getWindow().getDecorView(), R.id.song_name_tv));

        // Row 3 is the third accompaniment; idle runs what the tap posts before the recorder
        // intent is read.
        row(list, 3).findViewById(R.id.item_sing_iv).performClick();
        idle();
        Song song = recorderSong(main, "b3");
        assertEquals("Sing Hallelujah", song.name);
        // What the recorder downloads: the accompaniment, the original track and the lyrics.
        assertTrue(song.baseURL, song.baseURL.contains("bz_b3.mp3"));
        assertTrue(song.songPath, song.songPath.contains("song_bz_b3.mp3"));
        assertTrue(song.lyric_path, song.lyric_path.contains("lrc_bz_b3.lrc"));
    }

    @Test
    public void easySingFetchesTheUnaccompaniedTrack() throws Exception {
        MainActivity main = home();
        RecyclerView list = recommendList(main);
        row(list, 0).findViewById(R.id.eazy_sing_btn).performClick();
        // Either outcome ends the wait: a queued start or a toast, so a failed fetch stops waiting
        // and then fails in recorderSong.
        waitFor(() -> {
            Intent intent = shadowOf(main).peekNextStartedActivity();
            return intent != null || ShadowToast.getLatestToast() != null;
        });
        recorderSong(main, "7b6f22ac0234b2d6");

        // The track is kept, so the next tap opens the recorder at once, without asking the server.
        row(list, 0).findViewById(R.id.eazy_sing_btn).performClick();
        recorderSong(main, "7b6f22ac0234b2d6");
    }

    @Test
    public void searchAccompanimentsKeepsHistoryAndOpensResult() throws Exception {
        MainActivity main = home();
        singTab(main).getView().findViewById(R.id.toolbar_search_tv).performClick();
        final SearchBanZouActivity search = open(SearchBanZouActivity.class, next(main));
        // Typing asks for suggestions, which drop down under the box.
        final AutoCompleteSearchView box = searchBox(search);
        // false types without searching; the popup for the partial query is awaited before the
        // full query is submitted with true.
        box.setQuery("halle", false);
        waitFor(() -> box.getAutoCompletePopupWindow().isShowing());
        box.setQuery("hallelujah", true);
        final RecyclerView results = search.findViewById(R.id.search_content_rv);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // Suggestions that come after the search do not cover its results.
        assertFalse(box.getAutoCompletePopupWindow().isShowing());
        View result = row(results, 0);
        result.performClick();
        BanZouDetailActivity detail = open(BanZouDetailActivity.class, next(search));
        assertEquals("Sing Hallelujah", text(detail.getWindow().getDecorView(), R.id.song_name_tv));

        // The query went into the history, which shows again when the box is cleared.
        searchBox(search).setQuery("", false);
        idle();
        RecyclerView history = search.findViewById(R.id.search_history_rv);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void requestMissingAccompanimentAfterLogin() throws Exception {
        // Login comes first; the feedback form is reached from a search with no results.
        login("GRACE1002");
        MainActivity main = home();
        singTab(main).getView().findViewById(R.id.toolbar_search_tv).performClick();
        SearchBanZouActivity search = open(SearchBanZouActivity.class, next(main));
        searchBox(search).setQuery("nothing like this", true);
        waitFor(() -> search.findViewById(R.id.feedback_ll).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.feedback_tv).performClick();
        final FeedbackBanzouActivity feedback = open(FeedbackBanzouActivity.class, next(search));

        // Both names are needed: nothing is sent without the singer.
        ((EditText) feedback.findViewById(R.id.song_name_et)).setText("Amazing Grace");
        // The menu handler is called directly with a RoboMenuItem, not through an inflated menu;
        // with the singer empty, the screen stays open.
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_commit));
        idle();
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.singer_name_et)).setText("Cedar Choir");
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_commit));
        waitFor(feedback::isFinishing);
        // The success toast is checked after the screen finishes.
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accompanimentDetailListsSingersAndOpensPostAndRecorder() throws Exception {
        MainActivity main = home();
        RecyclerView list = recommendList(main);
        row(list, 1).performClick();
        final BanZouDetailActivity detail = open(BanZouDetailActivity.class, next(main));
        final RecyclerView topics = detail.findViewById(R.id.main_rv);
        waitFor(() -> topics.getAdapter().getItemCount() > 0);
        row(topics, 0).performClick();
        Intent player = next(detail);
        assertNotNull(player);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // A missing PARAM_TOPIC_ID extra would throw a NullPointerException here; an empty one
        // fails the assertion.
        assertFalse(player.getStringExtra("PARAM_TOPIC_ID").isEmpty());

        detail.findViewById(R.id.sing_btn).performClick();
        idle();
        // The detail screen opened from row 1 records b1, the same accompaniment as row 1 of the
        // list.
        recorderSong(detail, "b1");
    }

    @Test
    public void downloadedAccompanimentsListWhatWasSung() throws Exception {
        MainActivity main = home();
        RecyclerView list = recommendList(main);
        // Singing row 2 (b2) is what puts the single entry into the downloads list read below;
        // that entry then opens the b2 detail.
        row(list, 2).findViewById(R.id.item_sing_iv).performClick();
        idle();
        recorderSong(main, "b2");

        row(list, 0).findViewById(R.id.accompany_download_btn).performClick();
        BanZouDownloadPagerActivity downloads = open(BanZouDownloadPagerActivity.class, next(main));
        idle();
        // find returns the first RecyclerView under the pager, the list of its first page.
        RecyclerView rows = find(downloads.findViewById(R.id.main_vp), RecyclerView.class);
        assertNotNull(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        BanZouDetailActivity detail = open(BanZouDetailActivity.class, next(downloads));
        assertEquals("Great Is Thy Mercy", text(detail.getWindow().getDecorView(), R.id.song_name_tv));
    }

    @Test
    public void localMp3IsSungFromTheDownloadsScreen() throws Exception {
        File mp3 = new File(FileUtil.getLocalSongDir(RuntimeEnvironment.getApplication()), "Psalm Tune.mp3");
        // The 2000-byte file and its provider registration are set up before home(), so the local
        // page finds them when it loads.
        Files.write(mp3.toPath(), new byte[2000]);
        DeviceMediaStore.files = Collections.singletonList(mp3);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        MainActivity main = home();
        row(recommendList(main), 0).findViewById(R.id.accompany_download_btn).performClick();
        BanZouDownloadPagerActivity downloads = open(BanZouDownloadPagerActivity.class, next(main));
        ViewPager pages = downloads.findViewById(R.id.main_vp);
        // Page 1 of the downloads pager holds the local files; the last BanZouLocalFragment found
        // is used, and if there is none the next step throws a NullPointerException.
        pages.setCurrentItem(1);
        idle();
        BanZouLocalFragment local = null;
        for (Fragment f : downloads.getSupportFragmentManager().getFragments()) {
            if (f instanceof BanZouLocalFragment) local = (BanZouLocalFragment) f;
        }
        final RecyclerView rows = find(local.getView(), RecyclerView.class);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        idle();
        Intent recorder = next(downloads);
        assertNotNull(recorder);
        assertEquals(RecordFragmentActivity.class.getName(), recorder.getComponent().getClassName());
        Song song = recorder.getParcelableExtra("song");
        assertEquals("Psalm Tune", song.name);
        // The recorder's song takes its name from the file name without .mp3, and fileURL is the
        // file's absolute path.
        assertEquals(mp3.getAbsolutePath(), song.fileURL);
    }

    @Test
    public void findUserOpensTheirPage() throws Exception {
        MainActivity main = home();
        singTab(main).getView().findViewById(R.id.add_friend_btn).performClick();
        final SearchUserActivity search = open(SearchUserActivity.class, next(main));
        searchBox(search).setQuery("grace", true);
        final RecyclerView users = search.findViewById(R.id.main_rv);
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        row(users, 0).performClick();
        Intent user = next(search);
        assertNotNull(user);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The single search result opens that user's page with PARAM_UID 1002.
        assertEquals("1002", user.getStringExtra("PARAM_UID"));
    }

    @Test
    public void wantSingShowsTheAccompanimentsToSing() throws Exception {
        MainActivity main = home();
        singTab(main).getView().findViewById(R.id.sing_btn).performClick();
        final WantSingActivity want = open(WantSingActivity.class, next(main));
        final RecyclerView list = want.findViewById(R.id.main_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The sing screen lists 4 rows; row 1 records b1, as in the recommended list.
        row(list, 1).findViewById(R.id.item_sing_iv).performClick();
        idle();
        recorderSong(want, "b1");
    }

    /** A recording as the recorder leaves it: the mixed file and its MySongSheet row. */
    private static Song savedRecording() throws Exception {
        return savedRecording("a");
    }

    private static Song savedRecording(String media) throws Exception {
        Song song = new Song();
        song.bzid = "b2";
        // The uid is built from the accompaniment id and the song's uuid before the file is named,
        // because the file name is uid plus .m4a.
        song.uid = Song.makeLocalSongUID(song.bzid, song.uuid);
        song.name = "Great Is Thy Mercy";
        song.singer = "Cedar Choir";
        song.media = media;
        song.makeTime = System.currentTimeMillis();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), song.uid + ".m4a");
        Files.write(file.toPath(), new byte[3000]);
        song.fileURL = file.getAbsolutePath();
        // saveLocal writes the song's database row; callers create it before home(), so the
        // records list finds it when it first loads.
        song.saveLocal();
        return song;
    }

    private static RecyclerView myRecordings(MainActivity main) throws Exception {
        // The local button on the recommended list's header opens the records screen.
        row(recommendList(main), 0).findViewById(R.id.local_btn).performClick();
        MyRecordActivity records = open(MyRecordActivity.class, next(main));
        idle();
        RecyclerView rows = find(records.findViewById(R.id.main_vp), RecyclerView.class);
        assertNotNull(rows);
        return rows;
    }

    @Test
    public void myRecordingOpensToListen() throws Exception {
        Song song = savedRecording();
        MainActivity main = home();
        RecyclerView rows = myRecordings(main);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Great Is Thy Mercy", text(row(rows, 0), R.id.item_title_tv));
        row(rows, 0).performClick();
        idle();
        // The list's context is the records activity hosting it, so that activity's queue holds
        // the player start.
        Intent listen = next((Activity) rows.getContext());
        assertNotNull(listen);
        assertEquals(EnjoyOwnWorksActivity.class.getName(), listen.getComponent().getClassName());
        Song opened = listen.getParcelableExtra("song");
        assertEquals(song.uid, opened.uid);
        assertEquals(song.fileURL, opened.fileURL);
        EnjoyOwnWorksActivity enjoy = Robolectric.buildActivity(EnjoyOwnWorksActivity.class, listen).setup().get();
        // A player built from this intent does not finish itself during setup.
        assertFalse(enjoy.isFinishing());
    }

    @Test
    public void publishMyRecordingUploadsIt() throws Exception {
        login("DANIEL1003");
        final Song song = savedRecording("v");
        MainActivity main = home();
        RecyclerView rows = myRecordings(main);
        row(rows, 0).findViewById(R.id.item_upload_btn).performClick();
        Activity records = (Activity) rows.getContext();
        SendMessageActivity send = open(SendMessageActivity.class, next(records));
        EditText words = send.findViewById(R.id.sendmessage_edittext_edit);
        words.setText("Sung this morning");
        // head_right sends the post; the screen then starts the home activity, whose intent is
        // kept as back.
        send.findViewById(R.id.head_right).performClick();
        idle();
        Intent back = next(send);
        assertNotNull(back);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // The sheet is keyed by the song's uid; the wait ends when its status reads 2.
        waitFor(() -> {
            MySongSheet sheet = DBManager.get().getMySongSheetDao().load(song.uid);
            return sheet.getStatus() == 2;
        });
        // The posted topic is stored as JSON in the sheet and parsed with Gson; a positive tid
        // shows the server assigned one.
        KTopic posted = new Gson().fromJson(DBManager.get().getMySongSheetDao().load(song.uid).getTopicJson(), KTopic.class);
        assertNotNull(posted);
        assertTrue(posted.getTid() > 0);

        // Back on the home screen (here one still on the hymn tab, as when publishing from the
        // me tab) the friends' posts show, the new one first.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // newIntent delivers the publish intent to an already running home activity, as
        // onNewIntent, which is expected to move the sing tab to the friends page.
        home.newIntent(back);
        idle();
        MainSingFriendTimelineFragment friends = child(singPager(home.get()), MainSingFriendTimelineFragment.class);
        assertTrue(friends.getUserVisibleHint());
        final RecyclerView list = friends.getView().findViewById(R.id.main_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Each timeline row's tag is its KTopic, so row 0's tid identifies the first post.
        assertEquals(posted.getTid(), ((KTopic) row(list, 0).getTag()).getTid());

        // Grace, whom Daniel follows, forwards the video; his timeline shows the forward with the
        // forwarded post's author.
        NetClient.getApi().topicReplyOrForward(SocialJobsTest.url("topic_new_forward"), "" + posted.getTid(),
                "1003", "Listen", SocialJobsTest.sigOf("GRACE1002")).toBlocking().first();
        // A new home activity reloads the friends page; the forward is expected first, showing the
        // forwarded post's author in its username field.
        MainSingPagerFragment sing = singTab(home());
        sing.setCurrentItem(1);
        RecyclerView forwards = child(sing, MainSingFriendTimelineFragment.class).getView().findViewById(R.id.main_rv);
        waitFor(() -> forwards.getAdapter().getItemCount() > 0);
        assertEquals("Daniel", text(row(forwards, 0), R.id.tv_video_username_zhuanfa));
    }

    @Test
    public void friendsTimelineNeedsLoginAndCommentsOnAPost() throws Exception {
        MainActivity main = home();
        MainSingPagerFragment sing = singTab(main);
        sing.setCurrentItem(1);
        idle();
        MainSingFriendTimelineFragment friends = child(sing, MainSingFriendTimelineFragment.class);
        // Logged out, the friends page shows its state tip instead of posts.
        assertEquals("用户未登录", text(friends.getView(), R.id.state_tip_tv));

        login("DANIEL1003");
        main = home();
        sing = singTab(main);
        sing.setCurrentItem(1);
        friends = child(sing, MainSingFriendTimelineFragment.class);
        final RecyclerView list = friends.getView().findViewById(R.id.main_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Daniel follows Grace, whose post is in his timeline, as is his own.
        View post = null;
        // Every row is scanned and the last one with uid 1002 is kept; row() lays out each row and
        // fails on one outside the laid-out area.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            KTopic topic = (KTopic) row(list, i).getTag();
            if ("1002".equals(topic.getUid())) post = row(list, i);
        }
        assertNotNull("Grace's post", post);
        KTopic topic = (KTopic) post.getTag();
        // The count is read from the row's own KTopic, and the wait watches that same object, so
        // the app must update the row's KTopic in place.
        int replies = topic.getReplys();
        post.findViewById(R.id.tv_audio_pinglun_btn).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Beautiful");
        input.findViewById(R.id.room_message_send_btn).performClick();
        waitFor(() -> topic.getReplys() == replies + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void latestTimelineOpensAPost() throws Exception {
        MainActivity main = home();
        MainSingPagerFragment sing = singTab(main);
        sing.setCurrentItem(2);
        idle();
        MainSingRecentTimelineFragment latest = child(sing, MainSingRecentTimelineFragment.class);
        final RecyclerView list = latest.getView().findViewById(R.id.main_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The newest sung (audio) post; c8 may have posted a video before it.
        View post = null;
        // No upper bound: the loop ends on the first row with an audio block, or on row()'s
        // assertion once the index passes the last laid-out row.
        for (int i = 0; post == null; i++) {
            if (row(list, i).findViewById(R.id.rl_audio_info_parent) != null) post = row(list, i);
        }
        KTopic topic = (KTopic) post.getTag();
        post.findViewById(R.id.rl_audio_info_parent).performClick();
        Intent player = next(main);
        assertNotNull(player);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // PARAM_TOPIC_ID carries the tid as a string.
        assertEquals("" + topic.getTid(), player.getStringExtra("PARAM_TOPIC_ID"));
    }

    @Test
    public void commentOnAWithdrawnPostIsNotCounted() throws Exception {
        // Grace forwards a post, so that the newest post is one of hers that she can withdraw.
        String grace = SocialJobsTest.sigOf("GRACE1002");
        KTopic source = SocialJobsTest.firstPost("topic", "1002", grace);
        NetClient.getApi().topicReplyOrForward(SocialJobsTest.url("topic_new_forward"), "" + source.getTid(),
                source.getUid(), "Soon withdrawn", grace).toBlocking().first();
        // After the forward, the first post found for 1002 is the forward, and its tid is the one
        // awaited at the top of the timeline.
        final long tid = SocialJobsTest.firstPost("topic", "1002", grace).getTid();

        login("DANIEL1003");
        MainSingPagerFragment sing = singTab(home());
        sing.setCurrentItem(2);
        idle();
        final RecyclerView list = child(sing, MainSingRecentTimelineFragment.class).getView().findViewById(R.id.main_rv);
        // The timeline must first show that post at row 0; it is then deleted on the server while
        // the row is still on screen.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && ((KTopic) row(list, 0).getTag()).getTid() == tid);
        NetClient.getApi().deleteTopic(SocialJobsTest.url("topic_del"), "" + tid, grace).toBlocking().first();
        View post = row(list, 0);
        KTopic topic = (KTopic) post.getTag();
        int replies = topic.getReplys();
        // The comment button has one id in the audio layout and another in the video layout;
        // whichever the row has is tapped.
        View comment = post.findViewById(R.id.tv_audio_pinglun_btn);
        (comment != null ? comment : post.findViewById(R.id.tv_video_pinglun_btn)).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Amen");
        input.findViewById(R.id.room_message_send_btn).performClick();
        // Both the not-found toast and the success toast end the wait, so an unexpected success is
        // reported by the assertion rather than by a timeout.
        waitFor(() -> "评论的内容不存在".equals(ShadowToast.getTextOfLatestToast())
                || "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论的内容不存在", ShadowToast.getTextOfLatestToast());
        // The refused comment leaves the row's reply count unchanged.
        assertEquals(replies, topic.getReplys());
    }

    @Test
    public void playAPostAndCommentOnIt() throws Exception {
        login("GRACE1002");
        MainActivity main = home();
        RecyclerView list = recommendList(main);
        row(list, 1).performClick();
        final BanZouDetailActivity detail = open(BanZouDetailActivity.class, next(main));
        final RecyclerView topics = detail.findViewById(R.id.main_rv);
        waitFor(() -> topics.getAdapter().getItemCount() > 0);
        row(topics, 0).performClick();
        final PlayerActivity player = open(PlayerActivity.class, next(detail));
        // weibo is set once the player has loaded its post; its reply count is read only after
        // that.
        waitFor(() -> player.weibo != null);
        assertEquals("Morning Has Come", player.weibo.getkTopicContent().getName());
        final int replies = player.weibo.getReplys();

        player.findViewById(R.id.playmusic_weibo_reply).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Amen");
        input.findViewById(R.id.room_message_send_btn).performClick();
        // The reply count on the player's own post object is expected to rise by one.
        waitFor(() -> player.weibo.getReplys() == replies + 1);
    }
    @Test
    public void deletingMyPostDropsItFromTheTimeline() throws Exception {
        login("DANIEL1003");
        MainActivity main = home();
        MainSingPagerFragment sing = singTab(main);
        sing.setCurrentItem(2);
        idle();
        final MainSingRecentTimelineFragment latest = child(sing, MainSingRecentTimelineFragment.class);
        final RecyclerView list = latest.getView().findViewById(R.id.main_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View mine = null;
        // The last row with uid 1003 is kept, and its tid is recorded to check the timeline after
        // the deletion.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("1003".equals(((KTopic) row(list, i).getTag()).getUid())) mine = row(list, i);
        }
        assertNotNull("Daniel's post", mine);
        final long tid = ((KTopic) mine.getTag()).getTid();
        mine.findViewById(R.id.rl_audio_info_parent).performClick();
        // The player intent is kept so the player's result can be routed back to main.
        Intent open = next(main);
        final PlayerActivity player = open(PlayerActivity.class, open);
        waitFor(() -> player.weibo != null);

        player.findViewById(R.id.head_more_btn).performClick();
        idle();
        // The more menu's delete item opens an alert; its positive button confirms, and the player
        // finishes itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_topic_del).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(player::isFinishing);

        // The player hands the deleted post back to the timeline that opened it.
        shadowOf(main).receiveResult(open, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // No remaining row may carry the deleted tid.
            assertFalse(((KTopic) row(list, i).getTag()).getTid() == tid);
        }
    }

    @Test
    public void blankCommentIsTurnedDown() throws Exception {
        login("GRACE1002");
        KTopic post = SocialJobsTest.firstPost("topic", "1002", SocialJobsTest.sigOf("GRACE1002"));
        // A plain Activity serves as caller, so the player is reached through PlayerActivity.open
        // rather than through a list.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.open(caller, "" + post.getTid(), false);
        final PlayerActivity player = open(PlayerActivity.class, next(caller));
        waitFor(() -> player.weibo != null);

        player.findViewById(R.id.playmusic_weibo_reply).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("   ");
        input.findViewById(R.id.room_message_send_btn).performClick();
        // A comment made only of spaces counts as blank and brings up the refusal toast.
        waitFor(() -> "评论不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }
}
