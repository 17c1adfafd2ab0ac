package com.gallavia.yage.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder that styles text as it is appended.
 */
public class KSpannableStringBuilder extends SpannableStringBuilder {

    /**
     * Appends text and covers it with every given span.
     */
    public KSpannableStringBuilder append(CharSequence text, Object... whats) {
        int start = length();
        append(text);
        for (Object what : whats) {
            setSpan(what, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Covers the last offset characters with the span, e.g. offset 6 on a text of 100 spans 94 to
     * 100.
     */
    public void setSpanOffset(int offset, Object what) {
        setSpan(what, length() - offset, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
