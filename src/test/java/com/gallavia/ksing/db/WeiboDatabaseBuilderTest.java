/*
 * Checks that WeiboDatabaseBuilder turns a WeiBo into ContentValues with deconstruct and builds it
 * back from a cursor row with build. The test expects the id, the song's name and the fanchang
 * song's bzid all to come back.
 */
package com.gallavia.ksing.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiboDatabaseBuilderTest {

    /** A stored weibo row gives back its song and its fanchang song, not empty ones. */
    @Test
    public void storedRowGivesBackItsSongs() {
        WeiBo weiBo = new WeiBo();
        weiBo.tid = "7";
        weiBo.song = new Song();
        weiBo.song.name = "Amazing Grace";
        weiBo.fanchangSong = new Song();
        weiBo.fanchangSong.bzid = "12";
        WeiboDatabaseBuilder builder = new WeiboDatabaseBuilder();
        ContentValues values = builder.deconstruct(weiBo);
        // Only the song_id and song_stream columns go into the cursor, so the assertions below
        // expect build to recover the tid and both songs from those two values alone.
        MatrixCursor row = new MatrixCursor(new String[] {"song_id", "song_stream"});
        row.addRow(new Object[] {values.getAsString("song_id"), values.getAsString("song_stream")});
        // A new MatrixCursor sits before its first row, so it must be moved onto that row before
        // build reads it.
        row.moveToFirst();

        WeiBo loaded = builder.build(row);
        assertEquals("7", loaded.tid);
        assertEquals("Amazing Grace", loaded.song.name);
        assertEquals("12", loaded.fanchangSong.bzid);
    }
}
