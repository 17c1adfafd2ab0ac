/*
 * Routes every text set on the view through EmojiParser.addEmojiSpans, so the emoji of its set
 * show as 18sp images.
 */
package com.gallavia.yage.vendor.emoji;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that shows the emoji of EmojiParser's set as their images.
 */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // This also runs for text from XML, which TextView's constructor sets through setText;
        // getContext is already valid then.
        super.setText(EmojiParser.getInstance().addEmojiSpans(text, getContext()), type);
    }
}
