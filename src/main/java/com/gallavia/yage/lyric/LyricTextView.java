/*
 * Text view that draws its text a second time in the main colour, clipped to the band from the
 * icon offset to mRealScrollX pixels past it. The leading part of the line therefore looks
 * highlighted, growing as mRealScrollX grows.
 */
package com.gallavia.yage.lyric;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;

import com.gallavia.yage.R;

public class LyricTextView extends AppCompatTextView {
	public float mRealScrollX;
	public int iconPixcel;
	public Sentence.Position mPosition = Sentence.Position.RIGHT;
	public LyricTextView(Context context) {
		super(context);

	}
	public void setUserIconWidth(int imgWidth,int margin){
		// Icon width plus margin is the x offset where both the text and the highlight start.
		iconPixcel= imgWidth+ margin;
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing extra is drawn while mRealScrollX is 0 or less.
		if (mRealScrollX > 0) {
			this.getPaint().setColor(getContext().getResources().getColor(R.color.main_color_all));
			canvas.save(); 
			canvas.clipRect(iconPixcel, 0,iconPixcel+mRealScrollX, getHeight());
			canvas.drawText(this.getText().toString(),iconPixcel, getBaseline(), getPaint());
			canvas.restore();
		}
		
	}

}
