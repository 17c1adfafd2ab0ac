/*
 * Supplies the four pages of a sermon pager: positions 0 to 3 each get a fresh fragment from a
 * static factory and a fixed tab title.
 */
package com.gallavia.yage.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MainSermonAuthorItemFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerAudioFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerFriendFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerVideoFragment;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;

public class MainSermonFragmentAdapter extends FragmentPagerAdapter {

	public MainSermonFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Typed as RefreshBaseFragment so that all four page types share one variable. A position
		// outside 0 to 3 matches no case and returns null.
		RefreshBaseFragment fragment = null;
		switch (position) {
			case 0:
				fragment = MainSermonPagerVideoFragment.newInstance();
				break;
			case 1:
				fragment = MainSermonPagerAudioFragment.newInstance();
				break;
			case 2:
				fragment = MainSermonAuthorItemFragment.newInstance();
				break;
			case 3:
				fragment = MainSermonPagerFriendFragment.newInstance();
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// This count must match the cases in getItem and getPageTitle. Raising it without adding
		// cases would give the pager a null fragment.
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position with no matching case returns this empty title.
		String title = "";

		switch (position) {
			case 0:
				title = "视频";
				break;
			case 1:
				title = "音频";
				break;
			case 2:
				title = "讲员";
				break;
			case 3:
				title = "关注";
				break;
		}
		return title;
	}
}
