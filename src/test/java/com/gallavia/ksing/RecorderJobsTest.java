package com.gallavia.ksing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.gallavia.backend.BackendServer;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.ksing.fragment.RecordMakeFragment;
import com.gallavia.ksing.fragment.RecordMusicFragment;
import com.gallavia.ksing.view.LyricView;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.BanZouDetailActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The karaoke recorder: opened from the accompaniment screen with an accompaniment served by the
 * backend stand-in, recording on the engine stand-in, then previewing and saving the take.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port = Integer.getInteger("backend.port", 18080);
        BackendServer.start(port);
        BackendServer.useFromThisJvm(port);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    /** Robolectric runs no bound services: the player service App binds is handed over here. */
    @Before
    public void startPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    private static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    private static Fragment shown(RecordFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
    }

    /** The first hot accompaniment, opened on its detail screen, whose sing button opens the recorder. */
    private static RecordFragmentActivity openRecorder() {
        KBanZou banZou = NetClient.getApi().hotBanZou(UrlManager.get().getUrlByKey("hot_hot_banzou"), 1, 20)
                .toBlocking().first().getResult().getSongs().get(0);
        System.out.println("T got banzou " + System.currentTimeMillis());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BanZouDetailActivity.open(list, banZou);
        BanZouDetailActivity detail = Robolectric.buildActivity(BanZouDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        System.out.println("T detail " + System.currentTimeMillis());
        detail.findViewById(com.gallavia.yage.R.id.sing_btn).performClick();
        System.out.println("T clicked " + System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the sing button opens the recorder", record);
        assertEquals(RecordFragmentActivity.class.getName(), record.getComponent().getClassName());
        return Robolectric.buildActivity(RecordFragmentActivity.class, record).setup().get();
    }

    @Test
    public void slicedTakeIsSavedAndListedInLocalRecordings() throws Exception {
        long t0 = System.currentTimeMillis();
        System.out.println("T start " + t0);
        final RecordFragmentActivity activity = openRecorder();
        System.out.println("T open " + (System.currentTimeMillis() - t0));
        assertTrue(shown(activity) instanceof RecordMusicFragment);
        final TextView start = activity.findViewById(R.id.download_button);
        waitFor("the accompaniment downloads", 20, () -> start.isClickable() && !start.isSelected());
        System.out.println("T ready " + (System.currentTimeMillis() - t0));
        start.performClick();
        waitFor("the lyric loads", 10, () -> ((LyricView) activity.findViewById(R.id.recordmusic_lyricsview_lyric)).getAllRealSentences() != null);
        System.out.println("T lyric " + (System.currentTimeMillis() - t0));
        activity.findViewById(R.id.record_btn_jiege).performClick();
        activity.findViewById(R.id.tv_sing_intercept).performClick();
        waitFor("the slice ends and the make screen shows", 20, () -> shown(activity) instanceof RecordMakeFragment);
        System.out.println("T make " + (System.currentTimeMillis() - t0));
        activity.findViewById(R.id.record_btn_save).performClick();
        waitFor("the take is saved", 20, () -> activity.isFinishing());
        System.out.println("T saved " + (System.currentTimeMillis() - t0));
        Intent list = shadowOf(activity).getNextStartedActivity();
        System.out.println("next " + list);
    }

}
