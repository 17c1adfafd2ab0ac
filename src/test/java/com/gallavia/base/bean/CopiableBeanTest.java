package com.gallavia.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongSetSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Beans and sheets copied into each other through copyTo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CopiableBeanTest {

    @Test
    public void songCopiesIntoPlaySheetAcrossBoxedTypes() {
        KSong song = new KSong();
        song.setMid("m1");
        song.setName("Amazing Grace");
        song.setHaslrc(1);
        song.setSize(4096L);

        SongPlaySheet sheet = song.toSongPlaySheet();

        assertEquals("m1", sheet.getMid());
        assertEquals("Amazing Grace", sheet.getName());
        assertEquals(Integer.valueOf(1), sheet.getHaslrc());
        assertEquals(Long.valueOf(4096L), sheet.getSize());
    }

    @Test
    public void sheetDetailsTravelAsJsonNotThroughTheCopy() {
        KSong song = new KSong();
        song.setMid("m2");
        KSongSheet songSheet = new KSongSheet();
        songSheet.setId("s1");
        songSheet.setName("Morning");
        songSheet.setSong_details(Collections.singletonList(song));

        SongSetSheet stored = songSheet.toSongSetSheet();
        KSongSheet restored = stored.toKSongSheet();

        assertEquals("s1", stored.getId());
        assertEquals("Morning", restored.getName());
        assertEquals("m2", restored.getSong_details().get(0).getMid());

        stored.setSongDetails(null);
        assertNull(stored.toKSongSheet().getSong_details());
    }
}
