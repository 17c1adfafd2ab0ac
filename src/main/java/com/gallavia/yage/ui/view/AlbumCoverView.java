/*
 * A single ObjectAnimator on the view's rotation property is built in every constructor and shared
 * by start, pause and the detach hook. The cover bitmap is drawn as a circular drawable cropped to
 * the view.
 */
package com.gallavia.yage.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * The player's round album cover. It turns once every 20 s while playing: start() begins or
 * resumes the turn, pause() holds it at its current angle.
 */
public class AlbumCoverView extends AppCompatImageView {

    private static final long ROTATION_DURATION = 20000;
    private ObjectAnimator rotateAnimator;

    public AlbumCoverView(Context context) {
        super(context);
        init();
    }

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlbumCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        // Turning from 0 to 360 degrees over 20000 ms with a linear interpolator gives a steady 18
        // degrees per second. A 5 s pause point, for example, holds the cover at 90 degrees.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(ROTATION_DURATION);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // INFINITE repeat keeps it turning until pause or cancel; each cycle starts again from 0,
        // which looks seamless since 360 equals 0.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Shows the bitmap cropped to a circle. A null bitmap clears the cover.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setImageDrawable(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        setImageDrawable(drawable);
    }

    public void start() {
        // The paused check comes first because a paused animator still reports isStarted true.
        // Without it the call would do nothing instead of resuming.
        if (rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        } else if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void pause() {
        // Only a running animator is paused, so calling pause before start or twice has no effect.
        if (rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel stops the endless animation when the view leaves the window. A later start() then
        // begins again from 0 degrees, not from the old angle.
        rotateAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
