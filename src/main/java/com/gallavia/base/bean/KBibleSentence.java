package com.gallavia.base.bean;

import java.util.List;

/**
 * One entry of a chapter text: a "head" line with text, or a verse whose content parts are
 * "text" or "sp" (a line of its own). time is where the verse starts in the reading, "mm:ss.xx".
 */
public class KBibleSentence {
    private String type;
    private String verse;
    private String text;
    private String time;
    private List<KContent> content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<KContent> getContent() {
        return content;
    }

    public void setContent(List<KContent> content) {
        this.content = content;
    }

    /**
     * The start of the verse in milliseconds, from time; -1 when time is missing or unreadable.
     */
    public long getStartTime() {
        if (time == null) {
            return -1;
        }
        try {
            String[] parts = time.trim().split(":");
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static class KContent {
        private String type;
        private String text;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
