/*
 * Opens the create screen, fills the name and description fields and presses the finish menu item,
 * then reads the song sheet table through DBManager to check what was stored. setUp must init
 * DBManager and register the player service's binder before any screen is built. A name of only
 * spaces is rejected: no row is stored and the screen stays open.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.EditText;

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

import java.util.List;

/**
 * Creating a song sheet stores it through DBManager, marked for the server sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongSheetCreateActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The DAO the tests query comes from this init, so it must run before any activity or
        // query.
        DBManager.get().init(app);
        // BaseActivity binds the player service on create; hand it the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.buildService(AudioPlayerService.class).get().onBind(null));
    }

    /**
     * Builds and sets up a new create screen on each call, sets the given name and a fixed
     * description, and saves through the finish menu item; the caller checks the outcome.
     */
    private SongSheetCreateActivity saveWithName(String name) {
        SongSheetCreateActivity activity = Robolectric.buildActivity(SongSheetCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.desc_et)).setText("每日早晨");
        shadowOf(activity).clickMenuItem(R.id.action_finish);
        return activity;
    }

    @Test
    public void savesNewSheetForSync() {
        SongSheetCreateActivity activity = saveWithName("晨祷");

        List<SongSetSheet> rows = DBManager.get().getSongSetSheetDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("晨祷", rows.get(0).getName());
        assertEquals("每日早晨", rows.get(0).getDesc());
        // The stored row carries the sync status.
        assertEquals(SongSetSheet.ASYN_STATUS_ASYN, rows.get(0).getAsynStatus());
        // The screen closes after a successful save.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameStoresNothing() {
        // Two spaces count as an empty name.
        SongSheetCreateActivity activity = saveWithName("  ");

        assertEquals(0, DBManager.get().getSongSetSheetDao().loadAll().size());
        assertFalse(activity.isFinishing());
    }
}
