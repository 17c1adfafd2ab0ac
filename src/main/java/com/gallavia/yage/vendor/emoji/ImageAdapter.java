/*
 * Supplies the cells of one emoji panel page: each cell is a 32dp square ImageView showing the
 * resource id at its position, reusing a recycled ImageView when the grid hands one back.
 */
package com.gallavia.yage.vendor.emoji;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The cells of one page of the emoji panel: one image per resource id. getItem returns the id,
 * which the panel's click listener maps back to its emoji.
 */
public class ImageAdapter extends BaseAdapter {

    private final Activity context;
    private final List<Integer> resIds;

    public ImageAdapter(Activity context, List<Integer> resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid never asks getItem or getView for a position.
        return resIds != null ? resIds.size() : 0;
    }

    @Override
    public Integer getItem(int position) {
        return resIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled cell already has its size and scale type, so only its image changes below.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            // 32dp converted to pixels, e.g. 96 px at a display density of 3.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
