package com.gallavia.yage.vendor.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * An LttPlayer that is always as high as it is wide (the audio posts' square cover player).
 */
public class SquareIjkPlayer extends LttPlayer {

    public SquareIjkPlayer(@NonNull Context context) {
        super(context);
    }

    public SquareIjkPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
