/*
 * Draws count dots in one horizontal row centred in the view, with the dot at index selection in
 * dark gray and the rest in light gray. setCount changes the row's size, so it asks for a new
 * layout as well as a redraw; setSeletion only moves the highlight and redraws. onMeasure and
 * onDraw use the same row-width formula, so the drawn row matches the measured size.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the selected page's dot darker (the emoji panel's page
 * indicator).
 */
public class FlowIndicator extends View {

    private int count;
    private int selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float space;

    public FlowIndicator(Context context) {
        this(context, null);
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 3 dp and gap 8 dp in pixels; at density 2 they are 6 px and 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        space = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps the selection inside the new range: going from 5 pages to 3 with page 4 selected
        // moves it back to 0.
        if (selection >= count) {
            selection = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setSeletion(int index) {
        // An out-of-range index is ignored, and while count is 0 every index is.
        if (index >= 0 && index < count) {
            selection = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots at radius 6 and gap 16 the row is 3*12 + 2*16 = 68 px plus padding;
        // resolveSize then lets the parent's spec cap or fix it.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 2 + Math.max(0, count - 1) * space);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * radius * 2 + Math.max(0, count - 1) * space;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + space;
        }
    }
}
