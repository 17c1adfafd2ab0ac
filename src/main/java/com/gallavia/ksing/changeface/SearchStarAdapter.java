/*
 * addList appends and refreshUI clears and then appends. Both end in notifyDataSetChanged. getView
 * builds each cell in code, reuses convertView, and binds the title, its selected state and the
 * icon by child index.
 */
package com.gallavia.ksing.changeface;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallavia.ksing.bean.ChangeFaceList;
import com.gallavia.ksing.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of change-face zips: the icon with the title under it; a selected zip has its title
 * marked selected.
 */
public class SearchStarAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ChangeFaceList.Content.Result.Face.Zip> mZips = new ArrayList<ChangeFaceList.Content.Result.Face.Zip>();

	public SearchStarAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Adds the zips after those already shown.
	 */
	public void addList(List<ChangeFaceList.Content.Result.Face.Zip> zips) {
		// A null list adds nothing but still triggers a redraw.
		if (zips != null) {
			mZips.addAll(zips);
		}
		notifyDataSetChanged();
	}

	/**
	 * Shows exactly these zips.
	 */
	public void refreshUI(List<ChangeFaceList.Content.Result.Face.Zip> zips) {
		// Clearing first, then going through addList, means the grid is notified only once.
		mZips.clear();
		addList(zips);
	}

	@Override
	public int getCount() {
		return mZips.size();
	}

	@Override
	public ChangeFaceList.Content.Result.Face.Zip getItem(int position) {
		return mZips.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any recycled view was built by this method.
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			int size = DisplayUtils.dip2px(mContext, 56);
			item.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
			TextView title = new TextView(mContext);
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			item.addView(title);
		}
		ChangeFaceList.Content.Result.Face.Zip zip = getItem(position);
		// Index 0 is the icon and index 1 the title, matching the order of the addView calls
		// above. Changing that order breaks these casts.
		ImageView icon = (ImageView) item.getChildAt(0);
		TextView title = (TextView) item.getChildAt(1);
		title.setText(zip.title);
		// The selected state lets a state-based text colour mark the chosen zip.
		title.setSelected(zip.isSelect);
		Glide.with(mContext).load(zip.icon).into(icon);
		return item;
	}
}
