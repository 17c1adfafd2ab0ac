package com.gallavia.ksing.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyric job of the recorder: text handed to LyricManager is parsed, and LyricController tells
 * each render which sentence and word the playback position falls on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LyricTimingTest {

    /** Keeps the last data a render was given. */
    private static class CapturingRender implements LyricRender {
        LyricData last;
        int calls;

        @Override
        public void rend(LyricData data) {
            last = data;
            calls++;
        }

        @Override
        public void attachChrusDrawableOther(Bitmap other) {
        }

        @Override
        public void attachChrusDrawableMe(Bitmap mine) {
        }

        @Override
        public void setSeekToCallback(SeekToCallback callback) {
        }

        @Override
        public List<LyricHelper.LyricSentence> getAllRealSentences() {
            return new ArrayList<LyricHelper.LyricSentence>();
        }
    }

    private CapturingRender render;

    @Before
    public void setUp() {
        LyricManager.resetInstance();
        LyricController.resetInstance();
        render = new CapturingRender();
        LyricController.getInstance().addRender(render);
    }

    @Test
    public void lrcPositionPicksSentenceAndWord() {
        String lrc = "[00:01.00]一二三四\n[00:05.00]春夏秋冬\n[00:09.00]东南西北\n";
        assertTrue(LyricManager.getInstance().setCurrentLyric(lrc, null, false));
        Lyric lyric = LyricController.getInstance().getCurrentLyric();
        assertEquals(3, lyric.getSentences().size());

        // 7.1 s live: the controller looks up 7100 - 290 = 6810 ms, inside the second line, which
        // runs 5000-9000 ms with one character a second, so its second character is being sung.
        LyricController.getInstance().updateByTime(7100);
        LyricData data = render.last;
        assertEquals(1, data.getCurrentSentenceIndex());
        assertEquals("春夏秋冬", data.getCurrentSentence().getContent());
        assertEquals(1, data.getCurrentWordIndex());
        assertEquals("夏", data.getCurrentWord().getContent());
        assertEquals(0.81f, data.getWordPercent(), 0.01f);
    }

    @Test
    public void lrcxWordTimesComeFromTheTags() {
        // [kuwo:13] is octal 11, keys 1 and 1: each <a,b> tag starts its word (a+b)/2 ms into the
        // line and lasts (a-b)/2 ms, so "we" runs 2500-3000 ms and "sing" 3000-3800 ms.
        String lrcx = "[kuwo:13]\n[00:02.000]<1000,0>we<1800,200>sing\n[00:06.000]<400,0>end\n";
        assertTrue(LyricManager.getInstance().setCurrentLyric(lrcx, null, true));

        LyricController.getInstance().updateByTime(3400, false);
        LyricData data = render.last;
        assertEquals(0, data.getCurrentSentenceIndex());
        assertEquals("wesing", data.getCurrentSentence().getContent());
        assertEquals("sing", data.getCurrentWord().getContent());
    }

    @Test
    public void emptyLyricTellsRendersThereIsNone() {
        assertFalse(LyricManager.getInstance().setCurrentLyric("", null, false));
        assertNull(LyricController.getInstance().getCurrentLyric());
        LyricController.getInstance().updateByTime(1000);
        assertNull(render.last);
        assertTrue(render.calls > 0);
    }
}
