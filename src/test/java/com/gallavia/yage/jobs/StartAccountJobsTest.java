/*
 * Exercises the start and account screens by building each activity with Robolectric and driving
 * its buttons and dialogs. Each test then checks the next started activity, the session kept by
 * SessionUtil, toasts or the web view's loads. Three static helpers build the login screen, the
 * home screen switched to the my tab, and the settings screen reached from that tab. Tests chain
 * these with the base class's login, tap, next and waitFor helpers. Sign-ins and code checks
 * answer asynchronously through the running BackendServer, so assertions after them poll. The
 * login code test restarts that server because its reset changes the seeded data.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.backend.BackendServer;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.AboutActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.IndexActivity;
import com.gallavia.yage.ui.LoginActivity;
import com.gallavia.yage.ui.LoginCodeActivity;
import com.gallavia.yage.ui.LoginCodeDetailActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.MomentsActivity;
import com.gallavia.yage.ui.SettingsActivity;
import com.gallavia.yage.ui.UserInfoActivity;
import com.gallavia.yage.ui.VideoPlayActivity;
import com.gallavia.yage.vendor.media.LttPlayer;
import com.gallavia.yage.vendor.media.MediaPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Section A of the jobs: the start (privacy terms, shared files), signing in and out, the login
 * code, the profile, settings, about and feedback, each driven from its opener against the
 * backend stand-in.
 */
public class StartAccountJobsTest extends JobsBase {

    /** The login screen as the my tab's login button opens it: no extras. */
    static LoginActivity loginScreen() {
        // An Intent with no extras is what makes the screen behave as opened from the my tab
        // rather than from some other caller.
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    /** The home screen on the my tab. */
    static MainActivity myTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The first idle lets the home screen settle before the tab tap; the 500 ms idleFor then
        // advances the clock so work the tab posts after a delay also runs.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.nav_my_rl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return home;
    }

    /** The settings screen, opened from the my tab's settings row. */
    static SettingsActivity settingsFromMyTab() {
        MainActivity home = myTab();
        tap(home, R.id.setting_rl);
        // The settings row starts a new activity, and next picks up the one started from home.
        return next(home, SettingsActivity.class);
    }

    @Test
    public void privacyDeclinedOnceThenAcceptedLeadsToLoginAndTermsOpen() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Two seconds of looper time let the start screen post its privacy dialog; the cancel then
        // replaces it with a second, exit-warning dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        Dialog exitWarning = ShadowDialog.getLatestDialog();
        assertEquals("不同意将无法使用我们的产品和服务，并会退出App。",
                ((TextView) exitWarning.findViewById(R.id.title_tv)).getText().toString());
        // Committing from the warning still counts as consent. Privacy is stored as confirmed, the
        // start screen finishes, and login opens.
        exitWarning.findViewById(R.id.commit_btn).performClick();
        assertTrue(SharedPreferencesUtil.isPrivacyConfirmed(index));
        assertTrue(index.isFinishing());
        next(index, LoginActivity.class);

        // The login screen links to the terms, which the web screen shows from the assets.
        LoginActivity login = loginScreen();
        tap(login, R.id.privacy_tv);
        H5Activity terms = next(login, H5Activity.class);
        WebView web = terms.findViewById(R.id.activity_h5_webview);
        // The terms are loaded as data rather than a URL, so the check reads the last loaded data
        // and requires it to be non-empty.
        assertTrue(shadowOf(web).getLastLoadData().data.length() > 0);
    }

    @Test
    public void songLinkToMissingSongGoesOnToLogin() {
        // Privacy is confirmed in advance so the start screen skips its dialog and goes straight
        // to handling the link.
        SharedPreferencesUtil.setPrivacyConfirmed(RuntimeEnvironment.getApplication());
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yage://app/playsong?=no-such-song"))).setup().get();
        // The link's query has an empty key and an unknown song value. The start screen does not
        // finish synchronously here, so the test polls before expecting login.
        waitFor(index::isFinishing);
        next(index, LoginActivity.class);
    }

    @Test
    public void audioSharedByNonPastorOpensPastorApplication() {
        login("GRACE1002");
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/mpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/sermon.mp3"));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, share).setup().get();
        // A shared audio file makes the start screen finish during setup, and for this non-pastor
        // account it opens the pastor application page.
        assertTrue(index.isFinishing());
        H5Activity apply = next(index, H5Activity.class);
        String url = shadowOf((WebView) apply.findViewById(R.id.activity_h5_webview)).getLastLoadedUrl();
        // The prefix check against the configured key lets parameters follow the base URL, and
        // passing url as the message prints it on failure.
        assertTrue(url, url.startsWith(UrlManager.get().getUrlByKey("postor_pastor_apply")));
    }

    @Test
    public void weChatSignInNeedsWeChatAndItsServerHalfSavesTheSession() {
        LoginActivity login = loginScreen();
        assertFalse(login.isFinishing());
        tap(login, R.id.wx_login_btn);
        // Under Robolectric the WeChat button shows the install toast and saves no session.
        assertEquals("请安装微信，再进行登录！", ShadowToast.getTextOfLatestToast());
        assertNull(SessionUtil.getSession(login));

        // What the WeChat answer hands on: the profile goes to the server, which registers it.
        login.loginToServer("Ruth", "{\"openId\":\"wx-ruth\"}", "wx-ruth", "2", null);
        waitFor(login::isFinishing);
        KUser user = SessionUtil.getSession(login);
        assertEquals("Ruth", user.getNickname());
        assertNotNull(user.getSig());
        next(login, MainActivity.class);
    }

    @Test
    public void loginCodeSignsInAndReturnsToHome() {
        LoginActivity login = loginScreen();
        tap(login, R.id.code_login_btn);
        // The code screen is started for a result, so the test builds it from that intent and
        // keeps forResult to route the result back later.
        Intent forResult = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginCodeActivity code = Robolectric.buildActivity(LoginCodeActivity.class, forResult).setup().get();
        EditText codeEt = code.findViewById(R.id.code_et);

        codeEt.setText("NOSUCHCODE");
        tap(code, R.id.code_login_btn);
        // A wrong code leaves the screen open with no session; the error toast arrives
        // asynchronously, so it is polled for.
        waitFor(() -> "登录码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        assertNull(SessionUtil.getSession(code));

        codeEt.setText("DANIEL1003");
        tap(code, R.id.code_login_btn);
        waitFor(code::isFinishing);
        // A valid code finishes the screen with the success result code and saves a session whose
        // uid is 1003.
        assertEquals(LoginCodeActivity.RESULT_CODE_LOGIN_SUCCESS, shadowOf(code).getResultCode());
        assertEquals("1003", SessionUtil.getSession(code).getUid());

        // Handing the code screen's result back to login makes login finish and open home, as a
        // real activity result would.
        shadowOf(login).receiveResult(forResult, shadowOf(code).getResultCode(), null);
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void pastorSeesCopiesAndResetsLoginCode() throws Exception {
        login("PASTOR1001");
        try {
            SettingsActivity settings = settingsFromMyTab();
            tap(settings, R.id.login_code_rl);
            LoginCodeDetailActivity detail = next(settings, LoginCodeDetailActivity.class);
            TextView codeTv = detail.findViewById(R.id.code_tv);
            // The code view fills asynchronously, so it is polled, and it must then show the same
            // code this test signed in with.
            waitFor(() -> codeTv.getText().length() > 0);
            assertEquals("PASTOR1001", codeTv.getText().toString());

            tap(detail, R.id.copy_btn);
            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy button places the code as the first item of the primary clip.
            assertEquals("PASTOR1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            tap(detail, R.id.code_reset_btn);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming the reset replaces the code asynchronously. The wait ends once the text
            // differs from the old code, and signing in with the new text shows the server
            // accepted it.
            waitFor(() -> !"PASTOR1001".equals(codeTv.getText().toString()));
            // The new code signs in.
            login(codeTv.getText().toString());
        } finally {
            // The reset changed the seeded code that other jobs sign in with.
            BackendServer.stop();
            // Restarting on the backend.port property, or 18080 when it is unset, brings back the
            // seeded codes that later tests sign in with.
            BackendServer.start(Integer.getInteger("backend.port", 18080));
        }
    }

    @Test
    public void ownerChangesGenderInProfile() {
        login("DANIEL1003");
        MainActivity home = myTab();
        View icon = home.findViewById(R.id.user_icon_iv);
        // The test waits for the avatar to become visible before clicking it.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        tap(info, R.id.setting_sex_ll);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> "2".equals(SessionUtil.getSession(info).getGender()));
        assertEquals("女", ((TextView) info.findViewById(R.id.user_sex_tv)).getText().toString());
    }

    @Test
    public void settingsOpensAboutAndFeedbackAndSignsOut() {
        login("GRACE1002");
        SettingsActivity settings = settingsFromMyTab();
        // Grace is no pastor: no login code row.
        assertEquals(View.GONE, settings.findViewById(R.id.login_code_rl).getVisibility());

        tap(settings, R.id.about_rl);
        AboutActivity about = next(settings, AboutActivity.class);
        // The about screen shows its version label with the exact text asserted here.
        assertEquals("当前版本 : v4.21", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // The about screen is left open, yet the tap still goes to settings; its feedback row
        // opens moments, whose feedback button opens the web page.
        tap(settings, R.id.feedback_rl);
        MomentsActivity moments = next(settings, MomentsActivity.class);
        tap(moments, R.id.feedback_tv);
        H5Activity feedback = next(moments, H5Activity.class);
        String url = shadowOf((WebView) feedback.findViewById(R.id.activity_h5_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlManager.get().getUrlByKey("feedback_feedback")));

        tap(settings, R.id.logout_btn);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the sign-out triggered by the dialog finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertNull(SessionUtil.getSession(settings));
        Intent loginIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the login intent drops the existing task, so Back cannot
        // return to signed-in screens.
        assertTrue((loginIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Signed out, the login screen stays to ask for a sign-in.
        assertFalse(Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get().isFinishing());
    }

    @Test
    public void webviewLinkInAPageOpensTheLinkedPage() {
        // openFeedback needs only an activity to start from, so a plain one serves as the caller.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.openFeedback(caller);
        H5Activity page = next(caller, H5Activity.class);
        WebView web = page.findViewById(R.id.activity_h5_webview);
        String target = "http://api.hymnapp.example/notice";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yage://webview?url=" + Uri.encode(target)));
        String url = shadowOf((WebView) next(page, H5Activity.class).findViewById(R.id.activity_h5_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(target));
    }

    @Test
    public void testVideoScreenPlaysItsVideo() {
        // The device plays any source as a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Binding to MediaPlayerService is routed to a service instance Robolectric builds, so the
        // video screen's bindService receives that instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), Robolectric.buildService(MediaPlayerService.class).create().get().onBind(null));
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        LttPlayer player = video.findViewById(R.id.yz_pv);
        // The test passes once the player reports playing; polling gives the one-minute media time
        // to prepare.
        waitFor(player::isPlaying);
    }
}
