/*
 * Horizontal RecyclerView that keeps its own running scroll position, clamps it between a start
 * offset and a maximum, and reports the distance past the offset to a listener. Touch scrolling
 * can be switched off, and horizontal fling speed is multiplied by a settable factor.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QuickRecycleView extends RecyclerView {
    /**
     * Running totals of the dx and dy passed to onScrolled, used as the current scroll position.
     */
    private int sx = 0;
    private int sy = 0;
    private int offset = 0;
    private int maxWidth = 0;
    private boolean isRecording = false;
    /**
     * Starts at 0.0, so horizontal flings get zero velocity until setflingScale is called.
     */
    private double scale;
    private boolean isEnableScoll = true;
    private RecyclerScrollChangeListener mScrollListener = null;

    public QuickRecycleView(Context context) {
        super(context);
        init();
    }

    public QuickRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addScrollListener();
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the list ignores drags while scrolling is
                // disabled.
                return !isEnableScoll;
            }
        });
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isEnableScoll() {
        return isEnableScoll;
    }

    public void setEnableScoll(boolean enableScoll) {
        isEnableScoll = enableScoll;
    }

    public int  getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Also moves the upper bound to the offset, so until setMaxWidth raises it a non-recording
     * list stays at the offset.
     */
    public void setOffset(int offset){
        this.offset = offset;
        maxWidth = offset;
    }

    public void setflingScale(double scale){
        this.scale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int)(velocityX * scale), velocityY);
    }

    public void scrollToOffset(){
        scrollTo(offset,0);
    }

    /**
     * Turns an absolute target into a relative scrollBy using the tracked position; for example sx
     * 40 and target 100 give scrollBy(60, 0).
     */
    public void scrollTo(int x, int y) {
        super.scrollTo(x,y);
        scrollBy(x - sx, y-sy);
    }

    private void addScrollListener(){
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                sx += dx;
                sy += dy;
                super.onScrolled(recyclerView, dx, dy);

                // Below the offset the list snaps back to it; past maxWidth it snaps back unless
                // recording; only in-range positions are reported, as distance from the offset.
                // Each snap scrolls again and re-enters this callback with the corrected sx.
                if(sx < offset){
                    scrollTo(offset,0);
                }else if(!isRecording && sx > maxWidth){
                    scrollTo(maxWidth,0);
                }else if (mScrollListener != null){
                    mScrollListener.ScrollChange(sx - offset);
                }
            }
        });
    }

    public void setRecyclerScrollListener(RecyclerScrollChangeListener scrollListener){
        mScrollListener = scrollListener;
    }


    public interface RecyclerScrollChangeListener {
        void ScrollChange(int distance);
    }
}
