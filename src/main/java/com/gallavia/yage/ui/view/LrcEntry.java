package com.gallavia.yage.ui.view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One line of an LRC lyric: its start time in milliseconds and its text.
 */
public class LrcEntry implements Comparable<LrcEntry> {

    /**
     * A time tag such as [01:02], [01:02.3], [01:02.34] or [01:02.345].
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private long time;
    private String text;

    public LrcEntry(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(LrcEntry entry) {
        if (entry == null) {
            return -1;
        }
        return time < entry.time ? -1 : (time == entry.time ? 0 : 1);
    }

    /**
     * Parses LRC text into its timed lines, ordered by time. A line with several time tags
     * ("[00:10.00][01:20.00]text") gives one entry per tag; lines without a time tag (title,
     * artist and other ID tags, blank lines) give none. Lines with an empty text are kept, since
     * they mark the end of the line before.
     */
    public static List<LrcEntry> parseLrc(String lrcText) {
        List<LrcEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(lrcText)) {
            return entries;
        }
        String[] lines = lrcText.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (String line : lines) {
            parseLine(line.trim(), entries);
        }
        Collections.sort(entries);
        return entries;
    }

    private static void parseLine(String line, List<LrcEntry> entries) {
        Matcher matcher = TIME_TAG.matcher(line);
        List<Long> times = new ArrayList<>();
        int textStart = 0;
        // Only the tags at the very start of the line count as its times.
        while (matcher.find() && matcher.start() == textStart) {
            long min = Long.parseLong(matcher.group(1));
            long sec = Long.parseLong(matcher.group(2));
            String fraction = matcher.group(3);
            long milli = 0;
            if (fraction != null) {
                // "3" is 300 ms, "34" is 340 ms, "345" is 345 ms.
                milli = Long.parseLong(fraction);
                for (int i = fraction.length(); i < 3; i++) {
                    milli *= 10;
                }
            }
            times.add(min * 60000 + sec * 1000 + milli);
            textStart = matcher.end();
        }
        if (times.isEmpty()) {
            return;
        }
        String text = line.substring(textStart).trim();
        for (Long time : times) {
            entries.add(new LrcEntry(time, text));
        }
    }

    /**
     * Returns the index of the line that is sung at the given time: the last line that starts at
     * or before it, or 0 before the first line. Returns -1 for an empty list.
     */
    public static int findLine(List<LrcEntry> entries, long time) {
        if (entries == null || entries.isEmpty()) {
            return -1;
        }
        int low = 0;
        int high = entries.size() - 1;
        int found = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (entries.get(mid).getTime() <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }
}
