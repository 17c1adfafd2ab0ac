/*
 * Shows the moments screen; tapping feedback_tv, its only handled click, opens the feedback page
 * through H5Activity.
 */
package com.gallavia.yage.ui;

import android.view.View;

import butterknife.OnClick;

import com.gallavia.yage.R;

public class MomentsActivity extends BaseSwipeBackActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_moments;
    }

    @Override
    @OnClick({R.id.feedback_tv})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.feedback_tv:
                H5Activity.openFeedback(this);
                break;
        }
    }
}
