/*
 * Spaces a three-column RecyclerView grid. Adapter position 0 gets no offset, and later positions
 * count from 1. Their column sets left/right insets: with 12dp, column 0 gets 12 left, column 1
 * gets 6 each side, column 2 gets 12 right. The first row gets top padding, and every item gets
 * bottom padding.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallavia.base.utils.DisplayUtil;

public class KGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 3;
    /**
     * 两头对齐的边距（Left和Right相加）
     */
    private int leftPadding ;
    /**
     * Item上下padding
     */
    private int bottomPadding;

    public KGridSpacingItemDecoration(Context context) {
        this.leftPadding = DisplayUtil.dp2px(context, 12);
        this.bottomPadding = DisplayUtil.dp2px(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // 第0项不加间距
        if (position == 0) {
            return;
        }
        // Shifts so position 1 is column 0. For example, position 4 becomes 3: column 0, no top
        // inset.
        position = position - 1;
        int column = position % spanCount;
        switch (column) {
            case 0:
                //第一列,左侧缩进
                outRect.left = leftPadding;
                outRect.right = 0;
                break;
            case 1:
                //第二列,左右各缩进一半
                outRect.left = leftPadding / 2;
                outRect.right = leftPadding / 2;
                break;
            case 2:
                //第三列,右侧缩进
                outRect.left = 0;
                outRect.right = leftPadding;
                break;
        }

        //第一行缩进
        if (position < spanCount) {
            outRect.top = bottomPadding;
        }

        outRect.bottom = bottomPadding;
    }

}
