package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * The app's load-more footer (set as SmartRefreshLayout's default in App): a small spinner and a
 * line of text, shown while a list loads its next page.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        ClassicsHeader.buildEdgeView(this, "正在加载...");
    }

    @Override
    public View getView() {
        return this;
    }
}
