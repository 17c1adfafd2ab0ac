/*
 * Drives a pastor's recording work under Robolectric against the backend server, started before
 * and stopped after each test. recorder() logs in as the pastor, opens the recorder from the My
 * tab with storage and audio permissions granted, and waits for its backing file. recordSermon()
 * builds on it: it records over six seconds of looper time, confirms, and opens the editor with
 * the recording. Tests then save, upload to a picked album, import a device file served by
 * DeviceMediaStore registered under the MediaStore authority, or check a refusal. Navigation uses
 * the static helpers imported from SermonJobsTest.
 */
package com.gallavia.yage.jobs;

import static com.gallavia.yage.jobs.SermonJobsTest.click;
import static com.gallavia.yage.jobs.SermonJobsTest.layOut;
import static com.gallavia.yage.jobs.SermonJobsTest.myTab;
import static com.gallavia.yage.jobs.SermonJobsTest.open;
import static com.gallavia.yage.jobs.SermonJobsTest.sermonPage;
import static com.gallavia.yage.jobs.SermonJobsTest.tapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavia.backend.BackendServer;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.MyRecordActivity;
import com.gallavia.yage.ui.SermonRecordActivity;
import com.gallavia.yage.ui.SermonRecordEditActivity;
import com.gallavia.yage.ui.SermonRecordImportActivity;
import com.gallavia.yage.ui.TopicAlbumListActivity;
import com.gallavia.yage.ui.fragment.MySermonRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Section D of the jobs, continued: a pastor's recordings — recording, importing a device file,
 * saving, managing and uploading in blocks — each driven from its opener against the backend
 * stand-in.
 */
public class SermonRecordJobsTest extends JobsBase {

    /** Each test starts from the seeded store. */
    @Before
    public void start() throws Exception {
        startBackend();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** A pastor records from the My tab and goes on to the editor with the recording. */
    static SermonRecordEditActivity recordSermon() {
        SermonRecordActivity recorder = recorder();
        View play = recorder.findViewById(R.id.record_play_btn);
        // The label is checked before the first tap, so the recorder is known to start idle.
        assertEquals("开始录制", ((TextView) play).getText().toString());
        // The first tap starts recording, six seconds of looper time pass, and the second tap
        // stops it; the time advanced is the looper's, not real time.
        click(play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(play);
        click(recorder.findViewById(R.id.record_finish_btn));
        // Finishing asks for confirmation; its positive button is what ends the recorder and opens
        // the editor.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The recorder finishes itself within the click's looper flush, after starting the editor
        // read on the next line.
        assertTrue(recorder.isFinishing());
        return open(SermonRecordEditActivity.class, shadowOf(recorder).getNextStartedActivity());
    }

    /** A pastor opens the recorder from the My tab; it is ready once the backing track is in. */
    static SermonRecordActivity recorder() {
        login("PASTOR1001");
        MainActivity activity = home();
        View record = myTab(activity).getView().findViewById(R.id.record_btn);
        // The record button is awaited as visible; for the GRACE1002 login,
        // listenerWithoutPastorAuthCannotRecord expects it gone.
        waitFor(() -> record.getVisibility() == View.VISIBLE);
        click(record);
        // Permissions are granted before the recorder is built, so checks made during its setup
        // find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SermonRecordActivity recorder = open(SermonRecordActivity.class, shadowOf(activity).getNextStartedActivity());
        View play = recorder.findViewById(R.id.record_play_btn);
        // The recorder counts as ready only when the play button is enabled and the backing file
        // named by FileUtil is on disk.
        waitFor(() -> play.isEnabled() && FileUtil.getSermonRecordBanZouFile(recorder).exists());
        return recorder;
    }

    @Test
    public void pastorRecordsSermon() {
        MySermonSheet recording = recordSermon().getIntent().getParcelableExtra("PARAM_MY_SERMON");
        // The recording must have produced a non-empty media file at the path stored in the sheet
        // passed to the editor.
        assertTrue(new File(recording.getMediaPath()).length() > 0);
    }

    @Test
    public void pastorUploadsRecordedSermonToAlbum() {
        SermonRecordEditActivity edit = recordSermon();
        ((EditText) edit.findViewById(R.id.name_et)).setText("Hope Again");
        click(edit.findViewById(R.id.album_parent_ll));
        // The album picker is started for a result; that record is kept to route the result back,
        // and the plain started intent is used to build the picker.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        TopicAlbumListActivity albums = open(TopicAlbumListActivity.class, shadowOf(edit).getNextStartedActivity());
        RecyclerView rv = albums.findViewById(R.id.main_rv);
        // The picker lists 2 albums for this pastor.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        layOut(rv);
        // Tapping row 0 picks that album and finishes the picker with its result, which is then
        // delivered to the editor by hand.
        click(rv.getLayoutManager().findViewByPosition(0));
        assertTrue(albums.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        click(edit.findViewById(R.id.upload_btn));
        // Upload starts the home screen after background work; peek waits without consuming the
        // intent that the next line opens.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        MainActivity main = open(MainActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("the sermon tab shows the pending upload", MainActivity.TAB_SERMON, main.getCurrentTab());
        MySermonSheet sheet = DBManager.get().getMySermonSheetDao().loadAll().get(0);
        // Waits until the stored sheet's status reads 2, then expects the server's id to have been
        // written into it.
        waitFor(() -> DBManager.get().getMySermonSheetDao().load(sheet.getId()).getStatus() == 2);
        assertNotNull(DBManager.get().getMySermonSheetDao().load(sheet.getId()).getTid());
        // It heads the audio feed under its preacher's name.
        RecyclerView feed = sermonPage(main, 1).getView().findViewById(R.id.main_video_rv);
        // The audio feed is expected to list 3 items once the upload is in, with the new one at
        // position 0.
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        layOut(feed);
        assertEquals("Pastor Lin", ((TextView) feed.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.item_user_name_tv)).getText().toString());
    }

    @Test
    public void pastorImportsAudioFileFromDevice() throws Exception {
        // 4096 zero bytes in the public Music folder make up the file; it is registered as the
        // provider's only file before the recorder, and so the importer, opens.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Sunday_service.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[4096]);
        DeviceMediaStore.files = Collections.singletonList(file);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        SermonRecordActivity recorder = recorder();
        // The recorder's finish menu item opens the import screen.
        shadowOf(recorder).clickMenuItem(R.id.action_finish);
        SermonRecordImportActivity importer = open(SermonRecordImportActivity.class, shadowOf(recorder).getNextStartedActivity());
        // Page 0 of the import pager is found by the FragmentPagerAdapter tag
        // android:switcher:<pager id>:0.
        Fragment audioPage = importer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":0");
        RecyclerView files = audioPage.getView().findViewById(R.id.main_rv);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        layOut(files);
        assertEquals("导入", ((TextView) files.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_upload_btn)).getText().toString());
        // The import button starts the editor only after background work, so tapView waits until a
        // start is queued.
        Intent next = tapView(importer, files, R.id.item_upload_btn, () -> shadowOf(importer).peekNextStartedActivity() != null);
        assertTrue(next.getBooleanExtra("PARAM_IS_FROM_IMPORT", false));
        SermonRecordEditActivity edit = open(SermonRecordEditActivity.class, next);
        // The editor's name comes from the file name without its extension: Sunday_service.mp3
        // gives Sunday_service.
        assertEquals("Sunday_service", ((EditText) edit.findViewById(R.id.name_et)).getText().toString());
    }

    @Test
    public void pastorSavesRecordingThenEditsAndDeletesIt() {
        SermonRecordEditActivity edit = recordSermon();
        ((EditText) edit.findViewById(R.id.name_et)).setText("Draft");
        // Saving locally opens the records screen, whose page 0 holds the saved sermon.
        click(edit.findViewById(R.id.save_local_btn));
        MyRecordActivity records = open(MyRecordActivity.class, shadowOf(edit).getNextStartedActivity());
        Fragment sermons = records.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":0");
        assertTrue(sermons instanceof MySermonRecordFragment);
        RecyclerView rv = sermons.getView().findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        layOut(rv);
        // Gives every data source a 6000 ms duration with no preparation delay, so the row's
        // player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0)); // the device's decoder
        click(rv.getLayoutManager().findViewByPosition(0));
        View play = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_preview_play_iv);
        waitFor(play::isSelected); // the recording plays in its row
        // The upload button on a saved row reopens the editor, marked through PARAM_IS_SAVE.
        Intent reopen = tapView(records, rv, R.id.item_upload_btn, () -> true);
        assertTrue(reopen.getBooleanExtra("PARAM_IS_SAVE", false));

        // A long press opens a list dialog; its first entry removes the recording from the
        // database and from the list, checked after the looper is flushed.
        rv.getLayoutManager().findViewByPosition(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DBManager.get().getMySermonSheetDao().count());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void uploadIsRefusedWithoutAnAlbum() {
        SermonRecordEditActivity edit = recordSermon();
        ((EditText) edit.findViewById(R.id.name_et)).setText("No album");
        click(edit.findViewById(R.id.upload_btn));
        // With a name but no album, upload shows the toast and starts nothing, and no sermon sheet
        // is written.
        assertEquals("请选择专辑", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(0, DBManager.get().getMySermonSheetDao().count());
    }

    @Test
    public void listenerWithoutPastorAuthCannotRecord() {
        login("GRACE1002");
        Fragment my = myTab(home());
        // The pager's visibility is awaited first, so the record button is checked only after the
        // tab has finished loading.
        waitFor(() -> my.getView().findViewById(R.id.main_my_vp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, my.getView().findViewById(R.id.record_btn).getVisibility());
    }
}
