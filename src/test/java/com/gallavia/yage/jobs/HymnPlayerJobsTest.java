/*
 * Exercises the player screen and every screen reached from it. Each test starts playback with
 * playAlbum and taps player controls, menu items or dialog views, following each started intent
 * with next. Results are checked against the AudioPlayer singleton, the DBManager tables, files on
 * disk, the bound service's foreground notification, and the shadows of dialogs, toasts and
 * alarms. Playback, network and download work complete asynchronously, so waitFor polls until a
 * row, a file or a count appears. downloadFirstSong and post are shared steps: the first leaves a
 * finished download and an unopened downloads screen, and the second sends text through the input
 * dialog that a view opens.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.ui.AlarmCloseActivity;
import com.gallavia.yage.ui.LockScreenActivity;
import com.gallavia.yage.ui.AudioPlayCommentActivity;
import com.gallavia.yage.ui.SongSheetSongSelectActivity;
import com.gallavia.yage.ui.AudioPlayCommentDetailActivity;
import com.gallavia.yage.ui.LyricSelectShareActivity;
import com.gallavia.yage.ui.LyricShareActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.gallavia.yage.ui.MVPlayerActivity;
import com.gallavia.yage.ui.SongStaffActivity;
import com.gallavia.yage.ui.SongDownloadMultSelectActivity;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.managers.KAlarmManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Section B of the jobs (hymns: listen), the player: lyrics, notification and lock screen, queue and
 * mode, downloads, MV, sleep timer, staff, share, lyric card and comments, reached from the player
 * the way a user reaches them.
 */
public class HymnPlayerJobsTest extends HymnJobsBase {
    @Test
    public void playerPlaysSongAndShowsLyrics() {
        AudioPlayerActivity player = playAlbum();
        // Playback starts asynchronously after the player opens, so the test waits for isPlaying
        // before looking at the lyrics.
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        LrcView lrc = find(player.getWindow().getDecorView(), LrcView.class);
        // Lyrics load separately from the audio; once hasLrc is true, the view must hold four
        // lines with this first line.
        waitFor(lrc::hasLrc);
        assertEquals(View.VISIBLE, lrc.getVisibility());
        assertEquals(4, lrc.getLyricSentences().size());
        assertEquals("Great is thy mercy", lrc.getLyricSentences().get(0).getText());
        // The lyric follows the play position.
        AudioPlayer.getInstance().seekTo(6600);
        waitFor(() -> "Unto the end".equals(lrc.getCurrentLineContent()));
        // Next must land on s1 in the queue that playAlbum set up.
        tap(player, R.id.next_play_btn);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());
    }

    @Test
    public void notificationAndScreenOffFollowPlayback() throws Exception {
        playAlbum();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        // service is the instance the shared base built and bound, so its shadow records the
        // notification it posted when it entered the foreground.
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Great Is Thy Mercy", shown.extras.getString(Notification.EXTRA_TITLE));
        // The pause button of the notification.
        shown.actions[1].actionIntent.send();
        // Sending a PendingIntent only queues its broadcast; idling the main looper delivers it
        // before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        // The action at index 1 toggles, so a second send must resume playback.
        shown.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.getInstance().isPlaying());

        Application app = RuntimeEnvironment.getApplication();
        // With playback running, a screen-off broadcast must make the app start the lock screen,
        // which shows up as the application's next started intent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void queueDialogChangesModeAndRemovesSong() {
        AudioPlayerActivity player = playAlbum();
        // The queue reaches the database asynchronously, so the dialog is opened only after both
        // songs are stored.
        waitFor(() -> DBManager.get().querySongPlayList().size() == 2);
        tap(player, R.id.song_list_btn);
        // The queue is shown as a dialog, reached as the latest one ShadowDialog recorded.
        Dialog queue = ShadowDialog.getLatestDialog();
        RecyclerView rv = queue.findViewById(R.id.dialog_main_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The mode cycles from the first, loop, to shuffle.
        tap(queue.findViewById(R.id.dialog_play_mode_ll));
        // One tap must store shuffle under PLAY_MODE; the default 0 only covers a missing key.
        assertEquals(PlayModeEnum.SHUFFLE.value(), (int) SPUtils.get(player, "PLAY_MODE", 0));
        // After row 0 is deleted, one song stays in the stored queue and s2 must be the current
        // song.
        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DBManager.get().querySongPlayList().size());
        assertEquals("s2", AudioPlayer.getInstance().getCurrentMusic().getMid());
        // Removing the last song empties the queue and closes the player.
        shown(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete_btn).performClick();
        // The idle lets the last removal reach the player before the empty queue and the finishing
        // player are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DBManager.get().querySongPlayList().size());
        assertTrue(player.isFinishing());
    }

    /** Downloads the album's first song, then taps the downloads entry on the My tab. */
    private MainActivity downloadFirstSong() {
        AudioPlayerActivity player = playAlbum(1);
        // Write permission is granted before the download button is tapped, since the download
        // needs external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(player, R.id.download_rl);
        // The download row appears first and its local path and file come later, so a second wait
        // requires a non-empty file at that path.
        waitFor(() -> DBManager.get().getSongDownloadSheetDao().count() == 1);
        waitFor(() -> {
            String path = DBManager.get().getSongDownloadSheetDao().loadAll().get(0).getLocalpath();
            return path != null && new File(path).length() > 0;
        });
        MainActivity activity = home();
        // The downloads screen is only started here; callers take its intent from the returned
        // home activity, either through next or by building it themselves.
        activity.findViewById(R.id.main_my_download_tv).performClick();
        return activity;
    }

    @Test
    public void downloadedSongIsListedAndPlays() {
        DownloadSongActivity downloads = next(downloadFirstSong(), DownloadSongActivity.class);
        RecyclerView rv = downloads.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The single downloaded row must play as s1.
        tapRow(rv, 0);
        next(downloads, AudioPlayerActivity.class);
        assertEquals("s1", AudioPlayer.getInstance().getCurrentMusic().getMid());

        // Managing the downloads removes the chosen song with its file.
        String path = DBManager.get().getSongDownloadSheetDao().loadAll().get(0).getLocalpath();
        tap(downloads, R.id.manager_song_iv);
        SongDownloadMultSelectActivity manage = next(downloads, SongDownloadMultSelectActivity.class);
        // Select all is tapped explicitly before remove; confirm then answers the removal prompt.
        tap(manage, R.id.select_all_tv);
        tap(manage, R.id.remove_parent_ll);
        confirm();
        assertEquals(0, DBManager.get().getSongDownloadSheetDao().count());
        assertFalse(new File(path).exists());
    }

    @Test
    public void downloadsListEmptiesWhenItsLastSongIsRemoved() {
        // The downloads screen is built through an ActivityController instead of next, so the test
        // can pause and resume it after the removal.
        ActivityController<DownloadSongActivity> downloads = Robolectric.buildActivity(DownloadSongActivity.class,
                shadowOf(downloadFirstSong()).getNextStartedActivity()).setup();
        RecyclerView rv = downloads.get().findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        // The user removes the song on the manage screen and comes back to the list.
        tap(downloads.get(), R.id.manager_song_iv);
        SongDownloadMultSelectActivity manage = next(downloads.get(), SongDownloadMultSelectActivity.class);
        tap(manage, R.id.select_all_tv);
        tap(manage, R.id.remove_parent_ll);
        confirm();
        // Pause and resume stand for the user coming back from the manage screen; the same adapter
        // must then report no rows.
        downloads.pause().resume();
        assertEquals(0, rv.getAdapter().getItemCount());
        // With an empty list, play all must start no activity.
        tap(downloads.get(), R.id.item_play_all_btn_ll);
        assertNull(shadowOf(downloads.get()).getNextStartedActivity());
    }

    @Test
    public void mvPlaysAndDownloads() {
        AudioPlayerActivity player = playAlbum(1);
        // The MV button opens the MV player for the current song; isFinishing being false shows
        // that the screen kept the intent.
        tap(player, R.id.song_mv_btn);
        MVPlayerActivity mv = next(player, MVPlayerActivity.class);
        assertFalse(mv.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(mv, R.id.download_btn);
        // The MV row is keyed by the current song's mid and carries its own local path, which must
        // point to a non-empty file.
        waitFor(() -> {
            MvDownloadSheet row = DBManager.get().getMvDownloadSheetDao().load(AudioPlayer.getInstance().getCurrentMusic().getMid());
            return row != null && row.getMvlocalpath() != null && new File(row.getMvlocalpath()).length() > 0;
        });

        MainActivity activity = home();
        activity.findViewById(R.id.main_my_download_tv).performClick();
        DownloadSongActivity downloads = next(activity, DownloadSongActivity.class);
        // After mv_cb is tapped, the downloads list must show exactly one row.
        tap(downloads, R.id.mv_cb);
        RecyclerView rv = downloads.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        AudioPlayerActivity player = playAlbum();
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        // The sleep timer is reached through the action_alarm_close menu item, whose dialog starts
        // the timer screen from its menu_1 view.
        shadowOf(player).clickMenuItem(R.id.action_alarm_close);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_1).performClick();
        AlarmCloseActivity timer = next(player, AlarmCloseActivity.class);
        tap(timer, R.id.alarm_15_ll);
        AlarmManager alarms = (AlarmManager) timer.getSystemService(Context.ALARM_SERVICE);
        // ShadowAlarmManager records alarms without firing them, so the next scheduled alarm is
        // read and its trigger time checked.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Integer division truncates: a trigger 15 minutes ahead, minus the milliseconds spent
        // since scheduling, gives 14 (for example 899000 / 60000), so both 14 and 15 are accepted.
        long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= 14 && minutes <= 15);
        // Sending the alarm's PendingIntent by hand plays the expiry, and idling delivers it so
        // that playback must be paused.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        // The timer, once run out, is no longer set.
        assertEquals("close", KAlarmManager.get().getSaveAlarmPauseType(timer));
    }

    @Test
    public void staffShowsSheetMusicWithQrCode() {
        AudioPlayerActivity player = playAlbum();
        // The staff screen loads the score; once loading_tv is gone, main_ll and both images must
        // be shown.
        tap(player, R.id.song_stave_btn);
        SongStaffActivity staff = next(player, SongStaffActivity.class);
        waitFor(() -> staff.findViewById(R.id.loading_tv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.main_ll).getVisibility());
        assertNotNull(((ImageView) staff.findViewById(R.id.main_iv)).getDrawable());
        assertNotNull(((ImageView) staff.findViewById(R.id.share_qr_iv)).getDrawable());
        // Saving draws the card with its QR code into a picture.
        tap(staff, R.id.share_save_btn);
        // The picture must be written in the staff cache folder under exactly this name; a
        // non-zero length shows it was saved.
        File saved = new File(FileUtil.getStaffCacheDir(staff), "Great Is Thy Mercy-Cedar Choir(简谱).jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shareButtonOffersShareDialog() {
        AudioPlayerActivity player = playAlbum();
        // The share button only opens a dialog, so the test checks that the latest dialog is
        // showing.
        tap(player, R.id.song_share_btn);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void lyricCardFromPlayerMenuShowsChosenLine() {
        AudioPlayerActivity player = playAlbum();
        LrcView lrc = find(player.getWindow().getDecorView(), LrcView.class);
        // The lyric selection lists the loaded lyric lines, so it is opened only once the lyrics
        // exist.
        waitFor(lrc::hasLrc);
        // The same menu item as the sleep timer opens the dialog, and its menu_3 view leads to the
        // lyric selection.
        shadowOf(player).clickMenuItem(R.id.action_alarm_close);
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.menu_3));
        LyricSelectShareActivity select = next(player, LyricSelectShareActivity.class);
        RecyclerView rv = select.findViewById(R.id.main_rv);
        // One row per lyric line, four in all.
        assertEquals(4, rv.getAdapter().getItemCount());
        // Tapping row 1 adds the second line to the selection before next_btn opens the card.
        tapRow(rv, 1);
        tap(select, R.id.next_btn);
        LyricShareActivity card = next(select, LyricShareActivity.class);
        // The chosen line, besides the line being sung, which starts out chosen.
        assertTrue(((TextView) card.findViewById(R.id.content_tv)).getText().toString().contains("New every morning"));
        // 下载 snapshots the card and shows the picture.
        tap(card, R.id.download_btn);
        // The snapshot must be shown in a toast whose view is an ImageView.
        assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
    }

    @Test
    public void commentIsPostedLikedAndDeleted() {
        // Posting a comment needs a signed-in user, so the test logs in with a code before
        // playing.
        login("GRACE1002");
        // A song no other test comments on.
        AudioPlayerActivity player = playAlbum(1);
        tap(player, R.id.message_btn);
        AudioPlayCommentActivity comments = next(player, AudioPlayCommentActivity.class);
        RecyclerView rv = comments.findViewById(R.id.main_rv);
        // The count is kept before posting, since comments from earlier may already be listed.
        int before = rv.getAdapter().getItemCount();
        post(comments, R.id.reply_parent_ll, "Amen");
        waitFor(() -> rv.getAdapter().getItemCount() > before);

        // commentRow is called again after each change instead of reusing this view, since a
        // RecyclerView may rebind its rows.
        View row = commentRow(rv);
        tap(row.findViewById(R.id.item_digg_iv));
        // A single like must bring the count to exactly 1, which needs a song with no earlier like
        // from this user.
        waitFor(() -> "1".equals(((TextView) commentRow(rv).findViewById(R.id.item_digg_count_tv)).getText().toString()));

        // The author's own comment offers deletion.
        tap(commentRow(rv).findViewById(R.id.item_more_iv));
        // In the more menu's dialog, menu_1 deletes; after confirm, the list must return to its
        // earlier count.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.menu_1));
        confirm();
        waitFor(() -> rv.getAdapter().getItemCount() == before);
    }

    @Test
    public void commentScreenResumesAfterTheQueueIsCleared() {
        AudioPlayerActivity player = playAlbum();
        tap(player, R.id.message_btn);
        // A controller keeps the comment screen open for pause and resume around clearing the
        // queue.
        org.robolectric.android.controller.ActivityController<AudioPlayCommentActivity> comments =
                Robolectric.buildActivity(AudioPlayCommentActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        // The user goes to the player, clears the queue, and comes back.
        AudioPlayer.getInstance().clearSongList();
        // On resume with an empty queue, the play-state icon must not be selected.
        comments.pause().resume();
        assertFalse(comments.get().findViewById(R.id.song_play_state_iv).isSelected());
    }

    @Test
    public void replyIsPostedInCommentDetail() {
        login("GRACE1002");
        AudioPlayerActivity player = playAlbum();
        tap(player, R.id.message_btn);
        AudioPlayCommentActivity comments = next(player, AudioPlayCommentActivity.class);
        RecyclerView rv = comments.findViewById(R.id.main_rv);
        post(comments, R.id.reply_parent_ll, "Amen");
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Tapping the comment's text opens its detail screen, which must show the posted text.
        tap(commentRow(rv).findViewById(R.id.item_content_tv));
        AudioPlayCommentDetailActivity detail = next(comments, AudioPlayCommentDetailActivity.class);
        assertEquals("Amen", ((TextView) detail.findViewById(R.id.content_tv)).getText().toString());
        RecyclerView replies = detail.findViewById(R.id.main_rv);
        // Replies are counted before posting so that the new one shows as growth.
        int before = replies.getAdapter().getItemCount();
        post(detail, R.id.reply_parent_ll, "So be it");
        waitFor(() -> replies.getAdapter().getItemCount() > before);
    }

    @Test
    public void queueSongsAreDownloadedOneAfterAnother() {
        AudioPlayerActivity player = playAlbum();
        waitFor(() -> DBManager.get().querySongPlayList().size() == 2);
        tap(player, R.id.song_list_btn);
        // The queue dialog's download button opens the song selection screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_btn));
        // The selection screen opens with the whole queue chosen.
        SongSheetSongSelectActivity select = next(player, SongSheetSongSelectActivity.class);
        // Starting the download must finish both queued songs; the loop counts rows whose local
        // file is non-empty on each poll.
        tap(select, R.id.bottom_parent_ll);
        waitFor(() -> {
            int done = 0;
            for (SongDownloadSheet row : DBManager.get().getSongDownloadSheetDao().loadAll()) {
                if (row.getLocalpath() != null && new File(row.getLocalpath()).length() > 0) done++;
            }
            return done == 2;
        });
    }

    /** Writes a message in the input dialog that the view opens, and sends it. */
    static void post(Activity screen, int opener, String text) {
        // The opener shows the input dialog, which is then the latest dialog, and its text field
        // and send button are used.
        tap(screen, opener);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.room_message_input)).setText(text);
        tap(input.findViewById(R.id.room_message_send_btn));
    }

    @Test
    public void queuedCopyOfRunningDownloadDoesNotStallQueue() {
        AudioPlayerActivity player = playAlbum(2);
        // Permission is granted and both queued songs awaited before any download starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> DBManager.get().querySongPlayList().size() == 2);
        java.util.List<com.gallavia.base.bean.KSong> queue = DBManager.get().querySongPlayListToKSong();
        com.gallavia.base.bean.KSong current = AudioPlayer.getInstance().getCurrentMusic();
        // The current song's download starts alone first, so the later batch finds it already
        // running.
        com.danikula.videocache.utils.DownloadManagerUtil.get().downloadSong(player, current);
        // While it runs, a batch with another copy of the same song and the other song is queued.
        if (!queue.get(0).getMid().equals(current.getMid())) java.util.Collections.reverse(queue);
        com.danikula.videocache.utils.DownloadManagerUtil.get().downloadSong(player, queue);
        // other is the queued song that is not current: if current is at index 0, other is
        // queue.get(1), otherwise queue.get(0).
        String other = current.getMid().equals(queue.get(0).getMid()) ? queue.get(1).getMid() : queue.get(0).getMid();
        // The test passes once other reaches the success status, which shows that the duplicate
        // did not hold up the song behind it.
        waitFor(() -> {
            SongDownloadSheet row = DBManager.get().getSongDownloadSheetDao().load(other);
            return row != null && Integer.valueOf(com.danikula.videocache.utils.DownloadManagerUtil.DOWNLOAD_STATUS_SUCCESS).equals(row.getDownloadStatus());
        });
    }
}
