/*
 * Walks the app screen by screen from IndexActivity and prints what each one shows. It builds one
 * launch intent, then repeats up to eight rounds: idle the main looper for 3 s, print the current
 * activity and any showing dialog, accept that dialog if it has a commit button, and build the
 * next started activity as the new top. The walk stops early when nothing was started or the
 * started intent names no component, and the backend is stopped at the end.
 */
package com.gallavia.yage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavia.backend.BackendServer;
import com.gallavia.yage.jobs.JobsBase;
import com.gallavia.yage.ui.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command, not a test: starts the backend stand-in, launches the app from its
 * launcher (with -Dintent=URI, the intent a deep link would bring), follows the screens it opens,
 * and prints each screen's activity and the texts it shows. Run with `mvn test -Dtest=StartApp`.
 */
public class StartApp extends JobsBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // With no -Dintent property the empty default keeps the launcher MAIN intent; any
        // non-empty value replaces it with an ACTION_VIEW intent carrying that URI.
        String uri = System.getProperty("intent", "");
        if (!uri.isEmpty()) launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setClass makes both intents explicit, so a deep-link URI is handed straight to
        // IndexActivity rather than resolved against intent filters.
        launch.setClass(app, IndexActivity.class);

        Activity top = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        // The eight-round cap ends the walk even if screens keep opening new ones, and each round
        // gives timers and loading work 3 s of looper time before printing.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(top);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // Only a dialog with a commit_btn is accepted; any other showing dialog is left
                // open and printed again in the next round.
                View accept = dialog.findViewById(R.id.commit_btn);
                if (accept != null) {
                    System.out.println("  (accepting the dialog)");
                    accept.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            // Starts made through the application context are recorded on the application's
            // shadow, not the activity's, so that is checked when the top activity started
            // nothing.
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, next).setup().get();
        }
        BackendServer.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Prints visible texts depth first, one per line: trimmed, with newlines turned into spaces,
     * and blank texts skipped. A view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
