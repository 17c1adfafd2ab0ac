/*
 * Opens the bible reader from a bare caller activity through its own open() and waits for the
 * first chapter to load. It then checks the chapter's clickable verse spans: the verse being read
 * at a given playback time gets a red background, and tapping a verse toasts its text and toggles
 * a green selection. Span colours are read by letting each span draw into a fresh TextPaint.
 */
package com.gallavia.yage.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.BibleReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Section F of the jobs: the bible reader. No screen opens it, so it is opened with its own
 * open(); it loads the first volume's first chapter from the backend stand-in.
 */
public class BibleJobsTest extends JobsBase {

    @Test
    public void readerShowsFirstChapterHighlightsByTimeAndSelectsTappedVerse() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BibleReaderActivity.open(caller);
        // open() only records the started intent; Robolectric launches nothing, so the recorded
        // intent is built into the reader by hand.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BibleReaderActivity reader = Robolectric.buildActivity(BibleReaderActivity.class, intent).setup().get();
        TextView main = reader.findViewById(R.id.main_tv);
        waitFor(() -> main.getText().toString().contains("The Lord is my shepherd"));
        assertTrue(main.getText().toString().startsWith("Psalm 23"));

        Spanned text = (Spanned) main.getText();
        ClickableSpan[] verses = text.getSpans(0, text.length(), ClickableSpan.class);
        // One ClickableSpan per verse, so the loaded chapter must have exactly three verses.
        assertEquals(3, verses.length);
        // Verses start 4 s apart; at 5 s the second one is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Opaque red (ARGB 0xffff0000) marks the verse being read; the first verse, already past
        // at 5 s, must not keep it.
        assertEquals(0xffff0000, paint(verses[1]).bgColor);
        assertNotEquals(0xffff0000, paint(verses[0]).bgColor);

        // The first tap toasts the verse with its leading number and paints it opaque green; a
        // second tap on the same verse clears its background to 0.
        verses[0].onClick(main);
        assertEquals(" 1 The Lord is my shepherd; I shall not want.", ShadowToast.getTextOfLatestToast());
        assertEquals(0xff00ff00, paint(verses[0]).bgColor);
        verses[0].onClick(main);
        assertEquals(0, paint(verses[0]).bgColor);
    }

    /**
     * A new TextPaint has bgColor 0, so a span that sets no background reads as 0, which the final
     * deselect check relies on.
     */
    private static TextPaint paint(ClickableSpan span) {
        TextPaint paint = new TextPaint();
        span.updateDrawState(paint);
        return paint;
    }
}
