package com.gallavia.yage.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The lists' state view: the error message replaces the content, and tapping it retries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiStateViewTest {

    @Test
    public void errorHidesContentAndTapRetries() {
        MultiStateView stateView = new MultiStateView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        stateView.addView(content);
        final int[] retries = {0};
        stateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        });

        stateView.setStateMessage(MultiStateView.VIEW_STATE_ERROR, "网络错误，点击重试");

        assertEquals(View.GONE, content.getVisibility());
        TextView message = findShownMessage(stateView);
        assertEquals("网络错误，点击重试", message.getText().toString());
        assertTrue(message.performClick());
        assertEquals(1, retries[0]);

        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
    }

    private static TextView findShownMessage(MultiStateView stateView) {
        for (int i = 0; i < stateView.getChildCount(); i++) {
            View child = stateView.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no message shown");
    }
}
