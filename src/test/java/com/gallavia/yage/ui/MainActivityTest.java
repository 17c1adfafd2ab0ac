/*
 * Starts the app from the launcher under Robolectric and walks the screen chain by hand: each
 * started intent is read from the shadow and its activity is built and set up. startApp covers the
 * privacy prompt, the login screen that hands straight on, and the home screen. shownTab checks
 * which single fragment is visible in main_frame, and tap clicks and then lets the looper run. The
 * tests check each bottom tab's page and pager size, how back and the tabs close the message
 * screen, and that a message link skips the privacy prompt and the login screen.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.adapter.MainMsgFragmentAdapter;
import com.gallavia.yage.ui.fragment.MainHymnFragment;
import com.gallavia.yage.ui.fragment.MainMsgSongFragment;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerFragment;
import com.gallavia.yage.ui.fragment.MainSingPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start path: the launcher, the privacy prompt and the login screen lead to the home screen
 * on the hymn tab, from which each tab and the message screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric does not run the services an app starts, so the player service App starts is
     * created here and handed to the screens that bind it.
     */
    @Before
    public void startPlayerService() {
        // Creates the service for each test and registers its binder for the service's component,
        // so a bindService from any screen gets this binder.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    /**
     * Runs the launcher the way the system does and follows the screens it starts.
     */
    private MainActivity startApp(Intent launch) {
        // setup runs the launcher through create, start and resume.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        // Two seconds of main-looper time let the delayed privacy prompt appear before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("first start asks to accept the privacy terms", privacy);
        // Accepting the terms lets the launcher close and start the next screen.
        privacy.findViewById(R.id.commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(index.isFinishing());

        // On this path the launcher starts the login screen, not the home screen.
        Intent login = shadowOf(index).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // No login is needed at start: the screen hands on to the home screen and closes.
        assertTrue(loginActivity.isFinishing());

        Intent main = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Built from the intent the login screen started, so any extras it carries reach the home
        // screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Idles once more so work the home screen posts during setup has run before the tests look
        // at tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks every fragment the manager holds and keeps those in main_frame that are visible; it
     * fails if two show, if the one shown has another type, if none shows or if it has no view.
     * Fragments in other containers are ignored.
     */
    private static <T extends Fragment> T shownTab(MainActivity activity, Class<T> type) {
        T shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_frame && fragment.isVisible()) {
                assertTrue("only one tab shows at a time", shown == null);
                assertTrue(type.getSimpleName() + " should show", type.isInstance(fragment));
                shown = type.cast(fragment);
            }
        }
        assertNotNull(shown);
        assertNotNull(shown.getView());
        return shown;
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Half a second of looper time lets the tab switch and any fragment transaction finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void launcherLeadsToHymnTabAndEachTabOpens() {
        // A plain MAIN intent, as the launcher icon sends.
        MainActivity activity = startApp(new Intent(Intent.ACTION_MAIN));

        shownTab(activity, MainHymnFragment.class);
        // getCurrentTab must agree with the fragment shown.
        assertEquals(MainActivity.TAB_HYMN, activity.getCurrentTab());
        assertFalse(activity.isMessageShown());

        tap(activity, R.id.nav_sermon_rl);
        MainSermonPagerFragment sermon = shownTab(activity, MainSermonPagerFragment.class);
        ViewPager sermonPages = sermon.getView().findViewById(R.id.main_sermon_vp);
        // The sermon tab's pager has 4 pages.
        assertEquals(4, sermonPages.getAdapter().getCount());

        tap(activity, R.id.nav_sing_rl);
        MainSingPagerFragment sing = shownTab(activity, MainSingPagerFragment.class);
        ViewPager singPages = sing.getView().findViewById(R.id.main_sing_page_vp);
        // The sing tab's pager has 3 pages.
        assertEquals(3, singPages.getAdapter().getCount());

        tap(activity, R.id.nav_my_rl);
        shownTab(activity, MainMyPagerFragment.class);
        assertEquals(MainActivity.TAB_MY, activity.getCurrentTab());

        tap(activity, R.id.nav_hymn_rl);
        shownTab(activity, MainHymnFragment.class);

        tap(activity, R.id.nav_msg_rl);
        // The message tab opens the message screen instead of swapping the fragment in main_frame.
        assertTrue(activity.isMessageShown());
        ViewPager msgPages = activity.findViewById(R.id.main_msg_vp);
        assertTrue(msgPages.getAdapter() instanceof MainMsgFragmentAdapter);
        assertEquals(3, msgPages.getAdapter().getCount());
        // The loop only checks that at least one MainMsgSongFragment is among the manager's
        // fragments once the message screen opens.
        boolean firstPageAdded = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            firstPageAdded |= fragment instanceof MainMsgSongFragment;
        }
        assertTrue(firstPageAdded);

        // Back closes the message screen before it leaves the home screen.
        activity.onBackPressed();
        // The first back only hides the message screen; the activity keeps running.
        assertFalse(activity.isMessageShown());
        assertFalse(activity.isFinishing());
        // So does a tab, which shows its page.
        tap(activity, R.id.nav_msg_rl);
        // A tab tap while messages show hides them and shows that tab's page.
        tap(activity, R.id.nav_my_rl);
        assertFalse(activity.isMessageShown());
        shownTab(activity, MainMyPagerFragment.class);
    }

    @Test
    public void messageLinkOpensMessageScreen() {
        // The launcher gets a VIEW intent carrying the message link instead of MAIN.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yage://app/message"))).setup().get();
        // The home screen is started during the launcher's setup, with no looper idling, unlike
        // the normal start.
        Intent main = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(activity.isMessageShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_msg_ll).getVisibility());
        // The link replaces the normal start: no login screen nor privacy prompt follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two more seconds nothing else has been started and no dialog has been shown.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
