package com.gallavia.ksing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallavia.songstudio.SongStudio;

import com.gallavia.backend.BackendServer;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.ksing.dialog.ScoreDialog;
import com.gallavia.ksing.fragment.RecordMakeFragment;
import com.gallavia.ksing.fragment.RecordMusicFragment;
import com.gallavia.ksing.fragment.RecordVideoMakeFragment;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.KalaOKLyricView;
import com.gallavia.ksing.view.LyricView;
import com.gallavia.yage.jobs.JobsBase;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.MySongActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The karaoke recorder: opened from the accompaniment screen with an accompaniment served by the
 * backend stand-in, recording on the engine stand-in, then previewing and saving the take.
 */
@Config(shadows = ShadowRealSleepClock.class)
public class RecorderJobsTest extends JobsBase {

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    /** The recorder asks for these at run time; the user grants them. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Idles the main looper until the condition holds, for at most the given seconds. The clock
     * moves on only when the wait is for the engine (the take runs with it); network waits keep it
     * still.
     */
    private static void waitFor(String what, int seconds, boolean clock, Callable<Boolean> condition)
            throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            if (clock) {
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private KBanZou banZou;

    private static Fragment shown(RecordFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
    }

    /** The first hot accompaniment, opened on its detail screen, whose sing button opens the recorder. */
    private RecordFragmentActivity openRecorder() {
        banZou = NetClient.getApi().hotBanZou(UrlManager.get().getUrlByKey("hot_hot_banzou"), 1, 20)
                .toBlocking().first().getResult().getSongs().get(0);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BanZouDetailActivity.open(list, banZou);
        BanZouDetailActivity detail = Robolectric.buildActivity(BanZouDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(com.gallavia.yage.R.id.sing_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the sing button opens the recorder", record);
        assertEquals(RecordFragmentActivity.class.getName(), record.getComponent().getClassName());
        return Robolectric.buildActivity(RecordFragmentActivity.class, record).setup().get();
    }

    /**
     * The accompaniment screen's sing button opens the recorder, which downloads the accompaniment
     * from the backend; a voice singing the pitch chart's notes into the
     * microphone raises the score line by line, the whole take ends with the song, the make screen
     * shows its score and saves it, and the local recordings list shows it.
     */
    @Test
    public void sungTakeIsScoredSavedAndListedInLocalRecordings() throws Exception {
        final RecordFragmentActivity activity = openRecorder();
        final RecordMusicFragment recorder = (RecordMusicFragment) shown(activity);
        ShadowAudioRecord.setSourceProvider(mic -> new ShadowAudioRecord.AudioRecordSource() {
            double phase;

            /** A sine on the chart's note at the song's current time, silence between notes. */
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                GLScoreView.MusicScaleScoreCriteria note = recorder.mScoreView.getData() == null ? null
                        : recorder.mScoreView.getData().getByTime((float) recorder.mSongStudio.currentTime());
                for (int i = 0; i < size; i++) {
                    phase += note == null ? 0 : 2 * Math.PI * 440 * Math.pow(2, (note.getOriginScale() - 69) / 12.0)
                            / mic.getSampleRate();
                    data[offset + i] = (short) (note == null ? 0 : 8000 * Math.sin(phase));
                }
                return size;
            }
        });
        final TextView start = activity.findViewById(R.id.download_button);
        waitFor("the accompaniment downloads", 20, true, () -> start.isClickable() && !start.isSelected());
        start.performClick();
        final List<String> scores = new ArrayList<>();
        waitFor("the song ends", 30, true, () -> {
            String score = recorder.tv_score.getText().toString();
            if (!score.isEmpty() && (scores.isEmpty() || !scores.get(scores.size() - 1).equals(score))) {
                scores.add(score);
            }
            return shown(activity) instanceof RecordMakeFragment;
        });
        for (int i = 1; i < scores.size(); i++) {
            assertTrue("the score rises: " + scores, Integer.parseInt(scores.get(i).replace("分", ""))
                    > Integer.parseInt(scores.get(i - 1).replace("分", "")));
        }
        assertTrue("the score rises: " + scores, scores.size() >= 3);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.tv_score).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue("得分 shows the score dialog", ShadowDialog.getLatestDialog() instanceof ScoreDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Its line-score button opens the line scores with the lyric, and back puts the play bar
        // where it was.
        RecordMakeFragment make = (RecordMakeFragment) shown(activity);
        int[] barRules = ((RelativeLayout.LayoutParams) make.musicControllerContainer.getLayoutParams()).getRules().clone();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_line_score).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(make.isLineScoreShowing());
        List<?> lines = make.lsv.full_lyric_view.getAllRealSentences();
        assertTrue("the line scores show the lyric", lines != null && !lines.isEmpty());
        activity.findViewById(R.id.head_back).performClick();
        assertFalse(make.isLineScoreShowing());
        assertArrayEquals(barRules, ((RelativeLayout.LayoutParams) make.musicControllerContainer.getLayoutParams()).getRules());

        activity.findViewById(R.id.record_btn_save).performClick();
        waitFor("the take is saved", 20, true, activity::isFinishing);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySongActivity.class.getName(), list.getComponent().getClassName());
        MySongActivity songs = Robolectric.buildActivity(MySongActivity.class, list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = songs.findViewById(com.gallavia.yage.R.id.main_rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView title = rows.getChildAt(0).findViewById(com.gallavia.yage.R.id.item_title_tv);
        assertEquals(banZou.getName(), title.getText().toString());
    }

    /**
     * A whole take with a pitch chart, sung in silence and sought on by dragging the lyrics,
     * scores nothing and is not saved: the make screen offers a retake instead, and taking it
     * opens the recorder again in re-record mode, recording at once.
     */
    @Test
    public void unscoredWholeTakeIsRefusedAndReRecorded() throws Exception {
        final RecordFragmentActivity activity = openRecorder();
        final RecordMusicFragment recorder = (RecordMusicFragment) shown(activity);
        final TextView start = activity.findViewById(R.id.download_button);
        waitFor("the accompaniment downloads", 20, true, () -> start.isClickable() && !start.isSelected());
        start.performClick();
        final LyricView lyric = activity.findViewById(R.id.recordmusic_lyricsview_lyric);
        waitFor("the first line is sung", 10, true, () -> lyric.getAllRealSentences() != null
                && recorder.mSongStudio != null && recorder.mSongStudio.currentTime() > 1000);
        // Dragging the lyrics far up stops at the last line the song reaches, and seeks there.
        long now = SystemClock.uptimeMillis();
        lyric.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, -2000, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, -2000, 0));
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.seekbar_text)).getText().toString());
        lyric.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, -2000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertTrue("the take is sought to the line", recorder.mSongStudio.currentTime() >= 4500);
        waitFor("the song ends", 30, true, () -> shown(activity) instanceof RecordMakeFragment);
        // The make screen shows its first-use tuning tip a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.record_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("分数太低了,重唱一次吧!",
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the recorder opens again", 10, true, () -> shown(activity) instanceof RecordMusicFragment);
        assertFalse(activity.isFinishing());
        assertEquals(0, DBManager.get().getMySongSheetDao().count());
        RecordMusicFragment again = (RecordMusicFragment) shown(activity);
        waitFor("the retake records", 10, true, () -> again.mSongStudio != null
                && again.mSongStudio.status == SongStudio.SongStudioStatus_Recording);
    }

    /** While recording, the report menu sends a lyric error report for the accompaniment. */
    @Test
    public void reportMenuSendsLyricErrorFeedback() throws Exception {
        final RecordFragmentActivity activity = openRecorder();
        final TextView start = activity.findViewById(R.id.download_button);
        waitFor("the accompaniment downloads", 20, true, () -> start.isClickable() && !start.isSelected());
        start.performClick();
        final View report = activity.findViewById(R.id.record_report_btn);
        waitFor("the take starts", 10, true, () -> report.getVisibility() == View.VISIBLE);

        report.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_feedback_lyric_error).performClick();
        waitFor("the report is answered", 10, false, () -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A video take of the first lyric line, recorded through the camera filters, is saved. */
    @Test
    public void slicedVideoTakeIsSaved() throws Exception {
        final RecordFragmentActivity activity = sliceFirstLine(true);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.record_btn_save).performClick();
        waitFor("the take is saved", 20, true, activity::isFinishing);
        assertEquals(1, DBManager.get().getMySongSheetDao().count());
    }

    /** Retaking a sliced video take at once, before the make screen's first-use tip. */
    @Test
    public void slicedVideoTakeIsRetakenAtOnce() throws Exception {
        final RecordFragmentActivity activity = sliceFirstLine(true);
        activity.findViewById(R.id.record_btn_rerecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the recorder opens again", 10, true, () -> shown(activity) instanceof RecordMusicFragment);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
    }

    /**
     * Adding video to a saved audio take: the make screen saves the take, then opens the recorder
     * on it in video mode; the video take over it is saved too.
     */
    @Test
    public void videoIsAddedToSavedAudioTake() throws Exception {
        final RecordFragmentActivity activity = sliceFirstLine(false);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.tv_addvideo).performClick();
        waitFor("the recorder opens on the take", 20, true, () -> shown(activity) instanceof RecordMusicFragment);
        assertEquals(1, DBManager.get().getMySongSheetDao().count());
        final TextView again = activity.findViewById(R.id.download_button);
        waitFor("the recorder is ready", 10, true, () -> again.isClickable() && !again.isSelected());
        again.performClick();
        waitFor("the video take ends", 20, true, () -> shown(activity) instanceof RecordVideoMakeFragment);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.record_btn_save).performClick();
        waitFor("the video take is saved", 20, true, activity::isFinishing);
        assertEquals(2, DBManager.get().getMySongSheetDao().count());
    }

    /** On the make screen, the cover's camera choice opens the camera. */
    @Test
    public void coverCameraOpensTheCamera() throws Exception {
        final RecordFragmentActivity activity = sliceFirstLine(false);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.iv_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the camera opens", camera);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    /** Sings the first lyric line as a sliced audio or video take, up to its make screen. */
    private RecordFragmentActivity sliceFirstLine(boolean video) throws Exception {
        final RecordFragmentActivity activity = openRecorder();
        final TextView start = activity.findViewById(R.id.download_button);
        waitFor("the accompaniment downloads", 20, true, () -> start.isClickable() && !start.isSelected());
        if (video) {
            activity.findViewById(R.id.record_btn_voice_video).performClick();
            start.performClick();
            final KalaOKLyricView lyric = activity.findViewById(R.id.recordmusic_lyricsview_lyric_video);
            final View report = activity.findViewById(R.id.record_report_btn);
            waitFor("the countdown ends and the lyric loads", 10, true,
                    () -> report.getVisibility() == View.VISIBLE && lyric.getAllRealSentences() != null);
        } else {
            start.performClick();
            final LyricView lyric = activity.findViewById(R.id.recordmusic_lyricsview_lyric);
            waitFor("the lyric loads", 10, false, () -> lyric.getAllRealSentences() != null);
        }
        activity.findViewById(R.id.record_btn_jiege).performClick();
        activity.findViewById(R.id.tv_sing_intercept).performClick();
        final Class<?> make = video ? RecordVideoMakeFragment.class : RecordMakeFragment.class;
        waitFor("the slice ends", 20, true, () -> make.isInstance(shown(activity)));
        return activity;
    }
}
