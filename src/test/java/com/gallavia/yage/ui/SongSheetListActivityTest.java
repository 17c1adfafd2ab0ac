package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * Adding a song to a sheet from the player's menu: the sheet row gains the song and the caller
 * gets the success result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongSheetListActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DBManager.get().init(app);
        // BaseActivity binds the player service on create; hand it the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.buildService(AudioPlayerService.class).get().onBind(null));
    }

    @Test
    public void tappedSheetGetsTheSongs() {
        SongSheetListActivity activity = addToSheet("晨祷", "m1", "m2");

        SongSetSheet row = DBManager.get().getSongSetSheetDao().loadAll().get(0);
        assertEquals("m1,m2", row.getSongs());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(SongSheetListActivity.RESULT_CODE_ADD_SONG_SUCCESS, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songWhoseMidIsPartOfAnotherIsAdded() {
        addToSheet("晚祷", "m12", "m1");

        assertEquals("m12,m1", DBManager.get().getSongSetSheetDao().loadAll().get(0).getSongs());
    }

    /** Opens the sheet list for a song with the given mid and taps the one stored sheet. */
    private static SongSheetListActivity addToSheet(String name, String songs, String mid) {
        KSongSheet sheet = new KSongSheet();
        sheet.setName(name);
        sheet.setSongs(songs);
        sheet.save();
        KSong song = new KSong();
        song.setMid(mid);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SongSheetListActivity.open(caller, Collections.singletonList(song), 1001);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SongSheetListActivity activity = Robolectric.buildActivity(SongSheetListActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.main_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Row 0 is the header with the favorites; row 1 is the sheet.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return activity;
    }
}
