package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The app's refresh header (set as SmartRefreshLayout's default in App): a small spinner and a
 * line of text, shown while a list refreshes.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildEdgeView(this, "正在刷新...");
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Lays out a spinner and a text in a centred row of 60 dp, the look shared by the header and
     * the footer.
     */
    static void buildEdgeView(LinearLayout layout, String text) {
        Context context = layout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumHeight((int) (60 * density));
        int size = (int) (20 * density);
        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (10 * density);
        layout.addView(textView, params);
    }
}
