package com.gallavia.ksing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Base of the scrolling lyric views: a ScrollView whose fling runs at a fraction of its normal
 * speed, so the lyric lines drift past at a readable pace when flung by hand.
 */
public class SlowScrollView extends ScrollView {
	private static final int FLING_DIVISOR = 3;

	public SlowScrollView(Context context) {
		super(context);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / FLING_DIVISOR);
	}
}
