/*
 * Layout that draws a marker icon above a seek bar's progress position, plus a background bitmap
 * below it that disappears three seconds after the last update. setCoverPosition() records the
 * position and seek bar height and schedules the hide, and onDraw() paints both bitmaps at that
 * spot.
 */
package com.gallavia.ksing.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gallavia.ksing.R;
import com.gallavia.ksing.utils.ULog;

public class MyLinearLayout extends LinearLayout {

	private Bitmap mark_bg;
	private Bitmap mark_icon;
	private float cover_pos_x;

	private int seekbarHeight;

	public MyLinearLayout(Context context) {
		super(context);
		// LinearLayout skips its own drawing by default, so this is needed for onDraw() to run.
		setWillNotDraw(false);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	Handler handler = new Handler();

	@TargetApi(11)
	public void setCoverPosition(SeekBar seebar, int progress) {
		seekbarHeight = seebar.getHeight();
		// Maps progress into the padded width: progress 50 of max 100 in a 420 px layout with 10
		// px padding on each side gives 0.5 × 400 + 10 = 210.
		cover_pos_x = (float) progress / (float) (seebar.getMax()) * (getWidth() - getPaddingLeft() - getPaddingRight()) + getPaddingLeft();
		if (mark_icon == null) {
			mark_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.mark_icon)).getBitmap();
		}
		if (mark_bg == null) {
			mark_bg = ((BitmapDrawable) getResources().getDrawable(R.drawable.mark_bg)).getBitmap();
		}
		invalidate();
		// 3 秒后隐藏标记背景
		handler.removeCallbacksAndMessages(null);
		// Cancelling pending callbacks first makes each call restart the three-second timer; only
		// the background is cleared, and the icon stays.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mark_bg = null;
				invalidate();
			}
		}, 3000);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		ULog.d("onDraw", "cover_pos_x = " + cover_pos_x);
		if (mark_icon != null) {
			c.drawBitmap(mark_icon, cover_pos_x, seekbarHeight/5, null);
		}
		if (mark_bg != null) {
			// The background is centred on the marker with a 5 px shift and placed below the seek
			// bar; seekbarHeight/5 uses integer division.
			c.drawBitmap(mark_bg, cover_pos_x - mark_bg.getWidth()/2 + 5, seekbarHeight + seekbarHeight/5, null);
		}
	}
}
