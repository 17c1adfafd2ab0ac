package com.gallavia.yage.vendor.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.gallavia.yage.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The emoji set of the emoji panel. Each emoji is a Unicode emoji character (mEmojiTexts[i], two
 * chars, which the panel's delete key removes at once) drawn with the image
 * DEFAULT_EMOJI_RES_IDS[i]. addEmojiSpans puts those images over the emoji characters of a text.
 */
public class EmojiParser {

    /**
     * The panel's sections run up to index 477 (see HorizontalScrollViewGridView).
     */
    private static final int EMOJI_COUNT = 477;

    public static final String[] mEmojiTexts = new String[EMOJI_COUNT];
    public static final Integer[] DEFAULT_EMOJI_RES_IDS = new Integer[EMOJI_COUNT];

    static {
        // The emoticons U+1F600..U+1F64F first, then the pictographs from U+1F300 on.
        int codePoint = 0x1F600;
        for (int i = 0; i < EMOJI_COUNT; i++) {
            if (codePoint > 0x1F64F && codePoint < 0x1F700) {
                codePoint = 0x1F300;
            }
            mEmojiTexts[i] = new String(Character.toChars(codePoint++));
            try {
                DEFAULT_EMOJI_RES_IDS[i] = R.drawable.class.getField(String.format(Locale.US, "emoji_%03d", i)).getInt(null);
            } catch (Exception e) {
                throw new IllegalStateException("missing emoji drawable " + i, e);
            }
        }
    }

    private static EmojiParser sInstance;

    private final Map<String, Integer> textToResId = new HashMap<>();

    public static synchronized EmojiParser getInstance() {
        if (sInstance == null) {
            sInstance = new EmojiParser();
        }
        return sInstance;
    }

    private EmojiParser() {
        for (int i = 0; i < EMOJI_COUNT; i++) {
            textToResId.put(mEmojiTexts[i], DEFAULT_EMOJI_RES_IDS[i]);
        }
    }

    /**
     * Returns the text with each emoji of this set shown as its image, sized to the text. Other
     * characters are left as they are; a null or empty text is returned unchanged.
     */
    public CharSequence addEmojiSpans(CharSequence text, Context context) {
        if (TextUtils.isEmpty(text) || context == null) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 18);
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int len = Character.charCount(codePoint);
            Integer resId = textToResId.get(text.subSequence(i, i + len).toString());
            if (resId != null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    builder.setSpan(new ImageSpan(drawable), i, i + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += len;
        }
        return builder;
    }
}
