/*
 * Exercises the social screens end to end under Robolectric. Most tests first set up server state
 * with direct NetClient calls, using signatures from sigOf so another account can act, then drive
 * the screens as a user would. Checks cover the text shown, the activity a click starts, or what
 * the server holds afterwards. The helpers share the main looper: tap, page, profile and
 * messagePage idle it so posted work runs before the next step, and settle drains it after each
 * test. Rows are read through laidOut so that row and getChildAt see attached children.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.AudioPlayCommentDetailActivity;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.BanZouDownloadPagerActivity;
import com.gallavia.yage.ui.FansListActivity;
import com.gallavia.yage.ui.FollowingListActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SermonPlayerActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;
import com.gallavia.yage.vendor.player.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Section E of the jobs: profiles (the My tab and UserActivity) with their tabs, follows, the fans
 * and following lists, the message screen's pages with their replies, and the unread badges, each
 * driven from its opener against the backend stand-in.
 */
public class SocialJobsTest extends JobsBase {

    /**
     * Runs what the last taps left on the main looper, among them ButterKnife's re-enabling of
     * clicks, which would otherwise be dropped with the looper and leave later taps ignored.
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a view and lets the main looper run for a while, as a user would wait before the next
     * tap: ButterKnife ignores taps until the task its last tap posted has run.
     */
    static void tap(View view) {
        view.performClick();
        // idleFor advances the paused clock by 500 ms, so tasks posted with a delay inside that
        // window also run, which plain idle() would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The signature of another user, who acts on the server as a second phone would. */
    static String sigOf(String code) {
        // toBlocking().first() makes the call synchronous on the test thread. It throws if the
        // observable errors or ends without an item, so a rejected code fails the test here.
        return NetClient.getApi().loginWithCode(UrlManager.get().getUrlByKey("postor_login"), code)
                .toBlocking().first().getSig();
    }

    /** The first public post of kind ("topic": song posts) by uid. */
    static KTopic firstPost(String kind, String uid, String sig) {
        // The URL key is built from kind, so "topic" reads "topic_user_topic". get(0) throws if
        // uid has no posts.
        return NetClient.getApi().queryUserTopic(UrlManager.get().getUrlByKey(kind + "_user_topic"), uid, 0, 0, sig)
                .toBlocking().first().getResult().getTopics().get(0);
    }

    /** Opens a user's profile the way every row and header does, with UserActivity.open. */
    static UserActivity profile(String uid) {
        // A bare activity acts as the caller so that the intent UserActivity.open builds can be
        // captured and replayed into a fully set up UserActivity, exactly as a real row would
        // launch it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.open(caller, uid);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // Runs work the profile posted during setup, such as its first load, before the caller
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if root
        // lacks it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView laidOut(View root, int id) {
        return shown(root.findViewById(id));
    }

    /**
     * Only the manager's own fragments are scanned, not child fragments. The first instance of
     * type wins, and null means none is attached.
     */
    static <T extends Fragment> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The page at position of a pager, after selecting it. */
    static Fragment page(Fragment host, int pagerId, int position) {
        ViewPager pager = host.getView().findViewById(pagerId);
        // Selecting the position and idling lets the pager create that page first. instantiateItem
        // then returns the page the adapter holds for it.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        Object item = pager.getAdapter().instantiateItem(pager, position);
        return (Fragment) item;
    }

    /** The row of a list whose text view id shows text. */
    static View row(RecyclerView rv, int textId, String text) {
        // Only attached children are scanned, so rows scrolled out of the laid-out area are not
        // found. The match is by contains, and the first hit wins.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(textId);
            if (tv != null && tv.getText().toString().contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void myTabShowsOwnProfileAndItsTabs() {
        login("GRACE1002");
        MainActivity activity = home();
        // tap rather than performClick, so the looper runs and the tab's fragment is attached
        // before find looks for it.
        tap(activity.findViewById(R.id.nav_my_rl));
        MainMyPagerFragment my = find(activity.getSupportFragmentManager(), MainMyPagerFragment.class);
        View root = my.getView();
        waitFor(() -> "Grace".equals(text(root, R.id.user_name_tv)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.setting_rl).getVisibility());
        ViewPager pager = root.findViewById(R.id.main_my_vp);
        // The own profile has two pages, while a pastor's profile seen by another user has three
        // (see the next test).
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("我的赞美", pager.getAdapter().getPageTitle(0));

        // performClick is enough here, because the started intent is read straight away without
        // waiting on the looper.
        root.findViewById(R.id.fans_ll).performClick();
        Intent fans = shadowOf(activity).getNextStartedActivity();
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        // The fans list is opened with the uid the test expects for the GRACE1002 login.
        assertEquals("1002", fans.getStringExtra("PARAM_UID"));
        // The own profile's buttons, among them the two the source's click list leaves out.
        int[] buttons = {R.id.local_btn, R.id.accompany_download_btn, R.id.setting_rl};
        Class<?>[] screens = {MyRecordActivity.class, BanZouDownloadPagerActivity.class, SettingsActivity.class};
        // buttons[i] must open screens[i]. Each tap idles the looper so the next click is not
        // ignored, and each started intent is consumed in order.
        for (int i = 0; i < buttons.length; i++) {
            tap(root.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void otherProfileFollowsAndUnfollows() {
        login("GRACE1002");
        UserActivity activity = profile("1001");
        MainMyPagerFragment my = find(activity.getSupportFragmentManager(), MainMyPagerFragment.class);
        View root = my.getView();
        waitFor(() -> "Pastor Lin".equals(text(root, R.id.user_name_tv)));
        // Grace already follows this profile, so the status starts at the followed label.
        waitFor(() -> "已关注".equals(text(root, R.id.user_follower_status_tv)));
        ViewPager pager = root.findViewById(R.id.main_my_vp);
        assertEquals("a pastor's profile has the sermon tab", 3, pager.getAdapter().getCount());
        assertEquals("TA的讲道", pager.getAdapter().getPageTitle(0));
        assertFalse("recording is for one's own profile", root.findViewById(R.id.record_btn).isShown());

        // Unfollowing asks for confirmation first: the positive button of the latest dialog
        // confirms it and the label changes to the follow text.
        root.findViewById(R.id.user_follower_status_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "关注".equals(text(root, R.id.user_follower_status_tv)));

        // Following back is awaited without touching any dialog, so this direction takes effect on
        // the tap.
        root.findViewById(R.id.user_follower_status_tv).performClick();
        waitFor(() -> "已关注".equals(text(root, R.id.user_follower_status_tv)));
    }

    @Test
    public void profilePostsOpenThePlayer() {
        // No login here, so the profile is viewed from whatever session state the base class
        // leaves.
        UserActivity activity = profile("1002");
        MainMyPagerFragment my = find(activity.getSupportFragmentManager(), MainMyPagerFragment.class);
        waitFor(() -> "Grace".equals(text(my.getView(), R.id.user_name_tv)));
        Fragment songs = page(my, R.id.main_my_vp, 0);
        // Row 0 is the header with the count.
        waitFor(() -> ((RecyclerView) songs.getView().findViewById(R.id.main_rv)).getAdapter().getItemCount() > 1);
        RecyclerView rv = laidOut(songs.getView(), R.id.main_rv);
        // Child 0 is the header, so child 1 is the first post.
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileAccompanimentsOpenTheirDetail() {
        UserActivity activity = profile("1002");
        MainMyPagerFragment my = find(activity.getSupportFragmentManager(), MainMyPagerFragment.class);
        waitFor(() -> "Grace".equals(text(my.getView(), R.id.user_name_tv)));
        Fragment banzous = page(my, R.id.main_my_vp, 1);
        // This page has no header row, so one item is enough and child 0 is the first
        // accompaniment.
        waitFor(() -> ((RecyclerView) banzous.getView().findViewById(R.id.main_rv)).getAdapter().getItemCount() > 0);
        RecyclerView rv = laidOut(banzous.getView(), R.id.main_rv);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BanZouDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fansAndFollowingListsOpenProfiles() {
        UserActivity pastor = profile("1001");
        View root = find(pastor.getSupportFragmentManager(), MainMyPagerFragment.class).getView();
        waitFor(() -> "Pastor Lin".equals(text(root, R.id.user_name_tv)));
        root.findViewById(R.id.fans_ll).performClick();
        Intent intent = shadowOf(pastor).getNextStartedActivity();
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        RecyclerView fansRv = fans.findViewById(R.id.main_rv);
        waitFor(() -> fansRv.getAdapter().getItemCount() >= 2);
        // The row is captured before the pull so that the same view can be clicked after the load
        // ends.
        View grace = row(laidOut(fans.getWindow().getDecorView(), R.id.main_rv), R.id.user_name_tv, "Grace");
        // Pulled up past the last page, the list keeps its rows.
        int shown = fansRv.getAdapter().getItemCount();
        ViewGroup refresh = fans.findViewById(R.id.refresh_layout);
        // Each pair is an action and a y: down at y 400, move to y 100, up at y 100, all at x 100.
        // This is an upward drag of 300 px that the refresh layout takes as a pull to load more.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        // The refresh layout's last child is read as the load-more footer. It is visible right
        // after the drag and gone once loading ends, and the unchanged count shows no rows were
        // added.
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(shown, fansRv.getAdapter().getItemCount());
        grace.performClick();
        Intent user = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1002", user.getStringExtra("PARAM_UID"));

        UserActivity daniel = profile("1003");
        View danielRoot = find(daniel.getSupportFragmentManager(), MainMyPagerFragment.class).getView();
        waitFor(() -> "Daniel".equals(text(danielRoot, R.id.user_name_tv)));
        danielRoot.findViewById(R.id.following_ll).performClick();
        FollowingListActivity following = Robolectric.buildActivity(FollowingListActivity.class,
                shadowOf(daniel).getNextStartedActivity()).setup().get();
        RecyclerView followingRv = following.findViewById(R.id.main_rv);
        // The list must reach exactly two entries; a third row would make the wait run out.
        waitFor(() -> followingRv.getAdapter().getItemCount() == 2);
    }

    static String url(String key) {
        return UrlManager.get().getUrlByKey(key);
    }

    /** The message screen's page at position, shown by the bar's message button and the page. */
    static Fragment messagePage(MainActivity activity, int position) {
        // Opens the message screen through the bottom bar before selecting the page.
        tap(activity.findViewById(R.id.nav_msg_rl));
        ViewPager pager = activity.findViewById(R.id.main_msg_vp);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. Null comes back if the page was not created under that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_msg_vp + ":" + position);
    }

    /**
     * Waits for the message whose text holds content, answers it from its reply button with
     * answer, and returns its row.
     */
    static View answer(Fragment page, String content, String answer) {
        waitFor(() -> row(laidOut(page.getView(), R.id.main_rv), R.id.weibo_content, content) != null);
        // The row is looked up again because the wait's lambda does not keep what it found.
        View row = row(laidOut(page.getView(), R.id.main_rv), R.id.weibo_content, content);
        row.findViewById(R.id.weibo_had_reply).performClick();
        // The reply button is expected to open the input dialog as the most recent dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText(answer);
        input.findViewById(R.id.room_message_send_btn).performClick();
        // The wait ends on the success toast, so a failed send surfaces as a timeout here.
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        return row;
    }

    /** Whether the comments of a post (key topic_ or postor_topic_comments) hold text. */
    static boolean commented(String key, long tid, String text) {
        // "" + tid turns the long id into the string the API takes. Only an exact content match
        // counts.
        for (KComment c : NetClient.getApi().queryTopicComments(url(key), "" + tid, 0, 0).toBlocking().first()
                .getResult().getComments()) {
            if (text.equals(c.getContent())) return true;
        }
        return false;
    }

    static String startedClass(Fragment page) {
        // Consumes the next started activity, so calls must follow the clicks one for one. It
        // throws if nothing was started.
        return shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void replyToMySongCommentIsAnswered() {
        String grace = sigOf("GRACE1002");
        // Grace comments on song s1 with an empty parent id; Daniel's reply then names no song and
        // uses her comment's tid as its parent.
        KSongComment mine = NetClient.getApi().sendNewComment(url("songtopic_new_comment"), grace,
                "Lovely hymn", "s1", "").toBlocking().first().getResult();
        // The nanoTime suffix keeps the text unique across runs, so the contains match in row and
        // the server checks cannot hit an older message.
        String reply = "Thanks Grace " + System.nanoTime();
        String daniel = sigOf("DANIEL1003");
        NetClient.getApi().sendNewComment(url("songtopic_new_comment"), daniel, reply, "", "" + mine.getTid())
                .toBlocking().first();

        login("GRACE1002");
        Fragment page = messagePage(home(), 0);
        String answer = "You are welcome " + System.nanoTime();
        View row = answer(page, reply, answer);
        boolean delivered = false;
        // Reads Daniel's replies with his own signature. The OR keeps delivered true once any post
        // matches the answer.
        for (KSongComment c : NetClient.getApi().querySongUserReply(url("songtopic_user_reply"), daniel, -1, 0)
                .toBlocking().first().getResult().getPosts()) {
            delivered |= answer.equals(c.getContent());
        }
        assertTrue(delivered);
        // The song name opens the comment detail and the avatar opens the commenter's profile;
        // each check consumes the intent its click started.
        row.findViewById(R.id.forwarded_weibo_song_name).performClick();
        assertEquals(AudioPlayCommentDetailActivity.class.getName(), startedClass(page));
        row.findViewById(R.id.weibo_user_head).performClick();
        assertEquals(UserActivity.class.getName(), startedClass(page));
    }

    @Test
    public void commentOnMySongPostIsAnswered() {
        // An empty signature is passed, as the post is read from the public list.
        KTopic post = firstPost("topic", "1002", "");
        String comment = "Well sung " + System.nanoTime();
        // Daniel comments on Grace's post, naming her uid 1002 as the post owner, so the comment
        // lands on her message page 1.
        NetClient.getApi().topicReplyOrForward(url("topic_new_comment"), "" + post.getTid(), "1002", comment,
                sigOf("DANIEL1003")).toBlocking().first();

        login("GRACE1002");
        Fragment page = messagePage(home(), 1);
        String answer = "Thank you Daniel " + System.nanoTime();
        View row = answer(page, comment, answer);
        assertTrue(commented("topic_topic_comments", post.getTid(), answer));
        row.findViewById(R.id.forwarded_weibo_song_name).performClick();
        assertEquals(PlayerActivity.class.getName(), startedClass(page));
    }

    @Test
    public void commentOnMySermonIsAnswered() {
        // Uses the first sermon of album sa1, whose owner is the pastor (uid 1001) that the
        // comment names.
        KTopic sermon = NetClient.getApi().getSermonSetDetial(url("postor_album_detail"), "sa1").toBlocking().first()
                .getResult().getTopics().get(0);
        String comment = "Thank you pastor " + System.nanoTime();
        NetClient.getApi().topicReplyOrForward(url("postor_new_comment"), "" + sermon.getTid(), "1001", comment,
                sigOf("GRACE1002")).toBlocking().first();

        login("PASTOR1001");
        // Page 2 of the message screen lists comments on sermons.
        Fragment page = messagePage(home(), 2);
        String answer = "Bless you Grace " + System.nanoTime();
        View row = answer(page, comment, answer);
        assertTrue(commented("postor_topic_comments", sermon.getTid(), answer));
        row.findViewById(R.id.forwarded_weibo_song_name).performClick();
        assertEquals(SermonPlayerActivity.class.getName(), startedClass(page));
    }

    @Test
    public void answerToAWithdrawnSermonCommentIsNotMarkedAnswered() {
        KTopic sermon = NetClient.getApi().getSermonSetDetial(url("postor_album_detail"), "sa1").toBlocking().first()
                .getResult().getTopics().get(0);
        String comment = "Withdrawn " + System.nanoTime();
        String grace = sigOf("GRACE1002");
        NetClient.getApi().topicReplyOrForward(url("postor_new_comment"), "" + sermon.getTid(), "1001", comment, grace)
                .toBlocking().first();
        // Stays 0 if the comment is not found. With duplicates, the last match wins.
        long tid = 0;
        for (KComment c : NetClient.getApi().queryTopicComments(url("postor_topic_comments"), "" + sermon.getTid(), 0, 0)
                .toBlocking().first().getResult().getComments()) {
            if (comment.equals(c.getContent())) tid = c.getTid();
        }

        login("PASTOR1001");
        Fragment page = messagePage(home(), 2);
        waitFor(() -> row(laidOut(page.getView(), R.id.main_rv), R.id.weibo_content, comment) != null);
        // The comment is deleted only after its row is shown, so the screen still offers a reply
        // to a comment the server no longer has.
        NetClient.getApi().deleteComment(url("postor_del"), grace, "" + tid).toBlocking().first();
        View row = row(laidOut(page.getView(), R.id.main_rv), R.id.weibo_content, comment);
        row.findViewById(R.id.weibo_had_reply).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText("Bless you");
        input.findViewById(R.id.room_message_send_btn).performClick();
        // Waiting on either toast lets an unexpected success fail at the assertion below instead
        // of timing out.
        waitFor(() -> "评论的内容不存在".equals(ShadowToast.getTextOfLatestToast())
                || "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论的内容不存在", ShadowToast.getTextOfLatestToast());
        // The answered mark is stored under "r_" plus the comment tid, for example "r_42" for tid
        // 42. It must still read as the default false.
        assertFalse(com.gallavia.ksing.utils.PreferencesUtils.loadPrefBoolean(page.getActivity(), "r_" + tid, false));
    }

    @Test
    public void pastorsMyTabShowsNewFansAndFetchesTheSermonAccompaniment() {
        login("PASTOR1001");
        MainActivity activity = home();
        tap(activity.findViewById(R.id.nav_my_rl));
        View root = find(activity.getSupportFragmentManager(), MainMyPagerFragment.class).getView();
        waitFor(() -> "Pastor Lin".equals(text(root, R.id.user_name_tv)));
        // The host runs the service the tab asks to refresh.
        Intent refresh;
        // Started services are consumed until MessageCenterService comes up. If the queue runs out
        // first, refresh is null and the loop throws.
        do {
            refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MessageCenterService.class.getName().equals(refresh.getComponent().getClassName()));
        // startCommand(0, 1) passes flags 0 and start id 1, running the refresh that should light
        // the fans badge.
        Robolectric.buildService(MessageCenterService.class, refresh).create().startCommand(0, 1);
        waitFor(() -> root.findViewById(R.id.fans_tag_iv).getVisibility() == View.VISIBLE);
        // A pastor's own tab keeps the accompaniment the sermon recorder plays.
        waitFor(() -> FileUtil.getSermonRecordBanZouFile(activity).length() > 0);
    }

    @Test
    public void signedOutUserIsSentToLoginFromMessagesAndFollow() {
        // No login, so the message pages and the follow button are seen signed out.
        MainActivity activity = home();
        Fragment replies = messagePage(activity, 0);
        // The sign-in prompt is found by its exact text among the views actually shown.
        View prompt = shownText(replies.getView(), "用户未登录，点击登录");
        prompt.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        UserActivity pastor = profile("1001");
        View root = find(pastor.getSupportFragmentManager(), MainMyPagerFragment.class).getView();
        waitFor(() -> "Pastor Lin".equals(text(root, R.id.user_name_tv)));
        // Signed out, the profile shows the follow label, and the tap opens LoginActivity instead
        // of a dialog.
        assertEquals("关注", text(root, R.id.user_follower_status_tv));
        root.findViewById(R.id.user_follower_status_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pastor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shown text view under root that reads text. */
    static View shownText(View root, String text) {
        // A depth-first, pre-order search: the first shown TextView with exactly text wins, and
        // null means none. isShown also requires every ancestor to be visible.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = shownText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
