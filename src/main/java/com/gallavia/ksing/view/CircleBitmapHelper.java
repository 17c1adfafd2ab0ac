/*
 * Turns a drawable into a circular bitmap with a coloured outer ring and a thin black inner ring,
 * all built once from the constructor. init renders the drawable into a square bitmap whose side
 * is the shorter intrinsic edge. getRoundedCornerBitmap then masks that square to a circle and
 * draws the rings. get returns the result, or null when no drawable was given.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

public class CircleBitmapHelper {
    //-------------- params ----------------------
    private Context mContext;
    private Drawable originDrawable;
    private int borderColor;
    private int imageViewWidthDp;

    //-------------- data ----------------------
    private Bitmap mBitmap, mResultBitmap;
    private int pixel;

    public CircleBitmapHelper(Context context, Drawable originDrawable, int borderColor, int imageViewWidthDp) {
        mContext = context;
        this.originDrawable = originDrawable;
        this.borderColor = borderColor;
        this.imageViewWidthDp = imageViewWidthDp;
        init();
    }

    private void init() {
        if (originDrawable != null) {
            int w = originDrawable.getIntrinsicWidth();
            int h = originDrawable.getIntrinsicHeight();

            ULog.out("w:" + w);
            ULog.out("H:" + h);

            // The drawable keeps its full bounds, so for a 200×300 drawable the 200×200 bitmap
            // keeps the top 200 rows and the rest is cut off. A drawable without an intrinsic size
            // reports -1, which makes createBitmap throw.
            pixel = w < h ? w : h;

            mBitmap = Bitmap.createBitmap(pixel, pixel, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            originDrawable.setBounds(0, 0, w, h);
            originDrawable.draw(canvas);

            ULog.out("ww:" + mBitmap.getWidth());
            ULog.out("Hh:" + mBitmap.getHeight());

            mResultBitmap = getRoundedCornerBitmap(mBitmap, pixel);
        }
    }

    public Bitmap get() {
        return mResultBitmap;
    }

    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A corner radius equal to the full side turns the rounded rectangle into a circle. SRC_IN
        // then keeps the bitmap's pixels only inside that circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        float cX = bitmap.getWidth() * 1f / 2;
        float cY = bitmap.getHeight() * 1f / 2;
        float circleRadius = roundPx * 1f / 2;
        Paint lineP = new Paint();
        lineP.setStyle(Paint.Style.STROKE);
        lineP.setAntiAlias(true);
        lineP.setColor(borderColor);
        // Scales 2dp by the number of bitmap pixels per view pixel, so the ring looks 2dp thick
        // once the bitmap is shown at imageViewWidthDp. For example, a 300px bitmap in a view
        // 150px wide gives a 4px stroke.
        float strokeOutterLineWidth = roundPx * 1f / DisplayUtils.dip2px(mContext, imageViewWidthDp) * DisplayUtils.dip2px(mContext, 2);
        lineP.setStrokeWidth(strokeOutterLineWidth);

        // Subtracting half the stroke keeps the whole outer ring inside the bitmap edge.
        canvas.drawCircle(cX, cY, circleRadius - strokeOutterLineWidth / 2, lineP);

        Paint lineInnerP = new Paint();
        lineInnerP.setStyle(Paint.Style.STROKE);
        lineInnerP.setAntiAlias(true);
        lineInnerP.setColor(Color.BLACK);
        // The inner ring is one view pixel thick on the same scale. Its radius places it across
        // the outer ring's inner edge.
        float strokeInnerLineWidth = roundPx * 1f / DisplayUtils.dip2px(mContext, imageViewWidthDp);
        lineInnerP.setStrokeWidth(strokeInnerLineWidth);

        canvas.drawCircle(cX, cY, circleRadius - strokeOutterLineWidth, lineInnerP);//留出绘制画笔的宽度的位置，才能画出

        return output;
    }

}
