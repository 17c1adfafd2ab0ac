/*
 * Text view for lyric lines that draws a playback highlight over its text. In line-lyric mode it
 * recolours the whole line. Otherwise it redraws the text in the highlight colour, clipped to the
 * width played so far.
 */
package com.gallavia.ksing.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;

import com.gallavia.ksing.R;
import com.gallavia.ksing.lyric.Sentence;

public class LyricTextView extends AppCompatTextView {

    public Sentence.Position mPosition = Sentence.Position.RIGHT;

    public int iconPixcel;
    public float mRealScrollX;
	public boolean isLrc;

    public LyricTextView(Context context) {
        super(context);
    }

    public void setUserIconWidth(int mRes, int padding) {
        // iconPixcel is where the text starts: for example, a 40 px icon plus 8 px padding gives
        // 48.
        iconPixcel = mRes + padding;
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(11)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is highlighted until mRealScrollX is positive.
        if (this.mRealScrollX > 0) {
            if (isLrc) {
                int colorId = 0;
                colorId = getContext().getResources().getColor(R.color.main_color_all);
                setTextColor(colorId);
            } else {
                // 只在已播放的宽度范围内用高亮色重绘文字
                getPaint().setColor(getContext().getResources().getColor(R.color.main_color_all));
                canvas.save();
                // Example: iconPixcel 48 and mRealScrollX 100 show the highlight from x 48 to 148.
                canvas.clipRect(iconPixcel, 0, iconPixcel + this.mRealScrollX, getHeight());
                canvas.drawText(getText().toString(), iconPixcel, getBaseline(), getPaint());
                canvas.restore();
            }
        }
    }

}
