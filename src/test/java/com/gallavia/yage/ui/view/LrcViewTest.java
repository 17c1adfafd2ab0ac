package com.gallavia.yage.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The player's LRC lyric: parsing the time tags and following the play position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LrcViewTest {

    private static final String LRC = "[ti:奇异恩典]\n"
            + "[00:05]second\r\n"
            + "[00:01.5]first\n"
            + "[00:03.25][00:10.00]chorus\n"
            + "no time tag\n";

    @Test
    public void parsesEveryTimeTagInTimeOrder() {
        List<LrcEntry> entries = LrcEntry.parseLrc(LRC);

        assertEquals(4, entries.size());
        assertEquals(1500, entries.get(0).getTime());
        assertEquals("first", entries.get(0).getText());
        assertEquals(3250, entries.get(1).getTime());
        assertEquals("chorus", entries.get(1).getText());
        assertEquals(5000, entries.get(2).getTime());
        assertEquals(10000, entries.get(3).getTime());
        assertEquals("chorus", entries.get(3).getText());
    }

    @Test
    public void followsThePlayPosition() throws InterruptedException {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        final boolean[] loaded = {false};
        view.loadLrc(LRC, new LrcView.OnLyricLoadListener() {
            @Override
            public void onLoadFinish() {
                loaded[0] = true;
            }
        });
        // Parsing runs on its own thread and reports on the main looper.
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        assertTrue(view.hasLrc());

        view.updateTime(4000);
        assertEquals(1, view.getCurrentLineIndex());
        assertEquals("chorus", view.getCurrentLineContent());

        // Before the first line the first line is current; after the last, the last.
        view.updateTime(0);
        assertEquals("first", view.getCurrentLineContent());
        view.updateTime(60000);
        assertEquals(3, view.getCurrentLineIndex());
        assertEquals(4, view.getLyricSentences().size());
    }

    @Test
    public void lyricWithoutTimeTagsHasNoLines() throws InterruptedException {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        final boolean[] loaded = {false};
        view.loadLrc("[ar:someone]\nplain text", new LrcView.OnLyricLoadListener() {
            @Override
            public void onLoadFinish() {
                loaded[0] = true;
            }
        });
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        assertFalse(view.hasLrc());
        view.updateTime(1000);
        assertNull(view.getCurrentLineContent());
        assertNull(view.getLyricSentences());
    }
}
