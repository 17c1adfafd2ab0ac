/*
 * Shows the about screen from activity_about and writes a fixed version label into its version
 * text view.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.yage.R;

public class AboutActivity extends BaseSwipeBackActivity {

    @BindView(R.id.about_version)
    TextView versionTv;

    @Override
    public int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label is skipped when the view was not bound.
        if (versionTv != null) {
            versionTv.setText("当前版本 : v" + 4.21);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
