/*
 * Draws the parsed lines stacked at a fixed line height and shifted so that the point offset sits
 * at the vertical middle, with currentLine highlighted. loadLrc parses on a background thread and
 * installs the result on the main thread; updateTime moves currentLine and animates offset to it
 * unless the timeline is showing. Touches go through a GestureDetector: a drag moves offset and
 * shows the timeline, lifting the finger schedules hideTimelineRunnable to scroll back after four
 * seconds, and a tap on the play mark asks the listener to seek. The handler, animator and drag
 * flags are shared by these paths, which cancel the running animation before moving offset.
 */
package com.gallavia.yage.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows an LRC lyric, one line per entry, with the line at the play position highlighted and
 * scrolled to the middle. Dragging the lyric shows a timeline through the middle with the time of
 * the line under it; tapping the play mark at its left end hands that time to the
 * OnPlayClickListener.
 */
public class LrcView extends View {

    /**
     * How long the timeline stays after the finger lifts before the lyric scrolls back, in
     * milliseconds.
     */
    private static final long TIMELINE_KEEP_TIME = 4000;
    /**
     * Length of each animated scroll to a line, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Runs the load result and the delayed hide on the main thread, whatever thread loadLrc was
     * called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as an empty list, and loads only replace it with another list, so size checks work
     * before the first load.
     */
    private List<LrcEntry> entries = Collections.emptyList();
    /**
     * -1 while there is no lyric; otherwise an index into entries.
     */
    private int currentLine = -1;
    /**
     * The vertical scroll: the y of the middle of the view, counted from the top of the first line.
     */
    private float offset;
    /**
     * Set by the first onScroll of a drag and cleared when the finger lifts or the gesture is
     * cancelled.
     */
    private boolean isDragging;
    /**
     * While true the timeline and play mark are drawn and updateTime does not scroll; cleared by
     * the hide runnable, a handled play tap or reset.
     */
    private boolean isShowTimeline;
    /**
     * Identifies the latest loadLrc call; the result of an older one is dropped.
     */
    private Object loadToken;

    private TextPaint normalPaint;
    private TextPaint currentPaint;
    private TextPaint timePaint;
    private Paint timelinePaint;
    private float lineHeight;
    private float playMarkSize;
    /**
     * The running scroll animation, if any; scrollToLine cancels it before starting another, so
     * two animators never write offset at once.
     */
    private ValueAnimator scrollAnimator;
    private GestureDetector gestureDetector;
    private OnPlayClickListener onPlayClickListener;

    public LrcView(Context context) {
        super(context);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Line height is the normal text size plus a 20 dp gap: at density 2 and normal font scale
        // that is 32 + 40 = 72 px.
        float textSize = sp(16);
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(0x99FFFFFF);
        // Copies size, alignment, colour and flags from normalPaint, then changes only colour and
        // size.
        currentPaint = new TextPaint(normalPaint);
        currentPaint.setColor(Color.WHITE);
        currentPaint.setTextSize(sp(17));
        timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setTextSize(sp(12));
        timePaint.setColor(0xCCFFFFFF);
        timePaint.setTextAlign(Paint.Align.RIGHT);
        timelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timelinePaint.setColor(0x80FFFFFF);
        timelinePaint.setStrokeWidth(dp(1));
        lineHeight = textSize + dp(20);
        playMarkSize = dp(20);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!hasLrc()) {
                    return false;
                }
                // Stopping the animation and the pending hide on touch-down lets the finger take
                // over offset from wherever it is.
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                }
                mainHandler.removeCallbacks(hideTimelineRunnable);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isDragging = true;
                isShowTimeline = true;
                // distanceY is positive when the finger moves up, so the lyric follows the finger;
                // offset is clamped between the first and last line centres, which for 10 lines of
                // height 72 is 36 to 684.
                offset = Math.max(lineCenter(0), Math.min(lineCenter(entries.size() - 1), offset + distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap counts only while the timeline shows and only on the play mark; any other
                // tap is returned as unhandled.
                if (isShowTimeline && isOnPlayMark(e.getX(), e.getY())) {
                    // The time is that of the line under the middle of the view, not of
                    // currentLine.
                    long time = entries.get(getCenterLine()).getTime();
                    if (onPlayClickListener != null && onPlayClickListener.onPlayClick(time)) {
                        isShowTimeline = false;
                        mainHandler.removeCallbacks(hideTimelineRunnable);
                        // Setting currentLine at once moves the highlight to the picked line
                        // before the player's next updateTime.
                        currentLine = getCenterLine();
                        scrollToLine(currentLine, true);
                        invalidate();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posted after a drag ends; if the timeline is still up it hides it and scrolls back to
     * currentLine, which updateTime kept moving in the meantime.
     */
    private final Runnable hideTimelineRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasLrc() && isShowTimeline) {
                isShowTimeline = false;
                scrollToLine(currentLine, true);
                invalidate();
            }
        }
    };

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    /**
     * Parses the LRC text off the main thread, then shows it from its first line and calls the
     * listener on the main thread.
     */
    public void loadLrc(final String lrcText, final OnLyricLoadListener listener) {
        // A fresh object per call, compared by identity when the result arrives, so if loadLrc is
        // called again before parsing ends only the latest lyric is installed.
        final Object token = new Object();
        loadToken = token;
        // The old lyric is cleared at once, so it is gone while the new one parses.
        reset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LrcEntry> parsed = LrcEntry.parseLrc(lrcText);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadToken != token) {
                            return;
                        }
                        entries = parsed;
                        // Text with no timed lines leaves currentLine -1 and offset 0, so onDraw
                        // draws nothing, but the listener is still called.
                        currentLine = hasLrc() ? 0 : -1;
                        offset = hasLrc() ? lineCenter(0) : 0;
                        invalidate();
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    }
                });
            }
        }, "LrcView-load").start();
    }

    private void reset() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        mainHandler.removeCallbacks(hideTimelineRunnable);
        entries = Collections.emptyList();
        currentLine = -1;
        offset = 0;
        isDragging = false;
        isShowTimeline = false;
        invalidate();
    }

    public boolean hasLrc() {
        return entries != null && !entries.isEmpty();
    }

    /**
     * Moves the highlight to the line sung at the given play position, in milliseconds. While the
     * user drags or reads the timeline the lyric is not scrolled.
     */
    public void updateTime(long time) {
        if (!hasLrc()) {
            return;
        }
        // findLine returns 0 before the first line's time, so the first line stays highlighted
        // until then.
        int line = LrcEntry.findLine(entries, time);
        if (line != currentLine) {
            currentLine = line;
            // While the timeline shows only the highlight moves; the hide runnable scrolls to it
            // later.
            if (!isShowTimeline) {
                scrollToLine(line, true);
            }
            invalidate();
        }
    }

    public int getCurrentLineIndex() {
        return currentLine;
    }

    /**
     * The text of the highlighted line, or null when there is none.
     */
    public String getCurrentLineContent() {
        if (!hasLrc() || currentLine < 0 || currentLine >= entries.size()) {
            return null;
        }
        return entries.get(currentLine).getText();
    }

    public List<LrcEntry> getLyricSentences() {
        // A copy, so callers cannot change the list being drawn; null rather than empty when there
        // is no lyric.
        return hasLrc() ? new ArrayList<>(entries) : null;
    }

    private float lineCenter(int line) {
        return line * lineHeight + lineHeight / 2;
    }

    private int getCenterLine() {
        int line = (int) (offset / lineHeight);
        return Math.max(0, Math.min(entries.size() - 1, line));
    }

    private void scrollToLine(int line, boolean animate) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        float target = lineCenter(line);
        // Jumps straight to the target when no animation is asked for or while the view is not
        // attached to a window.
        if (!animate || getWindowToken() == null) {
            offset = target;
            invalidate();
            return;
        }
        scrollAnimator = ValueAnimator.ofFloat(offset, target);
        scrollAnimator.setDuration(ANIMATION_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollAnimator.start();
    }

    private boolean isOnPlayMark(float x, float y) {
        float centerY = getHeight() / 2f;
        float left = getPaddingLeft();
        // The hit box spans two mark sizes from the left padding and one mark size above and below
        // the middle, larger than the drawn triangle.
        return x >= left && x <= left + playMarkSize * 2 && Math.abs(y - centerY) <= playMarkSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first; the up-or-cancel check below runs whatever the
        // detector returned.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The flag check keeps a plain tap, with no drag and no timeline, from scheduling a hide;
        // a handled play tap has already cleared the timeline.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (isDragging || isShowTimeline)) {
            isDragging = false;
            // The lyric stays where it was dragged for a while, then returns to the playing line.
            mainHandler.removeCallbacks(hideTimelineRunnable);
            mainHandler.postDelayed(hideTimelineRunnable, TIMELINE_KEEP_TIME);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasLrc()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Width left for text after the paddings and four mark sizes, two on each side, for the
        // play mark and the time.
        float maxTextWidth = getWidth() - getPaddingLeft() - getPaddingRight() - playMarkSize * 4;
        int centerLine = getCenterLine();
        for (int i = 0; i < entries.size(); i++) {
            float lineY = centerY + lineCenter(i) - offset;
            // Lines more than one line height beyond the top or bottom edge are skipped.
            if (lineY < -lineHeight || lineY > getHeight() + lineHeight) {
                continue;
            }
            TextPaint paint = i == currentLine ? currentPaint : normalPaint;
            CharSequence text = TextUtils.ellipsize(entries.get(i).getText(), paint, Math.max(maxTextWidth, 0), TextUtils.TruncateAt.END);
            // Shifts from the line's centre to a baseline by half of ascent plus descent, which
            // centres the text vertically on lineY.
            float baseline = lineY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, 0, text.length(), centerX, baseline, paint);
        }
        if (isShowTimeline) {
            float left = getPaddingLeft();
            Path playMark = new Path();
            playMark.moveTo(left + playMarkSize / 2, centerY - playMarkSize / 2);
            playMark.lineTo(left + playMarkSize * 1.5f, centerY);
            playMark.lineTo(left + playMarkSize / 2, centerY + playMarkSize / 2);
            playMark.close();
            canvas.drawPath(playMark, timePaint);
            // The timeline runs from just right of the play mark to 2.5 mark sizes short of the
            // right padding, where the time text is drawn right-aligned.
            canvas.drawLine(left + playMarkSize * 2, centerY, getWidth() - getPaddingRight() - playMarkSize * 2.5f, centerY, timelinePaint);
            // Shows the time of the line under the middle, the time a play tap would hand to the
            // listener.
            String time = LrcUtils.formatTime(entries.get(centerLine).getTime());
            float timeBaseline = centerY - (timePaint.descent() + timePaint.ascent()) / 2;
            canvas.drawText(time, getWidth() - getPaddingRight(), timeBaseline, timePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide and stops the animator, so neither keeps changing the view after
        // it leaves the window.
        mainHandler.removeCallbacks(hideTimelineRunnable);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Scaled by the user's font size setting as well as by density, unlike dp.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public interface OnPlayClickListener {
        /**
         * A tap on the timeline's play mark. Returns true when the tap was handled, and the lyric
         * then moves to that line.
         */
        boolean onPlayClick(long time);
    }

    public interface OnLyricLoadListener {
        void onLoadFinish();
    }
}
