package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a content view (its child in the layout) and shows one of four states over it:
 * 0 the content, 1 an error message, 2 an empty message, 3 a loading spinner. The error and empty
 * states share one message text; tapping it calls the retry listener.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private TextView messageTv;
    private ProgressBar loadingPb;
    private OnRetryListener onRetryListener;

    public MultiStateView(Context context) {
        super(context);
        init(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        messageTv = new TextView(context);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setTextColor(Color.GRAY);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        messageTv.setPadding(padding, padding, padding, padding);
        messageTv.setVisibility(GONE);
        messageTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
        addView(messageTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        loadingPb = new ProgressBar(context);
        loadingPb.setVisibility(GONE);
        addView(loadingPb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the given state: the layout's own children only in state 0, the message in states 1
     * and 2, the spinner in state 3.
     */
    public void setViewState(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == messageTv) {
                child.setVisibility(state == VIEW_STATE_ERROR || state == VIEW_STATE_EMPTY ? VISIBLE : GONE);
            } else if (child == loadingPb) {
                child.setVisibility(state == VIEW_STATE_LOADING ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Sets the text of the error and empty states.
     */
    public void setStateMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * Shows the given state with the given message.
     */
    public void setStateMessage(int state, String message) {
        setStateMessage(message);
        setViewState(state);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
